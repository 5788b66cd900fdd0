/*
 * Checks the email and password input and sends a login request. On a successful reply it builds a
 * Member from the response, stores it in the local database and the login session, and then either
 * opens a screen matching the member's gender or calls onResumeActivity. It works either on fields
 * passed in by the caller or on fields found in the dialog that showLoginDialog builds. In the
 * dialog case, setReferences must run before login so the field references point at the dialog's
 * views. The fromLoginDialog flag decides whether login closes that dialog and how a successful
 * login continues.
 */
package selvivio.symptom.checker.app.util;

import selvivio.symptom.checker.R;
import selvivio.symptom.checker.StartActivity;
import selvivio.symptom.checker.app.util.db.SelvivioDataSource;
import selvivio.symptom.checker.app.util.json.JsonReader;
import selvivio.symptom.checker.app.util.json.RegistrationJsonReader;
import selvivio.symptom.checker.manActivity.MaleActivity;
import selvivio.symptom.checker.registration.MemberRegistrationActivity;
import selvivio.symptom.checker.womanActivity.FemaleActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selvivio.directory.app.model.member.Member;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginValidate {

    /**
     * Set by the first constructor or by setReferences. login reads their text, so they must be
     * set before it is called.
     */
    private EditText emailET = null, passwordET = null;
    /**
     * Captured by login and read again when the reply arrives, because checkIsLoginSuccess stores
     * them on the Member.
     */
    private String email = "", password = "", memberType = "";
    private RegistrationJsonReader registrationControllerObj = null;
    private SessionManager sessionManager = null;
    private Member memberObj = null;
    private Context context = null;
    private Dialog loginDialog = null;
    private Animation shake;
    private Button loginB = null;
    private TextView tvSignup, forgetPasswordB = null;
    private DialogManager dialogManager;
    private InformationValidate informationValidate;
    private ConnectionDetector connectionDetectorObj;
    private Member member = null;
    private SelvivioDataSource dataSource = null;
    private CheckBox savePasswordCB = null;
    /**
     * savePasswordFlag starts false and stays false when there is no checkbox. fromLoginDialog
     * selects the dialog flow.
     */
    private Boolean savePasswordFlag = false, fromLoginDialog;
    private JsonReader jsonReader = null;

    public LoginValidate(Context context, EditText emailET, EditText passwordET, CheckBox savePasswordCB, Boolean fromLoginDialog) {
        this.context = context;
        this.savePasswordCB = savePasswordCB;
        shake = AnimationUtils.loadAnimation(this.context, R.anim.shake);
        dialogManager = new DialogManager(this.context);
        sessionManager = new SessionManager(this.context);
        informationValidate = new InformationValidate(this.context);
        registrationControllerObj = new RegistrationJsonReader(this.context);
        this.emailET = emailET;
        this.passwordET = passwordET;
        connectionDetectorObj = new ConnectionDetector(this.context);
        this.fromLoginDialog = fromLoginDialog;
        dataSource = new SelvivioDataSource(context);
    }


    /**
     * Constructor for the dialog flow. No fields are passed, so showLoginDialog must find them
     * before login is used.
     */
    public LoginValidate(Context context, Boolean fromLoginDialog) {
        this.context = context;
        this.savePasswordCB = savePasswordCB;
        shake = AnimationUtils.loadAnimation(this.context, R.anim.shake);
        dialogManager = new DialogManager(this.context);
        sessionManager = new SessionManager(this.context);
        informationValidate = new InformationValidate(this.context);
        registrationControllerObj = new RegistrationJsonReader(this.context);
        connectionDetectorObj = new ConnectionDetector(this.context);
        this.fromLoginDialog = fromLoginDialog;
        dataSource = new SelvivioDataSource(context);
    }


    /**
     * Each failed check stops the request. With no connection nothing happens. A bad email clears
     * and shakes both fields, and an empty password clears and shakes only the password field.
     * Only when every check passes is the progress dialog shown and the request sent.
     */
    public void login() {

        email = emailET.getText().toString();
        password = passwordET.getText().toString();

        if (savePasswordCB != null) {
            savePasswordFlag = savePasswordCB.isChecked();
        }

        //tracker button
        EasyTracker.getTracker().sendEvent("Log-in", "Submit", email, 1L);

        // With no connection the method returns silently, with no message to the user.
        if (connectionDetectorObj.isConnect()) {
            if (informationValidate.checkValidateEmail(email)) {

                if (!password.isEmpty()) {

                    dialogManager.showProgressDialog();
                    LoginRequest request = new LoginRequest();
                    registrationControllerObj.loginRequest(email, password, AppConstants.regId, request);
                    // The dialog is dismissed as soon as the request is sent, not when the reply
                    // comes back. LoginRequest still handles the reply.
                    if (fromLoginDialog) {
                        loginDialog.dismiss();
                    }

                } else {
                    setHintToView(passwordET, ((Activity) context).getResources().getString(R.string.enter_your_password));
                    passwordET.startAnimation(shake);
                }

            } else {
                setHintToView(passwordET, ((Activity) context).getResources().getString(R.string.enter_your_password));
                passwordET.startAnimation(shake);

                setHintToView(emailET, ((Activity) context).getResources().getString(R.string.enter_your_email));
                emailET.startAnimation(shake);
            }

        }

    }

    /**
     * Handles the login reply. A body that is not JSON is treated as a failure, so the same
     * retry-later alert appears.
     */
    private class LoginRequest extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();

        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);

            JSONObject object = null;

            try {
                object = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure(null, response);
                return;
            }

            checkIsLoginSuccess(object);

        }

        @Override
        public void onFailure(Throwable error, String response) {
            super.onFailure(error, response);

            dialogManager.showAlertDialog(((Activity) context).getString(R.string.please_try_later));
        }

        /**
         * Dismisses the progress dialog that login opened, after success and failure alike.
         */
        @Override
        public void onFinish() {
            dialogManager.dismissProgressDialog();
            super.onFinish();
        }

    }


    /**
     * A success value of the string "1" means the login worked. Any other value shows the server's
     * msg text. The gender is mapped 1 to 0, 0 to 1, and anything else to -1. Every JSON read
     * happens before the database is opened, so a missing key is printed and nothing is stored or
     * started.
     */
    private void checkIsLoginSuccess(JSONObject object) {

        try {
            if (object.getString("success").equals("1")) {

                // From here on, object refers to the nested member object.
                object = object.getJSONObject("member");
                memberType = object.getString("memberType");

                memberObj = new Member();
                memberObj.setMemberType(memberType);
                memberObj.setEmail(email);
                memberObj.setId(object.getString("memberId"));
                memberObj.setName(object.getString("memberName"));
                memberObj.setImagePathSmall(object.getString("imagePathSmall"));
                memberObj.setPassword(password);
                memberObj.setIsLogin(true);
                memberObj.setRegId(AppConstants.regId);

                if (object.getInt("gender") == 1) {
                    memberObj.setGender(0);

                } else if (object.getInt("gender") == 0) {
                    memberObj.setGender(1);

                } else {
                    memberObj.setGender(-1);
                }


                dataSource.open();
                // A result of 0 is taken to mean there is no local row for this member id, so a
                // new row is created instead.
                int isMemberCreated = dataSource.updateIsLoginByMemberId(memberObj.getId(), 1L);
                if (isMemberCreated == 0) {
                    //Member not exist
                    dataSource.createMember(memberObj, 1L, savePasswordFlag);

                } else {
                    dataSource.updateMemberDataByMemberId(memberObj, savePasswordFlag);
                    //update password if the user check the save password
                    if (savePasswordFlag) {
                        dataSource.updatePassword(memberObj.getId(), password);
                    } else {
                        dataSource.updatePassword(memberObj.getId(), "");
                    }
                }

                dataSource.close();

                // Written after the database step. createLoginSession replaces any earlier
                // session.
                sessionManager.createLoginSession(memberObj);

                if (!fromLoginDialog) {

                    // Only the full-screen flow resets the guest flag. The dialog flow leaves it
                    // unchanged and calls onResumeActivity.
                    AppConstants.fromGuest = false;

                    Intent intent = null;

                    if (memberObj.getGender() == AppConstants.female_activity_selected_flag) {
                        intent = new Intent(context, FemaleActivity.class);

                    } else if (memberObj.getGender() == AppConstants.male_activity_selected_flag) {
                        intent = new Intent(context, MaleActivity.class);

                    } else {
                        // A gender that matches neither flag, such as -1, opens the start screen.
                        intent = new Intent(context, StartActivity.class);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ((Activity) context).startActivity(intent);
                } else {
                    onResumeActivity();
                }

            } else {
                String message = object.getString("msg");
                dialogManager.showAlertDialog(message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Called after a successful login that started from the dialog, in place of opening a new
     * screen.
     */
    public abstract void onResumeActivity();


    /**
     * Clears the text so the red hint shows. The context must be an Activity for the resource
     * lookup.
     */
    private void setHintToView(EditText editText, String hint) {
        editText.setText("");
        editText.setHint(hint);
        editText.setHintTextColor(((Activity) context).getResources().getColor(R.color.red));
    }


    /**
     * Builds the login dialog and points the field references at its views. The forgot-password
     * control is hidden, and the sign-up text opens the registration screen and closes the dialog.
     */
    public void showLoginDialog() {

        loginDialog = new Dialog(context, R.style.noTitle);
        loginDialog.setContentView(R.layout.login_dialog_view);

        setReferences(loginDialog);

        forgetPasswordB.setVisibility(View.GONE);

        loginB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        ClickableText clickableText = new ClickableText() {
            @Override
            public void onTextClicked(View v) {
                Intent intent = new Intent(context, MemberRegistrationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                loginDialog.dismiss();

            }
        };

        clickableText.clickableText(context, tvSignup, context.getString(R.string.join_us_now), R.color.higlight_color);
        loginDialog.show();

    }

    /**
     * Replaces the references that login reads, including the save-password checkbox, so any
     * fields passed to a constructor are no longer used.
     */
    private void setReferences(Dialog dialog) {

        emailET = (EditText) dialog.findViewById(R.id.loginEmailET);
        passwordET = (EditText) dialog.findViewById(R.id.loginPasswordET);
        loginB = (Button) dialog.findViewById(R.id.loginB);
        tvSignup = (TextView) dialog.findViewById(R.id.login_view_tv_signup);
        savePasswordCB = (CheckBox) dialog.findViewById(R.id.savePasswordCB);
        forgetPasswordB = (TextView) dialog.findViewById(R.id.forgetPasswordB);

    }

}
