/*
 * Handles the reply to an app update check. It parses the reply into an UpdateApp and passes that
 * to the subclass's goTo. When fromSplachScreen is true, no progress dialog is shown or dismissed.
 * Any parse error, including a missing key, goes to onFailure, which only logs the reply and
 * dismisses the dialog, so goTo is not called.
 */
package selvivio.symptom.checker.app.util;

import selvivio.symptom.checker.app.util.json.RegistrationJsonReader;

import android.content.Context;

import com.selvivio.directory.app.model.UpdateApp;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

public abstract class UpdateDataLoader extends AsyncHttpResponseHandler {

    private RegistrationJsonReader reader = null;
    private Context context = null;

    private DialogManager dialogManager = null;

    private Boolean fromSplachScreen = false;

    /**
     * Static and replaced by every constructor call, so all instances share the object created
     * last.
     */
    private static UpdateApp updateAppObj;

    public UpdateDataLoader(Context context, Boolean fromSplachScreen) {

        updateAppObj = new UpdateApp();
        reader = new RegistrationJsonReader(context);
        this.context = context;
        dialogManager = new DialogManager(context);

        this.fromSplachScreen = fromSplachScreen;
    }


    @Override
    public void onStart() {
        super.onStart();

        if (!fromSplachScreen) dialogManager.showProgressDialog();

    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);


        try {

            JSONObject object = new JSONObject(response);
            System.out.println(" ============= " + object.toString());


            updateAppObj.setIsCancelable(reader.getBoolean(object.getInt("isCancelable")));
            updateAppObj.setIsUpdate(reader.getBoolean(object.getInt("isUpdate")));

            updateAppObj.setSymptomAppUrl(object.getString("symptomAppUrl"));
            updateAppObj.setSelvivioAppUrl(object.getString("selvivioAppUrl"));

        } catch (Exception e) {
            e.printStackTrace();
            onFailure(null, response);
            return;
        }
        // Dismissed here on success because onFinish does not dismiss the dialog.
        if (!fromSplachScreen) dialogManager.dismissProgressDialog();
        goTo(updateAppObj);

    }

    public abstract void goTo(UpdateApp updateApp);

    @Override
    public void onFailure(Throwable error, String response) {
        super.onFailure(error, response);
        System.out.println(" ======== " + response);
        if (!fromSplachScreen) dialogManager.dismissProgressDialog();
    }

    @Override
    public void onFinish() {
        super.onFinish();

    }


}
