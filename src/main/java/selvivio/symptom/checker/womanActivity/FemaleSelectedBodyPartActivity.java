/*
 * Shows the symptom list for one female body part and leads on to the selected-symptoms screen.
 * onCreate reads the body part id from the launching intent, wires the list controller, the reload
 * image and the header done button, then calls getData. When connected, getData posts the gender
 * flag and body part id to the symptom-list endpoint. A successful reply goes through
 * showSymptoms, which parses it with jsonReader and hands the symptoms to listController. onStart
 * derives bodyPartName from the id; that name is used for analytics and also passed along by
 * showSymptoms.
 */
package selvivio.symptom.checker.womanActivity;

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

public class FemaleSelectedBodyPartActivity extends Activity {
	/**
	 * Stays 0 until onCreate reads the "bodyPartId" extra; getBodyPartName names the ids 1 to 15.
	 */
	private int bodyPartId = 0;
	/**
	 * Joined with bodyPartName into the analytics view name and passed to the list controller.
	 */
	private String genderName = "female";
	private String bodyPartName;
	private ListView symptomLV;
	private JsonReader jsonReader = null;
	private DataLoader dataLoader = null;
	private JSONObject jsonSendObj = null;
	private LinearLayout selvivioProgressLL = null;
	private ImageView imageReloadIV = null;
	private ConnectionDetector connectionDetector = null;
	private SelvivioImageLoader imageLoader = null;

	private AlertDialog alertbox;
	private ListController listController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gender_symptoms_view);
		imageLoader = new SelvivioImageLoader();
		imageLoader.initImageLoader(this);
		// The image cache is cleared here, in onStop and on back press.
		imageLoader.clearCache();
		// The launching intent must carry extras; Bundle.getInt returns 0 when "bodyPartId" is
		// absent.
		bodyPartId = getIntent().getExtras().getInt("bodyPartId");
		symptomLV = (ListView) findViewById(R.id.symptomLV);
		selvivioProgressLL = (LinearLayout) findViewById(R.id.progressLL);
		imageReloadIV = (ImageView) findViewById(R.id.imageReloadIV);
		// set header text
		((TextView) findViewById(R.id.title_bar_text)).setText(getString(R.string.select_body_part));
		// Bound to symptomLV; showSymptoms fills it each time a reply arrives.
		listController = new ListController(FemaleSelectedBodyPartActivity.this, symptomLV);
		checkButtonClick();
		jsonReader = new JsonReader(FemaleSelectedBodyPartActivity.this);
		dataLoader = new DataLoader(selvivioProgressLL) {
			@Override
			public void readJson(JSONObject result) throws JSONException {
				showSymptoms(result);
			}
		};
		connectionDetector = new ConnectionDetector(FemaleSelectedBodyPartActivity.this);
		imageReloadIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the image before retrying, so it comes back only if this attempt fails
				// too.
				imageReloadIV.setVisibility(View.GONE);
				getData();
			}
		});
		
	
		
		getData();
		EasyTracker.getInstance().setContext(this);
	}

	private void getData() {
		// When offline or when the request fails, the reload image is shown instead. Tapping it hides
		// the image and calls getData again.
		if (connectionDetector.isConnect()) {
			JSONObject requestObj = new JSONObject();
			try {
				requestObj.put("gender", AppConstants.female_activity_selected_flag);
				requestObj.put("body_part_id", bodyPartId);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Both failure callbacks only reveal the reload image, so a retry needs a user tap.
			new SelvivioOkhttpNetworkRequest() {

				@Override
				public void onProcessSuccess(JSONObject result) throws JSONException {
					showSymptoms(result);
				}

				@Override
				public void onFailure() {
					imageReloadIV.setVisibility(View.VISIBLE);
				}

				@Override
				public void onProcessFailed(JSONObject result) throws JSONException {
					imageReloadIV.setVisibility(View.VISIBLE);
				}
			}.getNetworkRequest(FemaleSelectedBodyPartActivity.this, AppConstants.GET_SYMPTOMS_LIST, requestObj);
		} else {
			imageReloadIV.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 *  @desc check click on next button done in header
	 */
	private void checkButtonClick() {
		TextView head_next_txt_view = (TextView) findViewById(R.id.title_bar_done);
		head_next_txt_view.setVisibility(View.VISIBLE);
		head_next_txt_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no DB items, the dialog is shown and the user stays on this screen.
				if (DB.getItems().isEmpty()) {
					showDialog();
				} else {
					Intent selectedSymptomsList = new Intent(FemaleSelectedBodyPartActivity.this,
							SelectedSymptomsListActivity.class);
					// CLEAR_TOP removes any activities above an existing
					// SelectedSymptomsListActivity in the task, and finish also drops this screen.
					selectedSymptomsList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(selectedSymptomsList);
					finish();
				}
			}
		});

	}

	/**
	 * @desc this dialog tell user to select symptom from list
	 */
	private void showDialog() {
		// setCancelable(false) leaves OK as the only way out. alertbox holds the most recently
		// shown dialog, and that is the one OK dismisses.
		alertbox = new AlertDialog.Builder(FemaleSelectedBodyPartActivity.this).setTitle(R.string.alert_dialog_titale)
				.setCancelable(false).setMessage(R.string.alert_chose_at_least_one_symptom_from_CB)
				.setPositiveButton(R.string.ok_alert_dialog_button_label, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertbox.dismiss();
					}
				}).show();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		// Recomputed on every start. For example, id 8 gives "Chest", so the view sent is
		// "female.Chest".
		bodyPartName = getBodyPartName(bodyPartId);
		EasyTracker.getTracker().sendView(genderName + "." + bodyPartName);
		EasyTracker.getTracker().sendEvent(bodyPartName, "click", genderName, 0L);
	}

	@Override
	public void onStop() {
		super.onStop();
		imageLoader.clearCache();
		EasyTracker.getInstance().activityStop(this);
	}

	/**
	 * @desc read json object and fill listview
	 * @param result
	 * @throws JSONException
	 */
	private void showSymptoms(JSONObject result) throws JSONException {
		listController.displaySymptomList(jsonReader.readSymptoms(result),genderName, bodyPartName);
	}

	/**
	 * @desc close the screen when the app exit flag is set
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so this screen also closes when it returns to the foreground after
		// the exit flag is set.
		if (AppConstants.IS_EXIT_KEY == AppConstants.EXIT_FLAG)
			finish();
	}

	/**
	 * @desc handle back button tap action, clear image cache and close the screen
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			imageLoader.clearCache();
			finish();
			// Returning true consumes the key, so super does not also handle back.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Any id outside 1 to 15, including the default 0, falls through to "", which gives the view
	 * name "female.".
	 */
	private String getBodyPartName(int bodyPart) {
		switch (bodyPart) {
		case 1:
			return "Head";
		case 2:
			return "Eyes";
		case 3:
			return "Ears";
		case 4:
			return "Nose";
		case 5:
			return "Mouth";
		case 6:
			return "Back_Neck";
		case 7:
			return "Neck";
		case 8:
			return "Chest";
		case 9:
			return "Stomach";
		case 10:
			return "Back";
		case 11:
			return "Pelivs";
		case 12:
			return "Legs";
		case 13:
			return "Hand";
		case 14:
			return "Back_Pelvis";
		case 15:
			return "Skin";
		}
		return "";
	}

}
