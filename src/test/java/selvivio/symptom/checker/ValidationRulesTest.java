package selvivio.symptom.checker;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.selvivio.directory.app.model.member.Member;

import java.util.Calendar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.SessionManager;
import selvivio.symptom.checker.registration.DoctorRegistrationActivity;
import selvivio.symptom.checker.registration.MemberRegistrationActivity;
import selvivio.symptom.checker.registration.TermsOfService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selvivio.symptom.checker.RegistrationTest.type;

/**
 * The rules the member jobs rest on: the registration screens' checks refusing input (accepting
 * is in RegistrationTest, at the shortest password and the least age), and the session's Member
 * read back whole.
 */
@RunWith(RobolectricTestRunner.class)
public class ValidationRulesTest {

	@BeforeClass
	public static void backend() throws Exception {
		AppRun.backend();
	}

	@Before
	public void reset() {
		AppConstants.IS_EXIT_KEY = null;
	}

	private static void assertHint(Activity activity, int id, String hint) {
		EditText field = activity.findViewById(id);
		assertEquals("", field.getText().toString());
		assertEquals(hint, field.getHint().toString());
		assertEquals(activity.getColor(R.color.red), field.getCurrentHintTextColor());
	}

	/** Nothing went to the server: no alert came back and no screen opened. */
	private static void assertNothingSent(Activity activity) throws InterruptedException {
		Thread.sleep(500);
		AppRun.await(() -> true);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null
				|| !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void memberScreenRefusesBadNamesEmailPasswordAndTerms() throws Exception {
		MemberRegistrationActivity member = Robolectric.buildActivity(MemberRegistrationActivity.class).setup().get();
		type(member, R.id.firstNameET, "Mona Ali"); // a member's name is one word
		type(member, R.id.lastNameET, "Saleh2");
		type(member, R.id.memberEmailET, "mona@");
		type(member, R.id.passwordET, "abc12");
		type(member, R.id.cityET, "");
		MembersTest.click(member, R.string.register);

		String badName = "الاسم لا يقبل أرقاماً أو رموزاً";
		assertHint(member, R.id.firstNameET, badName);
		assertHint(member, R.id.lastNameET, badName);
		assertHint(member, R.id.memberEmailET, member.getString(R.string.enter_your_email));
		assertHint(member, R.id.passwordET, "كلمة المرور 6 أحرف على الأقل");
		assertHint(member, R.id.cityET, "أدخل المدينة");
		CheckBox terms = member.findViewById(R.id.termOfServiceCB);
		assertEquals("يجب الموافقة على شروط الاستخدام", terms.getHint().toString());
		assertNothingSent(member);

		// emptied fields are asked for again
		MembersTest.click(member, R.string.register);
		assertHint(member, R.id.firstNameET, "أدخل الاسم الأول");
	}

	@Test
	public void doctorScreenRefusesMismatchUnderageAndMissingNumbers() throws Exception {
		DoctorRegistrationActivity doctor = Robolectric.buildActivity(DoctorRegistrationActivity.class).setup().get();
		Spinner cities = doctor.findViewById(R.id.doctorCitySpinner);
		AppRun.await(() -> cities.getCount() > 0);
		type(doctor, R.id.doctor_arabic__nameET, "سعاد حداد");
		type(doctor, R.id.doctor_English__nameET, "Suad Haddad!");
		type(doctor, R.id.doctorEmailET, RegistrationTest.email());
		type(doctor, R.id.doctorPasswordET, MembersTest.PASSWORD);
		type(doctor, R.id.doctorPasswordConfirmET, MembersTest.PASSWORD + "x");
		Calendar young = Calendar.getInstance();
		young.add(Calendar.YEAR, -AppConstants.AGE);
		young.add(Calendar.DAY_OF_MONTH, 1); // thirteen tomorrow
		((DatePicker) doctor.findViewById(R.id.doctorBirthDatePicker)).updateDate(young.get(Calendar.YEAR),
				young.get(Calendar.MONTH), young.get(Calendar.DAY_OF_MONTH));
		((CheckBox) doctor.findViewById(R.id.termOfServiceCB)).setChecked(true);
		MembersTest.click(doctor, R.string.register);

		assertHint(doctor, R.id.doctorPasswordConfirmET, "كلمتا المرور غير متطابقتين");
		assertEquals("يجب ألا يقل العمر عن 13 سنة", ShadowToast.getTextOfLatestToast());
		assertHint(doctor, R.id.work_numbr_ET, "أدخل هاتف العمل");
		assertHint(doctor, R.id.mobile_numberET, "أدخل الهاتف المحمول");
		// a full name's words may be spaced, but a symbol is still refused
		assertEquals("سعاد حداد", ((EditText) doctor.findViewById(R.id.doctor_arabic__nameET)).getText().toString());
		assertHint(doctor, R.id.doctor_English__nameET, "الاسم لا يقبل أرقاماً أو رموزاً");
		assertNothingSent(doctor);
	}

	@Test
	public void sessionReadsLoggedInMemberBackWhole() {
		Activity activity = Robolectric.buildActivity(TermsOfService.class).setup().get();
		Member member = new Member();
		member.setId("1042");
		member.setName("منى صالح");
		member.setEmail("mona@example.com");
		member.setPassword("abc123");
		member.setMemberType("1");
		member.setGender(AppConstants.female_activity_selected_flag);
		member.setIsLogin(true);
		member.setRegId("reg-7");
		member.setImagePathSmall("https://www.symptomchecker.example/m/1042.png");
		member.setBirthYear(1990);
		member.setBirthMonth(4);
		member.setBirthDay(23);
		new SessionManager(activity).createLoginSession(member);

		SessionManager session = new SessionManager(activity);
		assertTrue(session.isLoggedIn());
		Member back = session.getMemberDetails();
		assertEquals("1042", back.getId());
		assertEquals("منى صالح", back.getName());
		assertEquals("mona@example.com", back.getEmail());
		assertEquals("abc123", back.getPassword());
		assertEquals("1", back.getMemberType());
		assertEquals(AppConstants.female_activity_selected_flag, back.getGender());
		assertTrue(back.getIsLogin());
		assertEquals("reg-7", back.getRegId());
		assertEquals(member.getImagePathSmall(), back.getImagePathSmall());
		assertEquals(1990, back.getBirthYear());
		assertEquals(4, back.getBirthMonth());
		assertEquals(23, back.getBirthDay());
	}
}
