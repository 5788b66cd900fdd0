/*
 * Tests the matching-disease list, the disease details screen and the adding of a disease to a
 * member's health record against the backend stub, then JsonReader's disease and term parsing.
 * reset clears DB's selection, sets male gender, clears the exit flag and empties the
 * SymptomCheckerPref preferences before each test. chestPainAndCough builds the symptom list the
 * screens get as their "symptoms" extra. openDisease opens DiseaseActivity and waits until the
 * stub's details fill the title. memberCall and record query the stub's member API directly, so
 * the record checks read what the server stored, not what a screen shows.
 */
package selvivio.symptom.checker;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.selvivio.directory.app.model.member.Member;

import selvivio.symptom.checker.app.model.DB;
import selvivio.symptom.checker.app.model.entity.Answer;
import selvivio.symptom.checker.app.model.entity.PhrHistory;
import selvivio.symptom.checker.app.model.entity.Question;
import selvivio.symptom.checker.app.model.entity.disease.Disease;
import selvivio.symptom.checker.app.model.entity.symptom.Symptom;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.SessionManager;
import selvivio.symptom.checker.app.util.db.SelvivioDataSource;
import selvivio.symptom.checker.app.util.json.JsonReader;
import selvivio.symptom.checker.getDiseases.DiseaseActivity;
import selvivio.symptom.checker.getDiseases.GetDisease;
import selvivio.symptom.checker.womanActivity.FemaleActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 and 11: the matching diseases, a disease's details and its adding to the health record; the readers. */
@RunWith(RobolectricTestRunner.class)
public class DiseaseTest {

