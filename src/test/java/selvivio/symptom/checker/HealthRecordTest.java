/*
 * Checks the health record's two tabs in PhrTabActivity over entries put on the stub through the
 * app's own JSON calls. member registers and logs in a fresh account, and handler turns each
 * asynchronous answer into a string slot that AppRun.await polls. The test sends two symptoms and
 * one disease, opens the tabs and starts each tab's activity itself through tab. It then works the
 * rows: opening an entry, showing its note and deleting entries until the empty hint shows.
 */
package selvivio.symptom.checker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selvivio.directory.app.model.city.City;
import com.selvivio.directory.app.model.country.Country;
import com.selvivio.directory.app.model.member.Member;
import com.selvivio.directory.app.model.member.User;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import selvivio.symptom.checker.app.model.entity.disease.Disease;
import selvivio.symptom.checker.app.model.entity.symptom.Symptom;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.json.JsonReader;
import selvivio.symptom.checker.app.util.json.RegistrationJsonReader;
import selvivio.symptom.checker.getDiseases.DiseaseActivity;
import selvivio.symptom.checker.phrActivities.PHRDiseaseActivity;
import selvivio.symptom.checker.phrActivities.PHRSymptomActivity;
import selvivio.symptom.checker.phrActivities.PhrTabActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 18: the health record's two tabs over entries the app itself sends to the stub.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthRecordTest {

	@BeforeClass
	public static void backend() throws Exception {
		// AppRun.backend itself keeps a single stub per JVM, so running it before this class is
		// harmless when another class has already started it.
		AppRun.backend();
	}

	/** Registers and logs in a new member through the app's calls; returns the member the server gave. */
	static Member member(Activity activity) throws Exception {
		RegistrationJsonReader reader = new RegistrationJsonReader(activity);
		User user = new User();
		user.setFirstName("سارة");
		user.setLastName("علي");
		user.setNickName("");
		// System.nanoTime makes each run register an address the stub has not seen yet.
		user.setEmail("phr" + System.nanoTime() + "@example.com");
		user.setPassword("secret1");
		user.setGender(1);
		user.setCity(new City());
		user.setCountry(new Country());
		String[] answer = new String[1];
		reader.memberRegistration(user, handler(answer));
		AppRun.await(() -> answer[0] != null);
		// Registration's answer is only waited on, not read. Clearing the slot makes the next
		// await wait for the login answer instead of passing at once.
		answer[0] = null;
		reader.loginRequest(user.getEmail(), user.getPassword(), "reg", handler(answer));
		AppRun.await(() -> answer[0] != null);
		// The login answer's "member" object supplies the id, name and gender that the record
		// calls and the tabs need.
		JSONObject sent = new JSONObject(answer[0]).getJSONObject("member");
		Member member = new Member();
		member.setId(sent.getString("memberId"));
		member.setName(sent.getString("memberName"));
		member.setGender(sent.getInt("gender"));
		return member;
	}

	/**
	 * Both callbacks fill the slot, failures prefixed with "failed ", so an await on a non-null
	 * slot ends either way. A failure then shows up in later assertions instead of as a timeout.
	 */
	static AsyncHttpResponseHandler handler(String[] answer) {
		return new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				answer[0] = response;
			}

			@Override
			public void onFailure(Throwable e, String response) {
				answer[0] = "failed " + response;
			}
		};
	}

	/**
	 * Only the id is set, which is all the add-to-record JSON takes from a symptom here.
	 */
	private static Symptom symptom(int id) {
		Symptom symptom = new Symptom();
		symptom.setId(id);
		return symptom;
	}

	/**
	 * Each call builds a new activity from the current tab's content intent. After setCurrentTab
	 * the tab must therefore be passed through here again to get its screen.
	 */
	private static Activity tab(PhrTabActivity tabs) {
		ShadowTabHost host = Shadow.extract(tabs.getTabHost());
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(host.getCurrentTabSpec());
		Intent intent = spec.getContentAsIntent();
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
					intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Asks the adapter for a fresh row view instead of reading laid-out children, so no layout
	 * pass is needed; the row's click listeners still run on it.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static TextView text(View view, int id) {
		return (TextView) view.findViewById(id);
	}

	@Test
	public void tabsListOpenDeleteAndShowNote() throws Exception {
		// The exit flag is static and may be left set by another test class.
		AppConstants.IS_EXIT_KEY = AppConstants.NOT_EXIT_FLAG;
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Member member = member(host);
		// The member's cough and chest pain and angina, sent as DiseaseActivity's add sends them.
		JsonReader json = new JsonReader(host);
		String[] symptomsSent = new String[1], diseaseSent = new String[1];
		// Both sends are asynchronous; the await below holds until each handler has answered.
		json.getDataWithAuth(json.produceJsonObjToAddSymptomsToPhr(member.getId(),
				new ArrayList<>(Arrays.asList(symptom(17), symptom(19)))), AppConstants.ADD_SYMPTOM_TO_PHR,
				handler(symptomsSent));
		json.getDataWithAuth(json.produceJsonObjToAddDiseaseToPhr(member.getId(), 508), AppConstants.ADD_DISEASE_TO_PHR,
				handler(diseaseSent));
		AppRun.await(() -> symptomsSent[0] != null && diseaseSent[0] != null);

		// The member goes in as an extra, and the tabs load that member's record from the stub.
		PhrTabActivity tabs = Robolectric.buildActivity(PhrTabActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PhrTabActivity.class).putExtra("member", member))
				.setup().get();
		// The disease tab opens first. Robolectric's TabHost keeps the tabs' intents without starting
		// them: each is started here as the tab host would.
		assertEquals(1, tabs.getTabHost().getCurrentTab());
		PHRDiseaseActivity diseases = (PHRDiseaseActivity) tab(tabs);
		ListView diseaseList = (ListView) diseases.findViewById(R.id.phrListView);
		// The adapter is set only once the record's answer arrives, so its presence marks the
		// load's end.
		AppRun.await(() -> diseaseList.getAdapter() != null);
		assertEquals(1, diseaseList.getAdapter().getCount());
		View row = row(diseaseList, 0);
		assertEquals("الذبحة الصدرية", text(row, R.id.diesaseNameTV).getText().toString());
		// A disease entry shows the current label as its time.
		assertEquals(diseases.getString(R.string.current_phr_lable), text(row, R.id.timeTV).getText().toString());

		// Tapping the name opens DiseaseActivity for term 508, marked as already in the record.
		text(row, R.id.diesaseNameTV).performClick();
		DiseaseActivity opened = AppRun.next(DiseaseActivity.class);
		Disease disease = (Disease) opened.getIntent().getSerializableExtra("disease");
		assertEquals(508, disease.getTermID());
		assertTrue(disease.getIsPhr());

		// No note was sent with the disease, so the note dialog shows the no-data text.
		text(row, R.id.commentTV).performClick();
		Dialog note = ShadowDialog.getLatestDialog();
		assertEquals(diseases.getString(R.string.no_data),
				((TextView) note.findViewById(R.id.phrCommentTV)).getText().toString());

		// Deleting the only entry shows the empty hint and a confirmation alert.
		text(row, R.id.deleteTV).performClick();
		TextView empty = (TextView) diseases.findViewById(R.id.pleaseAddDataTV);
		AppRun.await(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("تم الحذف من سجلك الصحي", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, diseaseList.getCount()); // the last entry deleted: no row is left

		// The symptom tab: both symptoms, current since the day they were added; delete one.
		tabs.getTabHost().setCurrentTab(0);
		// Index 0 is the symptom tab, built fresh from its intent like the disease tab.
		PHRSymptomActivity symptoms = (PHRSymptomActivity) tab(tabs);
		ListView symptomList = (ListView) symptoms.findViewById(R.id.phrListView);
		AppRun.await(() -> symptomList.getAdapter() != null);
		// Both symptoms sent are listed, and row 1 holds chest pain, id 19.
		assertEquals(2, symptomList.getAdapter().getCount());
		row = row(symptomList, 1);
		assertEquals("ألم الصدر", text(row, R.id.diesaseNameTV).getText().toString());
		// The expected date has no zero padding: year, month and day from LocalDate.now(), joined
		// by slashes and followed by the current label.
		LocalDate today = LocalDate.now();
		assertEquals(today.getYear() + "/" + today.getMonthValue() + "/" + today.getDayOfMonth() + " - "
				+ symptoms.getString(R.string.current_time_phr_lable), text(row, R.id.timeTV).getText().toString());
		// The symptom's name opens a screen with the Symptom as its "symptom" extra.
		text(row, R.id.diesaseNameTV).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(19, ((Symptom) started.getSerializableExtra("symptom")).getId());

		// Deleting row 0 leaves only chest pain, so row 0 was the other symptom sent, cough.
		text(row(symptomList, 0), R.id.deleteTV).performClick();
		AppRun.await(() -> symptomList.getAdapter().getCount() == 1);
		assertEquals("ألم الصدر", text(row(symptomList, 0), R.id.diesaseNameTV).getText().toString());
		// Deleting the last symptom empties the list and shows the hint, as on the disease tab.
		text(row(symptomList, 0), R.id.deleteTV).performClick();
		TextView noSymptom = (TextView) symptoms.findViewById(R.id.pleaseAddDataTV);
		AppRun.await(() -> noSymptom.getVisibility() == View.VISIBLE);
		assertEquals(0, symptomList.getCount());
	}
}
