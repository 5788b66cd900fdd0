/*
 * Shows the member sign-up form and sends it to the server. On success, it logs in with the email
 * and password just entered. register gathers the fields, plus the phone number from a
 * VerifyPhoneFragment, into an InformationValidate. It stops there if that validator reports an
 * error; otherwise it posts the user through RegistrationJsonReader. SendMemberData parses the
 * reply and passes it to checkSuccessResponseData. That method either starts a LoginValidate login
 * or shows the server's message. The progress dialog is shown on submit and dismissed when
 * validation fails or when the request finishes.
 */
package selvivio.symptom.checker.registration;

import selvivio.symptom.checker.R;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.ClickableText;
import selvivio.symptom.checker.app.util.ConnectionDetector;
import selvivio.symptom.checker.app.util.DialogManager;
import selvivio.symptom.checker.app.util.EasyTracker;
import selvivio.symptom.checker.app.util.InformationValidate;
import selvivio.symptom.checker.app.util.LoginValidate;
import selvivio.symptom.checker.app.util.XmlFileController;
import selvivio.symptom.checker.app.util.json.RegistrationJsonReader;
import selvivio.symptom.checker.app.util.phone.VerifyPhoneFragment;
import selvivio.symptom.checker.app.util.slide.TitleBarController;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvivio.directory.app.model.country.Country;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberRegistrationActivity extends Activity {

    TextView tvAgreeToTerms;

    private ConnectionDetector cd;
    private VerifyPhoneFragment verifyPhoneFragment;
    private EditText firstNameET = null;
    private EditText lastNameET = null;
    private EditText nickNameET = null;
    private EditText emailET = null;
    private EditText passwordET = null;
    private EditText confirmPasswordET = null;
    private DatePicker birthDP = null;
    private Spinner countryS = null;
    private EditText cityET = null;
    private Spinner genderS = null;
    private CheckBox termOfServiceCB = null;
    /**
     * Holds the server's error text from the last failed registration reply.
     */
    private String msg = null;
    private XmlFileController xmlFileController = null;
    /**
     * Filled once from country.xml in setCountryS, and passed with the spinner so the validator
     * can map the spinner choice to a Country.
     */
    private ArrayList<Country> countriesList = new ArrayList<>();
    private RegistrationJsonReader registrationControllerObj = null;
    private InformationValidate informationValidate = null;
    private DialogManager dialogManager = null;
    private TitleBarController titleBarControllerObj = null;
    /**
     * Stores the phone number read from the fragment on each register tap.
     */
    private String mobile = "";

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_rigestration_view);
        // setReferences must run first because setCountryS and the date-picker call below use the
        // views it looks up.
        setReferences();

        verifyPhoneFragment = new VerifyPhoneFragment();
        // The fragment is added only on a fresh start. After recreation the FragmentManager
        // restores the earlier fragment into the container, so adding it again would stack a
        // second one: the restored one is used instead.
        if (savedInstanceState == null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.member_registration_view_fl_mobile,
                            verifyPhoneFragment).commit();
        } else {
            verifyPhoneFragment = (VerifyPhoneFragment) getFragmentManager()
                    .findFragmentById(R.id.member_registration_view_fl_mobile);
        }

        // Loads the countries into the spinner and copies the same list into countriesList for
        // later validation.
        setCountryS();
        dialogManager = new DialogManager(this);

        EasyTracker.getInstance().setContext(this);
        cd = new ConnectionDetector(this);

        // hide the calendar view of the date picker
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            birthDP.setCalendarViewShown(false);
        }
    }

    private void setReferences() {
        this.firstNameET = ((EditText) findViewById(R.id.firstNameET));
        this.lastNameET = ((EditText) findViewById(R.id.lastNameET));
        this.nickNameET = ((EditText) findViewById(R.id.nickNameET));
        this.emailET = ((EditText) findViewById(R.id.memberEmailET));
        this.passwordET = ((EditText) findViewById(R.id.passwordET));
        this.confirmPasswordET = ((EditText) findViewById(R.id.confirmPasswordET));
        this.birthDP = ((DatePicker) findViewById(R.id.memberBirthDatePicker));
        this.countryS = ((Spinner) findViewById(R.id.countrySpinner));
        this.cityET = ((EditText) findViewById(R.id.cityET));
        this.genderS = ((Spinner) findViewById(R.id.memberGenderSpinner));
        this.termOfServiceCB = ((CheckBox) findViewById(R.id.termOfServiceCB));
        this.verifyPhoneFragment = new VerifyPhoneFragment();

        TextView titleBar = (TextView) findViewById(R.id.title_bar_text);
        titleBar.setText(getString(R.string.register));

        titleBarControllerObj = new TitleBarController(this);

        // The full terms sentence is set first, and ClickableText then makes the terms part of it
        // a link to TermsOfService.
        tvAgreeToTerms = (TextView) findViewById(R.id.reg_accept_box_tv_agree_to_terms);
        tvAgreeToTerms.setText(getString(R.string.iam_accept_terms_all));

        new ClickableText() {
            @Override
            public void onTextClicked(View view) {
                conditionAndService(view);
            }
        }.clickableText(this, tvAgreeToTerms, getString(R.string.iam_accept_terms), R.color.higlight_color);

    }

    public void register(View view) {
        // A new validator is built on each tap, with "1" passed to its constructor, so each
        // attempt starts from a fresh instance.
        this.informationValidate = new InformationValidate(this, "1");

        // Offline, the tap does nothing: no progress dialog and no message.
        if (this.cd.isConnect()) {
            // Shown before validation; the error branch below dismisses it, and otherwise
            // SendMemberData.onFinish does.
            this.dialogManager.showProgressDialog();

            mobile = verifyPhoneFragment.getPhoneNumber();

            // The get calls hand each field to the validator, and the is calls then run the
            // checks; isThereError reports their result, and getUser supplies the data that is
            // sent.
            this.informationValidate.getFNameNew(this.firstNameET);
            this.informationValidate.getLNameNew(this.lastNameET);
            this.informationValidate.getPasswordNew(this.passwordET, "");
            this.informationValidate.getEmail(this.emailET);
            this.informationValidate.getGender(this.genderS);
            this.informationValidate.getBirthDate(this.birthDP);
            this.informationValidate.getCountry(this.countryS,
                    this.countriesList);
            this.informationValidate.getCity(this.cityET);

            this.informationValidate.isNameEmptyNew(this.firstNameET, this.lastNameET);
            this.informationValidate.isEmailEmpty(this.emailET);
            this.informationValidate.isPasswordConfirm(this.passwordET, this.confirmPasswordET);
            this.informationValidate.isTermChecked(this.termOfServiceCB);

            if (!this.informationValidate.isThereError()) {
                this.registrationControllerObj = new RegistrationJsonReader(
                        this);

                SendMemberData sendMemberData = new SendMemberData();
                // A RegistrationJsonReader is created only when validation passes.
                this.registrationControllerObj.memberRegistration(
                        this.informationValidate.getUser(), sendMemberData);
            } else {
                this.dialogManager.dismissProgressDialog();
            }
        }
    }

    private void setCountryS() {
        this.xmlFileController = new XmlFileController(this, this.countryS);
        this.xmlFileController.displayCountries("country.xml");
        this.countriesList.addAll(this.xmlFileController.getCountriesList());
    }



    public void conditionAndService(View view) {
        startActivity(new Intent(this, TermsOfService.class));
    }

    /**
     * @param jsonObject
     *            current JSONObject object
     */
    private void checkSuccessResponseData(JSONObject jsonObject) {
        try {
            String success = jsonObject.getString("success");
            // success is compared as the string "1", so any other value, including a
            // numeric-looking one like "01", takes the error branch.
            if (success.equals("1")) {

                // The login uses the same email and password fields that were just registered,
                // with no save-password checkbox.
                LoginValidate loginValidate = new LoginValidate(this, this.emailET,
                        this.passwordET, null, false) {
                    @Override
                    public void onResumeActivity() {
                    }
                };
                loginValidate.login();
            } else {
                this.msg = jsonObject.getString("msg");
                this.dialogManager.showAlertDialog(this.msg);
            }
        } catch (JSONException e) {
            // A reply without "success", or a failed reply without "msg", only prints the stack
            // trace and shows the user nothing.
            e.printStackTrace();
        }
    }

    public void onClickHome(View view) {
        this.titleBarControllerObj.onClickHome();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
        EasyTracker.getTracker().sendView("Member Registration Screen");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Finishes this screen when the shared exit flag is set, the same check used by
        // LoginActivity.
        if (AppConstants.IS_EXIT_KEY == AppConstants.EXIT_FLAG) {
            finish();
        }
    }

    /**
     * Turns the registration reply into a JSONObject. A body that is not valid JSON is sent to
     * onFailure with a null error, so the user sees the same "try later" alert as for a network
     * failure.
     */
    private class SendMemberData extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(final String response) {
            super.onSuccess(response);
            JSONObject jsonResponse;
            try {
                jsonResponse = new JSONObject(response);
                System.out.println("jsonResponse   reg === " + jsonResponse.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure(null, response);
                return;
            }

            checkSuccessResponseData(jsonResponse);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            System.out.println("jsonResponse   reg === " + content);
            dialogManager.showAlertDialog(MemberRegistrationActivity.this
                    .getString(R.string.please_try_later));
        }

        @Override
        public void onFinish() {
            super.onFinish();

            // Dismisses the progress dialog after every outcome, including the success path that
            // starts a login.
            dialogManager.dismissProgressDialog();
        }
    }
}
