/*
 * Gender choice screen: each of the female, male and child buttons sends an EasyTracker event,
 * stores the choice with DB.setGenderSelected and opens the matching body screen. For a logged-in
 * member it also opens a gender dialog at once, built from the stored member details. A pick in
 * that dialog goes through GenderSelected, which passes the result of editDbAndSession to
 * goToSelectedGenderActivity. Like the other screens, it finishes itself on resume when the shared
 * exit flag is set.
 */
package selvivio.symptom.checker;

import selvivio.symptom.checker.app.model.DB;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.EasyTracker;
import selvivio.symptom.checker.app.util.GenderSelected;
import selvivio.symptom.checker.app.util.SessionManager;
import selvivio.symptom.checker.childActivity.ChildActivity;
import selvivio.symptom.checker.manActivity.MaleActivity;
import selvivio.symptom.checker.womanActivity.FemaleActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvivio.directory.app.model.member.Member;

public class StartActivity extends Activity {

    private SessionManager sessionManager = null;
    private GenderSelected genderSelected = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);

        EasyTracker.getInstance().setContext(this);

        TextView textView = (TextView) findViewById(R.id.title_bar_text);
        textView.setText(getString(R.string.choose_gender_title));
        sessionManager = new SessionManager(this);

        // The callback reads the genderSelected field, which is assigned before showGenderDialog
        // runs below.
        genderSelected = new GenderSelected(this) {
            @Override
            public void onSelectedGender(Member member) {
                StartActivity.this.genderSelected.goToSelectedGenderActivity(StartActivity.this.genderSelected.editDbAndSession(member));


            }
        };

        // Guests see no dialog and choose with the three buttons instead.
        if (sessionManager.isLoggedIn())
            genderSelected.showGenderDialog(sessionManager.getMemberDetails());
    }


    //---------------------------------------------------------------------------------------------------
    private void goToUrl(String url) {
        // Opens the address in whatever app handles a view intent for it.
        Uri uriUrl = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uriUrl));
    }

    //----------------------------------------------------------------
    public void ShowInfo(Context context) {
        // Starts the info screen from the given context, not this activity; setFlags replaces any
        // existing flags rather than adding to them.
        Intent intent = new Intent(context, ShowInfo.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    //---------------------------------------------------------------------------------------------

    public void onClickfemaleActivity(View v) {


        EasyTracker.getTracker().sendEvent("Select Gender", "click", "female", 0L);
        goToFemaleActivity(this);
    }

    public void goToFemaleActivity(Context context) {
        // The gender is stored before the screen starts, so later screens such as the selected
        // symptoms list can route back by it.
        DB.setGenderSelected(AppConstants.female_activity_selected_flag);
        Intent i = new Intent(context, FemaleActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }


    public void onClickmaleActivity(View v) {


        EasyTracker.getTracker().sendEvent("Select Gender", "click", "male", 0L);
        goToMaleActivity(this);
    }

    public void goToMaleActivity(Context context) {
        DB.setGenderSelected(AppConstants.male_activity_selected_flag);
        Intent i = new Intent(context, MaleActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    public void onClickChildActivity(View v) {


        EasyTracker.getTracker().sendEvent("Select Gender", "click", "child", 0L);
        goToChildActivity(this);
    }

    public void goToChildActivity(Context context) {
        DB.setGenderSelected(AppConstants.child_activity_selected_flag);
        Intent i = new Intent(context, ChildActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }


    @Override
    public void onStart() {
        super.onStart();

        EasyTracker.getInstance().activityStart(this);
        EasyTracker.getTracker().sendView("select gender");


    }

    @Override
    public void onStop() {
        super.onStop();

        EasyTracker.getInstance().activityStop(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the exit flag is set, a resumed gender screen closes instead of showing again.
        if (AppConstants.IS_EXIT_KEY == AppConstants.EXIT_FLAG) {
            finish();
        }
    }


}
