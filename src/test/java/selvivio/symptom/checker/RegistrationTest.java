/*
 * Drives the login screen's sign-up link and the member and doctor registration forms under
 * Robolectric, filling fields by view id and pressing register. Each test then checks which
 * activity starts and what the session or the stub backend holds afterwards. AppRun.backend() is
 * called once before any test in the class, and each test clears AppConstants.IS_EXIT_KEY first.
 * The type and email helpers are shared by the tests, and started activities, alerts and stub
 * posts are checked through MembersTest's helpers.
 */
package selvivio.symptom.checker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.HashText;
import selvivio.symptom.checker.app.util.SessionManager;
import selvivio.symptom.checker.app.util.phone.VerifyPhoneFragment;
import selvivio.symptom.checker.registration.DoctorRegistrationActivity;
import selvivio.symptom.checker.registration.LoginActivity;
import selvivio.symptom.checker.registration.MemberRegistrationActivity;
import selvivio.symptom.checker.womanActivity.FemaleActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static selvivio.symptom.checker.MembersTest.PASSWORD;

/** Jobs 13 and 14: a member's and a doctor's registration, sent to the stub. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	@BeforeClass
	public static void backend() throws Exception {
		AppRun.backend();
	}

	@Before
	public void reset() {
		// Set to null here, while the other two classes set NOT_EXIT_FLAG, so a value left by an
		// earlier test does not carry into this one.
		AppConstants.IS_EXIT_KEY = null;
	}

	/**
	 * The cast throws ClassCastException if the id belongs to another widget type.
	 */
	static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String email() {
		return "r" + System.nanoTime() + "@example.com";
	}

	@Test
	public void signUpLinkOffersDoctorAndMemberRegistration() throws Exception {
		// setup() takes the activity through create, start and resume, so its views exist before
		// they are searched.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TextView link = login.findViewById(R.id.login_view_tv_signup);
		Spanned text = (Spanned) link.getText();
		// The first ClickableSpan over the whole text is taken as the sign-up action; a text with
		// no span throws ArrayIndexOutOfBoundsException here.
		ClickableSpan signUp = text.getSpans(0, text.length(), ClickableSpan.class)[0];
		// Each row pairs a dialog button id with the activity it must start; the loop clicks the
		// span again for each row because a choice closes the dialog.
		Object[][] choices = { { R.id.doctorB, DoctorRegistrationActivity.class },
				{ R.id.memberB, MemberRegistrationActivity.class } };
		for (Object[] choice : choices) {
			signUp.onClick(link);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.findViewById((Integer) choice[0]).performClick();
			MembersTest.started((Class<?>) choice[1]);
			// Checked after the start, so the dialog must be dismissed as part of making the
			// choice.
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void memberRegistrationSendsAndLogsNewMemberIn() throws Exception {
		MemberRegistrationActivity member = Robolectric.buildActivity(MemberRegistrationActivity.class).setup().get();
		// The phone input is a fragment in the member_registration_view_fl_mobile container,
		// reached through the activity's fragment manager.
		VerifyPhoneFragment phone = (VerifyPhoneFragment) member.getFragmentManager()
				.findFragmentById(R.id.member_registration_view_fl_mobile);
		Spinner codes = phone.getView().findViewById(R.id.verify_phone_country_spinner);
		codes.setSelection(0); // Jordan, +962
		assertNotNull(((selvivio.symptom.checker.app.util.phone.Country) codes.getSelectedItem()).getImage()); // its flag
		((EditText) phone.getView().findViewById(R.id.verify_phone_number_ET)).setText("0791234567");
		// Trace: prefix +962 and number 0791234567; the leading 0 is dropped, giving
		// +962791234567.
		assertEquals("+962791234567", phone.getPhoneNumber());

		String email = email();
		type(member, R.id.firstNameET, "Mona");
		type(member, R.id.lastNameET, "Saleh");
		type(member, R.id.memberEmailET, email);
		type(member, R.id.passwordET, PASSWORD);
		// The confirmation gets an extra trailing 7, so the first press of register must be
		// refused.
		type(member, R.id.confirmPasswordET, PASSWORD + "7");
		((Spinner) member.findViewById(R.id.memberGenderSpinner)).setSelection(1); // female
		type(member, R.id.cityET, "Irbid");
		((CheckBox) member.findViewById(R.id.termOfServiceCB)).setChecked(true);
		MembersTest.click(member, R.string.register);
		EditText confirm = member.findViewById(R.id.confirmPasswordET);
		// The refusal appears as the confirm field's hint, saying the two passwords differ.
		assertEquals("كلمتا المرور غير متطابقتين", confirm.getHint().toString()); // not sent
		type(member, R.id.confirmPasswordET, PASSWORD);
		// The second press, with matching passwords, goes through to the stub.
		MembersTest.click(member, R.string.register);

		// the gender chosen goes with it: the login lands on its screen
		MembersTest.started(FemaleActivity.class);
		// A new SessionManager on the same context reads the stored session, so it sees what the
		// registration's login wrote.
		SessionManager session = new SessionManager(member);
		assertTrue(session.isLoggedIn());
		assertEquals(email, session.getMemberDetails().getEmail());
		// The session name is the first and last names joined by one space.
		assertEquals("Mona Saleh", session.getMemberDetails().getName());
	}

	@Test
	public void doctorRegistrationLoadsListsSendsAndOpensLogin() throws Exception {
		DoctorRegistrationActivity doctor = Robolectric.buildActivity(DoctorRegistrationActivity.class).setup().get();
		Spinner countries = doctor.findViewById(R.id.doctor_country_spinner);
		Spinner cities = doctor.findViewById(R.id.doctorCitySpinner);
		Spinner specialties = doctor.findViewById(R.id.specility_Spinner);
		// The three spinners are filled from the stub asynchronously; the wait ends once there are
		// 4 countries, 6 specialties and 3 cities of the first country.
		AppRun.await(() -> countries.getCount() == 4 && specialties.getCount() == 6 && cities.getCount() == 3);
		assertEquals("مصر", countries.getItemAtPosition(0));
		assertEquals("القاهرة", cities.getItemAtPosition(0));

		// Choosing the fourth country reloads the cities, and the wait ends when the first city
		// changes; that country has 2 cities.
		countries.setSelection(3);
		AppRun.await(() -> "الرباط".equals(cities.getItemAtPosition(0)));
		assertEquals(2, cities.getCount());

		String email = email();
		type(doctor, R.id.doctor_arabic__nameET, "سعاد حداد");
		type(doctor, R.id.doctor_English__nameET, "Suad Haddad");
		type(doctor, R.id.doctorEmailET, email);
		type(doctor, R.id.doctorPasswordET, PASSWORD);
		type(doctor, R.id.doctorPasswordConfirmET, PASSWORD);
		type(doctor, R.id.work_numbr_ET, "A-2231");
		type(doctor, R.id.mobile_numberET, "0612345678");
		((Spinner) doctor.findViewById(R.id.doctorGenderSpinner)).setSelection(1); // female
		// Today minus AppConstants.AGE years; Calendar.MONTH and DatePicker months are both
		// zero-based, so the month passes through unchanged.
		Calendar thirteen = Calendar.getInstance();
		thirteen.add(Calendar.YEAR, -AppConstants.AGE); // exactly the least age accepted
		((DatePicker) doctor.findViewById(R.id.doctorBirthDatePicker)).updateDate(thirteen.get(Calendar.YEAR),
				thirteen.get(Calendar.MONTH), thirteen.get(Calendar.DAY_OF_MONTH));
		((CheckBox) doctor.findViewById(R.id.termOfServiceCB)).setChecked(true);
		MembersTest.click(doctor, R.string.register);

		// The success alert is compared verbatim; its positive button must lead to the login
		// screen.
		assertEquals("تم تسجيلك كطبيب، يمكنك الدخول الآن", MembersTest.alert());
		MembersTest.answer(AlertDialog.BUTTON_POSITIVE);
		MembersTest.started(LoginActivity.class);

		// what was sent: the stub now logs the doctor in with the Arabic name and the chosen gender
		JSONObject sent = MembersTest.post("membermobilelogin", new JSONObject().put("email", email)
				.put("password", HashText.sha1(PASSWORD))).getJSONObject("member");
		// The login post sends the SHA-1 of the password, and the member in the answer shows what
		// the registration sent: the Arabic name (not the English one), the doctor member type,
		// and gender 1 from the spinner's second position.
		assertEquals("سعاد حداد", sent.getString("memberName"));
		assertEquals(AppConstants.MEMBER_TYPE_IS_DOCTOR, sent.getString("memberType"));
		assertEquals(1, sent.getInt("gender"));
	}
}
