/*
 * Base adapter that inflates a row from customRowID only when no recycled view is given. It then
 * passes the view and position to customizeRow in the subclass. The context must be an Activity
 * for the inflater cast.
 */
package selvivio.symptom.checker.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class SelviVioAdapter<T> extends ArrayAdapter<T>{
	
  		
	private Context context;
	private int containterLayoutID;
	private int customRowID;
	List<T> items = null;
	
	public SelviVioAdapter(Context context, int containterLayoutID,
								int customRowID, List<T> items) {
		super(context, containterLayoutID, items);
		
		this.context = context;
		this.containterLayoutID = containterLayoutID;
		this.items = items;
		this.customRowID = customRowID;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		
		View view = convertView;
		
		if(null == view){
			// inflate custom row layout from xml
			LayoutInflater inflat = ((Activity) context).getLayoutInflater();
			view = inflat.inflate(customRowID, parent, false);
		}

		customizeRow(view, position);
		
		return view;
	}

	/**
	 * Runs for fresh and recycled rows alike, so it must set every part of the row.
	 */
	public abstract void customizeRow(View view, int position);
}
