package selvivio.symptom.checker.app.util;

import selvivio.symptom.checker.R;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * One progress dialog per manager, shown at most once at a time, and plain alerts with an OK
 * button. The context must be an Activity for the dialogs to show.
 */
public class DialogManager {

	private Context context = null;
	private ProgressDialog progressDialog = null;

	public DialogManager(Context context) {
		this.context = context;
	}

	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getString(R.string.loading));
			progressDialog.setCancelable(false);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showAlertDialog(String message) {
		showAlertDialog(context.getString(R.string.alert_dialog_titale), message);
	}

	public void showAlertDialog(String title, String message) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.ok_alert_dialog_button_label, null)
				.show();
	}

	// OK starts the given intent.
	public void showAlertDialog(String message, final Intent intent) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.alert_dialog_titale)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.ok_alert_dialog_button_label, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						context.startActivity(intent);
					}
				}).show();
	}
}
