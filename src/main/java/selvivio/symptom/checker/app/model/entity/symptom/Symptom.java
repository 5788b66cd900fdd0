package selvivio.symptom.checker.app.model.entity.symptom;

import selvivio.symptom.checker.app.model.entity.Question;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A symptom of a body part with its questions. Serializable: it goes into intents alone and inside
 * DB's list. dbId is its row in the local history tables.
 */
public class Symptom implements Serializable {

	private static final long serialVersionUID = 1L;

	private long dbId;
	private int id;
	private String arabicName;
	private String warning;
	private boolean selected;
	private ArrayList<Question> questions = new ArrayList<Question>();

	public long getDbId() {
		return dbId;
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getArabicName() {
		return arabicName;
	}

	public void setArabicName(String arabicName) {
		this.arabicName = arabicName;
	}

	public String getWarning() {
		return warning;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public ArrayList<Question> getQuestions() {
		return questions;
	}

	public void setQuestions(ArrayList<Question> questions) {
		this.questions = questions;
	}
}
