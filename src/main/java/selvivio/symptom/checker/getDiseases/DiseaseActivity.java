/*
 * Shows the details of one disease term loaded from the server and lets a logged-in member add
 * that disease and its symptoms to their PHR. onCreate calls setReferences, which reads the intent
 * extras to pick diseaseId. It then calls getData, which posts the id to GET_TERM_INFO; on success
 * it parses the reply into disease and calls showData to fill each text section, hiding sections
 * that are empty. The add button leads to onClickAdd. A logged-in member goes straight to
 * onAddDiseaseAndSymptomsToPhr; anyone else first passes a login and gender check handled by the
 * loginValidate and genderSelected callbacks. Section headers expand and collapse through
 * showContentClick, which first closes the section opened before.
 */
package selvivio.symptom.checker.getDiseases;

import selvivio.symptom.checker.R;
import selvivio.symptom.checker.app.model.DB;
import selvivio.symptom.checker.app.model.entity.disease.Disease;
import selvivio.symptom.checker.app.model.entity.symptom.Symptom;
import selvivio.symptom.checker.app.util.SelvivioAppManeger;
import selvivio.symptom.checker.app.util.SelvivioOkhttpNetworkRequest;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.ConnectionDetector;
import selvivio.symptom.checker.app.util.DialogManager;
import selvivio.symptom.checker.app.util.EasyTracker;
import selvivio.symptom.checker.app.util.GenderSelected;
import selvivio.symptom.checker.app.util.LoginValidate;
import selvivio.symptom.checker.app.util.SessionManager;
import selvivio.symptom.checker.app.util.db.SelvivioDataSource;
import selvivio.symptom.checker.app.util.json.JsonReader;
import selvivio.symptom.checker.app.util.json.RegistrationJsonReader;
import selvivio.symptom.checker.app.util.slide.SlideAnimation;
import selvivio.symptom.checker.manActivity.MaleActivity;
import selvivio.symptom.checker.womanActivity.FemaleActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvivio.directory.app.model.member.Member;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared between the network callbacks, showData and the add flow. disease,
 * diseaseId and symptoms decide what is requested, shown and sent.
 */
public class DiseaseActivity extends Activity {

	/**
	 * Term id sent to GET_TERM_INFO and to the PHR. It comes from the disease extra's term id or
	 * from the symptom extra's id, and stays 0 if neither extra is present.
	 */
	private int diseaseId = 0;
	private LinearLayout progressLL = null;
	private TextView englishDiseaseNameTV = null, arabicDiseaseNameTV = null;
	private RelativeLayout descriptionRL = null;
	private TextView descriptionTV = null;
	private TextView  arabSynonymsTV = null;
	private RelativeLayout arabSynonymsRL = null;
	private RelativeLayout englishSynonymsRL = null;
	private TextView  englishSynonymsTV = null;
	private RelativeLayout shortcutsRLayout = null;
	private TextView  shortcutsTV = null;
	private RelativeLayout reasonsRL = null;
	private TextView  reasonsTV = null;
	private RelativeLayout pathophysiologyRL = null;
	private TextView  pathophysiologyTV = null;
	private RelativeLayout symptomsRL = null;
	private TextView  symptomsTV = null;
	private RelativeLayout diagnosisRL = null;
	private TextView  diagnosisTView = null;
	private RelativeLayout treatmentRL = null;
	private TextView  treatmentTV = null;
	private RelativeLayout medicineRL = null;
	private TextView medicineTV=null;
	private RelativeLayout coexistenceRL=null;
	private TextView coexistenceTV=null;
	private RelativeLayout preventionRL = null;
	private TextView preventionTV = null;
	private RelativeLayout complicationsRLayout = null;
	private TextView complicationsTV = null;
	private RelativeLayout predictRLayout = null;
	private TextView predictTV = null;

	private ImageView DiseaseImageIV = null;

	/**
	 * Starts as the disease passed in the intent, if any. A successful getData replaces it with
	 * the parsed server reply, which showData, sharing and tracking then read.
	 */
	private Disease disease = null;
	private Symptom symptom = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	private JsonReader jsonReader = null;
	private JSONObject jsonObject = null;
	private ConnectionDetector connectionDetector = null;

