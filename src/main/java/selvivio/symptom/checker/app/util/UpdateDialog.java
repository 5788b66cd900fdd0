/*
 * Shows an update prompt in a title-less dialog and, when the user accepts, opens the given URL
 * through an ACTION_VIEW intent. showUpdateDialog picks one of two layouts: when not compatible,
 * the dialog has only an update button; otherwise it also has a cancel button whose action is left
 * to a subclass through onClickCancle. Both variants keep the dialog and its views in instance
 * fields, so each call replaces what the previous call built. The context must be an Activity,
 * because goToUrl casts it to start the intent.
 */
package selvivio.symptom.checker.app.util;

import selvivio.symptom.checker.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public abstract class UpdateDialog {

	private Dialog updateDialog = null;
	private Context context = null;
	private Button updateDialogB = null;
	private Button cancleDialogB = null;
	private TextView dateAlreatTV = null;

	public UpdateDialog(Context context) {
		this.context = context;
	}

	public void showUpdateDialog(Boolean isComaptible, final String url, String date) {
		// A false flag forces the update, since that dialog can only be left by opening the URL. A
		// null Boolean is unboxed here and throws a NullPointerException.
		if (isComaptible == false) {
			showUpdateCompulsoryDialog(url, date);
		} else {
			showUpdateCancelableDialog(url, date);
		}
	}

	private void showUpdateCompulsoryDialog(final String url, String date) {
		updateDialog = new Dialog(context, R.style.noTitle);
		updateDialog.setContentView(R.layout.update_dialog_view);
		dateAlreatTV = (TextView) updateDialog.findViewById(R.id.dateAlreatTV);
		dateAlreatTV.setText(date);
		// Back-button and outside-touch dismissal are both off, so the update button is the only
		// way out.
		updateDialog.setCancelable(false);
		updateDialogB = (Button) updateDialog.findViewById(R.id.updateDialogB);

		updateDialogB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateApp(url);
				updateDialog.dismiss();
			}

		});

		updateDialog.show();
	}

	private void showUpdateCancelableDialog(final String url, String date) {
		updateDialog = new Dialog(context, R.style.noTitle);
		updateDialog.setContentView(R.layout.update_cancelable_dialog_view);
		dateAlreatTV = (TextView) updateDialog.findViewById(R.id.updateDialogTV);
		dateAlreatTV.setText(date);
		// This dialog also ignores back and outside touches, so the user has to pick one of the
		// two buttons.
		updateDialog.setCancelable(false);
		updateDialogB = (Button) updateDialog.findViewById(R.id.updateDialogB);
		cancleDialogB = (Button) updateDialog.findViewById(R.id.cancleDialogB);

		updateDialogB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				updateApp(url);
				updateDialog.dismiss();

			}

		});

		cancleDialogB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The subclass hook runs while the dialog is still showing, before it is
				// dismissed.
				onClickCancle();
				updateDialog.dismiss();
			}
		});

		updateDialog.show();
	}

	public abstract void onClickCancle();

	private void updateApp(String url) {

		goToUrl(url);
	}

	private void goToUrl(String url) {
		Uri uriUrl = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
		((Activity) context).startActivity(intent);
	}

}
