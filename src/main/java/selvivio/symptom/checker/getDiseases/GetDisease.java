/*
 * Shows the diseases a server suggests for the symptoms handed over in the launching Intent, and
 * can record a chosen disease in the member's personal health record. Each onResume calls getData,
 * which joins the symptom ids and the selected non-zero answer ids into comma-separated strings
 * and posts them with the selected gender; the success callback replaces the disease list and
 * showData rebuilds the list adapter from it. Recording a disease posts the symptoms and the
 * disease to the server, stores a local history row, then marks the matching disease. A disease
 * picked by a guest is kept in a static field, and the login and gender callbacks built in
 * setReferences finish the recording once the member's gender equals the selected gender.
 */
package selvivio.symptom.checker.getDiseases;

import selvivio.symptom.checker.R;
import selvivio.symptom.checker.app.adapter.SelviVioAdapter;
import selvivio.symptom.checker.app.model.DB;
import selvivio.symptom.checker.app.model.entity.Answer;
import selvivio.symptom.checker.app.model.entity.Question;
import selvivio.symptom.checker.app.model.entity.disease.Disease;
import selvivio.symptom.checker.app.model.entity.symptom.Symptom;
import selvivio.symptom.checker.app.util.SelvivioAppManeger;
import selvivio.symptom.checker.app.util.SelvivioOkhttpNetworkRequest;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.ConnectionDetector;
import selvivio.symptom.checker.app.util.DialogManager;
import selvivio.symptom.checker.app.util.EasyTracker;
import selvivio.symptom.checker.app.util.GenderSelected;
import selvivio.symptom.checker.app.util.LoginValidate;
import selvivio.symptom.checker.app.util.SessionManager;
import selvivio.symptom.checker.app.util.db.SelvivioDataSource;
import selvivio.symptom.checker.app.util.json.JsonReader;
import selvivio.symptom.checker.app.util.json.RegistrationJsonReader;
import selvivio.symptom.checker.app.util.slide.SlideAnimation;
import selvivio.symptom.checker.manActivity.MaleActivity;
import selvivio.symptom.checker.womanActivity.FemaleActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvivio.directory.app.model.UpdateApp;
import com.selvivio.directory.app.model.member.Member;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDisease extends ListActivity {
    /**
     * Recreated in every onResume; slideToRight and onClickHome read it, so both rely on onResume
     * having run at least once.
     */
    public static SlideAnimation slideManegerObject;

    /**
     * Static, so it is shared by every instance; the help dialog sets it to true when its checkbox
     * is ticked, and writeFlagtoFile writes it out.
     */
    private static Boolean dontShowAgainFlag=false;
    private static File addTpPhrFile;
    /**
     * writeFlagtoFile builds the output File from this path.
     */
    private static File flagFile;

    private SessionManager sessionManager;
    /**
     * Holds the disease to record after a login. It starts as an empty Disease from setReferences
     * and is replaced when a guest taps a row's add button; both login callbacks read it.
     */
    private static Disease disease;
    private ProgressDialog dialog=null;
    private ArrayList<Symptom> symptoms=new ArrayList<Symptom>();
    private JsonReader jsonReader=null;
    private JSONObject jsonSendObject=null;
    private DialogManager dialogManager=null;
    private selvivio.symptom.checker.app.util.DataLoader dataLoader=null;
    private LinearLayout progressLL=null;
    private SelvivioDataSource dataSource=null;
    private SelviVioAdapter<Disease> adapter=null;
    private ArrayList<Disease> diseases=new ArrayList<Disease>();
    /**
     * Index of the newly recorded disease, found by the scan in the add-disease success callback.
     */
    private int pos=0;

    private ConnectionDetector connectionDetector=null;
    private ImageView imageReloadIV=null;
    private LoginValidate loginValidate=null;
    private View menu=null,diseasesView=null;
    private Boolean isAdded=false;


    private LinearLayout slidingTitleHome = null, nonSlidingTitleHome = null;
    private ImageButton addDiseaseIB = null;
    private SelvivioAppManeger selvivioAppManeger = null;
    private GenderSelected genderSelected = null;
    private RegistrationJsonReader registrationJsonReader = null;
    private UpdateApp updateApp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setReferences looks views up in this layout, so it must come after setContentView.
        setContentView(R.layout.diseases_view);
        setReferences();

        // Replaces the empty list with the symptoms from the Intent; getData, the row clicks and
        // the record requests all read this list.
        symptoms=(ArrayList<Symptom>) getIntent().getSerializableExtra("symptoms");

        // Parses a disease response the same way as the network success callback in getData: it
        // replaces the list and rebuilds the adapter.
        dataLoader=new selvivio.symptom.checker.app.util.DataLoader(progressLL) {
            @Override
            public void readJson(JSONObject jsonObject) throws JSONException {
                diseases.clear();
                diseases=jsonReader.readDiseases(jsonObject);
                showData();
            }
        };


        // getData shows this icon when there is no connection; a tap hides it and retries.
        imageReloadIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageReloadIV.setVisibility(View.GONE);
                getData();
            }
        });


        EasyTracker.getInstance().setContext(this);
    }
    /**
     * Full-screen help dialog that cannot be cancelled, so only Done closes it; Done saves the
     * flag first when the checkbox is ticked.
     */
    private void showAddToPhrHelpDialog() {
        final Dialog addToPhrHelpDialog=new Dialog(this);
        addToPhrHelpDialog.setCancelable(false);
        addToPhrHelpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addToPhrHelpDialog.setContentView(R.layout.help_dialog);
        addToPhrHelpDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final CheckBox dontShowAgainCB=(CheckBox) addToPhrHelpDialog.findViewById(R.id.dontShowAgainCB);
        ImageView helpDialogImageIV=(ImageView) addToPhrHelpDialog.findViewById(R.id.helpDialogIV);
        helpDialogImageIV.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_to_phr_help));
        Button doneB=(Button) addToPhrHelpDialog.findViewById(R.id.doneB);
        doneB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dontShowAgainCB.isChecked()){
                    dontShowAgainFlag=true;
                    writeFlagtoFile();
                }
                addToPhrHelpDialog.dismiss();
            }
        });
        addToPhrHelpDialog.show();
    }
    /**
     * Writes "true" or "false" and a newline to the flag file. I/O errors are printed, and the
     * method still returns true.
     */
    public static Boolean writeFlagtoFile()
    {
        //  write value into a file
        try
        {
            addTpPhrFile=new File(flagFile.toString());
            // createNewFile does nothing if the file exists, and FileWriter then truncates it, so
            // the file holds only the latest value.
            addTpPhrFile.createNewFile();
            BufferedWriter bw = new BufferedWriter(new FileWriter(addTpPhrFile));
            String flag="";
            flag=Boolean.toString(dontShowAgainFlag);
            bw.write(flag);
            bw.newLine();
            bw.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }
    public void slideToRight(View view)
    {
        slideManegerObject.startAnimation();
    }
    /**
     * Builds the request from the symptoms and their answers. Example: symptoms 12 and 40, with
     * selected answers 5, 0 and 7, give symptomsIds "12,40" and answersIds "5,7". Answer 0 is
     * skipped, and unselected answers are never added.
     */
    private void getData(){
        if (connectionDetector.isConnect()) {
            JSONObject jsonObject = new JSONObject();

            String allAnswers = "";
            String allSymptoms = "";
            for (Symptom symptom : symptoms) {
                // The try covers one symptom at a time, so an exception is printed and the loop
                // moves on, keeping the ids already appended for that symptom.
                try {
                    System.out.println("W/S symptom: " + symptom.getId() + " --- symptomIDs => " + allSymptoms);
                    allSymptoms += (symptom.getId()) + ",";
                    if (!symptom.getQuestions().isEmpty()) {
                        for (Question question : symptom.getQuestions()) {
                            for (Answer answer : question.getAnswers()) {
                                System.out.println("answer answer id " + answer.getId());
                                if (answer.isSelected()) {
                                    if (answer.getId() != 0)
                                        allAnswers += (answer.getId()) + ",";
                                } else
                                    continue;
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // drop the trailing comma from both id lists
            String allAnsSb = allAnswers;
            // With no selected answers the string stays empty and is sent as "".
            if (allAnsSb.length() > 0) {
                allAnsSb = allAnsSb.
                        substring(0, allAnsSb.length() - 1);
            }
            String allSymSb = allSymptoms;
            if (allSymSb.length() > 0) {
                allSymSb = allSymSb.
                        substring(0, allSymSb.length() - 1);
            }
            try {
                jsonObject.put("answersIds", allAnsSb);
                jsonObject.put("symptomsIds", allSymSb);
                // The gender comes from DB, not from the session, so a guest request uses the
                // gender picked in the app.
                jsonObject.put("gender", DB.getGenderSelected());

            } catch (Exception e) {
                e.printStackTrace();
            }
            // On success the list is replaced and redrawn. Both failure callbacks are empty, so
            // the list keeps its previous contents.
            new SelvivioOkhttpNetworkRequest() {
                @Override
                public void onProcessSuccess(JSONObject jsonObject) throws JSONException {
                    diseases.clear();
                    diseases=jsonReader.readDiseases(jsonObject);
                    showData();
                }

                @Override
                public void onProcessFailed(JSONObject jsonObject) throws JSONException {

                }

                @Override
                public void onFailure() {

                }
            }.getNetworkRequest(this, AppConstants.GET_DISEASE_LIST, jsonObject);
        }else{
            // While offline no request is made; the reload icon lets the user try again.
            imageReloadIV.setVisibility(View.VISIBLE);
        }



    }


    public void goToSelvivio(View view) {
        selvivioAppManeger = new SelvivioAppManeger(this);
        selvivioAppManeger.redirectToWebFlow(this);
    }

    /**
     * Creates the helpers and finds the views this activity uses, and sets up the two callbacks
     * that finish a pending record after login.
     */
    private void setReferences() {
        disease = new Disease();
        sessionManager=new SessionManager(this);
        dataSource=new SelvivioDataSource(this);
        jsonReader=new JsonReader(this);
        menu=findViewById(R.id.menu);
        diseasesView=findViewById(R.id.listDiesaseView);
        dialogManager=new DialogManager(this);
        progressLL=(LinearLayout) findViewById(R.id.progressLL);
        connectionDetector=new ConnectionDetector(this);

        connectionDetector=new ConnectionDetector(this);
        imageReloadIV=(ImageView) findViewById(R.id.imageReloadIV);
        // Runs after a login. If the member's gender equals the selected gender, it records the
        // stored disease. If the member has no gender set, it asks for one. Otherwise it shows the
        // mismatch dialog.
        loginValidate = new LoginValidate(this,true) {
            @Override
            public void onResumeActivity() {
                if (sessionManager.getMemberDetails().getGender()==DB.getGenderSelected()) {
                    AppConstants.fromGuest = false;
                    // Re-runs the resume setup, so the sliding menu button appears for the now
                    // logged-in member and the list reloads.
                    onResume();
                    // Uses the static disease saved when the guest tapped add.
                    onAddDiseaseAndSymptomsToPhr(disease);
                } else if (sessionManager.getMemberDetails().getGender()
                        ==AppConstants.NOT_SPECIFIED_GENDER_MEMBER_GENDER) {
                    genderSelected.showGenderDialog(sessionManager.getMemberDetails());
                }else{
                    showGenderDoesNotMatchDialog();
                }
            }
        };
        // Runs once a member with no gender picks one. The choice is saved to the database and
        // session, then the same equality check decides between recording and the mismatch dialog.
        genderSelected = new GenderSelected(this) {
            @Override
            public void onSelectedGender(Member member) {
                genderSelected.editDbAndSession(member);
                if (sessionManager.getMemberDetails().getGender()==DB.getGenderSelected()) {
                    AppConstants.fromGuest = false;
                    onResume();
                    onAddDiseaseAndSymptomsToPhr(disease);
                }else{
                    showGenderDoesNotMatchDialog();
                }
            }
        };
        registrationJsonReader = new RegistrationJsonReader(this);
        updateApp = new UpdateApp();




    }
    /**
     * Shown when the member's gender differs from the gender chosen for the check. The member can
     * restart the check or log in with another account.
     */
    private void showGenderDoesNotMatchDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.show_gender_alert_msg));
        builder.setPositiveButton(getString(R.string.new_checking), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppConstants.fromGuest = false;
                // Clears the shared items before a new check starts.
                DB.getItems().clear();
                Intent intent = null;
                // Both branches test the member's gender. If neither matches, no activity starts,
                // but this screen still finishes.
                if(sessionManager.getMemberDetails().getGender()==AppConstants.female_activity_selected_flag){
                    intent=new Intent(GetDisease.this,FemaleActivity.class);
                }else
                if(sessionManager.getMemberDetails().getGender()==AppConstants.male_activity_selected_flag){
                    intent=new Intent(GetDisease.this,MaleActivity.class);
                }

                if (intent != null) {
                    // CLEAR_TOP removes the activities above an existing instance of the target,
                    // so the new check does not stack on this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
                dialog.cancel();
            }
        });
        builder.setNegativeButton(getString(R.string.loggin_using_new_account), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Logs out the current member and reopens the login dialog; after the next login,
                // the loginValidate callback runs the gender check again.
                sessionManager.logoutMember(sessionManager.getMemberDetails());
                loginValidate.showLoginDialog();
                dialog.cancel();
            }
        });
        builder.create();
        builder.show();
    }


    private void showData(){
       // Builds a new adapter over the current diseases list on every call; this is how a record
       // or reload gets redrawn.
       adapter=new SelviVioAdapter<Disease>(this,R.layout.diseases_view, R.layout.al_tibbi_simple_row_view,diseases) {
            @Override
            public void customizeRow(View view, final int position) {
                TextView descriptionTV=(TextView) view.findViewById(R.id.diseasedescriptionTV);
                RelativeLayout rowRL = (RelativeLayout) view.findViewById(R.id.rowRL);
                // The field is overwritten for each row drawn; each listener below keeps its own
                // row's position, not the field.
                addDiseaseIB=(ImageButton) view.findViewById(R.id.addDiseaseRowIB);

                final Disease disease=diseases.get(position);
                descriptionTV.setText(disease.getDescription());
                TextView diseaseTitleTV=(TextView) view.findViewById(R.id.diseaseTitleTV);
                diseaseTitleTV.setText(disease.getArabicName());
                // The add button is hidden on every row.
                addDiseaseIB.setVisibility(View.GONE);
                rowRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent diseaseIntent=new Intent(GetDisease.this,DiseaseActivity.class);
                        // DiseaseActivity receives the tapped disease and the same symptom list as
                        // Intent extras.
                        diseaseIntent.putExtra("disease",diseases.get(position));
                        diseaseIntent.putExtra("symptoms",symptoms);
                        startActivity(diseaseIntent);
                    }
                });
                addDiseaseIB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a connection the tap does nothing.
                        if (connectionDetector.isConnect()) {
                            if (sessionManager.isLoggedIn()) {
                                onAddDiseaseAndSymptomsToPhr(diseases.get(position));
                            }else{
                                // remembered so it can be added once the user logs in
                                GetDisease.disease=diseases.get(position);
                                loginValidate.showLoginDialog();
                            }
                        }

                    }
                });
            }
        };
        setListAdapter(adapter);
    }

    /**
     * Sends the server requests, then writes the local history row straight away, without waiting
     * for a server response.
     */
    private void onAddDiseaseAndSymptomsToPhr(Disease disease) {
        System.out.println("disease  " + disease.getTermID());
        addDiseaseAndSymptomsToPhr(disease.getTermID());
        dataSource.open();
        dataSource.insertPhrHistory(sessionManager.getMemberDetails(), disease,symptoms);
        dataSource.close();
    }

    /**
     * Makes two requests. The symptom request uses a plain handler, so its result is not handled.
     * The disease request shows a progress dialog and marks the row on success.
     */
    private void addDiseaseAndSymptomsToPhr(int termId){
        JSONObject jsonObject= jsonReader.produceJsonObjToAddSymptomsToPhr(sessionManager.getMemberDetails().getId(),
                symptoms);
        jsonReader.getDataWithAuth(jsonObject,AppConstants.ADD_SYMPTOM_TO_PHR,new AsyncHttpResponseHandler());
        // A final copy, so the anonymous handler can compare against it.
        final int finalTermId = termId;
        jsonObject = jsonReader.produceJsonObjToAddDiseaseToPhr(sessionManager.getMemberDetails().getId(),
                termId);

        jsonReader.getDataWithAuth(jsonObject, AppConstants.ADD_DISEASE_TO_PHR, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                dialogManager.showProgressDialog();
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    // only checks that the response is valid JSON
                    new JSONObject(response);
                    Toast.makeText(GetDisease.this,getString(R.string.success_msg),Toast.LENGTH_LONG).show();
                    pos=0;
                    // Finds the index of the recorded disease. Example: term ids [3, 8, 15] with
                    // finalTermId 8 stop the loop at pos 1.
                    for(Disease disease1:diseases){
                        if(disease1.getTermID()== finalTermId){
                            break;
                        }else{
                            pos++;
                        }
                    }
                    // Marks the disease as recorded and rebuilds the adapter so the list shows the
                    // change.
                    diseases.get(pos).setIsPhr(true);
                    showData();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that does not parse as JSON is passed to onFailure, with the raw
                    // text as the content.
                    onFailure(null,response);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onFinish() {
                dialogManager.dismissProgressDialog();
            }
        });

    }




    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
        EasyTracker.getTracker().sendView("View potential diseases screen");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilt on every resume, including the direct call from the login callbacks.
        slideManegerObject = new SlideAnimation(this,menu,diseasesView,R.layout.diseases_view);

        if(sessionManager.isLoggedIn()){
           ImageButton slidingTitleMenu=(ImageButton) findViewById(R.id.slidingTitleMenu);
            slidingTitleMenu.setVisibility(View.VISIBLE);
        }
        TextView activityTitle=(TextView) findViewById(R.id.title_bar_text);
        activityTitle.setText(getString(R.string.possible_desease));
        // finish() only asks the system to close the activity, so this method still goes on to
        // getData.
        if (AppConstants.IS_EXIT_KEY == AppConstants.EXIT_FLAG)
        {
            finish();
        }
        // Reloads the list on every resume, for example on return from DiseaseActivity.
        getData();
    }
    /**
     * Hands off to the title bar controller held by the slide animation created in onResume.
     */
    public void onClickHome(View view) {
       slideManegerObject.getTitleBarControllerObj().onClickHome();
    }
}
