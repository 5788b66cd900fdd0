/*
 * Shows the login screen and hands sign-in to a LoginValidate built over the email, password and
 * save-password fields. When the starting intent carries a Member, those fields are filled from
 * it. Sign-up opens a dialog that starts doctor or member registration, and forgot-password opens
 * a dialog that sends the entered email through RegistrationJsonReader, with SendEmail handling
 * the reply. Both dialogs are stored in the same installDialog field, so the reply handler
 * dismisses whichever dialog was opened last. The Back key always returns to StartActivity instead
 * of the previous screen.
 */
package selvivio.symptom.checker.registration;

import selvivio.symptom.checker.R;
import selvivio.symptom.checker.StartActivity;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.ClickableText;
import selvivio.symptom.checker.app.util.ConnectionDetector;
import selvivio.symptom.checker.app.util.DialogManager;
import selvivio.symptom.checker.app.util.EasyTracker;
import selvivio.symptom.checker.app.util.InformationValidate;
import selvivio.symptom.checker.app.util.LoginValidate;
import selvivio.symptom.checker.app.util.json.RegistrationJsonReader;
import selvivio.symptom.checker.app.util.slide.TitleBarController;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selvivio.directory.app.model.member.Member;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LoginActivity
 */
public class LoginActivity extends Activity {

    private ConnectionDetector connectionDetectorObj;
    private DialogManager dialogManager;
    private InformationValidate informationValidate;
    /**
     * Holds the registration dialog or the forgot-password dialog, whichever was created most
     * recently; it is reassigned each time either dialog is opened.
     */
    private Dialog installDialog;
    /**
     * Holds the last parsed forgot-password reply, kept only so SendEmail can read its "msg"
     * field.
     */
    private JSONObject jsonSendEmailObj;
    private TextView tvSignup;
    private EditText emailET = null;
    private EditText passwordET = null;
    private LoginValidate loginValidateObj = null;
    private CheckBox savePasswordCB = null;
    private RegistrationJsonReader registrationControllerObj = null;
    private TitleBarController titleBarControllerObj = null;
    /**
     * Starts as an empty Member and is replaced only when the intent carries a "member" extra.
     */
    private Member member;

