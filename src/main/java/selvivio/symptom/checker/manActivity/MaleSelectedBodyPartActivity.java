/*
 * Shows the symptoms for one body part of the male body map and lets the user go on to a summary
 * of the checked symptoms. onCreate reads the bodyPartId extra, wires the views and the done
 * button, then calls getData. getData posts the gender flag and body part id to the symptom-list
 * service. A good reply goes through showSymptoms to the ListController; no connection or a failed
 * request reveals a reload icon that calls getData again. onStart turns the id into a name for
 * analytics and list display, and the image cache is cleared on create, resume and stop.
 */
package selvivio.symptom.checker.manActivity;

import selvivio.symptom.checker.R;
import selvivio.symptom.checker.SelectedSymptomsListActivity;
import selvivio.symptom.checker.app.ListController;
import selvivio.symptom.checker.app.model.DB;
import selvivio.symptom.checker.app.util.SelvivioImageLoader;
import selvivio.symptom.checker.app.util.SelvivioOkhttpNetworkRequest;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.ConnectionDetector;
import selvivio.symptom.checker.app.util.DataLoader;
import selvivio.symptom.checker.app.util.EasyTracker;
import selvivio.symptom.checker.app.util.json.JsonReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class MaleSelectedBodyPartActivity extends Activity {

    /**
     * Kept in a field so the dialog's own OK handler can reach and dismiss it.
     */
    private AlertDialog alertbox;
    private String bodyPartName;
    private ListView symptomLV;
    private ListController listController;
    /**
     * Stays 0 until onCreate reads the extra; Bundle.getInt also gives 0 when the key is absent,
     * and getBodyPartName has no case for 0.
     */
    private int bodyPartId = 0;
    /**
     * Fixed gender label used as the analytics view prefix, the event label and the list display
     * argument; the request body uses a separate AppConstants flag instead.
     */
    private String genderName = "Male";
    private JsonReader jsonReader = null;
    private DataLoader dataLoader = null;
    private JSONObject jsonSendObj = null;
    private LinearLayout selvivioProgressLL = null;
    private ImageView imageReloadIV = null;
    private ConnectionDetector connectionDetector = null;
    private SelvivioImageLoader imageLoader = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gender_symptoms_view);
        imageLoader = new SelvivioImageLoader();
        imageLoader.initImageLoader(this);
        // The first of three cache clears (create, resume, stop), so images are not kept across
        // visits to this screen.
        imageLoader.clearCache();
        Bundle bundle = getIntent().getExtras();
        // The only input this screen takes; it drives both the service request and the analytics
        // name.
        bodyPartId = bundle.getInt("bodyPartId");
        symptomLV = (ListView) findViewById(R.id.symptomLV);
        selvivioProgressLL = (LinearLayout) findViewById(R.id.progressLL);
        imageReloadIV = (ImageView) findViewById(R.id.imageReloadIV);
        // Bound to symptomLV here; every render in showSymptoms goes through this controller.
        listController = new ListController(this, symptomLV);

        checkButtonClick();

        ((TextView) findViewById(R.id.title_bar_text))
                .setText(getString(R.string.select_body_part));
        jsonReader = new JsonReader(this);
        dataLoader = new DataLoader(selvivioProgressLL) {

            @Override
            public void readJson(JSONObject json) throws JSONException {
                showSymptoms(json);
            }
        };
        connectionDetector = new ConnectionDetector(this);
        // The icon is hidden before retrying, so it shows again only if getData still finds no
        // connection or the request fails.
        imageReloadIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageReloadIV.setVisibility(View.GONE);
                getData();
            }
        });
        // Runs after the reload listener is set, so a failed first load can be retried from the
        // icon.
        getData();
        EasyTracker.getInstance().setContext(this);
    }

    /**
     * -get data for the service -Json Object -pram -url -gender -bodyPartId
     */
    private void getData() {
        // With no connection no request is sent; offline or after a failed request, the reload icon
        // is the only way to try again.
        if (connectionDetector.isConnect()) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("gender",
                        AppConstants.male_activity_selected_flag);
                jsonObj.put("body_part_id", bodyPartId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Both failure callbacks only reveal the reload icon and leave any list already shown
            // untouched; only onProcessSuccess renders.
            new SelvivioOkhttpNetworkRequest() {
                @Override
                public void onProcessSuccess(JSONObject jsonObject)
                        throws JSONException {
                    showSymptoms(jsonObject);
                }

                @Override
                public void onFailure() {
                    imageReloadIV.setVisibility(View.VISIBLE);
                }

                @Override
                public void onProcessFailed(JSONObject jsonObjec)
                        throws JSONException {
                    imageReloadIV.setVisibility(View.VISIBLE);
                }

            }.getNetworkRequest(this, AppConstants.GET_SYMPTOMS_LIST, jsonObj);
        } else {
            imageReloadIV.setVisibility(View.VISIBLE);
        }

    }

    /**
     * -check is a any symptoms selected or not if yes ->go to summary display
     * activity - if not ->show a dialog to ask about to select at least one
     * symptoms
     */
    private void checkButtonClick() {

        TextView doneTV = (TextView) findViewById(R.id.title_bar_done);
        doneTV.setVisibility(View.VISIBLE);
        doneTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty selection in DB keeps the user here behind a dialog; at least one
                // checked symptom is needed to reach the summary.
                if (DB.getItems().isEmpty()) {
                    showDialog();
                } else {
                    Intent checkedSymptomsListIntent = new Intent(MaleSelectedBodyPartActivity.this, SelectedSymptomsListActivity.class);
                    // With CLEAR_TOP, if the summary activity is already in the task, the screens
                    // above it are removed and it comes to the front instead of being stacked
                    // again.
                    checkedSymptomsListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(checkedSymptomsListIntent);
                    // Finishing removes this screen from the back stack, so going back from the
                    // summary does not land here.
                    MaleSelectedBodyPartActivity.this.finish();
                }
            }
        });

    }

    /**
     * -show dialog when the patient didnt select any symptoms
     **/
    private void showDialog() {

        // alertbox is replaced on each call, so the OK button dismisses the most recently built
        // dialog.
        alertbox = new AlertDialog.Builder(this)
                .setTitle(R.string.alert_dialog_titale)
                .setCancelable(false)
                .setMessage(R.string.alert_chose_at_least_one_symptom_from_CB)
                .setPositiveButton(R.string.ok_alert_dialog_button_label,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                alertbox.dismiss();
                            }
                        }).show();
    }

    /**
     * -for google analytics
     */
    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
        // bodyPartName is only assigned here. For example id 8 gives "Chest", so the view sent is
        // "Male.Chest" and the event has category "Chest", action "click", label "Male" and value
        // 0.
        bodyPartName = getBodyPartName(bodyPartId);
        EasyTracker.getTracker().sendView(genderName + "." + bodyPartName);
        EasyTracker.getTracker().sendEvent(bodyPartName, "click", genderName, 0L);
    }

    /**
     * clear all cache when go to other activity
     */
    @Override
    public void onStop() {
        super.onStop();
        // Clears the image cache whenever the screen leaves view.
        imageLoader.clearCache();
        EasyTracker.getInstance().activityStop(this);
    }

    /*-show symptoms list **/
    private void showSymptoms(JSONObject res) throws JSONException {

        // readSymptoms turns the service reply into list data; bodyPartName is the value last set
        // in onStart.
        listController.displaySymptomList(jsonReader.readSymptoms(res),
                genderName, bodyPartName);
    }

    /*-select back key from the divece
     * funuction when you listining the onKeyDown evin
     * check if was back button click true else super.onKeyDown(keyCode, event)*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen and returns true so the event is consumed; all other keys fall
        // through to default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        imageLoader.clearCache();
        // A shared flag in AppConstants can close this screen as soon as it resumes, whatever
        // brought it back into view.
        if (AppConstants.IS_EXIT_KEY == AppConstants.EXIT_FLAG) {
            finish();
        }
    }

    /*-get body part name **/
    private String getBodyPartName(int bodyPart) {

        // Maps ids 1 to 15 to fixed analytics names; for example 14 gives "Back_Pelvis". Any other
        // id falls through to the empty string at the end.
        switch (bodyPart) {
            case 1: {
                return "Head";
            }
            case 2: {
                return "Eyes";
            }
            case 3: {
                return "Ears";
            }
            case 4: {
                return "Nose";
            }
            case 5: {
                return "Mouth";
            }
            case 6: {
                return "Back_Neck";
            }
            case 7: {
                return "Neck";
            }
            case 8: {
                return "Chest";
            }
            case 9: {
                return "Stomach";
            }
            case 10: {
                return "Back";
            }
            case 11: {
                return "Pelivs";
            }
            case 12: {
                return "Legs";
            }
            case 13: {
                return "Hand";
            }
            case 14: {
                return "Back_Pelvis";
            }
            case 15: {
                return "Skin";
            }

        }
        return "";

    }
}
