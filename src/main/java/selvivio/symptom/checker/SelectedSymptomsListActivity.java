/*
 * Shows the symptoms the user has picked so far, held in the shared DB item list, with a remove
 * button and an optional warning on each row. The user can add more symptoms, up to eight, by
 * returning to the female, male or child body screen stored as DB's selected gender. The user can
 * also send the list to GetDisease to see suspected diseases, but an empty list instead prompts a
 * return to the body screen. onResume rebuilds the static slide-menu helper that the menu and home
 * handlers use, and closes this screen when the shared exit flag is set.
 */
package selvivio.symptom.checker;

import selvivio.symptom.checker.app.adapter.SelviVioAdapter;
import selvivio.symptom.checker.app.model.DB;
import selvivio.symptom.checker.app.model.entity.symptom.Symptom;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.EasyTracker;
import selvivio.symptom.checker.app.util.SessionManager;
import selvivio.symptom.checker.app.util.slide.SlideAnimation;
import selvivio.symptom.checker.childActivity.ChildActivity;
import selvivio.symptom.checker.getDiseases.GetDisease;
import selvivio.symptom.checker.manActivity.MaleActivity;
import selvivio.symptom.checker.womanActivity.FemaleActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

public class SelectedSymptomsListActivity extends Activity {


    private View menu = null;
    private View symptomView = null;
    private SessionManager sessionManager = null;
    private DB dbObj;
    SelviVioAdapter<Symptom> symptomsArrayAdapter = null;
    /**
     * Limit on selected symptoms; onClickAdd and the back key compare the list size against it
     * minus one.
     */
    private static final int maxNumOfSelectedSymptom = 8;
    /**
     * Static, so the dialog button listeners can dismiss the last dialog built by showDialog or
     * alertDialog.
     */
    private static AlertDialog alertbox;

    public final static String URL_XML = "urlToParse";

