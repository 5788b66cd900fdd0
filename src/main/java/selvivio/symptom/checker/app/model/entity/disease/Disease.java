/*
 * A serializable record of one disease: a database id, a term id, a view count, names and synonyms
 * in two languages, an image path, many text sections, a second description field, a URL and a
 * flag. Every field is read and written through plain getters and setters with no checks. Because
 * the class is Serializable, an instance can be put in an Intent extra or a Bundle.
 */
package selvivio.symptom.checker.app.model.entity.disease;

import android.content.Intent;

import java.io.Serializable;

public class Disease implements Serializable {
	private long dbID;
	private int mostViewed;
	private int termID;
	/**
	 * Most text fields start empty rather than null, so their getters return a usable string until
	 * a setter is called; discription and url have no initial value and stay null unless set.
	 */
	private String arabucName = "";
	private String englishName = "";
	private String arabSynonyms = "";
	private String englishSynonyms = "";
	private String imagePathMeduim = "";
	private String shortcuts = "";
	private String description = "";
	private String reasonsString = "";
	private String symptoms = "";
	private String diagnosis = "";
	private String treatment = "";
	private String coexistence = "";
	private String preventionString = "";
	private String complications = "";
	private String predict = "";
	private String medicine = "";
	private String pathophysiology = "";
	/**
	 * Separate from description: only the four-argument constructor and setDiscription write it,
	 * and getDiscription is its only reader, so the two fields never share a value automatically.
	 */
	private String discription;
	private String url;
	/**
	 * Boxed Boolean that starts at false; setIsPhr accepts null, and then getIsPhr returns null,
	 * so unboxing that result would throw NullPointerException.
	 */
	private Boolean isPhr = false;

	/**
	 * Leaves dbID, termID and mostViewed at 0 and every other field at its initial value; fill it
	 * through the setters.
	 */
	public Disease() {

	}

	/**
	 * Sets only termID, discription and url; resultData is neither read nor stored, and every
	 * other field keeps its initial value.
	 */
	public Disease(int termID, String discription, String url, Intent resultData) {
		this.termID = termID;
		this.discription = discription;
		this.url = url;
	}

	public long getDbID() {
		return this.dbID;
	}

	public void setDbID(long dbID) {
		this.dbID = dbID;
	}

	/**
	 * Reads the same arabucName field as getArabucName, so the two getters always return the same
	 * value.
	 */
	public String getArabicName() {
		return arabucName;
	}

	public void setArabucName(String arabucName) {
		this.arabucName = arabucName;
	}

	public String getEnglishName() {
		return englishName;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}

	public int getMostViewed() {
		return mostViewed;
	}

	public void setMostViewed(int mostViewed) {
		this.mostViewed = mostViewed;
	}

	public int getTermID() {
		return termID;
	}

	public void setTermID(int termID) {
		this.termID = termID;
	}

	public String getArabSynonyms() {
		return arabSynonyms;
	}

	public void setArabSynonyms(String arabSynonyms) {
		this.arabSynonyms = arabSynonyms;
	}

	public String getEnglishSynonyms() {
		return englishSynonyms;
	}

	public void setEnglishSynonyms(String englishSynonyms) {
		this.englishSynonyms = englishSynonyms;
	}

	public String getImagePathMeduim() {
		return imagePathMeduim;
	}

	public void setImagePathMeduim(String imagePathMeduim) {
		this.imagePathMeduim = imagePathMeduim;
	}

	public String getShortcuts() {
		return shortcuts;
	}

	public void setShortcuts(String shortcuts) {
		this.shortcuts = shortcuts;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getReasonsString() {
		return reasonsString;
	}

	public void setReasonsString(String reasonsString) {
		this.reasonsString = reasonsString;
	}

	public String getSymptoms() {
		return symptoms;
	}

	public void setSymptoms(String symptoms) {
		this.symptoms = symptoms;
	}

	public String getDiagnosis() {
		return diagnosis;
	}

	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
	}

	public String getTreatment() {
		return treatment;
	}

	public void setTreatment(String treatment) {
		this.treatment = treatment;
	}

	public String getCoexistence() {
		return coexistence;
	}

	public void setCoexistence(String coexistence) {
		this.coexistence = coexistence;
	}

	public String getPreventionString() {
		return preventionString;
	}

	public void setPreventionString(String preventionString) {
		this.preventionString = preventionString;
	}

	public String getComplications() {
		return complications;
	}

	public void setComplications(String complications) {
		this.complications = complications;
	}

	public String getPredict() {
		return predict;
	}

	public void setPredict(String predict) {
		this.predict = predict;
	}

	public String getMedicine() {
		return medicine;
	}

	public void setMedicine(String medicine) {
		this.medicine = medicine;
	}

	public String getPathophysiology() {
		return pathophysiology;
	}

	public void setPathophysiology(String pathophysiology) {
		this.pathophysiology = pathophysiology;
	}

	public String getDiscription() {
		return discription;
	}

	public void setDiscription(String discription) {
		this.discription = discription;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getArabucName() {
		return arabucName;
	}

	public Boolean getIsPhr() {
		return isPhr;
	}

	public void setIsPhr(Boolean isPhr) {
		this.isPhr = isPhr;
	}

}
