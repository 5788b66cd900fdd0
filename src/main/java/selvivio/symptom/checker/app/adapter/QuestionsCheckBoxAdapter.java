/*
 * Binds the answers of one question of one symptom as check-box rows, and mirrors each check
 * change into the stored copy in DB.getItems(). The stored copy is the symptom whose id is
 * symptomId, and its question at index questionPos. Checking the answer with id 0 clears every
 * other answer of that question. Checking any other answer clears the id 0 answer. Unchecking
 * clears just that answer. getView reads each row's checked state back from the stored question,
 * and the listener calls notifyDataSetChanged after changes so that rows redraw from it.
 */
package selvivio.symptom.checker.app.adapter;

import selvivio.symptom.checker.R;
import selvivio.symptom.checker.app.model.DB;
import selvivio.symptom.checker.app.model.entity.Answer;
import selvivio.symptom.checker.app.model.entity.symptom.Symptom;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import java.util.List;

public class QuestionsCheckBoxAdapter extends ArrayAdapter<Answer> {
	private final Activity context;
	private final List<Answer> list;
	private int symptomId = 0;
	/**
	 * pos and answerIndex are scratch indexes shared by getView and every row listener.
	 */
	int pos =0, questionPos = 0, answerPos = 0, answerIndex = 0;

	static class ViewHolder {
		protected TextView answerTV;
		protected TextView warrningHintTV;
		protected CheckBox checkbox;
	}

	/**
	 * position here is the question's index within the symptom, not a row index; it becomes
	 * questionPos.
	 */
	public QuestionsCheckBoxAdapter(Activity context,int layout,List<Answer> list, int symptomId, int position) {
		super(context, layout, list);
		this.context = context;
		this.list = list;
		this.symptomId = symptomId;
		this.questionPos = position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.answer_checkbox_row, null);
			// configure view holder
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.answerTV = (TextView) view.findViewById(R.id.answerNameTV);
			viewHolder.checkbox = (CheckBox) view.findViewById(R.id.answerCB);
			viewHolder.warrningHintTV = (TextView) view.findViewById(R.id.warrningHintTV);
			viewHolder.checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton,
						boolean isChecked) {
							
					// The tag is replaced on each rebind, so the listener acts on the answer the
					// row shows now, not the one it was inflated for.
					Answer element = (Answer) viewHolder.checkbox.getTag();
					element.setSelected(compoundButton.isChecked());
					if (isChecked == true ) {
						pos = 0;
						// pos counts up until the symptom with symptomId, so it indexes that
						// symptom in DB.getItems().
						for (Symptom element2 : DB.getItems()) {
							if (element2.getId() == symptomId){						
							System.out.println("pos " + pos + "   element.getId() "+element.getId());
							answerIndex = 0;
								// answerIndex stops at the stored answer whose id equals the
								// checked one.
								for (Answer element5 : DB.getItems().get(pos).getQuestions().get(questionPos).getAnswers()) {
									if (element.getId() == element5.getId()) {
										break;
									}
									answerIndex++;
								}							
							if (element.getId() == DB.getItems().get(pos).getQuestions().get(questionPos).getAnswers().get(answerIndex).getId()){
								DB.getItems().get(pos).getQuestions().get(questionPos).getAnswers().get(answerIndex).setSelected(true);
							
							// in case checking non of the above add it to selected list and uncheck other	
							if(element.getId() == 0 ){
								// Example: answers with ids 3, 5 and 0, with 3 checked; checking 0
								// leaves 3 and 5 unselected and only 0 selected.
								for(int m = 0; m < DB.getItems().get(pos).getQuestions().get(questionPos).getAnswers().size(); m++){
									if (DB.getItems().get(pos).getQuestions().get(questionPos).getAnswers().get(m).getId() != 0){
									DB.getItems().get(pos).getQuestions().get(questionPos).getAnswers().get(m).setSelected(false);
									}
								}
								// The refresh makes the visible check boxes pick up the cleared
								// answers from the stored symptom.
								notifyDataSetChanged();
							}
								
							// in case checking one answer or more and other is checked remove other from selected list			
							if(element.getId() != 0 ){
								
									System.out.println(" po " + pos);
									// Only the first answer with id 0 is cleared, then the loop
									// stops; example: with 0 checked, checking 5 unchecks 0.
									for (int f = 0 ; f < DB.getItems().get(pos).getQuestions().get(questionPos).getAnswers().size();f++){
									if (DB.getItems().get(pos).getQuestions().get(questionPos).getAnswers().get(f).getId() == 0){
									DB.getItems().get(pos).getQuestions().get(questionPos).getAnswers().get(f).setSelected(false);
									break;
									}
								}
								notifyDataSetChanged();
							}						
							}
							break;
						} else
							pos++;	
						}
					}else {							
						for (Symptom element2 : DB.getItems()) {
							if (element2.getId() == symptomId){							
							// On uncheck, pos comes from indexOf of the matching symptom rather
							// than from counting.
							pos =DB.getItems().indexOf(element2);
							break;
							}
						}
						answerIndex = 0;
						for (Answer element3 : DB.getItems().get(pos).getQuestions().get(questionPos).getAnswers()) {
							if (element.getId() == element3.getId()) {
							DB.getItems().get(pos).getQuestions().get(questionPos).getAnswers().get(answerIndex).setSelected(false);
							break;
						}
						answerIndex++;
					}
				}
			}
		});
		view.setTag(viewHolder);
		viewHolder.checkbox.setTag(list.get(position));
		} else
			((ViewHolder) view.getTag()).checkbox.setTag(list.get(position));
		
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.answerTV.setText( list.get(position).getAnswerBody());
		holder.warrningHintTV.setText(list.get(position).getWarning());
		pos = 0;
		
		//get the current symptom position in the array index
		for (Symptom  element : DB.getItems()) {							
			if (element.getId() == symptomId){ 
				break;
			}else				 
				pos++;
		}

		// If pos or questionPos is out of range, get throws, the catch logs it, and the check box
		// keeps whatever state the recycled row had.
		try{
			System.out.println(" position " + position + " size() " + DB.getItems().get(pos).getQuestions().get(questionPos).getAnswers().size());
			// Rows at or past the stored answer count are left as they are.
			if (position < DB.getItems().get(pos).getQuestions().get(questionPos).getAnswers().size()){
			for (int i = 0; i < DB.getItems().get(pos).getQuestions().get(questionPos).getAnswers().size(); i++){
				if(DB.getItems().get(pos).getQuestions().get(questionPos).getAnswers().get(i).getId() == list.get(position).getId())				
					holder.checkbox.setChecked(DB.getItems().get(pos).getQuestions().get(questionPos).getAnswers().get(position).isSelected());
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return view;
	}
			
}
