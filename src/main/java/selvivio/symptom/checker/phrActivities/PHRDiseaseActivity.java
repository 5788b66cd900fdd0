/*
 * Lists the diseases kept in a member's health record and lets the user open, delete or read the
 * note of each one. onCreate takes the serialized member from the intent, shows a progress dialog
 * and asks JsonReader to fetch the member's diseases with a DataLoader handler. DataLoader parses
 * the reply into the static hrElements list, toggles the add-data hint and rebuilds the adapter,
 * whose rows open DiseaseActivity, show the note dialog or send a delete request. The
 * DeleteDisease handler passes the delete reply to checkIsSuccess, which alerts the server message
 * and, on success, starts a new load so the list reflects the deletion.
 */
package selvivio.symptom.checker.phrActivities;

import selvivio.symptom.checker.R;
import selvivio.symptom.checker.app.adapter.SelviVioAdapter;
import selvivio.symptom.checker.app.model.entity.disease.Disease;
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

public class PHRDiseaseActivity extends Activity {

    /**
     * Builds the load and delete requests and parses replies into HrElement lists.
     */
    private JsonReader jsonController = null;
    private DialogManager dialogManager = null;
    /**
     * Replaced in onCreate by the "member" extra; its id is used by every load and delete request.
     */
    private Member memberLoginObj = new Member();
    private SelviVioAdapter<HrElement> adapter = null;
    private ListView phrLV = null;
    private TextView pleaseAddDataTV = null;
    /**
     * Static, so every instance of this activity shares this list; DataLoader replaces it on each
     * successful load.
     */
    private static ArrayList<HrElement> hrElements = new ArrayList<HrElement>();
    /**
     * Static scratch slot that customizeRow overwrites with the element of each row as it is
     * drawn.
     */
    private static HrElement hrElement = new HrElement();
    /**
     * These four row-view fields are repointed by setReferences(View) for each row, so they only
     * refer to the right row during that customizeRow call.
     */
    private TextView diesaseNameTV = null;
    private TextView timeTV = null;
    private TextView deleteTV = null;
    private TextView commentTV = null;
    /**
     * A new handler is made for each load, both here and after a successful delete.
     */
    private DataLoader dataLoader = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phr_view);
        setReferences();
        Bundle bundle = getIntent().getExtras();
        memberLoginObj = (Member)bundle.getSerializable("member");
        jsonController = new JsonReader(PHRDiseaseActivity.this);
        EasyTracker.getInstance().setContext(PHRDiseaseActivity.this);
        dialogManager = new DialogManager(PHRDiseaseActivity.this);
        // The progress dialog stays up until DataLoader.onFinish, which runs after success or
        // failure.
        dialogManager.showProgressDialog();
        dataLoader = new DataLoader();
        jsonController.getMemberData(memberLoginObj.getId(),
                AppConstants.GET_MEMBER_DISEASES_URL,
                dataLoader);
    }

    private void setReferences() {
        phrLV = (ListView) findViewById(R.id.phrListView);
        pleaseAddDataTV = (TextView) findViewById(R.id.pleaseAddDataTV);
    }

    /**
     * Overload for list rows: finds the four row views inside the given row, not in the activity
     * layout.
     */
    private void setReferences(View rowView) {
        diesaseNameTV = (TextView) rowView.findViewById(R.id.diesaseNameTV);
        timeTV = (TextView) rowView.findViewById(R.id.timeTV);
        deleteTV = (TextView) rowView.findViewById(R.id.deleteTV);
        commentTV = (TextView) rowView.findViewById(R.id.commentTV);
    }

    private void showCommentDialog(String comment) {
        final Dialog commentDialog = new Dialog(PHRDiseaseActivity.this, R.style.noTitle);
        commentDialog.setContentView(R.layout.phr_comment_dialog);
        TextView commentText = (TextView) commentDialog.findViewById(R.id.phrCommentTV);
        Button okButton = (Button) commentDialog.findViewById(R.id.okCommentB);
        // An empty note leaves the dialog text as the layout sets it.
        if (!(comment.isEmpty())) {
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

    private void setAdapter() {

        // The adapter is rebuilt after every load, so it always wraps the current list object.
        adapter = new SelviVioAdapter<HrElement>(PHRDiseaseActivity.this, R.layout.phr_view, R.layout.phr_list_row_view, hrElements) {

            @Override
            public void customizeRow(View convertView, final int position) {
                // Must run first so the fields below point at this row's views and not those of
                // the row drawn before it.
                PHRDiseaseActivity.this.setReferences(convertView);
                hrElement = hrElements.get(position);
                diesaseNameTV.setText(hrElement.getName());

                // A current flag of 1 labels the disease as current; any other value labels it as
                // previous.
                if (hrElement.getCurrent() == 1) {
                    timeTV.setText(getString(R.string.current_phr_lable));
                } else {
                    timeTV.setText(getString(R.string.previously_lable));
                }

                // The listeners capture position and read hrElements at click time, so they use
                // whatever list is current when tapped.
                diesaseNameTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent diseseIntent = new Intent(PHRDiseaseActivity.this, DiseaseActivity.class);
                        Disease d = new Disease();
                        d.setTermID(hrElements.get(position).getTermId());
                        // Marks the Disease as coming from the health record before it is passed
                        // as the "disease" extra.
                        d.setIsPhr(true);
                        diseseIntent.putExtra("disease", d);
                        startActivity(diseseIntent);
                    }
                });

                deleteTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EasyTracker.getTracker().sendEvent("Delete Disease from PHR", "click", hrElements.get(position).getName(), 1L);
                        DeleteDisease deleteDisease = new DeleteDisease();
                        // The reply goes to DeleteDisease, which shows its own progress dialog and
                        // then checkIsSuccess.
                        jsonController.deleteHrElement(hrElements.get(position), 
                                memberLoginObj.getId(),
                                AppConstants.DELETE_MEMBER_PHR_ELEMENTS_URL,
                                deleteDisease);
                    }
                });

                commentTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCommentDialog(hrElements.get(position).getNote());
                        EasyTracker.getTracker().sendEvent("Show Disease Comment in PHR", "click", hrElements.get(position).getName(), 1L);
                    }
                });
            }
        };
        phrLV.setAdapter(adapter);
    }

    /**
     * Expects both "msg" and "success" in the reply. For example success "1" alerts msg and
     * reloads the list, while "0" only alerts msg.
     */
    private void checkIsSuccess(JSONObject jsonObject) {
        try {
            String message = jsonObject.getString("msg");
            String s = jsonObject.getString("success");
            if (s.equals("1")) {
                dialogManager.showAlertDialog(message);
                // A fresh DataLoader refetches the list so the deleted disease disappears from
                // view.
                dataLoader = new DataLoader();
                jsonController.getMemberData(memberLoginObj.getId(),
                        AppConstants.GET_MEMBER_DISEASES_URL,
                        dataLoader);
            } else {
                dialogManager.showAlertDialog(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
        EasyTracker.getTracker().sendView("PHR Disease Screen");
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    /**
     * Handles the disease-list reply: parses it, swaps in the new list and rebuilds the adapter.
     */
    private class DataLoader extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
                // An unparseable body is routed to onFailure and returns, so the list and hint
                // stay as they were and a try-later alert shows.
                onFailure(null, content);
                return;
            }
            // The old list object is emptied and then replaced by the newly parsed list, which
            // setAdapter wraps below.
            hrElements.clear();
            hrElements = jsonController.readPHRElementData(jsonObject);
            // An empty result shows the add-data hint in place of the list. The adapter is rebuilt
            // either way, so an empty result leaves the list with no row.
            if (hrElements.size() != 0) {
                pleaseAddDataTV.setVisibility(View.GONE);

            } else {
                pleaseAddDataTV.setVisibility(View.VISIBLE);
            }
            setAdapter();
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            dialogManager.showAlertDialog(getString(R.string.please_try_later));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            dialogManager.dismissProgressDialog();
        }
    }

    /**
     * Handles the delete reply. Unlike DataLoader it shows a progress dialog in onStart, since no
     * dialog is open when a row is deleted.
     */
    private class DeleteDisease extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            dialogManager.showProgressDialog();
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure(null, content);
                return;
            }
            // A parsed reply of either outcome goes to checkIsSuccess; only a "1" success triggers
            // a reload.
            checkIsSuccess(jsonObject);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            dialogManager.showAlertDialog(getString(R.string.please_try_later));
        }

        @Override
        public void onFinish() {
            super.onFinish();
            dialogManager.dismissProgressDialog();
        }
    }

}
