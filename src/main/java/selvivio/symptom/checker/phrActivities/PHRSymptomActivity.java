/*
 * Shows the signed-in member's recorded symptoms in a list fetched from the server, and lets each
 * row open a related disease screen, show its note, or ask for deletion. onCreate shows a progress
 * dialog and starts the fetch with a DataLoader handler. That handler's success path replaces
 * hrElements and rebuilds the adapter, and its finish step dismisses the dialog. A row's delete
 * sends a request handled by DeleteSymptom, whose success path passes the reply to checkIsSuccess,
 * which starts a fresh load when the server reports success. Row widgets, the formatted dates and
 * the current element are held in fields that each row overwrites as it is drawn.
 */
package selvivio.symptom.checker.phrActivities;

import selvivio.symptom.checker.R;
import selvivio.symptom.checker.app.adapter.SelviVioAdapter;
import selvivio.symptom.checker.app.model.entity.symptom.Symptom;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.DialogManager;
import selvivio.symptom.checker.app.util.EasyTracker;
import selvivio.symptom.checker.app.util.json.JsonReader;
import selvivio.symptom.checker.getDiseases.DiseaseActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selvivio.directory.app.model.HrElement;
import com.selvivio.directory.app.model.member.Member;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PHRSymptomActivity extends Activity {

    /**
     * Static, so one list and one current element are shared by every instance of this activity
     * and outlive any single instance; a load replaces the list object rather than refilling it.
     */
    private static ArrayList<HrElement> hrElements = new ArrayList<HrElement>();
    private static HrElement hrElement = new HrElement();

    private JsonReader jsonController = null;
    private DialogManager dialogManager = null;
    private Member memberLoginObj = new Member();
    private SelviVioAdapter<HrElement> adapter = null;

    /**
     * Activity-level views from phr_view, bound once by setReferences().
     */
    private ListView phrLV = null;
    private TextView pleaseAddDataTV = null;
    /**
     * These row widgets are reassigned by setReferences(View) for whichever row is being drawn, so
     * they point at the right row only inside customizeRow.
     */
    private TextView diesaseNameTV = null;
    private TextView timeTV = null;
    private TextView deleteTV = null;
    private TextView commentTV = null;

    private DataLoader dataLoader = null;

    /**
     * Scratch strings rebuilt for each row as it is drawn; after drawing they hold the last drawn
     * row's dates, not any selection.
     */
    private String dateFrom = "", dateTo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phr_view);
        setReferences();
        // Expects the launching intent to carry a serialized Member under "member"; its id keys
        // both the load and the delete requests.
        memberLoginObj = (Member) getIntent().getExtras().getSerializable("member");
        jsonController = new JsonReader(this);
        EasyTracker.getInstance().setContext(this);
        dialogManager = new DialogManager(this);

        // DataLoader.onStart shows no progress dialog, so it is shown here before the first
        // request; DataLoader.onFinish dismisses it.
        dialogManager.showProgressDialog();


        dataLoader = new DataLoader();
        jsonController.getMemberData(memberLoginObj.getId(),
                AppConstants.GET_MEMBER_SYMPTOMS_URL,
                dataLoader);


    }

    private void setReferences() {
        phrLV = (ListView) findViewById(R.id.phrListView);
        pleaseAddDataTV = (TextView) findViewById(R.id.pleaseAddDataTV);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Overload that binds the per-row TextViews from a row view rather than from the activity
     * layout.
     */
    private void setReferences(View view) {
        diesaseNameTV = (TextView) view.findViewById(R.id.diesaseNameTV);
        timeTV = (TextView) view.findViewById(R.id.timeTV);
        deleteTV = (TextView) view.findViewById(R.id.deleteTV);
        commentTV = (TextView) view.findViewById(R.id.commentTV);
    }

    private void showCommentDialog(String comment) {
        final Dialog commentDialog = new Dialog(PHRSymptomActivity.this, R.style.noTitle);
        commentDialog.setContentView(R.layout.phr_comment_dialog);
        TextView commentText = (TextView) commentDialog.findViewById(R.id.phrCommentTV);
        Button okButton = (Button) commentDialog.findViewById(R.id.okCommentB);

        // A non-empty note replaces the layout's text; an empty one leaves the dialog's default
        // text showing.
        if (!comment.isEmpty()) {
            commentText.setText(comment);
        }


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentDialog.dismiss();
            }
        });

        commentDialog.show();

    }


    /**
     * Builds a new adapter over the current hrElements list. It is called again after each load,
     * because that list object is replaced rather than refilled.
     */
    private void setAdapter() {
        adapter = new SelviVioAdapter<HrElement>
                (PHRSymptomActivity.this, R.layout.phr_view, R.layout.phr_list_row_view
                        , hrElements) {
            @Override
            public void customizeRow(View view, final int position) {
                // Rebinding the widget fields must come first, because the texts and listeners
                // below go to whatever those fields point at.
                setReferences(view);
                hrElement = hrElements.get(position);
                diesaseNameTV.setText(hrElement.getName());
                // The parts are joined as plain numbers with no padding, so a month or day under
                // ten stays one digit.
                dateFrom = hrElement.getDateFrom().getYear() + "/" + hrElement.getDateFrom().getMonth() +
                        "/" + hrElement.getDateFrom().getDay();


                // A current flag of 1 marks the symptom as ongoing, so the end date is not read
                // and the current-time label stands in its place.
                if (hrElement.getCurrent() == 1) {
                    timeTV.setText(dateFrom + " - " + getString(R.string.current_time_phr_lable));
                } else {
                    dateTo = hrElement.getDateTo().getYear() + "/" + hrElement.getDateTo().getMonth() +
                            "/" + hrElement.getDateTo().getDay();
                    timeTV.setText(dateFrom + " - " + dateTo);
                }


                // The listeners read hrElements by the captured position when clicked, not the
                // hrElement field, which later rows overwrite.
                diesaseNameTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A term id of 0 leaves the name inert; otherwise a Symptom carrying only
                        // that id is passed to DiseaseActivity.
                        if (hrElements.get(position).getTermId() != 0) {

                            Intent intent = new Intent(PHRSymptomActivity.this, DiseaseActivity.class);
                            Symptom symptom = new Symptom();
                            symptom.setId(hrElements.get(position).getTermId());
                            intent.putExtra("symptom", symptom);
                            startActivity(intent);
                        }
                    }
                });

                deleteTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list is not changed here; the row disappears only after
                        // checkIsSuccess reloads on a success reply.
                        EasyTracker.getTracker().sendEvent("Delete Symptom from PHR", "click",
                                hrElements.get(position).getName(), 1L);
                        DeleteSymptom deleteSymptom = new DeleteSymptom();
                        jsonController.deleteHrElement(hrElements.get(position), memberLoginObj.getId(),
                                AppConstants.DELETE_MEMBER_PHR_ELEMENTS_URL,
                                deleteSymptom);
                    }
                });

                commentTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        showCommentDialog(hrElements.get(position).getNote());
                        EasyTracker.getTracker().sendEvent("Show Symptom Comment in PHR", "click",
                                hrElements.get(position).getName(), 1L);


                    }
                });


            }
        };
        phrLV.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers the start with the tracker and records a view of this screen each time the
        // activity becomes visible.
        EasyTracker.getInstance().activityStart(this);

        EasyTracker.getTracker().sendView("PHR Symptom Screen");


    }


    /**
     * Handles the delete reply: it shows the progress dialog when the request starts, dismisses it
     * when it finishes, and shows a retry-later alert on failure.
     */
    private class DeleteSymptom extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            dialogManager.showProgressDialog();
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            JSONObject json;
            try {
                json = new JSONObject(response);

            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not JSON goes to onFailure with a null throwable, so it gets the
                // same retry-later alert as a network error.
                onFailure(null, response);
                return;
            }

            checkIsSuccess(json);
        }

        @Override
        public void onFailure(Throwable e, String response) {
            super.onFailure(e, response);

            dialogManager.showAlertDialog(getString(R.string.please_try_later));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            dialogManager.dismissProgressDialog();
        }
    }

    private class DataLoader extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            // Shows no progress dialog of its own; the first load relies on the one shown in
            // onCreate.
            super.onStart();

        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            JSONObject json;

            try {
                json = new JSONObject(response);

            } catch (JSONException e) {
                e.printStackTrace();
                onFailure(null, response);
                return;
            }
            // The old list object is emptied, then the field is pointed at the list that
            // readPHRElementData returns; setAdapter below binds that new object.
            hrElements.clear();
            hrElements = jsonController.readPHRElementData(json);
            // An empty result shows the add-data note in place of the list. The adapter is rebuilt
            // either way, so an empty result leaves the list with no row.
            if (hrElements.size() != 0) {
                pleaseAddDataTV.setVisibility(View.GONE);
            } else {
                pleaseAddDataTV.setVisibility(View.VISIBLE);
            }
            setAdapter();
        }


        @Override
        public void onFailure(Throwable e, String response) {
            super.onFailure(e, response);

            dialogManager.showAlertDialog(getString(R.string.please_try_later));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            dialogManager.dismissProgressDialog();
        }
    }


    /**
     * Expects "msg" and "success" keys in the reply. The message is shown either way, and only a
     * success value equal to the string "1" triggers a reload. A missing key throws JSONException,
     * which is printed and leaves no alert.
     */
    private void checkIsSuccess(JSONObject jsonObject) {
        try {
            String msg = jsonObject.getString("msg");
            if (jsonObject.getString("success").equals("1")) {
                dialogManager.showAlertDialog(msg);

                // A new DataLoader is made for each request; its success rebuilds the list and the
                // adapter from the fresh server data.
                dataLoader = new DataLoader();
                jsonController.getMemberData(memberLoginObj.getId(),
                        AppConstants.GET_MEMBER_SYMPTOMS_URL,
                        dataLoader);
            } else {
                dialogManager.showAlertDialog(msg);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

}
