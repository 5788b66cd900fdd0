/*
 * Fills a ListView with symptom rows. displaySymptomList first gives every question of every
 * symptom an answer with id 0, labelled with the "other" string. It then wraps the result in a
 * CheckBoxAdapter, together with the gender and body part, and sets that adapter on the list. The
 * answers are added to the passed Symptom objects themselves, so a later call finds id 0 already
 * present and adds nothing more.
 */
package selvivio.symptom.checker.app;

import selvivio.symptom.checker.R;
import selvivio.symptom.checker.app.adapter.CheckBoxAdapter;
import selvivio.symptom.checker.app.model.entity.Answer;
import selvivio.symptom.checker.app.model.entity.symptom.Symptom;
import selvivio.symptom.checker.app.model.entity.symptom.Symptoms;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class ListController {               
    
    public ArrayAdapter<Symptom> adapter;
    private static Symptoms symptoms;
    private static ArrayList<Symptom> item  =  new ArrayList<Symptom>();
    AssetManager assetManager;
    private Context context = null;
    private Boolean isOtherExist = false;
    private ListView symptomLV = null;
    
    public ListController(Context context, ListView symptomLV){
    	this.context = context;
    	this.symptomLV = symptomLV; 	
    }   
    
    
    public void displaySymptomList(ArrayList<Symptom> symptoms, final String genderType, final String bodyPartName){
    	// context must be an Activity or the cast throws. Each call replaces the adapter.
    	adapter = new CheckBoxAdapter(((Activity) context), addOtherToAnswer(symptoms), genderType, bodyPartName);
		symptomLV.setAdapter(adapter);
	}



	// adds an "other" answer (id 0) to every question that lacks one
	private ArrayList<Symptom> addOtherToAnswer(ArrayList<Symptom> symptoms) {
		ArrayList<Symptom> symptomss = new ArrayList<Symptom>();
		symptomss.clear();
		
		for (Symptom s : symptoms) {
			for (int i = 0; i < s.getQuestions().size(); i++) {
				// The flag is a field, so it is reset for each question; otherwise an id 0 found
				// in one question would stop the add for every later one.
				isOtherExist = false;
				for (int j = 0; j <  s.getQuestions().get(i).getAnswers().size(); j++) {
					// Any answer with id 0 counts as the other answer, whatever its text.
					if(s.getQuestions().get(i).getAnswers().get(j).getId() == 0 ){
						isOtherExist = true;
						break;
					}
				}
				if (isOtherExist == false) {
					Answer answer = new Answer();
					answer.setAnswerBody(context.getString(R.string.other_lable));
					answer.setId(0);
					// The answer is appended to the caller's own question list, and the returned
					// list holds those same Symptom objects in the same order.
					s.getQuestions().get(i).getAnswers().add(answer);
				}
			}
			symptomss.add(s);
		}
		return symptomss;
	}
}
