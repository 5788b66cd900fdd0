/*
 * Runs the doctor sign-up form. On creation it shows a progress dialog and starts two asynchronous
 * requests through RegistrationJsonReader, for countries and for specialties; each handler parses
 * the JSON reply into a list of model objects plus a parallel list of Arabic names and binds the
 * names to a spinner. Choosing a country requests that country's cities the same way. register
 * checks every field through InformationValidate and, if no error is reported, posts the doctor.
 * The reply's "success" field then picks between an alert that leads to LoginActivity and an alert
 * that only shows the server message.
 */
package selvivio.symptom.checker.registration;

import selvivio.symptom.checker.R;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.ConnectionDetector;
import selvivio.symptom.checker.app.util.DialogManager;
import selvivio.symptom.checker.app.util.EasyTracker;
import selvivio.symptom.checker.app.util.InformationValidate;
import selvivio.symptom.checker.app.util.json.RegistrationJsonReader;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.selvivio.directory.app.model.city.City;
import com.selvivio.directory.app.model.country.Country;
import com.selvivio.directory.app.model.sepcility.Specialty;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorRegistrationActivity extends Activity {

	private EditText arabicNameET = null;
	private EditText englishNameET = null;
	private EditText emailET = null;
	private EditText passwordET = null;
	private EditText confirmPasswordET = null;
	private Spinner specialtyS = null;
	private Spinner countrySpinner = null;
	private Spinner citiesS = null;
	private EditText workNumbrET = null;
	private EditText mobileNumberET = null;
	private Spinner genderS = null;
	private DatePicker birthDP = null;
	private CheckBox termOfServiceCB = null;
	private InformationValidate informationValidate = null;
	private RegistrationJsonReader registrationControllerObj = null;
	private DialogManager dialogManager = null;
	private String msg = null;
	private JSONObject jsonResponseObj = null;
	private JSONObject jsonObj = null;
	private ConnectionDetector connectionDetector;
	/**
	 * Each model list is kept in the same order as its name list, so a spinner position picks the
	 * matching object, as in countriesList.get(position).
	 */
	private ArrayList<Country> countriesList = new ArrayList<Country>();
	private ArrayList<City> citiesList = new ArrayList<City>();
	private ArrayList<Specialty> specialtiesList = new ArrayList<Specialty>();
	private ArrayList<String> countriesName = new ArrayList<String>();
	private ArrayList<String> citiesName = new ArrayList<String>();
	private ArrayList<String> specialtiesName = new ArrayList<String>();
	/**
	 * Reassigned on each setAdapter call; every spinner keeps the adapter it was given, so this
	 * field only holds the latest one.
	 */
	private ArrayAdapter<String> spinnerAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_rigestration_view);
		dialogManager = new DialogManager(DoctorRegistrationActivity.this);
		// Both startup requests dismiss this dialog in their onFinish, so it closes when the first
		// of them finishes.
		dialogManager.showProgressDialog();
		registrationControllerObj = new RegistrationJsonReader(
				DoctorRegistrationActivity.this);
		setReferences();
		EasyTracker.getInstance().setContext(this);
		connectionDetector = new ConnectionDetector(
				DoctorRegistrationActivity.this);

		GetCountrySpinnerData getCountrySpinnerData = new GetCountrySpinnerData();
		registrationControllerObj.getCountry(getCountrySpinnerData);

		GetSpecialtySpinnerData getSpecialtySpinnerData = new GetSpecialtySpinnerData();
		registrationControllerObj.getSpecility(getSpecialtySpinnerData);

		countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// When offline, no request is sent and the city spinner keeps whatever cities it
				// already shows.
				if (connectionDetector.isConnect()) {
					dialogManager.showProgressDialog();
					GetCitySpinner getCitySpinner = new GetCitySpinner();
					registrationControllerObj.getCities(
							countriesList.get(position).getId(), getCitySpinner);

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		/* hide the calendar view of the date picker */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// setCalendarViewShown is available only from Honeycomb (API 11), so older devices
			// skip the call.
			birthDP.setCalendarViewShown(false);
		}
	}

	private void setReferences() {
		arabicNameET = (EditText) findViewById(R.id.doctor_arabic__nameET);
		englishNameET = (EditText) findViewById(R.id.doctor_English__nameET);
		emailET = (EditText) findViewById(R.id.doctorEmailET);
		passwordET = (EditText) findViewById(R.id.doctorPasswordET);
		confirmPasswordET = (EditText) findViewById(R.id.doctorPasswordConfirmET);
		countrySpinner = (Spinner) findViewById(R.id.doctor_country_spinner);
		citiesS = (Spinner) findViewById(R.id.doctorCitySpinner);
		workNumbrET = (EditText) findViewById(R.id.work_numbr_ET);
		mobileNumberET = (EditText) findViewById(R.id.mobile_numberET);
		specialtyS = (Spinner) findViewById(R.id.specility_Spinner);
		genderS = (Spinner) findViewById(R.id.doctorGenderSpinner);
		birthDP = (DatePicker) findViewById(R.id.doctorBirthDatePicker);
		termOfServiceCB = (CheckBox) findViewById(R.id.termOfServiceCB);
	}

	public void conditionAndService(View v) {
		Intent intent = new Intent(this, TermsOfService.class);
		startActivity(intent);
	}

	public void register(View v) {

		informationValidate = new InformationValidate(DoctorRegistrationActivity.this, "2");
		// Offline taps do nothing at all: no dialog, no validation and no message.
		if (connectionDetector.isConnect()) {
			dialogManager.showProgressDialog();

			// Validation Activity will validate every entry value from user in
			// {isPasswordConfirm & isEmptyValue & checkBithDay}
			// after that it will get the correct inserted information as
			// {doctor object}
			// finally it will be used in sending data to server by {JSO Reader
			// Activity class}

			informationValidate.getName(arabicNameET, englishNameET);
			informationValidate.getPassword(passwordET, confirmPasswordET);
			informationValidate.getMobileNumber(mobileNumberET);
			informationValidate.getWorkNumber(workNumbrET);
			informationValidate.getEmail(emailET);
			informationValidate.getGender(genderS);
			informationValidate.getBirthDate(birthDP);
			informationValidate.getCountry(countrySpinner, countriesList);
			informationValidate.getSpecialty(specialtyS, specialtiesList);
			informationValidate.getCity(citiesS, citiesList);
			// Values are read first and checks run afterward; every check is called
			// unconditionally, and the outcome is consulted only through isThereError.
			informationValidate.isNameEmpty(arabicNameET, englishNameET);
			informationValidate.isEmailEmpty(emailET);
			informationValidate.isPasswordConfirm(passwordET,
					confirmPasswordET);
			informationValidate.checkBithDay();
			informationValidate.isTermChecked(termOfServiceCB);
			informationValidate.isWorkNumberEmpty(workNumbrET);
			informationValidate.isMobileNumberEmpty(mobileNumberET);
			if (!informationValidate.isThereError()) {// if:no error
				SendDoctorData sendDoctorData = new SendDoctorData();
				registrationControllerObj.doctorRegistration(
						informationValidate.getDoctor(), sendDoctorData);

			} else {
				// No request is sent on this path, so no handler onFinish will close the dialog;
				// it is dismissed here instead.
				dialogManager.dismissProgressDialog();
			}
		}
	}

	/**
	 * Expects a reply shaped like {"countries":[{"country":{"id":"7","arabicName":"…"}}]}, where
	 * the string "7" becomes the integer id 7. Both lists are cleared first, so a repeated reply
	 * replaces the old entries instead of adding to them. A JSONException part way through leaves
	 * the entries parsed before it.
	 */
	public void setCountriesS(JSONObject countries) {
		countriesList.clear();
		countriesName.clear();
		try {
			JSONArray countryArray = countries.getJSONArray("countries");
			JSONObject tempCountries = null;
			for (int i = 0; i < countryArray.length(); i++) {
				tempCountries = countryArray.getJSONObject(i).getJSONObject(
						"country");
				Country country = new Country();
				country.setId(Integer.valueOf(tempCountries.getString("id")));
				country.setName(tempCountries.getString("arabicName"));
				countriesList.add(country);
				countriesName.add(country.getName());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same parsing as setCountriesS, but it reads the "specialties" array and the "specialty"
	 * objects inside it.
	 */
	private void setSpecialtyS(JSONObject spiclilties) {
		specialtiesList.clear();
		specialtiesName.clear();
		try {
			JSONArray countryArray = spiclilties.getJSONArray("specialties");
			JSONObject tempCountries = null;
			for (int i = 0; i < countryArray.length(); i++) {
				tempCountries = countryArray.getJSONObject(i).getJSONObject(
						"specialty");
				Specialty specialty = new Specialty();
				specialty.setId(Integer.valueOf(tempCountries.getString("id")));
				specialty.setSepcilityName(tempCountries.getString("arabicName"));
				specialtiesList.add(specialty);
				specialtiesName.add(specialty.getSepcilityName());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same parsing as setCountriesS, but it reads the "cities" array and the "city" objects inside
	 * it; the "id" values go to the city spinner.
	 */
	private void setCitiesS(JSONObject cities) {
		citiesList.clear();
		citiesName.clear();
		try {
			JSONArray countryArray = cities.getJSONArray("cities");
			JSONObject tempCountries = null;
			for (int i = 0; i < countryArray.length(); i++) {
				tempCountries = countryArray.getJSONObject(i).getJSONObject(
						"city");
				City city = new City();
				city.setId(Integer.valueOf(tempCountries.getString("id")));
				city.setName(tempCountries.getString("arabicName"));
				citiesList.add(city);
				citiesName.add(city.getName());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * simple_spinner_item draws the closed spinner, and the dropdown resource draws the open list.
	 */
	private void setAdapter(Spinner spinner, ArrayList<String> list) {
		spinnerAdapter = new ArrayAdapter<String>(
				DoctorRegistrationActivity.this,
				android.R.layout.simple_spinner_item, list);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerAdapter);
	}

	/**
	 * Reads jsonObj as set by SendDoctorData.onSuccess. If "success" is "1", the alert carries an
	 * intent to LoginActivity with CLEAR_TOP, which clears activities above an existing
	 * LoginActivity. Any other value shows only the message. A missing key prints a stack trace
	 * and no alert appears.
	 */
	private void checkSuccessResponseData() {
		// after getting server response
		try {
			if (jsonObj.getString("success").equals("1")) {
				msg = jsonObj.getString("msg");
				Intent signUpDoctorSuccessIntent = new Intent(
						DoctorRegistrationActivity.this, LoginActivity.class);
				signUpDoctorSuccessIntent
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				dialogManager.showAlertDialog(msg, signUpDoctorSuccessIntent);
			} else {
				msg = jsonObj.getString("msg");
				dialogManager.showAlertDialog(msg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts activity tracking for this screen and reports it by name.
		EasyTracker.getInstance().activityStart(this);
		EasyTracker.getTracker().sendView("Doctor Registration Screen");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AppConstants.IS_EXIT_KEY == AppConstants.EXIT_FLAG) {
			finish();
		}
	}

	/**
	 * Handles the reply to the registration post sent from register.
	 */
	private class SendDoctorData extends AsyncHttpResponseHandler {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(String response) {
			super.onSuccess(response);

			try {
				// Stored in the field so checkSuccessResponseData can read it after this block.
				jsonObj = new JSONObject(response);

			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that is not JSON goes to onFailure so the user sees the try-later alert;
				// return skips the success check.
				onFailure(null, response);
				return;
			}
			checkSuccessResponseData();
		}

		@Override
		public void onFailure(Throwable e, String response) {
			super.onFailure(e, response);
			dialogManager
					.showAlertDialog(getString(R.string.please_try_later));
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Closes the dialog opened in register, whether the request succeeded or failed.
			dialogManager.dismissProgressDialog();
		}
	}

	/**
	 * Fills the specialty spinner from the reply to the request started in onCreate.
	 */
	private class GetSpecialtySpinnerData extends AsyncHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(String response) {
			super.onSuccess(response);

			try {
				JSONObject spiclilties = new JSONObject(response);
				System.out.println("GetSpecialtySpinnerData "
						+ spiclilties.toString());
				// setSpecialtyS catches its own JSONException, so this catch only sees a reply
				// that is not JSON. Missing keys still reach setAdapter, with lists that may be
				// empty or only partly filled.
				setSpecialtyS(spiclilties);
			} catch (JSONException e) {
				e.printStackTrace();
				onFailure(null, response);
				return;
			}
			// Runs only when the reply parsed, after the name list has been refilled.
			setAdapter(specialtyS, specialtiesName);
		}

		@Override
		public void onFailure(Throwable e, String response) {
			super.onFailure(e, response);
			dialogManager
					.showAlertDialog(getString(R.string.please_try_later));
		}

		@Override
		public void onFinish() {
			super.onFinish();
			dialogManager.dismissProgressDialog();
		}
	}

	/**
	 * Fills the country spinner. Binding its adapter gives the spinner a selection, which is what
	 * triggers the first city request.
	 */
	private class GetCountrySpinnerData extends AsyncHttpResponseHandler {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(String response) {
			super.onSuccess(response);

			try {
				JSONObject countries = new JSONObject(response);
				setCountriesS(countries);
			} catch (JSONException e) {
				e.printStackTrace();
				onFailure(null, response);
				return;
			}
			// countriesName is filled before binding, so spinner positions line up with
			// countriesList.
			setAdapter(countrySpinner, countriesName);
		}

		@Override
		public void onFailure(Throwable e, String response) {
			super.onFailure(e, response);
			dialogManager
					.showAlertDialog(getString(R.string.please_try_later));
		}

		@Override
		public void onFinish() {
			super.onFinish();
			dialogManager.dismissProgressDialog();
		}
	}

	/**
	 * Fills the city spinner for the country chosen in the country listener.
	 */
	private class GetCitySpinner extends AsyncHttpResponseHandler {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(String response) {
			super.onSuccess(response);

			try {
				JSONObject cityJsonObj = new JSONObject(response);

				// Connectivity is checked again. When offline, the city lists keep their previous
				// contents and are rebound unchanged below.
				if (connectionDetector.isConnect()) {

					setCitiesS(cityJsonObj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onFailure(null, response);
				return;
			}
			setAdapter(citiesS, citiesName);
		}

		@Override
		public void onFailure(Throwable e, String response) {
			super.onFailure(e, response);
			dialogManager
					.showAlertDialog(getString(R.string.please_try_later));
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Closes the dialog shown by the country listener before it sent this request.
			dialogManager.dismissProgressDialog();
		}
	}

	/**
	 * Does nothing on this screen.
	 */
	public void onClickHome(View v) {

	}
}
