/*
 * Lists the signed-in member's disease history from the local database and lets the user open an
 * entry, delete one by long press, or delete all through the options menu. getPhrHistoryData opens
 * the data source, replaces phrHistories with the stored rows for the member held in the session,
 * closes the source, and builds a new adapter over that list. Each delete path calls it afterwards
 * and then refreshes the empty note. The delete-all item is enabled only while the list has
 * entries. onResume rebuilds the shared slide controller and finishes the activity when the
 * app-wide exit flag is set.
 */
package selvivio.symptom.checker.phrActivities;

import selvivio.symptom.checker.R;
import selvivio.symptom.checker.app.adapter.SelviVioAdapter;
import selvivio.symptom.checker.app.model.entity.PhrHistory;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.SessionManager;
import selvivio.symptom.checker.app.util.db.SelvivioDataSource;
import selvivio.symptom.checker.app.util.slide.SlideAnimation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class PhrHistoryActivity extends Activity {


    /**
     * Static, so it is shared across instances; onResume overwrites it with one bound to this
     * activity's views, and slideToRight and onClickHome use whichever was set last.
     */
    public static SlideAnimation slideManegerObject;


    private SelvivioDataSource dataSource = null;
    private ListView phrHistoryLV = null;
    private ArrayList<PhrHistory> phrHistories = new ArrayList<PhrHistory>();
    private AlertDialog.Builder alertDialog = null;
    private View menu, phrView = null;
    private TextView noDataNoteTV = null;
    private SessionManager sessionManager = null;
    private SelviVioAdapter<PhrHistory> selviVioAdapter = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phr_history_view);

        setReferences();

        getPhrHistoryData();

        onItemClicked();

        onLongPressToDeleteItem();

        // Runs after getPhrHistoryData so the note reflects the list loaded just above.
        changeVisibilitiyForNoDataNoteTV();

        ((TextView) findViewById(R.id.title_bar_text)).setText(getString(R.string.phr_history));


    }


    /**
     * Builds a fresh adapter over the current phrHistories object; this is needed after each load
     * because that field is replaced, not refilled.
     */
    private void showPhrHistoryData() {

        selviVioAdapter = new SelviVioAdapter<PhrHistory>
                (PhrHistoryActivity.this, R.layout.phr_history_view, R.layout.phr_history_row_view
                        , phrHistories) {
            @Override
            public void customizeRow(View view, final int position) {

                TextView diseaseNameTV = (TextView) view.findViewById(R.id.phrHDiseaseNameTV);
                TextView addedDateTV = (TextView) view.findViewById(R.id.phrHAddedDateTV);
                // Each row shows the disease's Arabic name and the date the entry was added.
                diseaseNameTV.setText(phrHistories.get(position).getDisease().getArabicName());
                addedDateTV.setText(phrHistories.get(position).getAddedDate());
            }
        };
        phrHistoryLV.setAdapter(selviVioAdapter);
    }

    public void changeVisibilitiyForNoDataNoteTV() {
        if (phrHistories.size() == 0)
            noDataNoteTV.setVisibility(View.VISIBLE);
        else
            noDataNoteTV
                    .setVisibility(View.GONE);
    }

    /**
     * Its View-only signature fits a layout click handler, and the view is not read; it uses the
     * static controller set in onResume.
     */
    public void slideToRight(View view) {

        slideManegerObject.startAnimation();
    }

    // References
    private void setReferences() {
        // The session manager supplies the member details that scope every database read and
        // delete here.
        sessionManager = new SessionManager(PhrHistoryActivity.this);
        dataSource = new SelvivioDataSource(this);
        menu = findViewById(R.id.menu);
        phrView = findViewById(R.id.listView);
        phrHistoryLV = (ListView) findViewById(R.id.phrHistoryLV);
        noDataNoteTV = (TextView) findViewById(R.id.noDataNoteTV);
    }

    private void onLongPressToDeleteItem() {
        phrHistoryLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position,
                                           long l) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PhrHistoryActivity.this);
                builder.setMessage(getString(R.string.delete_msg_lable));
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dataSource.open();
                        // The position was captured at the long press, so the entry removed is the
                        // one at that index when the dialog opened, deleted by its disease
                        // database id for the current member.
                        deleteHistory(phrHistories.get(position).getDisease().getDbID());
                        dataSource.close();
                        // getPhrHistoryData opens and closes the data source itself, so it runs
                        // only after this close.
                        getPhrHistoryData();
                        // selviVioAdapter is the new adapter built by getPhrHistoryData just above.
                        selviVioAdapter.notifyDataSetChanged();
                        changeVisibilitiyForNoDataNoteTV();

                    }
                });
                // A neutral button with no listener just dismisses the dialog and keeps the entry.
                builder.setNeutralButton(getString(R.string.no), null);
                builder.create();
                builder.show();
                // Returning true consumes the long press, so the item click that opens the entry
                // does not also fire.
                return true;
            }
        });
    }

    /**
     * Needs dataSource to be open; each caller opens it first and closes it afterwards.
     */
    private void deleteHistory(long diseaseId) {
        dataSource.deleteSeletedDiseaseByMemberIdAndDID(sessionManager.getMemberDetails(), diseaseId);
    }


    private void getPhrHistoryData() {
        dataSource.open();
        phrHistories = dataSource.getPhrHistory(sessionManager.getMemberDetails());
        dataSource.close();
        showPhrHistoryData();
    }

    private void onItemClicked() {
        phrHistoryLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Passes the entry's disease object as the "disease" extra to the screen that
                // lists its symptoms.
                Intent intent = new Intent(PhrHistoryActivity.this, SymptomsOfDiseaseHistoryActivity.class);
                intent.putExtra("disease", phrHistories.get(position).getDisease());
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.history_option_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.deleteHOM) {
            dataSource.open();
            // All entries are deleted one by one inside a single open and close, then the list is
            // reloaded from the database.
            for (PhrHistory phrHistory : phrHistories)
                deleteHistory(phrHistory.getDisease().getDbID());
            dataSource.close();
            getPhrHistoryData();
            selviVioAdapter.notifyDataSetChanged();
            changeVisibilitiyForNoDataNoteTV();
        }
        // Returns false even when the delete was handled.
        return false;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // The enabled state is refreshed each time the menu opens, so it follows deletes made
        // since the last opening; with phrHistories empty, the delete-all item is disabled.
        changeDeleteOptionMenuEnabeld(menu);
        return super.onMenuOpened(featureId, menu);
    }


    public void changeDeleteOptionMenuEnabeld(Menu menu) {
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getItemId() == R.id.deleteHOM) {
                if (phrHistories.size() > 0) menu.getItem(i).setEnabled(true);
                else menu.getItem(i).setEnabled(false);
            }
    }


    @Override
    protected void onResume() {
        super.onResume();
        slideManegerObject = new SlideAnimation(PhrHistoryActivity.this, menu, phrView, R.layout.phr_history_view);
        if (sessionManager.isLoggedIn())
            ((ImageButton) findViewById(R.id.slidingTitleMenu)).setVisibility(View.VISIBLE);

        // Closes this screen on resume once the shared exit key equals the exit flag.
        if (AppConstants.IS_EXIT_KEY == AppConstants.EXIT_FLAG) finish();
    }

    public void onClickHome(View view) {
        slideManegerObject.getTitleBarControllerObj().onClickHome();
    }


}
