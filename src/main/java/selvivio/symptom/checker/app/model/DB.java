/*
 * Keeps app-wide state in static fields: the list of chosen symptoms and a selected gender value.
 * Every DB instance shares them, so the instance add and remove methods change the one list that
 * getItems returns.
 */
package selvivio.symptom.checker.app.model;

import selvivio.symptom.checker.app.model.entity.symptom.Symptom;

import java.util.ArrayList;

public class DB {

	public static String DESIESE_URL;
	private static ArrayList<Symptom> items = new ArrayList<>();
	private static int genderSelected;


	public void addToSelectedSymptoms(Symptom symptom) {
		getItems().add(symptom);
	}

	public void removeFromSelectedSymptoms(Symptom symptom){
		// ArrayList.remove matches by Symptom.equals and drops only the first match, so a symptom
		// added twice is still in the list once.
		getItems().remove(symptom);
	}


	public static ArrayList<Symptom> getItems() {
		return items;
	}

	public static void setItems(ArrayList<Symptom> _items) {
		items = _items;
	}

	public static int getGenderSelected() {
		return genderSelected;
	}

	public static void setGenderSelected(int genderSelected) {
		DB.genderSelected = genderSelected;
	}

}
