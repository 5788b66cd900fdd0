/*
 * Handles the reply to a logout request. It shows a progress dialog while the request runs and
 * calls the subclass's logoutUser only when the reply is JSON with success equal to "1". A body
 * that is not JSON goes to onFailure, which shows a retry-later alert. A JSON reply with any other
 * success value does nothing more.
 */
package selvivio.symptom.checker.app.util;

import selvivio.symptom.checker.R;

import android.app.Activity;
import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LogoutMemberHandler extends AsyncHttpResponseHandler {

    private DialogManager dialogManager = null;
    private Context context = null;

    public LogoutMemberHandler(DialogManager dialogManager, Context context) {
        this.dialogManager = dialogManager;
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        dialogManager.showProgressDialog();
    }

    public abstract void logoutUser();

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);

        try {
            JSONObject object = new JSONObject(response);

            if (object.getString("success").equals("1")) {
                logoutUser();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFailure(null, response);
            return;
        }

    }

    @Override
    public void onFailure(Throwable error, String response) {
        super.onFailure(error, response);
        // Closes the progress dialog before the alert appears. onFinish dismisses it again
        // afterwards.
        dialogManager.dismissProgressDialog();

        dialogManager.showAlertDialog(((Activity) context).getString(R.string.please_try_later));
    }

    @Override
    public void onFinish() {
        super.onFinish();
        dialogManager.dismissProgressDialog();
    }


}
