/*
 * Connects callers to the server for symptom, disease and PHR data. The produce methods build
 * request bodies, and getData, getDataWithAuth, getMemberData and deleteHrElement post them
 * through one JSONParser. The read methods turn response JSON into Disease, Symptom, Question,
 * Answer and HrElement objects. Symptoms nest questions and questions nest answers, so
 * readSymptoms calls readQuestions, which calls readAnswers. Each list reader treats a value whose
 * text is "{}" as an empty list, so the server may send an empty object in place of an array.
 */
package selvivio.symptom.checker.app.util.json;

import selvivio.symptom.checker.R;
import selvivio.symptom.checker.app.model.entity.Answer;
import selvivio.symptom.checker.app.model.entity.Question;
import selvivio.symptom.checker.app.model.entity.disease.Disease;
import selvivio.symptom.checker.app.model.entity.symptom.Symptom;
import selvivio.symptom.checker.app.util.AppConstants;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.selvivio.directory.app.model.Date;
import com.selvivio.directory.app.model.HrElement;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonReader {

	private  Context context = null;
	private String deviceType = "";
	private Boolean isTablet;

	public JsonReader(Context context) { // constructor

		jsonParser = new JSONParser();
		this.context =  context;
		// The cast throws ClassCastException unless context is an Activity, so an application
		// context cannot be used here.
		Resources res = ((Activity)this.context).getResources();
		isTablet = res.getBoolean(R.bool.isTablet);
		if (isTablet){
			deviceType = "tablet";
		}else{
			deviceType = "smartPhone";
		}



	}

	/**
	 * Although declared after the constructor, this null initializer runs before the constructor
	 * body, so the JSONParser created there is kept.
	 */
	private JSONParser jsonParser = null;

	/**
	 * Posts jobj unchanged, without the auth wrapper.
	 */
	public void getData(JSONObject jobj,String url,AsyncHttpResponseHandler asyncHandler) {

		System.out.println("json send " + jobj.toString());
		jsonParser.getJSONFromUrlwithoutAuth(context,url,jobj,asyncHandler);

	}

	/**
	 * Posts jobj nested under "bodyData" together with the app name and auth hash.
	 */
	public void getDataWithAuth(JSONObject jobj , String url, AsyncHttpResponseHandler asyncHandler){

		jsonParser.getJSONFromUrl(context, url, jobj, asyncHandler);
	}

	//this method to read disease list that come from server
	public ArrayList<Disease> readDiseases(JSONObject reponse) throws JSONException {



		// Each array element wraps its fields in a "disease" object. A missing key or a
		// non-integer "id" throws JSONException to the caller, and no partial list is returned.
		ArrayList<Disease> diseaseList = new ArrayList<Disease>();
		diseaseList.clear();

		// getString on an array returns its JSON text, so only an empty object "{}" skips parsing,
		// while "[]" passes and the loop runs zero times. A missing "diseases" key throws.
		if (!reponse.getString("diseases").toString().equals("{}")) {

			JSONArray array = reponse.getJSONArray("diseases");
			for (int i = 0; i < array.length(); i++) {

				Disease disease = new Disease();
				JSONObject subObject = array.getJSONObject(i).getJSONObject("disease");
				disease.setTermID(subObject.getInt("id"));
				disease.setArabucName(subObject.getString("arabicName"));
				disease.setIsPhr(checkDiseaseIsPhr(subObject));
				// org.json's getString gives "null" for a JSON null, so a null description becomes
				// "".
				if (!subObject.getString("description").toString().equals("null")) {
					disease.setDescription(subObject.getString("description"));
				}else {
					disease.setDescription("");
				}
				diseaseList.add(disease);
			}
		}


		return diseaseList;
	}



	//this method to read disease info object that come from server
	public Disease readDiseaseInfo(JSONObject reponse) throws JSONException {



		// Unlike the list readers, every field here is optional. Each is copied only when its key
		// exists, so absent ones keep Disease's own defaults.
		Disease disease = new Disease();



		if(reponse.has("arabic_term")){
			disease.setArabucName(reponse.getString("arabic_term"));}
		if(reponse.has("english_term")){
			disease.setEnglishName(reponse.getString("english_term"));}
		if(reponse.has("arab_synonyms")){
			disease.setArabSynonyms(reponse.getString("arab_synonyms"));}
		if(reponse.has("english_synonyms")){
			disease.setEnglishSynonyms(reponse.getString("english_synonyms"));}
		disease.setImagePathMeduim("");

		if(reponse.has("shortcuts")){
			disease.setShortcuts(reponse.getString("shortcuts"));}

		if(reponse.has("definition_term")){

			disease.setDescription(reponse.getString("definition_term"));}
		if(reponse.has("causes")){
			disease.setReasonsString(reponse.getString("causes"));}

		if(reponse.has("symptoms")){
			disease.setSymptoms(reponse.getString("symptoms"));}

		if(reponse.has("diagnosis")){
			disease.setDiagnosis(reponse.getString("diagnosis"));}
		if(reponse.has("treatment")){
			disease.setTreatment(reponse.getString("treatment"));}
		if(reponse.has("drugs")){
			disease.setMedicine(reponse.getString("drugs"));}
		if(reponse.has("living")){
			disease.setCoexistence(reponse.getString("living"));}

		if(reponse.has("prevention")){
			disease.setPreventionString(reponse.getString("prevention"));}

		if(reponse.has("complications")){
			disease.setComplications(reponse.getString("complications"));}

		if(reponse.has("predict")){
			disease.setPredict(reponse.getString("predict"));}

		if(reponse.has("term_url")){

			String URL="";
			// term_url may be absolute or relative. If it already contains LIVE_WEB_URI it is kept
			// as is; otherwise the base is prefixed, so "/a" becomes LIVE_WEB_URI + "/a".
			if(reponse.getString("term_url").contains(AppConstants.LIVE_WEB_URI))
				URL=  reponse.getString("term_url");
			else
				URL= AppConstants.LIVE_WEB_URI + reponse.getString("term_url");


			disease.setUrl(URL);}
		if(reponse.has("pathophysiology")){
			disease.setPathophysiology(reponse.getString("pathophysiology"));}
		// isPhr is always false for this reader, whatever the response holds.
		disease.setIsPhr(false);

		return disease;
	}


	//this method to read symptom list that come from server
	public ArrayList<Symptom> readSymptoms( JSONObject reponse) throws JSONException {

		// Symptom objects are read straight from the array with no wrapper key, and each must hold
		// "arabic_name", "symptom_id", "warning" and "questions".
		ArrayList<Symptom> results = new ArrayList<Symptom>();
		results.clear();

		if (!reponse.getString("symptoms").toString().equals("{}")) {



			JSONArray array = reponse.getJSONArray("symptoms");


			for (int i = 0; i < array.length(); i++) {


				Symptom symptom = new Symptom();

				JSONObject subObject = array.getJSONObject(i);


				symptom.setArabicName(subObject.getString("arabic_name"));
				symptom.setId(subObject.getInt("symptom_id"));



				symptom.setWarning(subObject.getString("warning"));

				// Parsing recurses here, so a JSONException from any question or answer aborts the
				// whole symptom list.
				symptom.setQuestions(readQuestions(subObject));


				results.add(symptom);

			}

		}

		return results;
	}

	/**
	 * Any non-zero is_multiple, negative values included, counts as true.
	 */
	private Boolean checkIsMultiple(JSONObject reponse) throws JSONException {
		if( reponse.getInt("is_multiple") == 0 ){
			return false;
		}else {
			return true;
		}
	}

	//this method to read questions list that come from server
	private  ArrayList<Question> readQuestions(JSONObject jobj) throws JSONException {

		ArrayList<Question> results = new ArrayList<Question>();
		results.clear();

		// Follows the same empty-object rule as readDiseases, so "questions": {} yields an empty
		// list.
		if (!jobj.getString("questions").toString().equals("{}")) {

			JSONArray array = jobj.getJSONArray("questions");

			for (int i = 0; i < array.length(); i++) {
				Question question = new Question();

				JSONObject subObject = array.getJSONObject(i);

				question.setId(subObject.getInt("question_id"));
				question.setIsMultiple(checkIsMultiple(subObject));
				question.setQuestionBody(subObject.getString("question_body"));

				question.setAnswers(readAnswers(subObject));

				results.add(question);

			}

		}
		return results;
	}


	//this method to read answers list that come from server
	private ArrayList<Answer> readAnswers(JSONObject jobj) throws JSONException {

		ArrayList<Answer> results = new ArrayList<Answer>();
		results.clear();

		if (!jobj.getString("answers").toString().equals("{}")) {

			JSONArray array = jobj.getJSONArray("answers");

			for (int i = 0; i < array.length(); i++) {
				Answer answer = new Answer();

				JSONObject subObject = array.getJSONObject(i);

				answer.setId(subObject.getInt("answer_id"));
				answer.setAnswerBody(subObject.getString("answer_body"));
				// Each answer needs a "warning" key as well as its id and body.
				answer.setWarning(subObject.getString("warning"));

				results.add(answer);


			}

		}

		return results;
	}

	//this method to produce json obj to send it to server
	public JSONObject  produceJsonObjToGetSymptoms(int categoryId , int gender) {

		JSONObject jsonObject = new JSONObject();

		try {
			// With categoryId 3 and gender 1, the body is {"bodyPartId":3,"gender":1}.
			jsonObject.put("bodyPartId", categoryId);
			jsonObject.put("gender", gender);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		System.out.println("jsonObject  " + jsonObject.toString());

		return jsonObject;
	}

	//this method to produce json obj to send it to server
	public JSONObject produceJsonObjToGetDiseases(String memberId , ArrayList<Symptom> selectedSymptoms, int gender) {

		JSONObject jsonObjectSymSend = new JSONObject();
		JSONObject jsonObjectAnsSend = new JSONObject();


		JSONArray jsonArraySym = new JSONArray();
		JSONArray jsonArrayAns = new JSONArray();



		// Every selected symptom adds {"symptomsIds": id}. Every selected answer with a non-zero
		// id, under any of its questions, adds {"id": answerId}; these go into one flat list with
		// no link back to their symptom. Example: symptoms 4 and 7, with answer 12 chosen under 4,
		// give "symptomsIds":[{"symptomsIds":4},{"symptomsIds":7}] and "answersIds":[{"id":12}].
		for (Symptom symptom : selectedSymptoms) {

			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("symptomsIds", symptom.getId());
				jsonArraySym.put(jsonObject);

				if (!symptom.getQuestions().isEmpty()) {

					for (Question question : symptom.getQuestions()) {

						// add selected question answers
						for (Answer answer : question.getAnswers()) {

							System.out.println("answer answer id "+answer.getId());
							// An answer with id 0 is left out even when selected.
							if (answer.isSelected() == true && answer.getId() != 0) {
                                JSONObject jsonObject2 = new JSONObject();
								jsonObject2.put("id", answer.getId());
                                jsonArrayAns.put(jsonObject2);
							}
						}

					}
				}


			} catch (JSONException e) {
				// A failure here drops only the rest of this symptom's answers, and the loop goes
				// on with the next symptom.
				e.printStackTrace();
			}


		}

		JSONObject jobj = new JSONObject();
		try {

			jobj.put("symptomsIds", jsonArraySym);
			jobj.put("answersIds", jsonArrayAns);
			jobj.put("gender", gender);
			jobj.put("memberId", memberId);

		} catch (JSONException e) {
			e.printStackTrace();
		}




		return jobj;
	}

	//this method to produce json obj to send it to server
	public JSONObject produceJsonObjToGetDiseaseInfo(int terrmId , String memberId) {

		JSONObject jobj = new JSONObject();
		try {

			jobj.put("memberId", memberId);

			jobj.put("id", terrmId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jobj;
	}

	//this method to produce json obj to send it to server
	public JSONObject produceJsonObjToAddDiseaseToPhr(String memberId , int termID ) {

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("memberId", memberId);
			// The single termID goes under "diseaseIds" as a plain number, not an array.
			jobj.put("diseaseIds", termID);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobj;
	}

	//this method to produce json obj to send it to server
	public JSONObject produceJsonObjToAddSymptomsToPhr(String memberID , ArrayList<Symptom>  symptoms ) {

		// Ids are joined into one comma-separated string rather than a JSON array. Ids 4, 7 and 9
		// give "4,7,9" once the trailing comma is dropped, and an empty list gives "".
		String ids = "";

		for (Symptom symptom : symptoms) {
			ids = ids + Integer.valueOf(symptom.getId())+",";
		}
		// drop the trailing comma
		if (!ids.isEmpty()) {
			ids = ids.substring(0, ids.length() - 1);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("memberId", memberID);
			jobj.put("symptomIds", ids);

		} catch (JSONException e) {
			e.printStackTrace();
		}


		System.out.println( " jsssssssssssson " + jobj.toString() );
		return jobj;
	}

	//this method to make api call to get all phr elements of this user
	public void getMemberData(String memberID ,String url,AsyncHttpResponseHandler asyncHandler) {

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("memberId", memberID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Sent through the authenticated wrapper, so memberId ends up inside "bodyData".
		jsonParser.getJSONFromUrl(context, url, jobj, asyncHandler);

	}

	//this method to make api call to delete and element of phr
	public void deleteHrElement(HrElement hrElement , String memberId ,String url,AsyncHttpResponseHandler asyncHandler) {

		JSONObject jobj = new JSONObject();
		try {
			// The record is identified by element type and record id only.
			jobj.put("hrElementType", hrElement.getHrElementType());
			jobj.put("recordId", hrElement.getRecordId());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsonParser.getJSONFromUrl(context, url, jobj, asyncHandler);

	}

	//this method to read phr that come from server
	public ArrayList<HrElement> readPHRElementData(JSONObject jsonObject)  {


		// Unlike the other readers, this one catches JSONException itself. A malformed element
		// ends the loop and the elements read before it are returned, so the caller may get a
		// partial list instead of an error; a missing "hrElements" key gives an empty list.
		ArrayList<HrElement> phrList = new ArrayList<HrElement>();
		phrList.clear();


		try {

			phrList.clear();
			if (!jsonObject.getString("hrElements").toString().equals("{}")) {
				JSONArray array = jsonObject.getJSONArray("hrElements");
				for (int i = 0; i < array.length(); i++) {
					// Each element wraps its fields in an "hrElement" object. "id" is stored as
					// the term id, while "recordId" is kept separately and later identifies the
					// record in deleteHrElement.
					JSONObject subObject = array.getJSONObject(i).getJSONObject("hrElement");
					HrElement hrElement = new HrElement();

					hrElement.setHrElementType(subObject.getString("hrElementType"));
					hrElement.setNote(subObject.getString("note"));
					hrElement.setName(subObject.getString("name"));
					hrElement.setTermId(subObject.getInt("id"));
					hrElement.setRecordId(subObject.getInt("recordId"));
					// "time" must hold "dateFrom" and "dateTo" objects and an integer "current". A
					// missing one stops the whole parse at this element.
					JSONObject timeObject = subObject.getJSONObject("time");
					Date dateFrom = new Date();

					dateFrom = readAllDate(timeObject.getJSONObject("dateFrom"));
					hrElement.setDateFrom(dateFrom);

					Date dateTo = new Date();

					dateTo = readAllDate(timeObject.getJSONObject("dateTo"));
					hrElement.setDateTo(dateTo);

					hrElement.setCurrent(timeObject.getInt("current"));

					phrList.add(hrElement);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return phrList;
	}

	/**
	 * Copies day, month and year as integers, with no range check.
	 */
	private  Date readAllDate(JSONObject jsonObject) throws JSONException {

		Date date = new Date();
		date.setDay(jsonObject.getInt("day"));
		date.setMonth(jsonObject.getInt("month"));
		date.setYear(jsonObject.getInt("year"));



		return date;

	}

	//to check if disease is exist in phr or not
	protected Boolean checkDiseaseIsPhr(JSONObject diseaseJsonObject) throws JSONException {

		// Any non-zero isPhr counts as true; 0 is the only false value.
		if( diseaseJsonObject.getInt("isPhr") == 0 ){
			return false;
		}else {
			return true;
		}

	}

}