	private ImageView imageReloadIV = null;
	private ImageButton addDiseaseTV = null ;
	TextView tvTitle;
	private ImageButton TitleBarSshareIB = null;

	private SelvivioDataSource dataSource = null;
	/**
	 * List from the "symptoms" extra, sent to the PHR and stored in local history together with
	 * the disease. It stays null when the extra is missing, which keeps the add button hidden.
	 */
	private ArrayList<Symptom> symptoms = null;
	
	
	private LoginValidate loginValidate = null;
	
	private DialogManager dialogManager = null;
	
	private View menu = null;
	private View dieseaseeView = null;
	private SessionManager sessionManager = null;
	
	private SelvivioAppManeger selvivioAPPManeger = null;
	
	private GenderSelected genderSelected = null;
	/**
	 * True when the screen was opened with a symptom extra. changeVisibilityAndEnabeldToAddB then
	 * hides the add button.
	 */
	private Boolean isSymptom = false;
	private ImageButton addDiseaseNonTV = null;
	private RegistrationJsonReader registrationJsonReader = null;
	
	/**
	 * Last header passed to showContentClick, kept so that the next click on a different header
	 * can collapse it first.
	 */
	private View previousClickedView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disease_view);
		// Must run before everything else here. It creates connectionDetector and jsonReader and
		// reads the extras, and getData and the add-button check both depend on these.
		setReferences();
		// Judged on what the screen was opened with, before getData replaces the disease: only a
		// disease from the list comes with the symptoms the add sends.
		changeVisibilityAndEnabeldToAddB(addDiseaseTV);
		if (symptoms == null)
			addDiseaseTV.setVisibility(View.GONE);
		EasyTracker.getInstance().setContext(DiseaseActivity.this);
		
		// Builds the options and the global loader configuration that showData later passes to
		// displayImage.
		initImageLoader(this);
		// The reload image appears after an offline attempt or a failed load. Tapping it hides it
		// and retries getData.
		imageReloadIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				imageReloadIV.setVisibility(View.GONE);
				getData();
			}
		});
		getData();
	}
	

	

	/**
	 * Depends on slideManegerObject, which onResume creates.
	 */
	public void slideToRight(View v) {
		slideManegerObject.startAnimation();
	}
	
	/**
	 * Sends two authenticated requests carrying the logged-in member's id. The symptoms request
	 * uses a bare handler, so its reply is not handled. The disease request shows a progress
	 * dialog from start to finish. Only a reply that parses as JSON toasts success and hides the
	 * add button, so the same disease cannot be added twice from this screen.
	 */
	private void addDiseaseAndSymptomsToPhr() {
		JSONObject phrSymptomJsonObject = 	jsonReader.produceJsonObjToAddSymptomsToPhr(sessionManager.getMemberDetails().getId() ,symptoms);
		jsonReader.getDataWithAuth(phrSymptomJsonObject, AppConstants.ADD_SYMPTOM_TO_PHR,new AsyncHttpResponseHandler());
		
		JSONObject phrDiseaseJsonObject = 	jsonReader.produceJsonObjToAddDiseaseToPhr(sessionManager.getMemberDetails().getId() , diseaseId);
		jsonReader.getDataWithAuth(phrDiseaseJsonObject, AppConstants.ADD_DISEASE_TO_PHR, new AsyncHttpResponseHandler(){
			
			@Override
			public void onStart() {
				dialogManager.showProgressDialog();
			}
			
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					// Parsing here only decides between the success branch and the catch; the
					// parsed object is not read.
					JSONObject jsonObject = new JSONObject(data);				
					Toast.makeText(DiseaseActivity.this, getString(R.string.success_msg), Toast.LENGTH_LONG).show();
					addDiseaseTV.setEnabled(false);
					addDiseaseTV.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
			
			@Override
			public void onFinish() {
				dialogManager.dismissProgressDialog();
			}
		});
	}
	
	/**
	 * When offline, no request is made and the reload image is shown. When online, the body is
	 * {"term_id": diseaseId}, and the anonymous request object routes the outcome to one of the
	 * three callbacks.
	 */
	private void getData(){
		
		if(connectionDetector.isConnect()){
			
			jsonObject = new JSONObject();
			try {
				jsonObject.put("term_id", diseaseId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			new SelvivioOkhttpNetworkRequest(){
				@Override
				public void onProcessSuccess(JSONObject response)
						throws JSONException {
					imageReloadIV.setVisibility(View.GONE);
					try {
						// setTermID runs after parsing so the loaded disease carries the id that
						// was requested, whatever readDiseaseInfo put there. A parse error is
						// handled as a failed request.
						disease = jsonReader.readDiseaseInfo(response);
						disease.setTermID(diseaseId);
					} catch (JSONException e) {
						e.printStackTrace();
						onFailure();
						return;
						
					}
					// A page view is tracked with the disease URL before the views are filled and
					// the progress layout is hidden.
					EasyTracker.getTracker().sendView(disease.getUrl());
					showData();
					changeProgressBarVisibility();
				}

				@Override
				public void onProcessFailed(JSONObject response)
						throws JSONException {
					// Both failure paths hide the progress layout and show the reload image.
					changeProgressBarVisibility();
					imageReloadIV.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFailure() {
					changeProgressBarVisibility();
					imageReloadIV.setVisibility(View.VISIBLE);
				}
				
			}.getNetworkRequest(this, AppConstants.GET_TERM_INFO, jsonObject);
			
			
			
		}else {
			imageReloadIV.setVisibility(View.VISIBLE);
		}
			
	}
	/**
	 * Looks up every view, creates the helpers and reads the extras. The extras are checked in the
	 * order disease, symptom, symptoms.
	 */
	private void setReferences() {
		
		sessionManager = new SessionManager(DiseaseActivity.this);
		menu = findViewById(R.id.menu);
		dieseaseeView =     findViewById(R.id.diseaseView);
		addDiseaseNonTV = (ImageButton) findViewById(R.id.addDiseaseNonTV);

		dialogManager = new DialogManager(this);
		imageReloadIV = (ImageView) findViewById(R.id.imageReloadIV);
		
		connectionDetector = new ConnectionDetector(this);
		jsonReader = new JsonReader(this);
		
		if (this.getIntent().getSerializableExtra("disease")!=null) {

			disease = (Disease)this.getIntent().getSerializableExtra("disease");
			diseaseId = disease.getTermID();
			isSymptom = false;
		} 
		
		// If both the disease and symptom extras are present, this block runs second. Its id and
		// isSymptom = true override the ones set from the disease.
		if (this.getIntent().getSerializableExtra("symptom")!=null) {

			symptom = (Symptom)this.getIntent().getSerializableExtra("symptom");
			diseaseId = symptom.getId();
			isSymptom = true;
		}
			
		if(this.getIntent().getSerializableExtra("symptoms")!=null){
			
			symptoms = (ArrayList<Symptom>) this.getIntent().getSerializableExtra("symptoms");
			
		}
		
		progressLL = (LinearLayout) findViewById(R.id.progressLL);
		englishDiseaseNameTV = (TextView) findViewById(R.id.englishDiseaseNameTV);
		arabicDiseaseNameTV = (TextView) findViewById(R.id.arabicDiseaseNameTV);
		descriptionRL = (RelativeLayout) findViewById(R.id.descriptionRL);
		descriptionTV = (TextView) findViewById(R.id.descriptionTV);
		arabSynonymsTV    = (TextView)findViewById(R.id.arabSynonymsTV);
		arabSynonymsRL = (RelativeLayout) findViewById(R.id.arabSynonymsRL);
		englishSynonymsRL = (RelativeLayout) findViewById(R.id.englishSynonymsRL);
		
		englishSynonymsTV   = (TextView)findViewById(R.id.englishSynonymsTV);
		shortcutsRLayout = (RelativeLayout) findViewById(R.id.shortcutsRL);
		shortcutsTV = (TextView) findViewById(R.id.shortcutsTV);
		reasonsRL = (RelativeLayout) findViewById(R.id.reasonsRL);
		reasonsTV  = (TextView)  findViewById(R.id.reasonsTV);
		pathophysiologyRL = (RelativeLayout) findViewById(R.id.pathophysiologyRL);
		pathophysiologyTV   = (TextView)findViewById(R.id.pathophysiologyTV);
		symptomsRL = (RelativeLayout) findViewById(R.id.symptomsRL);
		symptomsTV  = (TextView) findViewById(R.id.symptomsTV);
		diagnosisRL = (RelativeLayout) findViewById(R.id.diagnosisRL);
		diagnosisTView = (TextView)findViewById(R.id.diagnosisTV);
		treatmentRL = (RelativeLayout) findViewById(R.id.treatmentRL);
		treatmentTV = (TextView)findViewById(R.id.treatmentTV) ;
		medicineRL = (RelativeLayout) findViewById(R.id.medicineRL);
		medicineTV=(TextView) findViewById(R.id.medicineTV);
		DiseaseImageIV = (ImageView) findViewById(R.id.DiseaseImageIV);
				
		coexistenceRL=(RelativeLayout) findViewById(R.id.coexistenceRL);
		coexistenceTV = (TextView)findViewById(R.id.coexistenceTV) ;
		
		preventionRL = (RelativeLayout) findViewById(R.id.preventionRL);
		preventionTV   = (TextView)findViewById(R.id.preventionTV);
		complicationsRLayout = (RelativeLayout) findViewById(R.id.complicationsRL);
		complicationsTV  =   (TextView)findViewById(R.id.complicationsTV) ;		
		predictRLayout =  (RelativeLayout)findViewById(R.id.predictRL);
		predictTV = (TextView)findViewById(R.id.predictTV);
		addDiseaseTV = (ImageButton) findViewById(R.id.addDiseaseTV);
		TitleBarSshareIB = (ImageButton) findViewById(R.id.TitleBarSshareIB) ;
		dataSource = new SelvivioDataSource(DiseaseActivity.this);
		tvTitle = (TextView) findViewById(R.id.title_bar_text);
		
		// Runs after a login. If the member's gender equals the selected gender, the guest flag is
		// cleared, onResume refreshes the title bar, the disease is marked as in the PHR and the
		// add is sent. A member with no gender specified gets the gender dialog. Any other gender
		// gets the mismatch dialog.
		loginValidate = new LoginValidate(DiseaseActivity.this , true) {
			
			@Override
			public void onResumeActivity() {
				if(sessionManager.getMemberDetails().getGender() == DB.getGenderSelected()){
					AppConstants.fromGuest = false;
					DiseaseActivity.this.onResume();
					disease.setIsPhr(true);
					onAddDiseaseAndSymptomsToPhr();
				}
				
				else if(sessionManager.getMemberDetails().getGender() == AppConstants.NOT_SPECIFIED_GENDER_MEMBER_GENDER){
					genderSelected.showGenderDialog(sessionManager.getMemberDetails());
				}else {
					showGenderDoesNotMatchDialog();
				}
				
			}
		};
		
		
		
		// Runs after the member picks a gender. The choice is saved to the database and session
		// first, then the same match check runs. A match sends the add; anything else shows the
		// mismatch dialog.
		genderSelected = new GenderSelected(DiseaseActivity.this) {
			
			@Override
			public void onSelectedGender(Member member) {
				genderSelected.editDbAndSession(member);
				if(sessionManager.getMemberDetails().getGender() == DB.getGenderSelected()){
					AppConstants.fromGuest = false;
					DiseaseActivity.this.onResume();
					disease.setIsPhr(true);
					onAddDiseaseAndSymptomsToPhr();
				}else {
					showGenderDoesNotMatchDialog();
				}
			}
		};
		
		registrationJsonReader = new RegistrationJsonReader(DiseaseActivity.this);
		
	}
	
	/**
	 * Modal dialog with two exits. The positive button clears DB items, opens the female or male
	 * screen matching the member's gender with CLEAR_TOP, and finishes this screen. The negative
	 * button logs the member out and reopens the login dialog, whose callback runs the gender
	 * check again.
	 */
	private void showGenderDoesNotMatchDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(DiseaseActivity.this);
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.show_gender_alert_msg));
        builder.setPositiveButton(getString(R.string.new_checking),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
						AppConstants.fromGuest = false;
                        DB.getItems().clear();
                        Intent intent = null;
                        if (sessionManager.getMemberDetails().getGender() == AppConstants.female_activity_selected_flag) {
                            intent = new Intent(DiseaseActivity.this, FemaleActivity.class);
                        } else if (sessionManager.getMemberDetails().getGender() == AppConstants.male_activity_selected_flag) {
                            intent = new Intent(DiseaseActivity.this, MaleActivity.class);
                        }

                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton(
        		getString(R.string.loggin_using_another_account),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                    	sessionManager.logoutMember(sessionManager.getMemberDetails());
                    	loginValidate.showLoginDialog();
                        dialog.cancel();
                    }
                });

        builder.create();
        builder.show();
	}

	/**
	 * Hides the placeholder add button, then for each section sets the text when it is non-empty
	 * and hides its container otherwise.
	 */
	private void showData() {	

		addDiseaseNonTV.setVisibility(View.GONE);
		
		if(!disease.getEnglishName().isEmpty()){
			englishDiseaseNameTV.setText(disease.getEnglishName());
			englishDiseaseNameTV.setVisibility(View.VISIBLE);
			tvTitle.setText(disease.getEnglishName());
		}
		
		// The title is set from the English name and then overwritten by the Arabic name when that
		// is present. For example, with both names present the title shows the Arabic one.
		if(!disease.getArabicName().isEmpty()){
			arabicDiseaseNameTV.setText(disease.getArabicName());
			tvTitle.setText(disease.getArabicName());
		}
			
		if(!disease.getDescription().isEmpty()){
			descriptionTV.setText(disease.getDescription());
			// Simulates a tap on the description container so that its click handling runs as if
			// the user had opened it.
			descriptionRL.performClick();
		}else {
			descriptionRL.setVisibility(View.GONE);
		}
			
		if(!disease.getArabSynonyms().isEmpty()){
			arabSynonymsTV.setText(disease.getArabSynonyms());
		}else {
			arabSynonymsRL.setVisibility(View.GONE);
		}
			
		if(!disease.getEnglishSynonyms().isEmpty()){
			englishSynonymsTV.setText(disease.getEnglishSynonyms());
		}else {
			englishSynonymsRL.setVisibility(View.GONE);
		}
			
		if(!disease.getShortcuts().isEmpty()){
			shortcutsTV.setText(disease.getShortcuts());
		}else {
			shortcutsRLayout.setVisibility(View.GONE);
		}
			
		if(!disease.getReasonsString().isEmpty()){
			reasonsTV.setText(disease.getReasonsString());
		}else {
			reasonsRL.setVisibility(View.GONE);
		}
			
		if(!disease.getPathophysiology().isEmpty()){
			pathophysiologyTV.setText(disease.getPathophysiology());
		}else {
			pathophysiologyRL.setVisibility(View.GONE);
		}
			
		if(!disease.getSymptoms().isEmpty()){
			symptomsTV.setText(disease.getSymptoms());
		}else {
			symptomsRL.setVisibility(View.GONE);
		}
			
		if(!disease.getDiagnosis().isEmpty()){
			diagnosisTView.setText(disease.getDiagnosis());
		}else {
			diagnosisRL.setVisibility(View.GONE);
		}
			
		if(!disease.getTreatment().isEmpty()){
			treatmentTV.setText(disease.getTreatment());
		}else {
			treatmentRL.setVisibility(View.GONE);
		}
			
		if(!disease.getMedicine().isEmpty()){
			medicineTV.setText(disease.getMedicine());
		}else {
			medicineRL.setVisibility(View.GONE);
		}
			
		if(!disease.getCoexistence().isEmpty()){
			coexistenceTV.setText(disease.getCoexistence());
		}else {
			coexistenceRL.setVisibility(View.GONE);
		}
			
		if(!disease.getPreventionString().isEmpty()){
			preventionTV.setText(disease.getPreventionString());
		}else {
			preventionRL.setVisibility(View.GONE);
		}
			
		if(!disease.getComplications().isEmpty()){
			complicationsTV.setText(disease.getComplications());
		}else {
			complicationsRLayout.setVisibility(View.GONE);
		}
			
		if(!disease.getPredict().isEmpty()){
			predictTV.setText(disease.getPredict());
		}else {
			predictRLayout.setVisibility(View.GONE);
		}
			
		// The image is loaded with the stub/empty/failure placeholder options and the fade-in
		// listener. The view is hidden when there is no path.
		if(!disease.getImagePathMeduim().isEmpty()){
			
			imageLoader.displayImage(disease.getImagePathMeduim(), DiseaseImageIV, options, animateFirstListener);
		}else {
			DiseaseImageIV.setVisibility(View.GONE);
		}
			
	}

	/**
	 * Offline, a tap does nothing. A logged-in member adds directly. Otherwise the login dialog
	 * opens, and its callback performs the add once the gender matches.
	 */
	public void onClickAdd(View v){
		if(connectionDetector.isConnect()){
			if(sessionManager.isLoggedIn())
				onAddDiseaseAndSymptomsToPhr();
			else
				loginValidate.showLoginDialog();
		}
		
	}

	/**
	 * The local history row is written right after the requests are queued, without waiting for
	 * their replies. The data source is opened and closed around the single insert.
	 */
	private void onAddDiseaseAndSymptomsToPhr() {
		addDiseaseAndSymptomsToPhr();
		dataSource.open();
		dataSource.insertPhrHistory(sessionManager.getMemberDetails(), disease, symptoms);
		dataSource.close();
	}

	public void goToSelvivio(View v) {
		selvivioAPPManeger = new SelvivioAppManeger(this);
		selvivioAPPManeger.redirectToWebFlow(DiseaseActivity.this);
	}

	/**
	 * Only ever hides the progress layout; nothing in this class makes it visible again.
	 */
	private void changeProgressBarVisibility() {
		progressLL.setVisibility(View.GONE);
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	/**
	 * Static, so it is shared by every instance. onResume recreates it each time, and slideToRight
	 * and onClickHome use it.
	 */
	public static SlideAnimation slideManegerObject = null;

	private DisplayImageOptions options;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Configures the global ImageLoader singleton with lowered thread priority, LIFO processing so
	 * the newest requests load first, and a single cached size per image. The display options use
	 * the same drawable as stub, empty-URI and failure image, and clear the view before each load.
	 */
	public void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.enableLogging()
				.build();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.picture_icon_2)
				.showImageForEmptyUri(R.drawable.picture_icon_2)
				.showImageOnFail(R.drawable.picture_icon_2).resetViewBeforeLoading().build();
	}
	/**
	 * Fades a loaded image in over 500 ms, but only the first time its URI is displayed. The
	 * static synchronized list records the URIs already shown across instances and is cleared on
	 * back press.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A null bitmap skips the check, so a failed load does not record the URI and a
				// later success still fades in.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * Response handler for the async HTTP client that parses and displays the disease the same way
	 * getData does. A parse error is passed to onFailure with the raw reply, and onFinish hides
	 * the progress layout after either outcome.
	 */
	private class DiseaseDataLoader extends AsyncHttpResponseHandler{

		@Override
		public void onStart() {
		
			super.onStart();
		}
		@Override
		public void onSuccess(String response) {
			super.onSuccess(response);
			
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(response);
				disease = jsonReader.readDiseaseInfo(jsonObject);
				disease.setTermID(diseaseId);
			} catch (JSONException e) {
				e.printStackTrace();
				onFailure(null, response);
				return;
			}		
			EasyTracker.getTracker().sendView(disease.getUrl());
			showData();
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
			changeProgressBarVisibility();
		}
	}

	@Override
	public void onBackPressed() {
		// Cleared before leaving so the next time this screen opens, its images fade in again.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Releases the in-memory bitmaps while the screen is not in the foreground; images are
		// decoded again when needed.
		imageLoader.clearMemoryCache();
	}
	
	public void onClickShare(View v){
		
		// The share event is tracked even when offline, but the chooser opens only with a
		// connection. Nothing is shared until the disease has loaded.
		if (disease == null)
			return;
		// The event label is the disease URL and the value is 1.
		EasyTracker.getTracker().sendEvent("share", "click", disease.getUrl(), 1L);

		if(connectionDetector.isConnect()){
			// Shares the disease URL as plain text through the system chooser, in a new task.
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, disease.getUrl());
			sharingIntent.setFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(Intent.createChooser(sharingIntent, "Share via"));
		}

	}
	/**
	 * Rebuilds the slide animation over the menu and disease views on every resume, which the
	 * login callbacks also rely on when they call onResume. It also shows the share button, shows
	 * the sliding menu button only when logged in, and finishes when the global exit flag is set.
	 */
	@Override
	protected void onResume() {
		
		super.onResume();
		
		DiseaseActivity.slideManegerObject = new SlideAnimation(
				DiseaseActivity.this, menu, dieseaseeView, R.layout.male);
		
		TitleBarSshareIB.setVisibility(View.VISIBLE);
		
		
		if(sessionManager.isLoggedIn()){
			((ImageButton)findViewById(R.id.slidingTitleMenu)).setVisibility(View.VISIBLE);
		}
		
		if(AppConstants.IS_EXIT_KEY == AppConstants.EXIT_FLAG)
		    this.finish();
	}

	/**
	 * Enables the button first, then decides whether to show it. The child gender hides it, a
	 * symptom-opened screen hides it, and a disease already in the PHR hides it. Only a non-child
	 * screen opened with a disease not in the PHR shows it.
	 */
	private void changeVisibilityAndEnabeldToAddB(ImageButton addB) {
		addB.setEnabled(true);
		if(DB.getGenderSelected() == AppConstants.child_activity_selected_flag)
			addB.setVisibility(View.GONE);
		else {
			if(!isSymptom){
				if(disease.getIsPhr())
					addB.setVisibility(View.GONE);
				else 
					addB.setVisibility(View.VISIBLE);
			}else {
				
				addB.setVisibility(View.GONE);
			}
					
		}
		
	}
	
	public void onClickHome(View v) {
		slideManegerObject.getTitleBarControllerObj().onClickHome();
	}
	
	// Collapses the previously expanded section before toggling the clicked one
	public void showContentClick(View whichChildClicked){

		// Click header A, then header B while A is open: A is collapsed and B is toggled open.
		// Clicking A twice skips the collapse step, so the second click just closes A.
		if(previousClickedView != null)
		{
			if (whichChildClicked != previousClickedView)
			{
				TextView previouseDisease = (TextView) previousClickedView.findViewWithTag("textContent");

				if(previouseDisease.getVisibility() == View.VISIBLE)
				{
					if (previousClickedView != null) {
						showOrHideContent(previousClickedView);
					}
				}
			}		
		}
		previousClickedView = whichChildClicked;
		showOrHideContent(whichChildClicked);

	}
	
	/**
	 * Looks up the child views tagged "textContent" and "clickArrow" and toggles the text between
	 * GONE and VISIBLE. The arrow points up when open and down when closed. A header without a
	 * tagged text child is left unchanged.
	 */
	private void showOrHideContent(View whichChildClicked)
	{
        TextView value = (TextView) whichChildClicked.findViewWithTag("textContent");
        ImageButton arrow = (ImageButton) whichChildClicked.findViewWithTag("clickArrow");


        if (value != null)
        {
			if(value.getVisibility() == View.GONE) {

				value.setVisibility(View.VISIBLE);
				if (arrow != null) {
					arrow.setImageDrawable(ContextCompat.getDrawable(DiseaseActivity.this, R.drawable.up));
				}
			}
			else{
				value.setVisibility(View.GONE);
				if (arrow != null) {
					arrow.setImageDrawable(ContextCompat.getDrawable(DiseaseActivity.this, R.drawable.down));
				}
			}
        }
	}
}