    /**
     * Static and replaced on every onResume; slideToRight and onClickHome use whichever instance
     * was built last.
     */
    public static SlideAnimation slideManegerObject;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.symptom_list_view);
        dbObj = new DB();

        ListView symptomsList = (ListView) findViewById(R.id.symtomViewList);
        menu = findViewById(R.id.menu);
        symptomView = findViewById(R.id.symptomsView);
        sessionManager = new SessionManager(this);

        TextView textView = (TextView) findViewById(R.id.title_bar_text);
        textView.setText(getString(R.string.suspected_deseases));


        TextView doneTV = (TextView) findViewById(R.id.title_bar_done);

        doneTV.setVisibility(View.VISIBLE);//make it visible
        // The done label in the title bar is the way into the disease results.
        doneTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowDisease();

            }
        });

        // The adapter is backed by DB.getItems(), so each row reads its symptom from that shared
        // list by position.
        symptomsArrayAdapter = (new SelviVioAdapter<Symptom>(this, R.layout.symptom_list_view, R.layout.image_view_row, DB.getItems()) {

            @Override
            public void customizeRow(View rowView, final int position) {

                ImageButton removeSymptom = (ImageButton) rowView.findViewById(R.id.removeSymptomImageButton);
                removeSymptom.setImageResource(R.drawable.remove_icon_image);
                System.out.println(DB.getItems());
                removeSymptom.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // position is captured when the row is customized. The symptom at that
                        // position is removed from DB, and notifyDataSetChanged redraws the list
                        // from it.
                        dbObj.removeFromSelectedSymptoms(DB.getItems().get(position));

                        symptomsArrayAdapter.notifyDataSetChanged();
                    }
                });

                final TextView symptomName = (TextView) rowView.findViewById(R.id.symptomNameTV);
                symptomName.setText(DB.getItems().get(position).getArabicName());
                symptomName.getTag(DB.getItems().get(position).getId());
                // The warning label appears only for a non-null, non-empty warning. Otherwise it
                // is set GONE so it takes no space in the row.
                if(DB.getItems().get(position).getWarning()!=null
               &&!DB.getItems().get(position).getWarning().isEmpty())
                {
                    TextView warninglabel= (TextView)rowView.findViewById(R.id.warrninglabel);
                    warninglabel.setVisibility(View.VISIBLE);
                   warninglabel.setText(DB.getItems().get(position).getWarning());
                }
                else
                    rowView.findViewById(R.id.warrninglabel).setVisibility(View.GONE);


            }
        });
        symptomsList.setAdapter(symptomsArrayAdapter);
        EasyTracker.getInstance().setContext(this);

    }

    //------------------------------------------------------------------------------------------------
    public void slideToRight(View v) {

        slideManegerObject.startAnimation();
    }

    //------------------------------------------------------------------
    public void ShowDisease() {

        // An empty selection shows a dialog whose OK button returns to the body screen instead of
        // opening results.
        if (DB.getItems().isEmpty()) {
            showDialog();
        } else {
            // Any gender that is neither female nor male is reported as child.
            if (DB.getGenderSelected() == AppConstants.female_activity_selected_flag)
                EasyTracker.getTracker().sendEvent("View Diseases", "click", "female", 0L);
            else if (DB.getGenderSelected() == AppConstants.male_activity_selected_flag)
                EasyTracker.getTracker().sendEvent("View Diseases", "click", "male", 0L);
            else
                EasyTracker.getTracker().sendEvent("View Diseases", "click", "child", 0L);

            Intent intent = new Intent(this, GetDisease.class);
            // The whole selected list goes to GetDisease as the "symptoms" extra.
            intent.putExtra("symptoms", DB.getItems());

            startActivity(intent);
        }

    }

    //------------------------------------------------------------------------------------------
    private void showDialog() {
        alertbox = new AlertDialog.Builder(this)
                .setTitle(R.string.alert_dialog_titale)
                .setCancelable(false)
                .setMessage(R.string.alert_chose_at_least_one_symptom)
                .setPositiveButton(R.string.ok_alert_dialog_button_label, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // A gender matching none of the three flags only dismisses the dialog and
                        // stays on this screen.
                        if (DB.getGenderSelected() == AppConstants.female_activity_selected_flag) {
                            Intent i = new Intent(SelectedSymptomsListActivity.this, FemaleActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        } else if (DB.getGenderSelected() == AppConstants.male_activity_selected_flag) {
                            Intent i = new Intent(SelectedSymptomsListActivity.this, MaleActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        } else if (DB.getGenderSelected() == AppConstants.child_activity_selected_flag) {
                            Intent i = new Intent(SelectedSymptomsListActivity.this, ChildActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);

                        }
                        alertbox.dismiss();

                    }
                })
                .show();
    }


    //---------------------------------------------------------------------------------------------------------
    public void onClickAdd(View v) {
        // A size up to 7 allows adding: with 7 symptoms the user may pick an eighth, and with 8
        // the limit dialog shows.
        if (DB.getItems().size() <= maxNumOfSelectedSymptom - 1) {
            goToSymptomSelected(this);
        } else {
            alertDialog();
        }

    }

    public void goToSymptomSelected(Context context) {

        if (DB.getGenderSelected() == AppConstants.female_activity_selected_flag) {
            EasyTracker.getTracker().sendEvent("Select more symptoms", "click", "female", 0L);
            Intent i = new Intent(SelectedSymptomsListActivity.this, FemaleActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (DB.getGenderSelected() == AppConstants.male_activity_selected_flag) {
            EasyTracker.getTracker().sendEvent("Select more symptoms", "click", "male", 0L);
            Intent i = new Intent(SelectedSymptomsListActivity.this, MaleActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else {
            EasyTracker.getTracker().sendEvent("Select more symptoms", "click", "child", 0L);
            Intent i = new Intent(SelectedSymptomsListActivity.this, ChildActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

        }
    }

    public void alertDialog() {
        alertbox = new AlertDialog.Builder(this)
                .setTitle(R.string.alert_dialog_titale)
                .setIcon(R.drawable.warning)
                .setCancelable(false)
                .setMessage(R.string.alert_max_8_symptom)
                .setPositiveButton(R.string.ok_alert_dialog_button_label, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertbox.dismiss();
                    }
                })
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back never falls through to the default handling, so it does not finish this screen.
        // Below the limit it opens the body screen of the selected gender; at eight symptoms it
        // shows the limit dialog and stays.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {


            if (DB.getItems().size() <= maxNumOfSelectedSymptom - 1) {
                EasyTracker.getTracker().sendEvent("back", "click", "selectedSymptoms", 0L);

                if (DB.getGenderSelected() == AppConstants.female_activity_selected_flag) {
                    Intent i = new Intent(SelectedSymptomsListActivity.this, FemaleActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else if (DB.getGenderSelected() == AppConstants.male_activity_selected_flag) {

                    Intent i = new Intent(SelectedSymptomsListActivity.this, MaleActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);

                } else if (DB.getGenderSelected() == AppConstants.child_activity_selected_flag) {
                    Intent i = new Intent(SelectedSymptomsListActivity.this, ChildActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);

                }
            } else {
                alertDialog();
            }
            return true;

        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onStart() {
        super.onStart();

        EasyTracker.getInstance().activityStart(this);
        EasyTracker.getTracker().sendView("Selected Symptoms");
    }

    @Override
    public void onStop() {
        super.onStop();

        EasyTracker.getInstance().activityStop(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt here with the current menu and list views, so the static helper points at this
        // instance each time it comes to the front.
        slideManegerObject = new SlideAnimation(SelectedSymptomsListActivity.this, menu, symptomView, R.layout.symptom_list_view);

        // The sliding title menu button is made visible only for a logged-in member.
        if (sessionManager.isLoggedIn()) {
            ImageButton slidingTitleMenu = (ImageButton) findViewById(R.id.slidingTitleMenu);
            slidingTitleMenu.setVisibility(View.VISIBLE);
        }


        // When the shared exit flag equals EXIT_FLAG, this screen finishes as it resumes.
        if (AppConstants.IS_EXIT_KEY == AppConstants.EXIT_FLAG) {
            finish();
        }




    }

    public void onClickHome(View v) {
        // Relies on onResume having built slideManegerObject.
        slideManegerObject.getTitleBarControllerObj().onClickHome();
    }
}
