/*
 * Lets the user pick a gender in a dialog that cannot be cancelled, sends the choice to the server
 * and, once the reply parses as JSON, hands the member to the subclass through onSelectedGender.
 * The picked member is kept in a static field so the response handler can reach it after the
 * asynchronous call returns. editDbAndSession and goToSelectedGenderActivity are separate
 * follow-up steps. The first writes the local database and the login session. The second opens the
 * screen that matches the member's gender value.
 */
package selvivio.symptom.checker.app.util;

import selvivio.symptom.checker.R;
import selvivio.symptom.checker.app.util.db.SelvivioDataSource;
import selvivio.symptom.checker.app.util.json.RegistrationJsonReader;
import selvivio.symptom.checker.manActivity.MaleActivity;
import selvivio.symptom.checker.womanActivity.FemaleActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.selvivio.directory.app.model.member.Member;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GenderSelected {

    private Context context = null;
    private RegistrationJsonReader registrationJsonReader = null;
    private SessionManager sessionManager = null;
    private SelvivioDataSource dataSource = null;
    private DialogManager dialogManager = null;
    private Dialog genderDialog = null;
    /**
     * Static, so every instance shares it. Each showGenderDialog call overwrites it and DataLoader
     * reads it on success, so the member from the most recent dialog is the one passed on.
     */
    private static Member memberObj = new Member();


    public GenderSelected(Context context) {
        this.context = context;
        registrationJsonReader = new RegistrationJsonReader(context);
        dataSource = new SelvivioDataSource(context);
        dialogManager = new DialogManager(context);
        sessionManager = new SessionManager(context);
    }

    public abstract void onSelectedGender(Member member);

    public void showGenderDialog(final Member member) {

        memberObj = member;

        genderDialog = new Dialog(context, R.style.noTitle);
        // Because the dialog cannot be cancelled, only one of the two buttons can close it.
        genderDialog.setCancelable(false);
        genderDialog.setContentView(R.layout.choose_gender_dialog);


        Button femaleButton = (Button) genderDialog.findViewById(R.id.femaleDialogB);
        Button maleButton = (Button) genderDialog.findViewById(R.id.maleDialogB);


        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The female button sends gender value 1 and the male button sends 0. The dialog
                // closes at once, without waiting for the server reply.
                member.setGender(1);
                registrationJsonReader.setMemberGender(member, new DataLoader());
                genderDialog.cancel();
            }
        });


        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                member.setGender(0);
                registrationJsonReader.setMemberGender(member, new DataLoader());
                genderDialog.cancel();
            }
        });

        genderDialog.show();

    }

    /**
     * Shows a progress dialog from request start until it finishes, and shows a retry-later alert
     * on failure.
     */
    private class DataLoader extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
            dialogManager.showProgressDialog();
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);

            // only checks that the response is valid JSON
            try {
                new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not JSON goes through the same failure path as a network error,
                // so the user sees the same alert. The return keeps onSelectedGender from running.
                onFailure(null, response);
                return;
            }

            onSelectedGender(memberObj);

        }

        @Override
        public void onFailure(Throwable error, String response) {
            super.onFailure(error, response);
            dialogManager.showAlertDialog(context.getString(R.string.please_try_later));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            dialogManager.dismissProgressDialog();
        }

    }

    /**
     * Swaps gender 1 to 0 and 0 to 1 before writing it to the database by member id. Any other
     * value is left as it is, and no database update is made. The session is rewritten in every
     * case, and the same changed member is returned. For example, gender 1 becomes 0, is stored,
     * and the session then holds 0.
     */
    public Member editDbAndSession(Member member) {

        dataSource.open();
        if (member.getGender() == 1) {
            member.setGender(0);
            dataSource.updateGenderByMemberId(member);
        } else if (member.getGender() == 0) {
            member.setGender(1);
            dataSource.updateGenderByMemberId(member);
        }
        dataSource.close();
        sessionManager.createLoginSession(member);

        return member;
    }


    /**
     * Chooses the screen by comparing the gender with the two flags in AppConstants. If it matches
     * neither, nothing starts. CLEAR_TOP removes activities above an existing instance of the
     * target. The context must be an Activity for the cast.
     */
    public void goToSelectedGenderActivity(Member member) {

        Intent intent = null;
        if (member.getGender() == AppConstants.female_activity_selected_flag) {
            intent = new Intent(context, FemaleActivity.class);

        } else if (member.getGender() == AppConstants.male_activity_selected_flag) {
            intent = new Intent(context, MaleActivity.class);
        }
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity) context).startActivity(intent);
    }


}
