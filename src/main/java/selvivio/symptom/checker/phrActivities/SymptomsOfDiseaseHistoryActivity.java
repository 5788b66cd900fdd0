/*
 * Lists the symptoms recorded for one disease, which arrives as a Serializable "disease" extra in
 * the launching intent. onCreate wires the views and reads that extra, loads the disease's
 * symptoms from the local data source and shows their Arabic names in a plain list. Tapping a row
 * opens DiseaseActivity with the tapped symptom's id, and OnclickDiesease opens it with the whole
 * disease. onResume rebuilds the shared slide animation, shows the title menu button for logged-in
 * sessions and closes the screen once the global exit flag is set.
 */
package selvivio.symptom.checker.phrActivities;

import selvivio.symptom.checker.R;
import selvivio.symptom.checker.app.model.entity.disease.Disease;
import selvivio.symptom.checker.app.model.entity.symptom.Symptom;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.SessionManager;
import selvivio.symptom.checker.app.util.db.SelvivioDataSource;
import selvivio.symptom.checker.app.util.slide.SlideAnimation;
import selvivio.symptom.checker.getDiseases.DiseaseActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SymptomsOfDiseaseHistoryActivity extends Activity {
	private SelvivioDataSource dataSource = null;
	private ListView phrHistoryLV = null;
	private TextView selectedDieseaseName = null;
	private ArrayList<Symptom> symptoms = new ArrayList<Symptom>();
	private ArrayList<String> symptomsName = new ArrayList<String>();
	private ArrayAdapter<String> adapter = null;
	private Disease disease = new Disease();
	private View menu = null;
	private View phrDiseaseView = null;
	private SessionManager sessionManager = null;
	/**
	 * Public and static, and replaced on every onResume; slideToRight and onClickHome act on
	 * whichever instance was set most recently.
	 */
	public static SlideAnimation slideManegerObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phr_symptom_of_disease_history_view);
		// setReferences must run first: the click listener needs phrHistoryLV, and the query needs
		// dataSource and disease.
		setReferences();
		onItemClicked();
		getPhrHistoryData();
		// Names are built after the query because getPhrHistoryData replaces the symptoms list;
		// both lists share one order, so a row position indexes either.
		fillSymptomsNameList();
		adapter = new ArrayAdapter<String>(SymptomsOfDiseaseHistoryActivity.this,
				android.R.layout.simple_list_item_1, symptomsName);
		phrHistoryLV.setAdapter(adapter);
		selectedDieseaseName.setText(disease.getArabicName());

		TextView title_button = (TextView) findViewById(R.id.title_bar_text);
		title_button.setText(getString(R.string.title_phr_history_view));
	}

	public void slideToRight(View v) {
		slideManegerObject.startAnimation();
	}

	private void fillSymptomsNameList() {
		for (Symptom symptom : symptoms) {
			symptomsName.add(symptom.getArabicName());
		}
	}

	private void setReferences() {
		sessionManager = new SessionManager(this);
		dataSource = new SelvivioDataSource(this);
		phrHistoryLV = (ListView) findViewById(R.id.phrHistoryLV);
		selectedDieseaseName = (TextView) findViewById(R.id.selectedDieseaseName);
		// Replaces the placeholder Disease from the field initializer; without this extra, disease
		// is null and getDbID and getArabicName would throw.
		disease = (Disease) getIntent().getSerializableExtra("disease");
		menu = findViewById(R.id.menu);
		phrDiseaseView = findViewById(R.id.listView);
	}

	private void getPhrHistoryData() {
		dataSource.open();
		// Swaps in the returned list, so fillSymptomsNameList must not run before this.
		symptoms = dataSource.getSymptoms(disease.getDbID());
		dataSource.close();
	}

	private void onItemClicked() {
		phrHistoryLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

				Intent intent = new Intent(SymptomsOfDiseaseHistoryActivity.this,
						DiseaseActivity.class);

				// Only the id is copied into a fresh Symptom; position maps straight into symptoms
				// because names were added in the same order.
				Symptom symptom = new Symptom();
				symptom.setId(symptoms.get(position).getId());
				intent.putExtra("symptom", symptom);
				startActivity(intent);

			}
		});
	}

	public void OnclickDiesease(View view) {
		Intent diseaseActivityIntent = new Intent(this, DiseaseActivity.class);
		diseaseActivityIntent.putExtra("disease", disease);
		startActivity(diseaseActivityIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		slideManegerObject = new SlideAnimation(SymptomsOfDiseaseHistoryActivity.this,
				menu, phrDiseaseView, R.layout.phr_history_view);

		if (sessionManager.isLoggedIn()) {
			ImageButton slidingTitleMenu = (ImageButton) findViewById(R.id.slidingTitleMenu);
			slidingTitleMenu.setVisibility(View.VISIBLE);
		}

		// Closes this screen when the app-wide exit flag equals the exit value, so resuming during
		// an exit does not leave it open.
		if (AppConstants.IS_EXIT_KEY == AppConstants.EXIT_FLAG) {
			finish();
		}
	}

	public void onClickHome(View v) {
		slideManegerObject.getTitleBarControllerObj().onClickHome();
	}

}
