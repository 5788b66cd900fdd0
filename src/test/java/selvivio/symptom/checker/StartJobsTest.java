/*
 * Covers the first screens under Robolectric: the splash delay, the InfoAndStart buttons, gender
 * choice for a guest and for a logged-in member, and the info and terms pages. Before each test,
 * the static AppConstants.IS_EXIT_KEY is set to NOT_EXIT_FLAG and the static DB item list is
 * emptied, so one test's state does not reach the next. Views are found by their displayed string
 * through withText. Started activities are read from the application shadow's queue through
 * nextStarted, which takes one intent per call. The member-dialog test registers and logs in
 * against the stub backend that backend() prepares once for the class.
 */
package selvivio.symptom.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selvivio.directory.app.model.city.City;
import com.selvivio.directory.app.model.country.Country;
import com.selvivio.directory.app.model.member.Member;
import com.selvivio.directory.app.model.member.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import selvivio.symptom.checker.app.model.DB;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.LoginValidate;
import selvivio.symptom.checker.app.util.SessionManager;
import selvivio.symptom.checker.app.util.db.SelvivioDataSource;
import selvivio.symptom.checker.app.util.json.RegistrationJsonReader;
import selvivio.symptom.checker.childActivity.ChildActivity;
import selvivio.symptom.checker.manActivity.MaleActivity;
import selvivio.symptom.checker.registration.TermsOfService;
import selvivio.symptom.checker.womanActivity.FemaleActivity;

