/*
 * Shows the symptom list for one child body part. onCreate reads the required bodyPartId extra and
 * calls getData, which posts the child flag and that id to the symptoms endpoint. A successful
 * reply goes through showSymptoms to JsonReader and ListController, while an offline device or a
 * failed request reveals a reload image that retries. The done control in the title bar moves on
 * to the selected-symptoms list when DB holds items and otherwise shows an alert. onStart derives
 * bodyPartName from the id for tracking, and showSymptoms passes that same name to the list.
 */
package selvivio.symptom.checker.childActivity;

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

public class ChildBodyPartActivity extends Activity {

	private ListController listController;
	private AlertDialog alertbox;

	/**
	 * Set from the intent extra; getInt gives 0 when the key is absent, and getBodyPartName maps 0
	 * to an empty name.
	 */
	private int bodyPartId = 0;
	private String genderName = "Child";
	/**
	 * Assigned only in onStart, and read by showSymptoms, so the label in the list depends on
	 * onStart having run.
	 */
	private String bodyPartName;
	private ListView symptomLV;
	private JsonReader jsonReader = null;
	private DataLoader dataLoader = null;
	private JSONObject jsonSendObj = null;
	private LinearLayout selvivioProgressLL = null;
	private ConnectionDetector connectionDetector = null;
	private ImageView imageReloadIV = null;
	private SelvivioImageLoader imageLoader = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.gender_symptoms_view);

		imageLoader = new SelvivioImageLoader();
		imageLoader.initImageLoader(this);
		// The cache is cleared on creation, on stop and on back.
		imageLoader.clearCache();

		// getExtras returns null when the intent carries no extras, so every caller must put
		// bodyPartId.
		Bundle extras = getIntent().getExtras();
		bodyPartId = extras.getInt("bodyPartId");

		symptomLV = (ListView) findViewById(R.id.symptomLV);
		selvivioProgressLL = (LinearLayout) findViewById(R.id.progressLL);
		imageReloadIV = (ImageView) findViewById(R.id.imageReloadIV);
		listController = new ListController(this, symptomLV);

		TextView titleMenuText = (TextView) findViewById(R.id.title_bar_text);
		titleMenuText.setText(getString(R.string.select_body_part));
		checkButtonClick();

		jsonReader = new JsonReader(this);
		connectionDetector = new ConnectionDetector(this);

		// Hands any parsed object to showSymptoms, the same path the network success callback
		// uses.
		dataLoader = new DataLoader(selvivioProgressLL) {

			@Override
			public void readJson(JSONObject obj) throws JSONException {
				showSymptoms(obj);

			}
		};

		imageReloadIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The image is hidden before retrying; getData shows it again if the device is
				// still offline or the request fails.
				imageReloadIV.setVisibility(View.GONE);
				getData();
			}
		});

		getData();
		EasyTracker.getInstance().setContext(this);

	}

	// Requests the symptom list for this body part, or shows the reload image when offline
	private void getData() {

		// Offline, no request is sent; the reload image is shown so the user can retry, as it is
		// when the request fails.
		if (connectionDetector.isConnect()) {

			JSONObject obj = new JSONObject();
			try {
				// If put throws, the exception is only printed, and the request still goes out
				// with the fields added so far.
				obj.put("gender", AppConstants.child_activity_selected_flag);
				obj.put("body_part_id", bodyPartId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Success shows the list; both failure callbacks reveal the reload image so the user
			// can retry.
			new SelvivioOkhttpNetworkRequest() {

				@Override
				public void onProcessSuccess(JSONObject jObj) throws JSONException {

					showSymptoms(jObj);
				}

				@Override
				public void onProcessFailed(JSONObject jObj) throws JSONException {
					imageReloadIV.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFailure() {
					imageReloadIV.setVisibility(View.VISIBLE);
				}

			}.getNetworkRequest(this, AppConstants.GET_SYMPTOMS_LIST, obj);

		} else {
			imageReloadIV.setVisibility(View.VISIBLE);

		}

	}

	private void checkButtonClick() {


		TextView titleDoneTV = (TextView) findViewById(R.id.title_bar_done);
		titleDoneTV.setVisibility(View.VISIBLE);
		titleDoneTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With no symptoms chosen, the alert is shown instead of opening the next screen.
				if (DB.getItems().isEmpty()) {

					showDialog();

				} else {

					//Go to selected symptom activity.....
					Intent nextActivity = new Intent(ChildBodyPartActivity.this, SelectedSymptomsListActivity.class);
					nextActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(nextActivity);
					// This screen finishes after starting the list, so back from there does not
					// return here.
					finish();

				}

			}
		});

	}

	private void showDialog() {
		// alertbox holds the shown dialog so the OK listener can dismiss it; setCancelable(false)
		// leaves OK as the only way to close it.
		alertbox = new AlertDialog.Builder(this).setTitle(R.string.alert_dialog_titale)
				.setCancelable(false)
				.setMessage(R.string.alert_chose_at_least_one_symptom_from_CB)
				.setPositiveButton(R.string.ok_alert_dialog_button_label,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								alertbox.dismiss();
							}
						}).show();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		// The tracked view is the gender and the part name joined by a dot; for example, id 12
		// gives Legs and the view Child.Legs.
		bodyPartName = getBodyPartName(bodyPartId);
		EasyTracker.getTracker().sendView(genderName + "." + bodyPartName);
		EasyTracker.getTracker().sendEvent(bodyPartName, "click",genderName, 0L);
	}

	@Override
	public void onStop() {
		imageLoader.clearCache();
		super.onStop();
		EasyTracker.getInstance().activityStop(this);

	}

	/*----- Show Symptoms-----*/
	private void showSymptoms(JSONObject obj) throws JSONException {

		// readSymptoms turns the reply into list data, and genderName and bodyPartName are passed
		// along with it.
		listController.displaySymptomList(
				jsonReader.readSymptoms(obj), genderName, bodyPartName);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the image cache and finishes; returning true stops further handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			imageLoader.clearCache();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Same shared exit check as ChildActivity: the screen closes as soon as it resumes while
		// the flag is set.
		if(AppConstants.IS_EXIT_KEY==AppConstants.EXIT_FLAG){
			finish();
		}
	}


	// Tracking name for a body part id
	private String getBodyPartName(int bodyPartId){

		String bodyPartName = "";
		// Ids 1 to 15 each map to one name; any other id, including 0, falls to default and
		// returns the empty string, so the tracked view becomes Child. with nothing after the dot.
		switch (bodyPartId) {

			case 1:
				bodyPartName = "Head";
				break;
			case 15:
				bodyPartName = "Skin";
				break;
			case 2:
				bodyPartName = "Eyes";
				break;
			case 3:
				bodyPartName = "Ears";
				break;
			case 4:
				bodyPartName = "Nose";
				break;
			case 5:
				bodyPartName = "Mouth";
				break;
			case 7:
				bodyPartName = "Neck";
				break;
			case 6:
				bodyPartName = "Back_Neck";
				break;
			case 8:
				bodyPartName = "Chest";
				break;
			case 9:
				bodyPartName = "Stomach";
				break;
			case 10:
				bodyPartName = "Back";
				break;

			case 11:
				bodyPartName = "Pelivs";
				break;

			case 12:
				bodyPartName = "Legs";
				break;

			case 13:
				bodyPartName = "Hand";
				break;

			case 14:
				bodyPartName = "Back_Pelvis";
				break;

			default:
				bodyPartName = "";

		}

		return bodyPartName;

	}


}
