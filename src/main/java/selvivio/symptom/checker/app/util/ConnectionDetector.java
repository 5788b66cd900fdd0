/*
 * Reports whether any network interface is in the CONNECTED state, and in isConnect also shows a
 * "No Connection" dialog through a DialogManager when none is. One DialogManager is created per
 * detector with the same context.
 */
package selvivio.symptom.checker.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

	private Context context;
	private DialogManager alertDialog = null;

	public ConnectionDetector(Context context) {
		this.context = context;
		alertDialog = new DialogManager(context);
	}

	/**
	 * Returns true at the first interface whose state is CONNECTED; a null service, a null array
	 * or an empty array all give false.
	 */
	private boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean isConnect() {
		boolean isConnect = isConnectingToInternet();
		if (!isConnect) {
			alertDialog.showAlertDialog("No Connection",
					"Please connect and try again later " );
			return false;
		}
		return true;
	}

	/**
	 * Runs the same test with no dialog, for callers that handle the offline case themselves.
	 */
	public boolean isConntectWithoutDialog() {
		return isConnectingToInternet();
	}

}