/** Jobs 1-4: splash, InfoAndStart, gender choice (guest and member), info and terms screens. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	@BeforeClass
	public static void backend() throws Exception {
		AppRun.backend();
	}

	@Before
	public void reset() {
		AppConstants.IS_EXIT_KEY = AppConstants.NOT_EXIT_FLAG;
		DB.getItems().clear();
	}

	/** The only view of the activity's window showing the string. */
	static View withText(Activity activity, int text) {
		// findViewsWithText collects every view in the decor tree whose text contains the string.
		// Requiring exactly one match makes a missing or duplicated label fail here, instead of
		// clicking the wrong view.
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		return found.get(0);
	}

	static Intent nextStarted() {
		// getNextStartedActivity removes the intent it returns, so successive calls give
		// successive starts and null once none are left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void splashOpensInfoAndStartAfterTwoSeconds() throws Exception {
		long start = System.currentTimeMillis();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// The splash must start nothing at once; AppRun.next then waits for InfoAndStart.
		assertNull(nextStarted());
		AppRun.next(InfoAndStart.class);
		// At least 1900 ms must have passed since before the build, a small margin under the two
		// seconds the test name states.
		assertTrue(System.currentTimeMillis() - start >= 1900);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void startSendsGuestToGenderChoiceAndMemberToStoredGender() throws Exception {
		InfoAndStart info = Robolectric.buildActivity(InfoAndStart.class).setup().get();
		withText(info, R.string.start).performClick();
		AppRun.next(StartActivity.class);
		// With no session, start goes to StartActivity and marks the run as a guest's.
		assertTrue(AppConstants.fromGuest);

		// A member with id 77 and the male flag is stored as the login session; a freshly built
		// InfoAndStart then reads it.
		Member member = new Member();
		member.setId("77");
		member.setEmail("info@example.com");
		member.setGender(AppConstants.male_activity_selected_flag);
		new SessionManager(info).createLoginSession(member);
		info = Robolectric.buildActivity(InfoAndStart.class).setup().get();
		withText(info, R.string.start).performClick();
		Intent opened = nextStarted();
		assertEquals(MaleActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("77", ((Member) opened.getSerializableExtra("member")).getId());
		// A logged-in member goes straight to the screen of the stored gender, with the member as
		// an extra, clears the guest flag and closes InfoAndStart.
		assertTrue(!AppConstants.fromGuest && info.isFinishing());
	}

	@Test
	public void askDoctorOpensConsultationPage() {
		InfoAndStart info = Robolectric.buildActivity(InfoAndStart.class).setup().get();
		withText(info, R.string.ask_doctor).performClick();
		Intent opened = nextStarted();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		// Only the path of the opened URI is checked, not its host.
		assertTrue(opened.getDataString().contains("/consultation/ask-question"));
	}

	@Test
	public void guestGenderButtonsOpenTheirScreens() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// A guest's StartActivity shows no gender dialog; choices are made with its buttons.
		assertNull(ShadowDialog.getLatestDialog());
		// Each row holds a button's string, the activity it must start and the gender flag it must
		// store in DB.
		Object[][] table = { { R.string.female, FemaleActivity.class, AppConstants.female_activity_selected_flag },
				{ R.string.male, MaleActivity.class, AppConstants.male_activity_selected_flag },
				{ R.string.child, ChildActivity.class, AppConstants.child_activity_selected_flag } };
		for (Object[] row : table) {
			// Reset to -1 before each click, so the check below proves this click set the flag.
			DB.setGenderSelected(-1);
			withText(start, (Integer) row[0]).performClick();
			assertEquals(((Class<?>) row[1]).getName(), nextStarted().getComponent().getClassName());
			assertEquals(row[2], DB.getGenderSelected());
		}
		List<Map<String, String>> hits = GoogleAnalytics.getInstance(start).getHits();
		// The last hit comes from the last row clicked, the child button, so its label must be
		// child.
		Map<String, String> event = hits.get(hits.size() - 1);
		assertEquals(Arrays.asList("event", "Select Gender", "click", "child"),
				Arrays.asList(event.get("&t"), event.get("&ec"), event.get("&ea"), event.get("&el")));
		// The screen view hit may sit anywhere in the list, so any match is enough.
		assertTrue(hits.stream().anyMatch(hit -> "screenview".equals(hit.get("&t")) && "select gender".equals(hit.get("&cd"))));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths, to see each choice read whole
	public void memberChoosesGenderInDialog() throws Exception {
		Activity host = Robolectric.buildActivity(InfoAndStart.class).setup().get();
		String email = "gender" + System.nanoTime() + "@example.com";
		User user = new User();
		user.setFirstName("Sara");
		user.setEmail(email);
		user.setPassword("secret1");
		// Gender -1 registers the member with no gender, which makes the later login send them to
		// StartActivity to choose one.
		user.setGender(-1);
		user.setCity(new City());
		user.setCountry(new Country());
		RegistrationJsonReader reader = new RegistrationJsonReader(host);
		// A one-element array lets the anonymous handler store the response, since captured locals
		// must be effectively final; the wait polls until it is set.
		String[] answer = new String[1];
		reader.memberRegistration(user, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				answer[0] = response;
			}
		});
		AppRun.await(() -> answer[0] != null);
		// The stub reports success as the string "1".
		assertEquals("1", new JSONObject(answer[0]).getString("success"));

		// Logged in without a gender, the member is sent to StartActivity and asked there.
		EditText emailET = new EditText(host), passwordET = new EditText(host);
		emailET.setText(email);
		passwordET.setText("secret1");
		// LoginValidate is subclassed with an empty onResumeActivity, and login() starts the
		// request for the typed email and password.
		new LoginValidate(host, emailET, passwordET, null, false) {
			@Override
			public void onResumeActivity() {
			}
		}.login();
		AppRun.next(StartActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		AppRun.await(() -> true);
		// One line per label means each choice fits on a single line at the native text widths.
		assertEquals(1, ((TextView) dialog.findViewById(R.id.femaleDialogB)).getLineCount());
		assertEquals(1, ((TextView) dialog.findViewById(R.id.maleDialogB)).getLineCount());
		dialog.findViewById(R.id.maleDialogB).performClick();
		// Choosing male must start MaleActivity and store the choice.
		AppRun.next(MaleActivity.class);

		Member session = new SessionManager(host).getMemberDetails();
		// The choice is checked in the session and in the local member store.
		assertEquals(AppConstants.male_activity_selected_flag, session.getGender());
		SelvivioDataSource dataSource = new SelvivioDataSource(host);
		dataSource.open();
		Member stored = null;
		// The loop keeps the member whose id matches the session's; if none matches, stored stays
		// null and the next assert fails.
		for (Member m : dataSource.getAllMembers())
			if (m.getId().equals(session.getId()))
				stored = m;
		dataSource.close();
		assertNotNull(stored);
		assertEquals(AppConstants.male_activity_selected_flag, stored.getGender());

		// The server now holds the choice: male is 0 there.
		answer[0] = null;
		reader.loginRequest(email, "secret1", null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				answer[0] = response;
			}
		});
		AppRun.await(() -> answer[0] != null);
		// The stub's login answer now carries gender 0, the male value there.
		assertEquals(0, new JSONObject(answer[0]).getJSONObject("member").getInt("gender"));
	}

	@Test
	public void infoAndTermsShowTheirText() {
		Activity info = Robolectric.buildActivity(ShowInfo.class).setup().get();
		// isShown also requires every ancestor to be visible, so the text must really be on
		// screen.
		assertTrue(withText(info, R.string.info_text).isShown());
		Activity terms = Robolectric.buildActivity(TermsOfService.class).setup().get();
		assertTrue(withText(terms, R.string.term_of_service_text).isShown());
		// The terms screen's title bar shows the term_of_service string.
		assertEquals(terms.getString(R.string.term_of_service), ((TextView) terms.findViewById(R.id.title_bar_text)).getText().toString());
	}
}
