/*
 * Builds request bodies for account flows and posts each one, through JSONParser's authenticated
 * getJSONFromUrl overloads, to a fixed AppConstants URL. These flows cover member and doctor
 * registration, login, logout, password reset, gender and interest updates, app update checks, and
 * country, city and specialty lookups. Each body travels inside the "bodyData" wrapper, and the
 * caller's handler receives the reply. Several bodies add "OS" and a deviceType of "tablet" or
 * "smartPhone", chosen once in the constructor from a boolean resource.
 */
package selvivio.symptom.checker.app.util.json;

import selvivio.symptom.checker.R;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.HashText;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.selvivio.directory.app.model.interest.Interest;
import com.selvivio.directory.app.model.interest.InterestsList;
import com.selvivio.directory.app.model.member.Location;
import com.selvivio.directory.app.model.member.Member;
import com.selvivio.directory.app.model.member.User;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationJsonReader {

	public RegistrationJsonReader(Context context) { // constructor

		jsonParser = new JSONParser();
		this.context =  context;
		// The cast needs an Activity; any other Context type throws ClassCastException here.
		Resources res = ((Activity)this.context).getResources();
		isTablet = res.getBoolean(R.bool.isTablet);
		if (isTablet){
			deviceType = "tablet";
		}else{
			deviceType = "smartPhone";
		}

	}


	/**
	 * Despite its position, this null initializer runs before the constructor body, so the parser
	 * the constructor creates is kept.
	 */
	private JSONParser jsonParser = null;

	private Boolean isTablet;



	/**
	 * One field reused by several methods, so each call overwrites the body built by the previous
	 * one.
	 */
	private JSONObject jsonSendObj;
	Context context;
	private String deviceType = "";

	/**
	 * 0 maps to false, and any other value, such as 2 or -1, maps to true.
	 */
	public Boolean getBoolean(int b) {
		if (b == 0) {
			return false;
		}else{
			return true;
		}

	}




	public void memberRegistration(User user ,AsyncHttpResponseHandler asyncHandler) {

		JSONObject memberObject;

		try {

			memberObject = new JSONObject();
			// User is passed where sendBirthdate takes a Member, so the birth year, month and day
			// come from the Member getters.
			JSONObject dateObject = sendBirthdate(user);

			memberObject.put("firstName", user.getFirstName());
			memberObject.put("lastName", user.getLastName());
			memberObject.put("nickName", user.getNickName());
			memberObject.put("email", user.getEmail());
			memberObject.put("password", user.getPassword());
			memberObject.put("gender", user.getGender());
			memberObject.put("date", dateObject);
			// The city is sent by name here, while doctorRegistration sends the city id.
			memberObject.put("city", user.getCity().getName());
			memberObject.put("country", user.getCountry().getId());


			jsonSendObj = new JSONObject();
			// The member fields sit under "member" beside "OS" and "deviceType", and this whole
			// object becomes "bodyData" in the wrapper.
			jsonSendObj.put("member", memberObject);
			jsonSendObj.put("OS", "android");
			jsonSendObj.put("deviceType", deviceType);
			jsonParser.getJSONFromUrl(context,AppConstants.MEMBER_REGISTRATION_URL,jsonSendObj,asyncHandler);

		} catch (JSONException e) {

			e.printStackTrace();
		}


	}


	public void doctorRegistration(Location location ,AsyncHttpResponseHandler asyncHandler) {

		JSONObject doctorObject;

		try {

			doctorObject = new JSONObject();
			JSONObject dateObject = sendBirthdate(location);

			doctorObject.put("arabicName", location.getFullArabicName());
			doctorObject.put("englishName", location.getFullEnglishName());
			doctorObject.put("email", location.getEmail());
			doctorObject.put("password", location.getPassword());
			doctorObject.put("gender", location.getGender());
			doctorObject.put("date", dateObject);
			doctorObject.put("city", location.getCity().getId());
			doctorObject.put("country", location.getCountry().getId());
			doctorObject.put("phoneNumber", location.getMobileNumber());
			doctorObject.put("workPermissionNumber", location.getWorkNumber());
			// Specialty, city and country are sent as ids taken from their objects.
			doctorObject.put("specialty", location.getSpecialty().getId());

			jsonSendObj = new JSONObject();
			jsonSendObj.put("doctor", doctorObject);
			jsonSendObj.put("OS", "android");
			jsonSendObj.put("deviceType", deviceType);
			jsonParser.getJSONFromUrl(context,AppConstants.DOCTOR_REGISTRATION_URL,jsonSendObj,asyncHandler);


		} catch (JSONException e) {

			e.printStackTrace();
		}


	}


	/**
	 * A JSON or hashing failure is caught, and then no request is sent.
	 */
	public void loginRequest(String email, String password, String registrationID, AsyncHttpResponseHandler asyncHandler) {


		try {

			jsonSendObj = new JSONObject();

			jsonSendObj.put("email", email);
			// The password is sent as its HashText.sha1 digest, not as typed.
			jsonSendObj.put("password", HashText.sha1(password));

			jsonSendObj.put("registrationID", registrationID);
			jsonSendObj.put("OS", "android");
			jsonSendObj.put("deviceType", deviceType);

			jsonParser.getJSONFromUrl(context,AppConstants.LOGIN_URL,jsonSendObj,asyncHandler);


		} catch (JSONException e) {

			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}


	}



	/**
	 * Gives {"year":y,"month":m,"day":d} from the member's birth fields. It is static, and both
	 * registration methods share it.
	 */
	public static JSONObject sendBirthdate(Member member) throws JSONException {
		JSONObject dateObject;
		dateObject = new JSONObject();
		dateObject.put("year", member.getBirthYear());
		dateObject.put("month", member.getBirthMonth());
		dateObject.put("day", member.getBirthDay());

		return dateObject;
	}


	public void getCountry(AsyncHttpResponseHandler asyncHandler) {

		// Uses the body-less overload, so only the app name and auth hash are posted.
		jsonParser.getJSONFromUrl(context,AppConstants.DOCTOR_COUNTRY_URL,asyncHandler);

	}

	public void getCities(int countryid, AsyncHttpResponseHandler asyncHandler) {

		JSONObject countryobj = new JSONObject();
		try {
			countryobj.put("countryId", countryid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// For countryid 5, the bodyData is {"countryId":5}.
		jsonParser.getJSONFromUrl(context,AppConstants.DOCTOR_CITY_URL,countryobj,asyncHandler);

	}

	public void getSpecility(AsyncHttpResponseHandler asyncHandler) {

		jsonParser.getJSONFromUrl(context,AppConstants.DOCTOR_SEPCILITY_URL,asyncHandler);

	}

	/**
	 * Posts with the context passed in, not the stored one, and feadback carries the email.
	 */
	public void getForgetPassword(Context context, String feadback, AsyncHttpResponseHandler asyncHandler) {

		JSONObject feadbackobj = new JSONObject();
		try {
			feadbackobj.put("email", feadback);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		jsonParser.getJSONFromUrl(context,AppConstants.FORGET_PASSWORD_URL,feadbackobj,asyncHandler);

	}



	public void sendInterestSubCategory(String id, AsyncHttpResponseHandler asyncHandler)  {


		JSONObject bodyobj = new JSONObject();

		try {


			JSONObject jsobj = new JSONObject();

			JSONArray array = new JSONArray();

			// Adds one {"id": ...} object per interest currently in InterestsList, so an empty
			// list sends an empty array. The id parameter goes out as memberId.
			for (Interest interest : InterestsList.getInterestsList()) {

				jsobj = new JSONObject();
				jsobj.put("id",interest.getId());

				array.put(jsobj);

			}

			bodyobj.put("subCategoryIds",array);
			bodyobj.put("memberId",id);
			bodyobj.put("OS","android");
			bodyobj.put("deviceType", deviceType);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		jsonParser.getJSONFromUrl(context,AppConstants.POST_INTEREST_SUB_CATEGORY,bodyobj,asyncHandler);

	}


	public void sendLogOut(Context context, String id, String registrationId, AsyncHttpResponseHandler asyncHandler) {

		jsonSendObj = new JSONObject();

		try {

			jsonSendObj.put("memberId", id);

			jsonSendObj.put("registrationID", registrationId);

		} catch (JSONException e) {

			e.printStackTrace();
		}

		// Uses the context argument rather than the stored field.
		jsonParser.getJSONFromUrl(context,AppConstants.LOGOUT_URL,jsonSendObj,asyncHandler);

	}


	public void setMemberGender(Member member , AsyncHttpResponseHandler asyncHandler) {


		JSONObject jsobj = new JSONObject();

		try {

			jsobj.put("memberId",member.getId());
			jsobj.put("memberType",member.getMemberType());
			jsobj.put("gender",member.getGender());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsonParser.getJSONFromUrl(context,AppConstants.SET_MEMBER_GENDER_URL,jsobj,asyncHandler);

	}

	public void checkAppUpdate(Context context, int versionCode, String appName,AsyncHttpResponseHandler asyncHandler) {

		jsonSendObj = new JSONObject();

		try {

			// Unlike the registration and login bodies, no deviceType is sent here.
			jsonSendObj.put("versionCode",versionCode);
			jsonSendObj.put("OS","android");
			jsonSendObj.put("appName",appName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		jsonParser.getJSONFromUrl(context,AppConstants.CHECK_APP_UPDATE_URL,jsonSendObj,asyncHandler);

	}



}
