/*
 * Lets the user pick several stored members from a grid and delete them together. Each onResume
 * reloads the members from the database, drops the visitor account and rebuilds the grid adapter.
 * Each row's checkbox adds or removes its member in deleteMembersList, matched by id, and the
 * delete button's text color shows whether that list is empty. Tapping delete removes every queued
 * member from the database. If one of them is the logged-in member, the session is logged out with
 * an intent to StartActivity; otherwise the screen finishes. Cancel finishes without deleting.
 */
package selvivio.symptom.checker.registration;

import selvivio.symptom.checker.R;
import selvivio.symptom.checker.StartActivity;
import selvivio.symptom.checker.app.adapter.SelviVioAdapter;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.EasyTracker;
import selvivio.symptom.checker.app.util.SessionManager;
import selvivio.symptom.checker.app.util.db.SelvivioDataSource;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivio.directory.app.model.member.Member;

import java.util.ArrayList;

public class MultiUserDeleteActivity extends Activity {

	/**
	 * The row views below are reassigned each time customizeRow builds a row, so once the grid has
	 * drawn they point at the last row handled.
	 */
	private GridView multiUserDeleteGV=null;
	private ImageView multiUserDeleteIV=null;
	private TextView multiUserDeleteTV=null;
	private CheckBox multiUserCB=null;
	private SessionManager sessionManager=null;
	private SelviVioAdapter<Member> adapter = null;
	private SelvivioDataSource selvivioDataSource=null;
	private ArrayList<Member> members=new ArrayList<Member>();
	/**
	 * Members queued for deletion. The list is cleared only in onCreate, so it survives onResume
	 * reloads, and entries are matched to reloaded members by id rather than by reference.
	 */
	private ArrayList<Member> deleteMembersList=new ArrayList<Member>();
	private TextView deleteTitleBarTV=null ;
	private TextView cancelTitleBarTV=null ;
	/**
	 * Set when a queued member matches the logged-in member, which stops the delete handler from
	 * calling finish after logoutMember.
	 */
	private Boolean isSessionExist = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_multi_user_view);
		deleteMembersList.clear();
		EasyTracker.getInstance().setContext(this);


		setReferences();
		// Listeners are wired here, but the grid is filled only in onResume, so the adapter does
		// not exist until then.
		onClickDelete();
		onClickCancle();
	}
	
	/******************************/
	/*
	 * Synopsis:
	 * 		set References
	 * */
	/******************************/
	private void setReferences () {
		multiUserDeleteGV = (GridView) findViewById(R.id.multiUserDeleteGV);
		sessionManager= new SessionManager(this);
		selvivioDataSource = new SelvivioDataSource(this);
		deleteTitleBarTV = (TextView) findViewById(R.id.deleteTitleBarTV);
		cancelTitleBarTV = (TextView) findViewById(R.id.cancelTitleBarTV);

	}
	
	/******************************/
	/*
	 * Synopsis:
	 * 		get all members
	 * */
	/******************************/
	private void getAllMembers()
	{
		selvivioDataSource.open();
		members=selvivioDataSource.getAllMembers();
		selvivioDataSource.close();
		showMembers();
	}
	
	/******************************/
	/*
	 * Synopsis:
	 * 		delete selected members on click delete button,
	 * 		logging out the current member if it is deleted
	 * */
	/******************************/
	private void onClickDelete () {
		deleteTitleBarTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// With nothing queued the loop is skipped and the screen simply finishes, since
				// only the button's color reflects an empty selection.
				for (Member deleteMember : deleteMembersList) {
					deleteMember(deleteMember);

					// Example: if member 3 is logged in and members 2 and 3 are queued, deleting 2
					// changes nothing, and deleting 3 hands the StartActivity intent to
					// logoutMember.
					if(sessionManager.isLoggedIn() && (sessionManager.getMemberDetails().getId().equals(deleteMember.getId()))){
						isSessionExist = true;
						Intent i = new Intent(MultiUserDeleteActivity.this, StartActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						sessionManager.logoutMember (deleteMember, i);
					}
				}
				if(!isSessionExist ){
					finish();
				}
			}
		});
	}

	/******************************/
	/*
	 * Synopsis:
	 * 		close activity on click cancel button
	 * */
	/******************************/
	private void onClickCancle () {
		cancelTitleBarTV.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	
	/******************************/
	/*
	 * Synopsis:
	 * 		show members in gridView
	 * */
	/******************************/
	private void showMembers () {
		adapter = new SelviVioAdapter<Member>(this, R.layout.delete_multi_user_view,
				R.layout.delete_multi_user_row, members) {
			@Override
			public void customizeRow(View row, final int position) {
				multiUserDeleteIV=(ImageView) row.findViewById(R.id.multiUserDeleteIV);
				multiUserDeleteTV=(TextView) row.findViewById(R.id.multiUserDeleteTV);
				multiUserCB=(CheckBox) row.findViewById(R.id.multiUserCB);

				// The border is a default. A logged-in member whose gender matches none of the
				// three flags keeps it, while a member who is not logged in falls back to the
				// guest image.
				multiUserDeleteIV.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
				multiUserDeleteTV.setText(members.get(position).getName());
				
				if (members.get(position).getIsLogin()){ //login
					if (members.get(position).getGender() == AppConstants.female_activity_selected_flag)
						//Female is login
						multiUserDeleteIV.setBackgroundDrawable(getResources().getDrawable(R.drawable.female_login));
					else if (members.get(position).getGender() == AppConstants.male_activity_selected_flag)
						// Male is login
						multiUserDeleteIV.setBackgroundDrawable(getResources().getDrawable(R.drawable.male_login));
					else if (members.get(position).getGender() == AppConstants.NOT_SPECIFIED_GENDER_MEMBER_GENDER)
						// Gender not specified is login
						multiUserDeleteIV.setBackgroundDrawable(getResources().getDrawable(R.drawable.gender_not_specified_login));
					// Logged-in members are told apart by a blue name as well as their icon.
					multiUserDeleteTV.setTextColor(getResources().getColor(R.color.blue));
				}
				else  { // not login
					if (members.get(position).getGender() == AppConstants.female_activity_selected_flag)
						multiUserDeleteIV.setBackgroundDrawable(getResources().getDrawable(R.drawable.female));
					else if (members.get(position).getGender() == AppConstants.male_activity_selected_flag)
						multiUserDeleteIV.setBackgroundDrawable(getResources().getDrawable(R.drawable.male));
					else if (members.get(position).getGender() == AppConstants.NOT_SPECIFIED_GENDER_MEMBER_GENDER)
						multiUserDeleteIV.setBackgroundDrawable(getResources().getDrawable(R.drawable.gender_not_specified));
					else
						multiUserDeleteIV.setBackgroundDrawable(getResources().getDrawable(R.drawable.guest));
				}
				
				//CheckBox Listener
				multiUserCB.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView , boolean isChecked) {

                        // The entry with a matching id is removed first, so a restored row that is
                        // checked again does not queue its member twice.
                        for (int i=0; i<deleteMembersList.size(); i++){
                            if(members.get(position).getId().equals(deleteMembersList.get(i).getId())){
                                deleteMembersList.get(i).setIsSelected(isChecked);
                                deleteMembersList.remove(i);
                                break;
                            }
                        }

                        if (isChecked) {
                            Member member = members.get(position);
                            member.setIsSelected(isChecked);
                            deleteMembersList.add(member);
                        }

                        changeDeleteTVEnabeldAndColor();

                    }
                });


                // The checkbox is restored after its listener is attached, so a state change here
                // also runs the listener. Each pass calls setChecked, so the last entry in
                // deleteMembersList decides the box state. With an empty list the body never runs
                // and setChecked is not called.
                if (members.size()!=0){
                    for (int i=0; i<deleteMembersList.size(); i++ ){
                        if (deleteMembersList.get(i).getId().equals(members.get(position).getId())){
                            multiUserCB.setChecked(deleteMembersList.get(i).getIsSelected());
                        }else {
                            multiUserCB.setChecked(members.get(position).getIsSelected());
                        }
                    }
                }else {
                    multiUserCB.setChecked(members.get(position).getIsSelected());
                }


			}
		};

		multiUserDeleteGV.setAdapter(adapter);
		// Deletion reads only deleteMembersList, not the grid's own checked positions.
		multiUserDeleteGV.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
	}
	
	
	/******************************/
	/*
	 * Synopsis:
	 * 		delete member
	 * Parameters:
	 * 		1- member
	 * */
	/******************************/
	private void deleteMember(Member member) {
		// The data source is opened and closed around each single deletion, so deleting three
		// members opens it three times.
		selvivioDataSource.open();
		selvivioDataSource.deleteMember(member);
		selvivioDataSource.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds members and the adapter from the database, so rows deleted elsewhere disappear
		// on return.
		getAllMembers();
		removeVisitorAccount();
		// The adapter was built before the visitor entry was removed from members, so the grid is
		// told to refresh.
		adapter.notifyDataSetChanged();

        // Selections queued before the activity paused are still in deleteMembersList, so the
        // button color is recomputed for them.
        changeDeleteTVEnabeldAndColor();

		// An app-wide exit flag makes every resumed screen close itself.
		if ( AppConstants.IS_EXIT_KEY == AppConstants.EXIT_FLAG){
			finish();
		}
	
	}

    private  void changeDeleteTVEnabeldAndColor(){

        // Only the text color changes; the click listener stays active either way.
        if (deleteMembersList.size() == 0) {
            deleteTitleBarTV.setTextColor(getResources().getColor(R.color.gray));
        } else {
            deleteTitleBarTV.setTextColor(getResources().getColor(R.color.white));
        }
    }

    
	/******************************/
	/*
	 * Synopsis:
	 * 		remove Visitor
	 * */
	/******************************/
	private void removeVisitorAccount() {
		for (Member member : members) {
			// Only the first matching visitor is removed. The break leaves the for-each right
			// after the removal, since continuing to iterate a modified ArrayList can throw
			// ConcurrentModificationException.
			if(member.getId().equals(AppConstants.VISITOR_MEMBER_ID) ){
				members.remove(member);
				break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		// The screen name is reported on every start, including returns from other screens.
		EasyTracker.getTracker().sendView("Delete User Accounts Screen");
	}

}
