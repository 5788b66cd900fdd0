/*
 * Fills the side-menu ListView inside a given menu view with four icon-and-label rows and turns
 * taps on them into navigation: the medical record tab, the history screen, a new-diagnosis screen
 * chosen by the stored gender, or logout. The full constructor runs its steps in a fixed order: it
 * finds the list, builds the icon and label lists, attaches the adapter and then the click
 * listener. onClickShare and onClickHome send an analytics event before starting their activities
 * and need only the context, which the one-argument constructor sets.
 */
package selvivio.symptom.checker.app.util.slide;

import selvivio.symptom.checker.R;
import selvivio.symptom.checker.StartActivity;
import selvivio.symptom.checker.app.adapter.SelviVioAdapter;
import selvivio.symptom.checker.app.model.DB;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.ConnectionDetector;
import selvivio.symptom.checker.app.util.DialogManager;
import selvivio.symptom.checker.app.util.EasyTracker;
import selvivio.symptom.checker.app.util.SessionManager;
import selvivio.symptom.checker.childActivity.ChildActivity;
import selvivio.symptom.checker.manActivity.MaleActivity;
import selvivio.symptom.checker.phrActivities.PhrHistoryActivity;
import selvivio.symptom.checker.phrActivities.PhrTabActivity;
import selvivio.symptom.checker.womanActivity.FemaleActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class TitleBarController {
	// ================ Attributes ==============
	private Context mycontext;
	private DialogManager  dialogManager =null;
	private View menu;
	private ListView profileMenuLV;	
	/**
	 * Static, so all instances share one label list; each full construction clears and refills it,
	 * and every adapter built on it sees the change.
	 */
	private static ArrayList<String> profileMenuTexts = new ArrayList<String>();
	private SelviVioAdapter<String> menuAdapter=null;
	private SessionManager sessionManager =null;
	private ConnectionDetector connectionDetector = null;
	private int textViewResourceId;
	/**
	 * Icons and labels are matched by index, and the list position also picks the action in the
	 * click switch, so both arrays must keep the same length and order.
	 */
	private Integer[] profileMenuImagesArray = {R.drawable.healh_record, 
			R.drawable.history,R.drawable.new_diagnosis,
			R.drawable.logout};
	
	private String[] memberProfileMenuNamesArray = {"سجل الطبي","تاريخ الطبي"
			,"تشخيص جديد","تسجيل الخروج"};
	private ArrayList<Integer> profileMenuImages=new  ArrayList<Integer>();
	// =============== Constructor ==============
	
	public TitleBarController (Context context){
		this.mycontext=context;
	}

	public TitleBarController(Context context, View menu,
			int textViewResourceId) {
		super();
		this.mycontext = context;
		this.connectionDetector = new ConnectionDetector(mycontext);
		this.textViewResourceId = textViewResourceId;
		this.menu = menu;
		this.sessionManager = new SessionManager(mycontext);
		// The list must be found before the calls below attach the adapter and listener to it.
		this.profileMenuLV = (ListView) this.menu.findViewById(R.id.profile_menu);
		fillProfileMenuImagesFromArray();
		fillProfileMenuTextsFromArray();
		fillProfileMenuList();
		OnProfileMenuItemClicked();
		this.dialogManager =  new DialogManager(context);
		
	}
	
	
	// ============== Procedure ====================
	private void fillProfileMenuImagesFromArray(){
		// Clearing first keeps a repeated fill from duplicating entries.
		this.profileMenuImages.clear();
		for (Integer anArray : profileMenuImagesArray) {
			profileMenuImages.add(anArray);
		}
	}
	
	private void fillProfileMenuTextsFromArray(){
		profileMenuTexts.clear();
		for (String anArray : memberProfileMenuNamesArray) {
			profileMenuTexts.add(anArray);
		}
	}

	private void fillProfileMenuList(){

		// customizeRow reads the label and the icon at the same position from the two lists.
		menuAdapter=new SelviVioAdapter<String>(mycontext, textViewResourceId, R.layout.menu_row, profileMenuTexts)
		{

			@Override
			public void customizeRow(View customizedView, int pos) {
				TextView textView = (TextView)customizedView.findViewById(R.id.menuRowTextTV);
				ImageView imgView = (ImageView)customizedView.findViewById(R.id.menuRowImageIV);
				textView.setText(profileMenuTexts.get(pos));	
				imgView.setImageResource(profileMenuImages.get(pos));
			}

		};
		profileMenuLV.setAdapter(menuAdapter);

	}
	private void OnProfileMenuItemClicked(){

		profileMenuLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The activity starts below cast this context to Activity, so the controller needs an
			// Activity context.
			private Context context = mycontext;

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long arg3) {		
				Intent i = null;
				// Position 0 opens the record tab with the member details and clears activities
				// above an existing instance; 1 opens history; 2 empties DB's item list and opens
				// the screen matching the stored gender flag; 3 logs out.
				switch (position) {
				case 0:
					i =new Intent(context,PhrTabActivity.class);
					i.putExtra("member",sessionManager.getMemberDetails());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					((Activity) context).startActivity(i);
					break;

				case 1:
					i = new Intent(context,PhrHistoryActivity.class);
					((Activity) context).startActivity(i);
					break;

				case 2:
					DB.getItems().clear();
					
					if(DB.getGenderSelected() == AppConstants.female_activity_selected_flag){
						i = new Intent(context, FemaleActivity.class);
					}

					else if(DB.getGenderSelected() == AppConstants.male_activity_selected_flag){
						i = new Intent(context, MaleActivity.class);				
					}

					else if(DB.getGenderSelected() == AppConstants.child_activity_selected_flag){
						i = new Intent(context, ChildActivity.class);
					}
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					((Activity) context).startActivity(i);

					break;
				case 3:	
					// Logout runs only when connected, so offline the tap does nothing; the
					// prepared StartActivity intent is handed to logoutMember.
					if(connectionDetector.isConnect()){
						i = new Intent(context, StartActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						sessionManager.logoutMember(sessionManager.getMemberDetails(),i);
					}
					break;
				default:
					break;
				}

			}

		});
	}
	
	public void onClickShare(String pageInfo){
		EasyTracker.getTracker().sendEvent("share", "click", pageInfo, 1L);
		 Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
         shareIntent.setType("text/plain");
         shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, pageInfo);
         // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the context is not an
         // Activity.
         shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
          mycontext.startActivity(Intent.createChooser(shareIntent, "Share via"));
	}
	
	public void onClickHome(){
    	EasyTracker.getTracker().sendEvent("home", "click", "go to home activity", 1L);
    	Intent i = new Intent(mycontext,StartActivity.class);
		// NEW_TASK with CLEAR_TASK removes the existing task's activities, and finishing the
		// current one leaves StartActivity as the only screen.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		((Activity) mycontext).startActivity(i);
		((Activity) mycontext).finish();
	}

	// Getters and Setters
	
	public ListView getMenuList(){
		// Returns null when the one-argument constructor was used.
		return this.profileMenuLV;
	}

}
