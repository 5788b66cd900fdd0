package selvivio.symptom.checker.app.model.entity.symptom;

import java.util.ArrayList;

/**
 * Holds a list of Symptom, as Categories holds its categories.
 */
public class Symptoms {

	private ArrayList<Symptom> symptoms = new ArrayList<Symptom>();

	public ArrayList<Symptom> getSymptoms() {
		return symptoms;
	}

	public void setSymptoms(ArrayList<Symptom> symptoms) {
		this.symptoms = symptoms;
	}
}
