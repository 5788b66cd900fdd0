package selvivio.symptom.checker.app.util;

import selvivio.symptom.checker.R;

import android.content.Context;
import android.util.Patterns;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selvivio.directory.app.model.city.City;
import com.selvivio.directory.app.model.country.Country;
import com.selvivio.directory.app.model.member.Location;
import com.selvivio.directory.app.model.member.Member;
import com.selvivio.directory.app.model.member.User;
import com.selvivio.directory.app.model.sepcility.Specialty;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Reads and checks the registration fields. The get* methods copy the values into a User (member
 * type "1", the default) or a Location (type "2", a doctor); the is* and check* methods mark each
 * failed field as LoginValidate.setHintToView does (emptied, red hint) and make isThereError()
 * true. Fields with no hint (date, spinners) show a toast instead.
 */
public class InformationValidate {

	/**
	 * Only this exact string makes the common getters fill the doctor; null or any other type
	 * fills the user.
	 */
	private static final String DOCTOR_TYPE = "2";

	private Context context = null;
	private Boolean isError = false;
	/**
	 * Both objects exist whatever the type: getCountry fills both, the *New getters and
	 * getCity(EditText) only the user, and getName, the phone getters, getSpecialty and the
	 * spinner getCity only the doctor.
	 */
	private User user = new User();
	private Location doctor = new Location();
	// the object the common getters fill: the doctor for type "2", else the user
	private Member member = user;

	/**
	 * Leaves the member type null on both objects, so member stays the user.
	 */
	public InformationValidate(Context context) {
		this.context = context;
	}

	public InformationValidate(Context context, String memberType) {
		this.context = context;
		user.setMemberType(memberType);
		doctor.setMemberType(memberType);
		if (DOCTOR_TYPE.equals(memberType)) {
			member = doctor;
		}
	}

	public boolean checkValidateEmail(String email) {
		// Trims before matching, so surrounding spaces pass; null fails without throwing.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	public Boolean isThereError() {
		return isError;
	}

	public User getUser() {
		return user;
	}

	public Location getDoctor() {
		return doctor;
	}

	/*********************************************************** getters ***********************************************************/

	public void getFNameNew(EditText firstNameET) {
		user.setFirstName(text(firstNameET));
		user.setName(text(firstNameET));
	}

	public void getLNameNew(EditText lastNameET) {
		user.setLastName(text(lastNameET));
	}

	/**
	 * The member screen passes "" as confirmPassword; isPasswordConfirm checks the password and
	 * its confirmation.
	 */
	public void getPasswordNew(EditText passwordET, String confirmPassword) {
		// Unlike the text fields the password is not trimmed, so leading and trailing spaces are
		// part of it.
		user.setPassword(passwordET.getText().toString());
	}

	public void getPassword(EditText passwordET, EditText confirmPasswordET) {
		// Goes through member, so it lands on the doctor for type "2" and on the user otherwise.
		member.setPassword(passwordET.getText().toString());
	}

	public void getEmail(EditText emailET) {
		member.setEmail(text(emailET));
	}

	public void getGenderNew(int gender) {
		user.setGender(gender);
	}

	// The gender spinner lists male then female (@array/genders): the position is the server's
	// gender, 0 male and 1 female.
	public void getGender(Spinner genderS) {
		member.setGender(genderS.getSelectedItemPosition());
	}

	public void getBirthDate(DatePicker birthDP) {
		member.setBirthYear(birthDP.getYear());
		// DatePicker months run 0 to 11; the +1 keeps the stored month on the same 1-based scale
		// as checkBithDay's Calendar.MONTH + 1.
		member.setBirthMonth(birthDP.getMonth() + 1);
		member.setBirthDay(birthDP.getDayOfMonth());
	}

	public void getName(EditText arabicNameET, EditText englishNameET) {
		doctor.setFullArabicName(text(arabicNameET));
		doctor.setFullEnglishName(text(englishNameET));
		doctor.setName(text(arabicNameET));
	}

	public void getMobileNumber(EditText mobileNumberET) {
		doctor.setMobileNumber(text(mobileNumberET));
	}

	public void getWorkNumber(EditText workNumberET) {
		doctor.setWorkNumber(text(workNumberET));
	}

	public void getCountry(Spinner countryS, ArrayList<Country> countries) {
		int position = countryS.getSelectedItemPosition();
		// -1 means nothing is selected, and a position past the end means the list is shorter than
		// the spinner; either one shows a toast and leaves the country unset instead of throwing.
		if (position < 0 || position >= countries.size()) {
			markError("اختر الدولة");
			return;
		}
		user.setCountry(countries.get(position));
		doctor.setCountry(countries.get(position));
	}

	public void getCity(EditText cityET) {
		// An empty city marks the field and returns, leaving any earlier city in place.
		if (text(cityET).isEmpty()) {
			setHintToView(cityET, "أدخل المدينة");
			return;
		}
		City city = new City();
		city.setName(text(cityET));
		user.setCity(city);
	}