	static {
		try {
			AppRun.backend();
		} catch (IOException e) {
			// AppConstants reads the bases as it loads, so the stub must run first; a failure to
			// start it is wrapped and the class fails to initialise.
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Robolectric's application for the running test, used for preferences, strings and its record
	 * of started activities.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		DB.getItems().clear();
		DB.setGenderSelected(AppConstants.male_activity_selected_flag);
		AppConstants.IS_EXIT_KEY = AppConstants.NOT_EXIT_FLAG;
		// Emptying this preferences file keeps one test's saved state from reaching the next; the
		// guest steps below need the add tap to show the login dialog.
		app.getSharedPreferences("SymptomCheckerPref", 0).edit().clear().commit();
	}

	/** Chest pain with its answer 19 (and "other") ticked, then cough. */
	private static ArrayList<Symptom> chestPainAndCough() {
		Question question = new Question();
		// setSelected(id != 20) ticks 19 and 0 and leaves 20 clear.
		for (int id : new int[] { 19, 20, 0 }) {
			Answer answer = new Answer();
			answer.setId(id);
			answer.setSelected(id != 20);
			question.getAnswers().add(answer);
		}
		// These two symptom ids, 19 then 17, are what the member's record is later expected to
		// hold.
		Symptom pain = SymptomCheckTest.symptom(19, "ألم الصدر", "");
		pain.getQuestions().add(question);
		return new ArrayList<>(Arrays.asList(pain, SymptomCheckTest.symptom(17, "سعال", "")));
	}

	/** DiseaseActivity opened as GetDisease's row opens it, waited on until the details are in. */
	private static DiseaseActivity openDisease(int termId, String name) throws InterruptedException {
		// Only the term id is set; names and texts come from the stub. The title reaching the
		// expected name is therefore the sign that the details request has finished.
		Disease disease = new Disease();
		disease.setTermID(termId);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiseaseActivity.class).putExtra("disease", disease)
				.putExtra("symptoms", chestPainAndCough());
		DiseaseActivity screen = Robolectric.buildActivity(DiseaseActivity.class, intent).setup().get();
		TextView title = screen.findViewById(R.id.arabicDiseaseNameTV);
		AppRun.await(() -> title.getText().toString().equals(name));
		return screen;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** A member API call to the stub, as the app makes it (answers read for checking). */
	private static JSONObject memberCall(String call, JSONObject body) throws Exception {
		// The URL is the member base followed by restapi/className/ and the call. setDoOutput
		// makes HttpURLConnection send the JSON body as a POST.
		HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("selvivio.member.base")
				+ "restapi/className/" + call).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// Reads the whole answer as UTF-8 JSON; an error status makes getInputStream throw.
		return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/**
	 * Returns the ids of the member's hrElements in the order the stub lists them. Any failure
	 * becomes an AssertionError, so record can run inside await's BooleanSupplier, which cannot
	 * throw checked exceptions.
	 */
	private static List<Integer> record(String memberId, String call) {
		List<Integer> ids = new ArrayList<>();
		try {
			JSONArray elements = memberCall("MemberHealthProfile/methodName/" + call, new JSONObject().put("memberId", memberId))
					.getJSONArray("hrElements");
			for (int i = 0; i < elements.length(); i++)
				ids.add(elements.getJSONObject(i).getJSONObject("hrElement").getInt("id"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return ids;
	}

	@Test
	public void diseasesOfTheSymptomsAnswersAndGenderBestMatchFirst() throws Exception {
		Intent intent = new Intent(app, GetDisease.class).putExtra("symptoms", chestPainAndCough());
		ListView list = Robolectric.buildActivity(GetDisease.class, intent).setup().get().getListView();
		// Waits until four rows are laid out. Their order is the stub's best-match order for these
		// symptoms, the ticked answers and the male gender set in reset.
		AppRun.await(() -> list.getChildCount() == 4);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < 4; i++)
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.diseaseTitleTV)).getText().toString());
		assertEquals(Arrays.asList("الذبحة الصدرية", "الزكام", "الإنفلونزا", "الربو"), titles);
		assertEquals("ألم في الصدر بسبب نقص تروية عضلة القلب.",
				((TextView) list.getChildAt(0).findViewById(R.id.diseasedescriptionTV)).getText().toString());

		// A click on the row's layout opens DiseaseActivity with the row's Disease as a
		// serializable extra; the first row's term is 508.
		list.getChildAt(0).findViewById(R.id.rowRL).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(DiseaseActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(508, ((Disease) opened.getSerializableExtra("disease")).getTermID());
	}

	@Test
	public void diseaseDetailsSectionsAndShare() throws Exception {
		DiseaseActivity screen = openDisease(508, "الذبحة الصدرية");
		assertEquals("Angina pectoris", text(screen, R.id.englishDiseaseNameTV));
		assertEquals("خناق الصدر", text(screen, R.id.arabSynonymsTV));
		assertEquals("Angina", text(screen, R.id.englishSynonymsTV));
		assertEquals("تضيق الشرايين التاجية.", text(screen, R.id.reasonsTV));
		// The shortcuts area stays hidden for this term, and the description section starts open.
		assertEquals(View.GONE, screen.findViewById(R.id.shortcutsRL).getVisibility());
		View description = screen.findViewById(R.id.descriptionTV), causes = screen.findViewById(R.id.reasonsTV);
		assertEquals(View.VISIBLE, description.getVisibility());

		// Opening the causes section hides the description, and a second click on the same header
		// hides the causes again.
		screen.findViewById(R.id.reasonsRL).performClick();
		assertEquals(View.VISIBLE, causes.getVisibility());
		assertEquals(View.GONE, description.getVisibility());
		screen.findViewById(R.id.reasonsRL).performClick();
		assertEquals(View.GONE, causes.getVisibility());

		// Share starts a chooser around a send intent. Its text is LIVE_WEB_URI followed by the
		// term's path.
		screen.findViewById(R.id.TitleBarSshareIB).performClick();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(AppConstants.LIVE_WEB_URI + "/term/508",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Share waits for a term opened from a symptom that fails to load. */
	@Test
	public void shareOfATermThatFailedToLoad() throws Exception {
		// The screen is opened with a "symptom" extra instead of a "disease". Symptom 999 gives no
		// term, so once the progress view hides, share must start no activity.
		Intent intent = new Intent(app, DiseaseActivity.class).putExtra("symptom", SymptomCheckTest.symptom(999, "-", ""));
		DiseaseActivity screen = Robolectric.buildActivity(DiseaseActivity.class, intent).setup().get();
		View progress = screen.findViewById(R.id.progressLL);
		AppRun.await(() -> progress.getVisibility() == View.GONE);
		screen.findViewById(R.id.TitleBarSshareIB).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** Taps add as a guest: the login dialog must show; logs in with it. */
	private static void addAsGuest(Activity screen, String email) {
		shadowOf((View) screen.findViewById(R.id.addDiseaseTV)).checkedPerformClick(); // shown and enabled
		// The latest dialog is the login one the guest tap showed; its fields are filled and its
		// button pressed.
		Dialog login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.loginEmailET)).setText(email);
		((EditText) login.findViewById(R.id.loginPasswordET)).setText(MembersTest.PASSWORD);
		login.findViewById(R.id.loginB).performClick();
	}

	@Test
	public void aGuestLogsInToAddThenAMemberAddsAtOnce() throws Exception {
		// The login and the add both run asynchronously. The session becoming logged in and then
		// the add button hiding mark each step's end.
		DiseaseActivity screen = openDisease(508, "الذبحة الصدرية");
		View add = screen.findViewById(R.id.addDiseaseTV);
		addAsGuest(screen, MembersTest.register(0));
		SessionManager session = new SessionManager(screen);
		AppRun.await(session::isLoggedIn);
		Member member = session.getMemberDetails();
		AppRun.await(() -> add.getVisibility() == View.GONE);
		assertEquals(Arrays.asList(508), record(member.getId(), "getmemberdiseases"));
		// The symptoms are polled instead of asserted once, since they reach the stub by a call of
		// their own.
		AppRun.await(() -> record(member.getId(), "getmembersymptoms").equals(Arrays.asList(19, 17)));
		// The local database mirrors the add: one history row for this member holding term 508,
		// whose two symptoms are looked up by the row's local db id.
		SelvivioDataSource history = new SelvivioDataSource(screen);
		history.open();
		List<PhrHistory> rows = history.getPhrHistory(member);
		assertEquals(1, rows.size());
		assertEquals(508, rows.get(0).getDisease().getTermID());
		assertEquals(2, history.getSymptoms(rows.get(0).getDisease().getDbID()).size());
		history.close();

		// Now logged in, a second add goes through with no dialog, and the record lists both terms
		// in the order they were added.
		DiseaseActivity other = openDisease(502, "الزكام");
		shadowOf((View) other.findViewById(R.id.addDiseaseTV)).checkedPerformClick();
		AppRun.await(() -> other.findViewById(R.id.addDiseaseTV).getVisibility() == View.GONE);
		assertEquals(Arrays.asList(508, 502), record(member.getId(), "getmemberdiseases"));
	}

	@Test
	public void aMemberOfTheOtherGenderIsOfferedANewCheck() throws Exception {
		// The selection is filled here so that the offer of a new check has symptoms to clear.
		DB.getItems().addAll(chestPainAndCough());
		DiseaseActivity screen = openDisease(508, "الذبحة الصدرية");
		// register(1) gives a member of the other gender than the male one set in reset; after
		// login the app asks whether to start a new check.
		addAsGuest(screen, MembersTest.register(1));
		String question = app.getString(R.string.show_gender_alert_msg);
		// The message is compared because another dialog may be the latest one before the question
		// appears.
		AppRun.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& question.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// Confirming clears DB's selection, opens FemaleActivity and leaves the member's record
		// without any disease.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.await(() -> DB.getItems().isEmpty());
		assertEquals(FemaleActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, record(new SessionManager(screen).getMemberDetails().getId(), "getmemberdiseases").size());
	}

	@Test
	public void diseaseAndTermReaders() throws Exception {
		// A bare activity is enough as the reader's context; no request is made.
		JsonReader reader = new JsonReader(Robolectric.buildActivity(Activity.class).create().get());
		// A null description reads as an empty string, and isPhr 1 and 0 become true and false. A
		// "diseases" value that is an object instead of an array gives an empty list.
		List<Disease> diseases = reader.readDiseases(new JSONObject(
				"{\"diseases\":[{\"disease\":{\"id\":7,\"arabicName\":\"أ\",\"isPhr\":1,\"description\":null}},"
						+ "{\"disease\":{\"id\":8,\"arabicName\":\"ب\",\"isPhr\":0,\"description\":\"وصف\"}}]}"));
		assertEquals(2, diseases.size());
		assertTrue(diseases.get(0).getIsPhr());
		assertEquals("", diseases.get(0).getDescription());
		assertFalse(diseases.get(1).getIsPhr());
		assertEquals("وصف", diseases.get(1).getDescription());
		assertTrue(reader.readDiseases(new JSONObject("{\"diseases\":{}}")).isEmpty());

		// drugs maps to the medicine and living to the coexistence, and treatment, absent from the
		// JSON, reads as empty. A relative term_url gets LIVE_WEB_URI put before it.
		Disease term = reader.readDiseaseInfo(new JSONObject("{\"arabic_term\":\"أ\",\"arab_synonyms\":\"س\","
				+ "\"english_synonyms\":\"S\",\"drugs\":\"د\",\"living\":\"ع\",\"term_url\":\"/term/7\"}"));
		assertEquals("س", term.getArabSynonyms());
		assertEquals("S", term.getEnglishSynonyms());
		assertEquals("د", term.getMedicine());
		assertEquals("ع", term.getCoexistence());
		assertEquals("", term.getTreatment());
		assertEquals(AppConstants.LIVE_WEB_URI + "/term/7", term.getUrl());
		// A term_url that already holds the full address is kept as it is, not prefixed twice.
		String full = AppConstants.LIVE_WEB_URI + "/term/9";
		assertEquals(full, reader.readDiseaseInfo(new JSONObject().put("term_url", full)).getUrl());
	}
}
