/*
 * Drives login, the accounts grid, account deletion and a member's slide menu through real
 * activities, with accounts created on a stub server by direct HTTP calls. The static helpers are
 * package-visible so other test classes can reuse them. A typical test registers an email on the
 * stub and stores the member locally, with or without a login session. It then builds a screen,
 * clicks, and checks three things: the next started activity, the SessionManager session and the
 * rows in SelvivioDataSource. reset clears the static flags and DB's item list before each test,
 * because these statics otherwise keep their values from one test to the next.
 */
package selvivio.symptom.checker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvivio.directory.app.model.UpdateApp;
import com.selvivio.directory.app.model.member.Member;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import selvivio.symptom.checker.app.model.DB;
import selvivio.symptom.checker.app.model.entity.symptom.Symptom;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.HashText;
import selvivio.symptom.checker.app.util.LoginValidate;
import selvivio.symptom.checker.app.util.SessionManager;
import selvivio.symptom.checker.app.util.db.SelvivioDataSource;
import selvivio.symptom.checker.childActivity.ChildActivity;
import selvivio.symptom.checker.manActivity.MaleActivity;
import selvivio.symptom.checker.phrActivities.PhrHistoryActivity;
import selvivio.symptom.checker.phrActivities.PhrTabActivity;
import selvivio.symptom.checker.registration.LoginActivity;
import selvivio.symptom.checker.registration.MultiUserActivity;
import selvivio.symptom.checker.registration.MultiUserDeleteActivity;
import selvivio.symptom.checker.registration.TermsOfService;
import selvivio.symptom.checker.womanActivity.FemaleActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12, 15, 16 and 17: login, the accounts grid, deleting accounts and the member's slide menu. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {

	/**
	 * The same plain text is typed into login forms and sent to registration, while stubMember
	 * sends its SHA-1 hash to the stub's login.
	 */
	static final String PASSWORD = "abc123"; // six characters: the shortest accepted
	private static final AtomicInteger COUNT = new AtomicInteger();

	@BeforeClass
	public static void backend() throws Exception {
		// Runs once, before any test of this class.
		AppRun.backend();
	}

	@Before
	public void reset() {
		// These three statics are set by the screens under test, so each test starts them from the
		// same values.
		AppConstants.IS_EXIT_KEY = null;
		AppConstants.fromGuest = false;
		DB.getItems().clear();
	}

	// ---- helpers shared with the other member tests ----

	/** Posts a member-API call to the stub, as a test's setup, and returns its answer. */
	static JSONObject post(String method, JSONObject body) throws Exception {
		// The method name is appended to the base address; "registrationNew", for example, ends
		// the path in "/methodName/registrationNew".
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("selvivio.member.base")
				+ "restapi/className/Member/methodName/" + method).openConnection();
		// Asking for output makes HttpURLConnection send the request as a POST with a body.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// The payload is wrapped under "bodyData": {"bodyData": body}, encoded as UTF-8.
			out.write(new JSONObject().put("bodyData", body).toString().getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws an IOException for an error status, which fails the calling test.
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			// The "\\A" delimiter makes next() return the whole response at once; an empty
			// response throws NoSuchElementException.
			return new JSONObject(in.useDelimiter("\\A").next());
		}
	}

	/** A new member on the stub with the server's gender; returns its email. */
	static String register(int serverGender) throws Exception {
		String email = "m" + COUNT.incrementAndGet() + "." + System.nanoTime() + "@example.com";
		post("registrationNew", new JSONObject().put("member", new JSONObject().put("firstName", "Sara")
				.put("lastName", "Adel").put("email", email).put("password", PASSWORD).put("gender", serverGender)));
		return email;
	}

	/** A registered member, logged in on the stub, as the device keeps it (local gender 1 = male). */
	static Member stubMember() throws Exception {
		// Registration sends the plain password, but login sends HashText.sha1 of it. The reply's
		// "member" object supplies memberId, memberName and memberType.
		String email = register(0);
		JSONObject m = post("membermobilelogin", new JSONObject().put("email", email)
				.put("password", HashText.sha1(PASSWORD))).getJSONObject("member");
		Member member = new Member();
		member.setId(m.getString("memberId"));
		member.setName(m.getString("memberName"));
		member.setEmail(email);
		member.setPassword(PASSWORD);
		member.setMemberType(m.getString("memberType"));
		// The local gender is set to the male flag whatever gender was registered.
		member.setGender(AppConstants.male_activity_selected_flag);
		member.setIsLogin(true);
		return member;
	}

	/**
	 * Writes the member with a stored login flag of 1 or 0. Only a logged-in member also gets a
	 * SessionManager session, which the screens read. A false flag leaves any existing session as
	 * it was.
	 */
	static void store(Activity activity, Member member, boolean loggedIn) {
		SelvivioDataSource source = new SelvivioDataSource(activity);
		source.open();
		source.createMember(member, loggedIn ? 1L : 0L, true);
		source.close();
		if (loggedIn) {
			new SessionManager(activity).createLoginSession(member);
		}
	}

	static ArrayList<Member> stored(Activity activity) {
		SelvivioDataSource source = new SelvivioDataSource(activity);
		source.open();
		ArrayList<Member> members = source.getAllMembers();
		source.close();
		return members;
	}

	/** The next activity the app starts, checked by class, without opening it. */
	static Intent started(Class<?> expected) throws InterruptedException {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda hand the intent out. Each call takes the next
		// started intent off the application's queue, so polling also catches activities started
		// after background work.
		AppRun.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// Only the target class is compared; callers read the extras from the returned intent.
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Waits for an alert (not the progress dialog) and returns its message. */
	static String alert() throws InterruptedException {
		AppRun.await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is an AlertDialog, so without this check a showing progress indicator
			// would count as the alert.
			return d != null && !(d instanceof ProgressDialog) && d.isShowing();
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling the main looper runs whatever the button posted before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the clickable view showing the given text (buttons without ids). */
	static void click(Activity activity, int text) {
		// The assertion message is the text that was sought, so a failure names the missing
		// button.
		View view = find(activity.getWindow().getDecorView(), activity.getString(text));
		assertNotNull(activity.getString(text), view);
		view.performClick();
	}

	/**
	 * Searches depth-first and returns the first match in child order. Buttons match because they
	 * are TextViews, and the click-listener check skips labels that only share the text.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && view.hasOnClickListeners() && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * A rejected field is emptied, gets the given hint, and the hint turns red.
	 */
	static void assertRedHint(EditText field, int hint) {
		assertEquals("", field.getText().toString());
		assertEquals(field.getContext().getString(hint), field.getHint().toString());
		assertEquals(field.getContext().getColor(R.color.red), field.getCurrentHintTextColor());
	}

	// ---- 12. Login ----

	@Test
	public void loginStoresMemberAndOpensGenderScreen() throws Exception {
		String email = register(1); // the server's 1 is female
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.loginEmailET)).setText(email);
		((EditText) login.findViewById(R.id.loginPasswordET)).setText(PASSWORD);
		((CheckBox) login.findViewById(R.id.savePasswordCB)).setChecked(true);
		// After the fields are filled, the save box is ticked before the login button is clicked.
		click(login, R.string.login);

		// A server gender of 1 leads to FemaleActivity.
		started(FemaleActivity.class);
		SessionManager session = new SessionManager(login);
		assertTrue(session.isLoggedIn());
		Member member = session.getMemberDetails();
		assertEquals(email, member.getEmail());
		assertEquals(AppConstants.female_activity_selected_flag, member.getGender());
		assertFalse(AppConstants.fromGuest);
		ArrayList<Member> local = stored(login);
		assertEquals(1, local.size());
		assertEquals(member.getId(), local.get(0).getId());
		// The password is kept locally because savePasswordCB was ticked.
		assertEquals(PASSWORD, local.get(0).getPassword());
		assertTrue(local.get(0).getIsLogin());
		assertEquals(AppConstants.female_activity_selected_flag, local.get(0).getGender());
	}

	@Test
	public void loginRefusedOnDeviceAndByServer() throws Exception {
		String email = register(0);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText emailET = login.findViewById(R.id.loginEmailET);
		EditText passwordET = login.findViewById(R.id.loginPasswordET);

		emailET.setText("not-an-email");
		passwordET.setText(PASSWORD);
		click(login, R.string.login);
		// A bad email rejects both fields, including the valid password, and both fields get an
		// animation.
		assertRedHint(emailET, R.string.enter_your_email);
		assertRedHint(passwordET, R.string.enter_your_password);
		assertNotNull(emailET.getAnimation());
		assertNotNull(passwordET.getAnimation());

		// The animation is cleared so the next null check reflects only the new click.
		emailET.clearAnimation();
		emailET.setText(email);
		click(login, R.string.login);
		assertEquals(email, emailET.getText().toString());
		assertNull(emailET.getAnimation());
		// The password field was emptied by the first refusal, so this click is refused again on
		// the device even though the email is now accepted.
		assertRedHint(passwordET, R.string.enter_your_password);

		// A wrong password passes the local checks and reaches the server. The server's refusal
		// shows as an alert, with no session and no activity started.
		passwordET.setText("wrong-password");
		click(login, R.string.login);
		assertEquals("البريد الإلكتروني أو كلمة المرور غير صحيحة", alert());
		assertFalse(new SessionManager(login).isLoggedIn());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void forgotPasswordShowsServersAnswer() throws Exception {
		String email = register(0);
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		network.setDefaultNetworkActive(false); // opened offline, sent once the connection is back
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Building the screen offline shows an alert; it is dismissed so that alert() later waits
		// for the server's answer instead.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		network.setDefaultNetworkActive(true);
		click(login, R.string.forget_password);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText emailET = dialog.findViewById(R.id.forgetPasswordET);

		// Not an email: the field turns into a red hint and nothing is sent.
		emailET.setText("nobody");
		dialog.findViewById(R.id.sendEmailB).performClick();
		assertRedHint(emailET, R.string.enter_your_email);

		emailET.setText(email);
		dialog.findViewById(R.id.sendEmailB).performClick();
		// On success, the alert carries the server's text with the email, and the dialog closes.
		assertEquals("أرسلنا رابط استعادة كلمة المرور إلى " + email, alert());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void loginDialogLogsInAndResumesHost() throws Exception {
		String email = register(1);
		// TermsOfService serves only as a host activity for the dialog.
		Activity host = Robolectric.buildActivity(TermsOfService.class).setup().get();
		boolean[] resumed = { false };
		// The anonymous subclass records that onResumeActivity ran.
		new LoginValidate(host, true) {
			@Override
			public void onResumeActivity() {
				resumed[0] = true;
			}
		}.showLoginDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// This dialog hides the forgot-password button.
		assertEquals(View.GONE, dialog.findViewById(R.id.forgetPasswordB).getVisibility());
		((EditText) dialog.findViewById(R.id.loginEmailET)).setText(email);
		((EditText) dialog.findViewById(R.id.loginPasswordET)).setText(PASSWORD);
		dialog.findViewById(R.id.loginB).performClick();

		assertFalse(dialog.isShowing());
		AppRun.await(() -> resumed[0]);
		assertEquals(email, new SessionManager(host).getMemberDetails().getEmail());
		// The host stays in place: the login starts no new activity.
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	// ---- 15. MultiUserActivity ----

	@Test
	public void accountsGridOpensVisitorAndMembers() throws Exception {
		ActivityController<MultiUserActivity> controller = Robolectric.buildActivity(MultiUserActivity.class).setup();
		MultiUserActivity users = controller.get();
		GridView grid = users.findViewById(R.id.multiUserGV);
		// With nothing stored, the grid holds only the visitor entry.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(AppConstants.VISITOR_MEMBER_NAME, ((Member) grid.getAdapter().getItem(0)).getName());

		// Choosing the visitor sets fromGuest and opens StartActivity.
		grid.performItemClick(null, 0, 0);
		started(StartActivity.class);
		assertTrue(AppConstants.fromGuest);

		Member member = stubMember();
		store(users, member, false);
		// Pausing and resuming makes the grid read the stored members again, which brings the
		// count to 2.
		controller.pause().resume();
		assertEquals(2, grid.getAdapter().getCount());
		// Position 1 is the stored member who is not logged in. Choosing it opens login with email
		// and password filled in and the save box ticked.
		grid.performItemClick(null, 1, 0);
		LoginActivity login = AppRun.next(LoginActivity.class);
		assertEquals(member.getEmail(), ((EditText) login.findViewById(R.id.loginEmailET)).getText().toString());
		assertEquals(PASSWORD, ((EditText) login.findViewById(R.id.loginPasswordET)).getText().toString());
		assertTrue(((CheckBox) login.findViewById(R.id.savePasswordCB)).isChecked());

		// a member logged in elsewhere: a logout prompt, the server's logout, then the login screen
		store(users, stubMember(), true);
		grid.performItemClick(null, 1, 0);
		assertEquals(users.getString(R.string.logged_out_msg), alert());
		answer(AlertDialog.BUTTON_POSITIVE);
		started(LoginActivity.class);
		// Confirming clears the session and then opens login.
		assertFalse(new SessionManager(users).isLoggedIn());
	}

	@Test
	public void accountsGridDeletesMenuBackAndUpdate() throws Exception {
		ActivityController<MultiUserActivity> controller = Robolectric.buildActivity(MultiUserActivity.class).setup();
		MultiUserActivity users = controller.get();
		GridView grid = users.findViewById(R.id.multiUserGV);

		Dialog before = ShadowDialog.getLatestDialog();
		// The listener is called directly for position 0; the latest dialog stays the same, so no
		// dialog opened.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0); // the visitor cannot be deleted
		assertSame(before, ShadowDialog.getLatestDialog());

		store(users, stubMember(), false);
		controller.pause().resume();
		// Long-pressing the member asks to delete and opens no login.
		AppRun.longPress(grid, 1);
		assertEquals(users.getString(R.string.delete_lable), alert());
		assertNull(shadowOf(users).getNextStartedActivity()); // the long press opens no login
		answer(AlertDialog.BUTTON_POSITIVE);
		// After confirming, one row remains in the local table and the grid shows one entry.
		assertEquals(1, stored(users).size());
		assertEquals(1, grid.getAdapter().getCount());

		shadowOf(users).clickMenuItem(R.id.deleteOM);
		started(MultiUserDeleteActivity.class);

		// The back key is consumed and asks to confirm logging out. Confirming finishes the screen
		// and sets IS_EXIT_KEY to the same EXIT_FLAG object.
		assertTrue(users.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(users.getString(R.string.are_you_sure_logg_out), alert());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(users.isFinishing());
		assertSame(AppConstants.EXIT_FLAG, AppConstants.IS_EXIT_KEY);

		// Cleared so the exit flag set just above does not carry into the next screen.
		AppConstants.IS_EXIT_KEY = null;
		UpdateApp update = new UpdateApp();
		update.setIsUpdate(true);
		update.setIsCancelable(false);
		update.setSymptomAppUrl("https://www.symptomchecker.example/apps/android");
		// Passing a compulsory update as the "updateApp" extra makes the screen show the update
		// dialog on start; its button opens the app's URL.
		MultiUserActivity updating = Robolectric.buildActivity(MultiUserActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MultiUserActivity.class).putExtra("updateApp", update)).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(updating.getString(R.string.update_symptom_checker),
				((TextView) dialog.findViewById(R.id.dateAlreatTV)).getText().toString());
		dialog.findViewById(R.id.updateDialogB).performClick();
		assertEquals(update.getSymptomAppUrl(), shadowOf(updating).getNextStartedActivity().getDataString());
	}

	// ---- 16. MultiUserDeleteActivity ----

	@Test
	public void deleteScreenDeletesTickedAndLogsOutCurrent() throws Exception {
		// The host provides only a context for storing members and the session.
		Activity host = Robolectric.buildActivity(TermsOfService.class).setup().get();
		Member current = stubMember();
		Member other = stubMember();
		Member kept = stubMember();
		store(host, current, true);
		store(host, other, false);
		store(host, kept, false);

		// Cancel finishes the screen and deletes nothing, so three members remain.
		MultiUserDeleteActivity cancelled = Robolectric.buildActivity(MultiUserDeleteActivity.class).setup().get();
		cancelled.findViewById(R.id.cancelTitleBarTV).performClick();
		assertTrue(cancelled.isFinishing());
		assertEquals(3, stored(host).size());

		ActivityController<MultiUserDeleteActivity> controller = Robolectric.buildActivity(MultiUserDeleteActivity.class).setup();
		MultiUserDeleteActivity delete = controller.get();
		GridView grid = delete.findViewById(R.id.multiUserDeleteGV);
		assertEquals(3, grid.getAdapter().getCount());
		for (int position : new int[] { 0, 1, 2 }) {
			// The positions follow the storing order current, other, kept; ticking 0 and 1 and
			// then unticking 2 leaves only kept.
			tick(grid, position).setChecked(true);
		}
		controller.pause().resume(); // the members read again: the ticks stay and show
		assertTrue(tick(grid, 0).isChecked());
		tick(grid, 2).setChecked(false); // on a row drawn again: kept off the list
		delete.findViewById(R.id.deleteTitleBarTV).performClick();

		// Deleting the logged-in member ends the session and returns to StartActivity.
		started(StartActivity.class);
		ArrayList<Member> left = stored(host);
		assertEquals(1, left.size());
		assertEquals(kept.getId(), left.get(0).getId());
		assertFalse(new SessionManager(host).isLoggedIn());
	}

	/**
	 * Each call draws a new row view, so a tick read back on a later call comes from state the
	 * adapter keeps, not from the earlier view.
	 */
	private static CheckBox tick(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid).findViewById(R.id.multiUserCB);
	}

	// ---- 17. Slide menu of a logged-in member ----

	@Test
	public void slideMenuOpensRecordHistoryDiagnosisAndLogsOut() throws Exception {
		Activity host = Robolectric.buildActivity(TermsOfService.class).setup().get();
		Member member = stubMember();
		store(host, member, true);
		MaleActivity male = Robolectric.buildActivity(MaleActivity.class).setup().get();
		View button = male.findViewById(R.id.slidingTitleMenu);
		// The menu button shows for a logged-in member, and the menu has four items.
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		ListView menu = male.findViewById(R.id.profile_menu);
		assertEquals(4, menu.getAdapter().getCount());

		menu.performItemClick(null, 0, 0);
		// Item 0 opens PhrTabActivity with the member as the "member" extra.
		assertEquals(member.getId(), ((Member) started(PhrTabActivity.class).getSerializableExtra("member")).getId());
		menu.performItemClick(null, 1, 0);
		started(PhrHistoryActivity.class);
		// Item 2 restarts the diagnosis: it empties DB's items and opens the screen for the
		// selected gender. That is MaleActivity here and ChildActivity once the child flag is set.
		DB.getItems().add(new Symptom());
		menu.performItemClick(null, 2, 0);
		started(MaleActivity.class);
		assertTrue(DB.getItems().isEmpty());
		DB.setGenderSelected(AppConstants.child_activity_selected_flag);
		menu.performItemClick(null, 2, 0);
		started(ChildActivity.class);

		// Item 3 logs out: StartActivity opens, the screen finishes, the session is cleared and
		// the stored member's login flag is off.
		menu.performItemClick(null, 3, 0);
		started(StartActivity.class);
		assertTrue(male.isFinishing());
		assertFalse(new SessionManager(host).isLoggedIn());
		assertFalse(stored(host).get(0).getIsLogin());

		click(male, R.string.body_home);
		// The home button starts StartActivity with FLAG_ACTIVITY_CLEAR_TASK set.
		assertTrue((started(StartActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}
}