	public void getCity(Spinner citiesS, ArrayList<City> cities) {
		int position = citiesS.getSelectedItemPosition();
		if (position < 0 || position >= cities.size()) {
			markError("اختر المدينة");
			return;
		}
		doctor.setCity(cities.get(position));
	}

	public void getSpecialty(Spinner specialtyS, ArrayList<Specialty> specialties) {
		int position = specialtyS.getSelectedItemPosition();
		if (position < 0 || position >= specialties.size()) {
			markError("اختر التخصص");
			return;
		}
		doctor.setSpecialty(specialties.get(position));
	}

	/*********************************************************** checks ***********************************************************/

	public void isNameEmptyNew(EditText firstNameET, EditText lastNameET) {
		checkName(firstNameET, "أدخل الاسم الأول", false);
		checkName(lastNameET, "أدخل اسم العائلة", false);
	}

	public void isNameEmpty(EditText arabicNameET, EditText englishNameET) {
		checkName(arabicNameET, "أدخل الاسم بالعربية", true);
		checkName(englishNameET, "أدخل الاسم بالإنجليزية", true);
	}

	public void isEmailEmpty(EditText emailET) {
		if (!checkValidateEmail(text(emailET))) {
			setHintToView(emailET, context.getString(R.string.enter_your_email));
		}
	}

	public void isPasswordEntered(EditText passwordET) {
		// Measures the raw text, so spaces count toward AppConstants.numOfPasswordChar.
		if (passwordET.getText().length() < AppConstants.numOfPasswordChar) {
			setHintToView(passwordET, "كلمة المرور " + AppConstants.numOfPasswordChar + " أحرف على الأقل");
		}
	}

	public void isPasswordConfirm(EditText passwordET, EditText confirmPasswordET) {
		String password = passwordET.getText().toString();
		// passwordET may be emptied here, but the confirmation is compared with the password read
		// just before, so a short pair that matches gets only the length error.
		isPasswordEntered(passwordET);
		if (!confirmPasswordET.getText().toString().equals(password)) {
			setHintToView(confirmPasswordET, "كلمتا المرور غير متطابقتين");
		}
	}

	public void checkBithDay() {
		Calendar today = Calendar.getInstance();
		// Example: today is month 3, day 10 and the birth date is month 6, day 15, eighteen years
		// back; age starts at 18 and drops to 17 below.
		int age = today.get(Calendar.YEAR) - member.getBirthYear();
		int month = today.get(Calendar.MONTH) + 1;
		// not yet had this year's birthday
		if (month < member.getBirthMonth() || (month == member.getBirthMonth() && today.get(Calendar.DAY_OF_MONTH) < member.getBirthDay())) {
			age--;
		}
		// On the birthday itself the day is not less, so age is not decremented and someone
		// turning exactly AppConstants.AGE passes.
		if (age < AppConstants.AGE) {
			markError("يجب ألا يقل العمر عن " + AppConstants.AGE + " سنة");
		}
	}

	public void isTermChecked(CheckBox termOfServiceCB) {
		// The box is not cleared; only its hint and hint colour change, and the flag is set
		// directly.
		if (!termOfServiceCB.isChecked()) {
			termOfServiceCB.setHint("يجب الموافقة على شروط الاستخدام");
			termOfServiceCB.setHintTextColor(context.getResources().getColor(R.color.red));
			isError = true;
		}
	}

	public void isWorkNumberEmpty(EditText workNumberET) {
		if (text(workNumberET).isEmpty()) {
			setHintToView(workNumberET, "أدخل هاتف العمل");
		}
	}

	public void isMobileNumberEmpty(EditText mobileNumberET) {
		if (text(mobileNumberET).isEmpty()) {
			setHintToView(mobileNumberET, "أدخل الهاتف المحمول");
		}
	}

	/*********************************************************** helpers ***********************************************************/

	// A name is required and takes neither special characters nor digits; a full name (words) may
	// have spaces between its words.
	private void checkName(EditText nameET, String hint, boolean words) {
		// String.matches tests the whole name, so a pattern must fit all of it; for a full name
		// "Ab Cd" is checked as "AbCd".
		String name = words ? text(nameET).replace(" ", "") : text(nameET);
		if (name.isEmpty()) {
			setHintToView(nameET, hint);
		} else if (name.matches(AppConstants.SPECIAL_CHARATERS) || name.matches(AppConstants.NUMERECI)) {
			setHintToView(nameET, "الاسم لا يقبل أرقاماً أو رموزاً");
		}
	}

	private String text(TextView view) {
		return view.getText().toString().trim();
	}

	private void setHintToView(EditText editText, String hint) {
		// Clearing the text makes the red hint visible, as a hint shows only on an empty field;
		// the user has to retype the value.
		editText.setText("");
		editText.setHint(hint);
		editText.setHintTextColor(context.getResources().getColor(R.color.red));
		isError = true;
	}

	private void markError(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		isError = true;
	}
}
