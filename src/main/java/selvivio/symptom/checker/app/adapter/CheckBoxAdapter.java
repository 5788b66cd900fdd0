package selvivio.symptom.checker.app.adapter;

import selvivio.symptom.checker.QuestionsActivity;
import selvivio.symptom.checker.R;
import selvivio.symptom.checker.app.model.DB;
import selvivio.symptom.checker.app.model.entity.symptom.Symptom;
import selvivio.symptom.checker.app.util.EasyTracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import java.util.List;

/**
 * Symptom rows with check boxes. Checked symptoms are kept in DB.getItems(), with at most quantity
 * of them.
 */
public class CheckBoxAdapter extends ArrayAdapter<Symptom> {
	private final Activity context;
	private final List<Symptom> list;
	private static AlertDialog alertbox;
	private static final int quantity = 8;
	private static boolean isExist;
	private DB db = new DB();
	private int pos =0;
	private String genderType = "";
	private String bodyPartName="";

	static class ViewHolder {
		protected TextView symptomNameTV;
		protected CheckBox checkbox;
	}

	public CheckBoxAdapter(Activity context, List<Symptom> list, String genderType, String bodyPartName) {
		super(context, R.layout.checkbox_row, list);
		this.context = context;
		this.list = list;
		this.genderType = genderType;
		this.bodyPartName = bodyPartName;
		EasyTracker.getInstance().setContext(context);
	}

	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.checkbox_row, null);
			// configure view holder
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.symptomNameTV = (TextView) view.findViewById(R.id.symptomNameTV);
			viewHolder.checkbox = (CheckBox) view.findViewById(R.id.symptomCB);

			// when clicking in the check box
			viewHolder.checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(
						CompoundButton compoundButton, boolean isChecked) {
					
					// The tag is rebound on every getView, so this reads the symptom now shown in
					// the recycled row.
					Symptom element = (Symptom) viewHolder.checkbox.getTag();
					element.setSelected(compoundButton.isChecked());
					
					// if the check box status is unchecked deselect the answers of the symptom and remove it
					if (isChecked == false ) {
						// Counts the index of element2 in DB.getItems(), which the for-each loop
						// does not give. It is used below to reach the stored copy.
						pos = 0;
						for (Symptom element2 : DB.getItems()) {
							if (element.getId() == element2.getId()){
								System.out.println(element2.getId());
								// for to get the question index
								for (int j = 0; j < element.getQuestions().size(); j++) {
									//for to get the answer index
									try {
										for (int i = 0; i < element.getQuestions().get(j).getAnswers().size(); i++) {
											
											// Loop bounds come from element but writes go to the
											// stored copy. An index error is caught per question
											// and that question's clearing stops there.
											DB.getItems().get(pos).getQuestions().get(j).getAnswers().get(i).setSelected(false);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								db.removeFromSelectedSymptoms(element2);
								break;
							}else
								{	
								pos++;
								}
						}
					
					// if the check box status is checked add it to array list of selected symptoms
					} else {
						//google analytic
						EasyTracker.getTracker().sendEvent(element.getArabicName(), "select",
								genderType + "-" + bodyPartName, 0);
						
						// isExist is static and shared by all instances, so it is reset before
						// every check.
						isExist = false;
						
						// check if the symptom is already exists
						if (!DB.getItems().isEmpty()) {
							for (Symptom element2 : DB.getItems()) {
								if (element.getId() == element2.getId()) {
									isExist = true;
									break;
								}
							}
						}
						
						//add new symptom 
						if (!isExist) {
							//check the length of the list if is equal to 8 show allert if not add it
							if (DB.getItems().size() <= (quantity-1)) {
										db.addToSelectedSymptoms(element);

										Log.e("element.getQuestions()","" + element.getQuestions().size());
										
										//check if selected symptom has question to start QuestionsActivity 
										if (!element.getQuestions().isEmpty()) {
										Intent i = new Intent(context,QuestionsActivity.class);
												// The object extra requires Symptom to be
												// Serializable or Parcelable.
												i.putExtra("symptom",element);
												
												// If QuestionsActivity is already in the task, the
												// activities above it are cleared.
												i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												context.startActivity(i);
										}
							}else{
								// This fires the listener again with isChecked false. The symptom
								// was not stored, so that pass finds no match in DB.
								viewHolder.checkbox.setChecked(false);
								alertDialog();
								}
								
						}
					}
				};

			});
			view.setTag(viewHolder);
			// setChecked below fires the listener whenever the state changes, so binding a row
			// runs the same add and remove logic.
			viewHolder.checkbox.setTag(list.get(position));
		} else
		{
			((ViewHolder) view.getTag()).checkbox.setTag(list.get(position));
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.symptomNameTV.setText(list.get(position).getArabicName());

		// add the check box status, set checked if exists in the arrayList of selected symptoms
		if (!DB.getItems().isEmpty()) {
			boolean isStored = false;
			for (Symptom element : DB.getItems()) {
				if (list.get(position).getId() == element.getId()) {
					isStored = true;
				}
			}
			holder.checkbox.setChecked(isStored || list.get(position).isSelected());
		} else
			holder.checkbox.setChecked(list.get(position).isSelected());
		return view;
	}
	
//	alert dialog
	
	public void alertDialog(){
		// Kept in a static field so the button handler can dismiss it.
		alertbox = new AlertDialog.Builder(context)
	
		.setTitle(R.string.alert_dialog_titale)
		.setIcon(R.drawable.warning)
		.setCancelable(false)
		.setMessage(R.string.alert_max_8_symptom)
		.setPositiveButton(R.string.ok_alert_dialog_button_label,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					try {
						alertbox.dismiss();
					}catch (Exception e){
						e.printStackTrace();
					}
				}
		}).show();
	
	}
}
