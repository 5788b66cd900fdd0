/*
 * Binds the answers of one question as radio-button rows for a single choice. Checking a row marks
 * the stored answer at the same index as selected. That answer belongs to the question at
 * questionPos of the symptom with symptomId in DB.getItems(). Every stored answer with a different
 * id is marked unselected, then the list is refreshed. getView sets each radio button from the
 * stored answer at its position, so the adapter's list and the stored question must keep the same
 * answer order. Unchecking a row changes nothing.
 */
package selvivio.symptom.checker.app.adapter;

import selvivio.symptom.checker.R;
import selvivio.symptom.checker.app.model.DB;
import selvivio.symptom.checker.app.model.entity.Answer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

public class QuestionsRadioButtonAdapter extends ArrayAdapter<Answer> {
	private final Activity context;
	private final List<Answer> list;
	private int symptomId = 0;
	int questionPos = 0, answerPos = 0;

	static class ViewHolder {
		protected TextView answerTV;
		protected TextView warrningHintTV;
		protected RadioButton radioButton;
	}

	public QuestionsRadioButtonAdapter(Activity context,int layout,List<Answer> list, int symptomId, int questionPos) {
		super(context, layout, list);
		this.context = context;
		this.list = list;
		this.symptomId = symptomId;
		this.questionPos = questionPos;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.radiobutton_row, null);
			// configure view holder
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.answerTV = (TextView) view.findViewById(R.id.answerNameTV);
			viewHolder.radioButton = (RadioButton) view.findViewById(R.id.radioRB);
			viewHolder.warrningHintTV =(TextView) view.findViewById(R.id.warrningHintTV);
			view.setTag(viewHolder);
			viewHolder.radioButton.setTag(list.get(position));
			viewHolder.radioButton.setId(position);		
			// position is fixed when the row is inflated, so the listener finds the answer from the
			// tag, which follows each rebinding.
			viewHolder.radioButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
					Answer element = (Answer) viewHolder.radioButton.getTag();
					element.setSelected(buttonView.isChecked());
					int pos =0;
						
					// select this answer of the symptom's question and deselect the others
					while (pos < DB.getItems().size() ) {
								if (DB.getItems().get(pos).getId() == symptomId){					
									// list.indexOf maps the tapped answer to its stored index;
									// example: tapping row 1 selects stored answer 1, then clears
									// all answers with other ids.
									DB.getItems().get(pos).getQuestions().get(questionPos).getAnswers().get(list.indexOf(element)).setSelected(true);
									for (int ip = 0; ip < DB.getItems().get(pos).getQuestions().get(questionPos).getAnswers().size(); ip++){
										if ( DB.getItems().get(pos).getQuestions().get(questionPos).getAnswers().get(ip).getId() != element.getId())
											DB.getItems().get(pos).getQuestions().get(questionPos).getAnswers().get(ip).setSelected(false);	
									}
									break;
								}
								pos++;
							}								
						// Each row is inflated on its own, so this refresh is what unchecks the
						// other rows, by re-reading the cleared flags in getView.
						notifyDataSetChanged();	
				}
				}
			});

		} else
			((ViewHolder) view.getTag()).radioButton.setTag(list.get(position));		
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.answerTV.setText(list.get(position).getAnswerBody().trim());
		holder.warrningHintTV.setText(list.get(position).getWarning());			

		// If several stored symptoms share symptomId, the last one decides the button's state.
		for (int i = 0; i < DB.getItems().size(); i++) {							
				if (DB.getItems().get(i).getId() == symptomId){
					holder.radioButton.setChecked(DB.getItems().get(i).getQuestions().get(questionPos).getAnswers().get(position).isSelected());
				}
		}

		return view;
	}
}
