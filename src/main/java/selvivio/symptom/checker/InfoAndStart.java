/*
 * Start screen opened after the splash. On the start button it sends a logged-in member straight
 * to the female or male symptom screen chosen by the member's gender, and sends a guest to
 * StartActivity to pick one. On creation it resets the shared exit flag, and it reports start and
 * stop to EasyTracker. The web-flow button is handed to SelvivioAppManeger. Each forward move
 * finishes this screen, so back does not return here.
 */
package selvivio.symptom.checker;

import selvivio.symptom.checker.app.util.SelvivioAppManeger;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.EasyTracker;
import selvivio.symptom.checker.app.util.SessionManager;
import selvivio.symptom.checker.app.util.json.RegistrationJsonReader;
import selvivio.symptom.checker.manActivity.MaleActivity;
import selvivio.symptom.checker.womanActivity.FemaleActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selvivio.directory.app.model.UpdateApp;
import com.selvivio.directory.app.model.member.Member;

public class InfoAndStart extends Activity {

    SelvivioAppManeger selvivioAPPManeger;
    private RegistrationJsonReader registrationJsonReader;
    private UpdateApp updateApp = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infoandstart);


        EasyTracker.getInstance().setContext(this);

        // Resetting the exit flag keeps screens that finish themselves in onResume when it equals
        // EXIT_FLAG from closing at once on this run.
        AppConstants.IS_EXIT_KEY = AppConstants.NOT_EXIT_FLAG;

        // The extra is put by SplashScreen.StatActivity; it stays null if the screen is started
        // without it.
        updateApp = (UpdateApp) getIntent().getSerializableExtra("updateApp");

    }

    public void onClickStart(View v) {

        StartPageActivity(this);
    }

    public void StartPageActivity(Context context) {
        SessionManager sessionManager = new SessionManager(this);

        // fromGuest is a shared static flag, so it is set before leaving in both branches.
        if (sessionManager.isLoggedIn()) {
            AppConstants.fromGuest = false;
            goToGenderActivity(sessionManager.getMemberDetails());

        } else {
            AppConstants.fromGuest = true;
            Intent i = new Intent(this, StartActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(i);
            this.finish();
        }
    }

    private void goToGenderActivity(Member member) {
        Intent intent;

        // A gender matching neither flag falls back to StartActivity, where the user picks one
        // again.
        if (member.getGender() == AppConstants.female_activity_selected_flag) {
            intent = new Intent(this, FemaleActivity.class);
        } else if (member.getGender() == AppConstants.male_activity_selected_flag) {
            intent = new Intent(this, MaleActivity.class);
        } else {
            intent = new Intent(this, StartActivity.class);
        }

        // The member travels as the "member" extra, and finish plus the clear-top and new-task
        // flags keep back from returning to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("member", member);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

        EasyTracker.getInstance().activityStart(this);
        EasyTracker.getTracker().sendView("Start Screen");

    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }


    public void onClickSelvivio(final View v) {

        selvivioAPPManeger = new SelvivioAppManeger(this);
        registrationJsonReader = new RegistrationJsonReader(this);
        selvivioAPPManeger.redirectToWebFlow(this);

    }

}