    /**
     * @param savedInstanceState
     *            last state of the screen
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        member = new Member();
        setContentView(R.layout.login_view);
        EasyTracker.getInstance().setContext(this);

        setReferences();
    }

    private void setReferences() {
        emailET = (EditText) findViewById(R.id.loginEmailET);
        passwordET = (EditText) findViewById(R.id.loginPasswordET);
        savePasswordCB = (CheckBox) findViewById(R.id.savePasswordCB);

        // Prefills the form from a Member passed by the caller. The save-password box is ticked
        // only when the prefilled password is non-empty, so a Member with an empty password leaves
        // it unticked.
        if (getIntent().hasExtra("member")) {
            member = (Member) getIntent().getSerializableExtra("member");
            emailET.setText(member.getEmail());
            passwordET.setText(member.getPassword());

            if (!passwordET.getText().toString().isEmpty()) {
                savePasswordCB.setChecked(true);
            }
        }

        // The validator is built before the connection check, so login(View) works even when the
        // rest of setup stops early offline. Its onResumeActivity hook is left empty here.
        loginValidateObj = new LoginValidate(this,
                emailET, passwordET, savePasswordCB, false) {
            @Override
            public void onResumeActivity() {
            }
        };
        informationValidate = new InformationValidate(this);
        connectionDetectorObj = new ConnectionDetector(this);
        dialogManager = new DialogManager(this);
        titleBarControllerObj = new TitleBarController(this);
        registrationControllerObj = new RegistrationJsonReader(this);

        // Without a connection setup stops here, so tvSignup stays null, the sign-up text is not
        // made clickable and the title text is not set.
        if (!connectionDetectorObj.isConnect()) {
            return;
        }

        tvSignup = (TextView) findViewById(R.id.login_view_tv_signup);
        // ClickableText turns the "join us now" part of the sign-up text into a link, and a tap on
        // that link runs the same path as the sign-up button.
        new ClickableText() {
            @Override
            public void onTextClicked(View view) {
                signUp(view);
            }
        }.clickableText(this, tvSignup, getString(R.string.join_us_now), R.color.higlight_color);

        // The title is set only after the connection check passes, so offline the title bar keeps
        // its layout text.
        TextView titleBar = (TextView) findViewById(R.id.title_bar_text);
        titleBar.setText(getString(R.string.login));
    }

    public void signUp(View view) {
        // The tap is tracked even when offline; only the choice of registration depends on the
        // connection.
        EasyTracker.getTracker().sendEvent("Registration", "click",
                "Rigester a new account", 0L);

        // Offline, the tap is still tracked but no dialog appears and nothing is shown to the
        // user.
        if (!connectionDetectorObj.isConnect()) {
            return;
        }

        registrationDialog(this);
    }

    /**
     * Shows a dialog to choose between doctor and member registration.
     * 
     * @param context
     *            current context
     */
    private void registrationDialog(Context context) {
        this.installDialog = new Dialog (context, R.style.noTitle);

        this.installDialog.setContentView (R.layout.registration_dialog);
        Button doctorButton = (Button) this.installDialog.findViewById (R.id.doctorB);
        Button memberButton = (Button) this.installDialog.findViewById (R.id.memberB);

        // Each button starts its registration screen first and then dismisses the dialog, so the
        // dialog is gone when the user comes back to this screen.
        doctorButton.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                EasyTracker.getTracker ().sendEvent ("register", "click",
                        "doctor", 1L);

                Intent intent = new Intent (LoginActivity.this,
                        DoctorRegistrationActivity.class);
                LoginActivity.this.startActivity (intent);
                LoginActivity.this.installDialog.dismiss ();
            }
        });

        memberButton.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                EasyTracker.getTracker ().sendEvent ("register", "click",
                        "member", 1L);
                Intent intent = new Intent (LoginActivity.this,
                        MemberRegistrationActivity.class);
                LoginActivity.this.startActivity (intent);
                LoginActivity.this.installDialog.dismiss ();
            }
        });

        this.installDialog.show ();
    }

    /**
     * @param view
     *            current button
     */
    public void login(View view) {
        // Reads the email, password and checkbox through the validator created in setReferences.
        loginValidateObj.login();
    }

    public void forgetPassword(View view) {
        EasyTracker.getTracker().sendEvent("forget Password", "click",
                "dialog", 1L);

        forgetPasswoedDialog(this);
    }

    private void forgetPasswoedDialog(Context context) {
        // Replaces installDialog, so a SendEmail reply that arrives later dismisses this dialog.
        this.installDialog = new Dialog(context, R.style.windowNoTitle);
        this.installDialog.setContentView(R.layout.forget_password_dialog);

        // Full width, with the height fitted to the content. The same layout is applied again
        // below, after the background is set.
        this.installDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A local field that shadows the screen's login emailET; the forgot-password request uses
        // only the dialog's own email field.
        final EditText emailET = (EditText) this.installDialog
                .findViewById(R.id.forgetPasswordET);
        Button cancelButton = (Button) this.installDialog
                .findViewById(R.id.cancelB);
        Button sendEmailButton = (Button) this.installDialog
                .findViewById(R.id.sendEmailB);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.this.installDialog.dismiss();
            }
        });
        sendEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = emailET.getText().toString();
                // An invalid email clears the field and shows a red hint. A valid email while
                // offline does nothing, with no message and no progress dialog.
                if (informationValidate.checkValidateEmail(email)) {
                    if (connectionDetectorObj.isConnect()) {
                        // The progress dialog is shown before the request starts and is dismissed
                        // by SendEmail when the reply arrives.
                        dialogManager.showProgressDialog();
                        SendEmail sendEmail = new SendEmail();
                        registrationControllerObj.getForgetPassword(
                                LoginActivity.this, email, sendEmail);

                        // The event is sent right after the request starts, before any reply, so
                        // it is recorded whatever the server answers.
                        EasyTracker.getTracker().sendEvent("forget Password",
                                "submint", email, 1L);
                    }
                } else {
                    setHintToView(emailET,
                            getResources().getString(R.string.enter_your_email));
                }
            }
        });
        try {
            Window window = this.installDialog.getWindow();
            window.setBackgroundDrawable(ContextCompat.getDrawable(
                    context, R.drawable.dialog_background_with_margins));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);

            this.installDialog.show();
        } catch (Exception e) {
        }
    }

    private void setHintToView(EditText view, String msg) {
        // The text is cleared first because an EditText shows its hint only when it is empty.
        view.setText("");
        view.setHint(msg);
        view.setHintTextColor(getResources().getColor(R.color.red));
    }

    public void onClickHome(View view) {
        titleBarControllerObj.onClickHome();
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
        EasyTracker.getTracker().sendView("Login Page");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishes this screen when the shared exit flag is set, so a screen that sets that flag
        // can close this one as the stack unwinds.
        if (AppConstants.IS_EXIT_KEY == AppConstants.EXIT_FLAG) {
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EasyTracker.getTracker().sendEvent("back", "click", "login", 0L);

            Intent gotoStartIntent = new Intent(this, StartActivity.class);
            // CLEAR_TOP removes screens above an existing StartActivity, and finish() closes this
            // one, so Back always lands on StartActivity.
            gotoStartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(gotoStartIntent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Handles the forgot-password reply. On a readable reply, it dismisses the forgot-password
     * dialog and shows the server's "msg" text. If the body is not JSON or has no "msg", it prints
     * the stack trace and leaves the dialog open.
     */
    private class SendEmail extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            String msg = null;
            try {
                LoginActivity.this.jsonSendEmailObj = new JSONObject(content);
                msg = LoginActivity.this.jsonSendEmailObj.getString("msg");

                LoginActivity.this.installDialog.dismiss();
                LoginActivity.this.dialogManager.showAlertDialog(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LoginActivity.this.dialogManager.dismissProgressDialog();
        }

        /**
         * On a network or server failure, a generic "try later" alert is shown and the
         * forgot-password dialog stays open so the user can retry.
         */
        @Override
        public void onFailure(Throwable e, String content) {
            super.onFailure(e, content);
            LoginActivity.this.dialogManager
                    .showAlertDialog(LoginActivity.this
                            .getString(R.string.please_try_later));
        }

        @Override
        public void onFinish() {
            // Dismisses the progress dialog after success or failure.
            super.onFinish();
            LoginActivity.this.dialogManager.dismissProgressDialog();
        }
    }

}
