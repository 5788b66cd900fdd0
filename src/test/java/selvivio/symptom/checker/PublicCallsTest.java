/*
 * Calls utility classes directly, as a screen would, using a plain Activity as context, and checks
 * what they return or start. The update check, interests and DataGetter answer through callbacks.
 * Their tests capture the answer in a one-element array and poll with AppRun.await. Calls that
 * open pages are checked through the next intent started on the activity.
 */
package selvivio.symptom.checker;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Spinner;

import com.selvivio.directory.app.model.UpdateApp;
import com.selvivio.directory.app.model.category.Category;
import com.selvivio.directory.app.model.interest.Interest;
import com.selvivio.directory.app.model.interest.InterestsList;
import com.selvivio.directory.app.model.member.Member;

import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import selvivio.symptom.checker.app.util.OptionMenu;
import selvivio.symptom.checker.app.util.SelvivioAppManeger;
import selvivio.symptom.checker.app.util.SessionManager;
import selvivio.symptom.checker.app.util.UpdateDataLoader;
import selvivio.symptom.checker.app.util.UpdateDialog;
import selvivio.symptom.checker.app.util.XmlFileController;
import selvivio.symptom.checker.app.util.json.RegistrationJsonReader;
import selvivio.symptom.checker.app.util.phone.PhoneUtils;
import selvivio.symptom.checker.getDiseases.DataGetter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 20-26: the public calls no screen makes yet, each called as a screen would call it.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

	private Activity activity;

	@BeforeClass
	public static void backend() throws Exception {
		// Runs once, before any test of this class.
		AppRun.backend();
	}

	@Before
	public void setUp() {
		// Each test gets a fresh activity, so the started-intent queue starts empty.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Sends the version code and the app name "symptomChecker". The anonymous UpdateDataLoader
	 * captures the reply in goTo, and the method waits until it arrives.
	 */
	private UpdateApp checkUpdate(int versionCode) throws Exception {
		UpdateApp[] answer = new UpdateApp[1];
		new RegistrationJsonReader(activity).checkAppUpdate(activity, versionCode, "symptomChecker",
				new UpdateDataLoader(activity, false) {
					@Override
					public void goTo(UpdateApp updateApp) {
						answer[0] = updateApp;
					}
				});
		AppRun.await(() -> answer[0] != null);
		return answer[0];
	}

	@Test
	public void updateCheckAndItsDialogs() throws Exception {
		boolean[] cancelled = new boolean[1];
		// The subclass records that the cancel button reached onClickCancle.
		UpdateDialog dialogs = new UpdateDialog(activity) {
			@Override
			public void onClickCancle() {
				cancelled[0] = true;
			}
		};
		// Below the minimum version: a compulsory update, whose one button opens the app's page.
		UpdateApp update = checkUpdate(10);
		assertTrue(update.getIsUpdate());
		assertFalse(update.getIsCancelable());
		assertEquals("https://www.symptomchecker.example/apps/android", update.getSymptomAppUrl());
		// The third argument is the dialog's message text.
		dialogs.showUpdateDialog(update.getIsCancelable(), update.getSymptomAppUrl(), "حدّث");
		Dialog shown = ShadowDialog.getLatestDialog();
		// For an update that can't be cancelled, the dialog has no cancel button, so findViewById
		// returns null.
		assertNull(shown.findViewById(R.id.cancleDialogB));
		shown.findViewById(R.id.updateDialogB).performClick();
		// The update button starts an intent whose data is the app's URL.
		assertEquals(update.getSymptomAppUrl(), shadowOf(activity).getNextStartedActivity().getDataString());

		// Above the minimum but not the newest: the update may be put off.
		update = checkUpdate(16);
		assertTrue(update.getIsUpdate());
		assertTrue(update.getIsCancelable());
		dialogs.showUpdateDialog(update.getIsCancelable(), update.getSymptomAppUrl(), "حدّث");
		// Cancelling calls onClickCancle and opens nothing.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancleDialogB).performClick();
		assertTrue(cancelled[0]);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void interestsGoToTheServer() throws Exception {
		// The member gives the id sent to the server, and the handler from HealthRecordTest gets
		// the array the await below watches.
		String memberId = HealthRecordTest.member(activity).getId();
		ArrayList<Interest> interests = new ArrayList<>();
		for (int id : new int[] { 3, 5 }) {
			Interest interest = new Interest();
			interest.setId(id);
			interests.add(interest);
		}
		// The interests are handed over through InterestsList, not through the call's arguments.
		// The server's message counts the two ids, 3 and 5.
		InterestsList.setInterestsList(interests);
		String[] answer = new String[1];
		new RegistrationJsonReader(activity).sendInterestSubCategory(memberId, HealthRecordTest.handler(answer));
		AppRun.await(() -> answer[0] != null);
		JSONObject json = new JSONObject(answer[0]);
		assertEquals("1", json.getString("success"));
		assertEquals("تم حفظ 2 من اهتماماتك", json.getString("msg"));
	}

	@Test
	public void categoriesFromAssets() {
		// The first controller fills a spinner with countries from the "country.xml" asset; the
		// second reads the categories, six of them, with ids starting at 1.
		XmlFileController countries = new XmlFileController(activity, new Spinner(activity));
		countries.displayCountries("country.xml");
		ArrayList<Category> categories = new XmlFileController(activity).getCategoriesList();
		assertFalse(countries.getCountriesList().isEmpty());
		assertEquals(6, categories.size());
		assertEquals(1, categories.get(0).getId());
		assertEquals("طب الأطفال", categories.get(0).getName());
		assertEquals("الصحة النفسية", categories.get(5).getName());
	}

	@Test
	public void dataGetterHandsTheBodyToTheHandler() throws Exception {
		String[] body = new String[1];
		// DataGetter keeps the handler statically, so it must be set before the request. The body
		// arrives in the message data under the key given as the second argument.
		DataGetter.setRequestingServiceHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				body[0] = message.getData().getString("term");
			}
		});
		DataGetter.getXMLDataFromURL(System.getProperty("selvivio.rest.base") + "v1/term/view?term_id=17", "term");
		AppRun.await(() -> body[0] != null);
		// The body is JSON: data.arabic_term holds the name of term 17.
		assertEquals("سعال", new JSONObject(body[0]).getJSONObject("data").getString("arabic_term"));
	}

	@Test
	public void optionMenuOpensEachPage() {
		OptionMenu menu = new OptionMenu(activity);
		// The two arrays are matched by index: each menu item must open a view intent to the host
		// at the same position.
		int[] items = { R.id.youtybeI, R.id.twitterI, R.id.facebookI, R.id.googlPlayI };
		String[] hosts = { "www.youtube.com", "twitter.com", "www.facebook.com", "play.google.com" };
		for (int i = 0; i < items.length; i++) {
			assertTrue(menu.onOptionMenuSelected(new RoboMenuItem(items[i])));
			Intent opened = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, opened.getAction());
			assertEquals(hosts[i], opened.getData().getHost());
		}
	}

	@Test
	public void otherAppAbsent() {
		SelvivioAppManeger manager = new SelvivioAppManeger(activity);
		// Without the other app installed, its version reads as 0, and the check opens a view
		// intent to the host asserted below.
		assertEquals(0, manager.getSelvivioAppVersion());
		manager.checkSelvivioApp(new UpdateApp());
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("app.adjust.com", opened.getData().getHost());
	}

	@Test
	public void otherAppLoginIsReadFromItsOwnSession() throws Exception {
		PackageInfo other = new PackageInfo();
		other.packageName = "com.selvivio.directory";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		// The fake package gets an empty temporary data directory, so the other app's session is
		// read from there and holds no login.
		other.applicationInfo.dataDir = Files.createTempDirectory("other").toString();
		shadowOf(activity.getPackageManager()).installPackage(other);
		Member member = new Member();
		member.setId("5");
		new SessionManager(activity).createLoginSession(member);
		// Logged in here, not in the other app.
		assertFalse(new SessionManager(activity, true).isSelvivioAppLoggedIn());
	}

	@Test
	@Config(qualifiers = "ar-rEG")
	public void phoneRegion() {
		// A number with an international prefix maps to its region; a national number without one
		// gives null.
		assertEquals("MA", PhoneUtils.parseNumber("+212 612 345 678"));
		assertNull(PhoneUtils.parseNumber("0100 123 4567"));

		Application app = RuntimeEnvironment.getApplication();
		// Without the phone permission: the locale's country.
		assertEquals("EG", PhoneUtils.getCountryRegionFromPhone(app));
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
		phone.setLine1Number("+962 79 123 4567");
		// With the permission granted, the line number's region wins over the locale.
		assertEquals("JO", PhoneUtils.getCountryRegionFromPhone(app));
		// A number of zeros says nothing: the network's country, upper-cased.
		phone.setLine1Number("0000");
		phone.setNetworkCountryIso("sa");
		assertEquals("SA", PhoneUtils.getCountryRegionFromPhone(app));
	}
}
