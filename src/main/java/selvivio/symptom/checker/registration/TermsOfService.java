/*
 * Shows the static terms-of-service screen. It sets the layout and the title bar text, reports the
 * screen to the tracker on start and stops tracking on stop, and closes itself on resume when the
 * app-wide exit flag is set.
 */
package selvivio.symptom.checker.registration;

import selvivio.symptom.checker.R;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.EasyTracker;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class TermsOfService extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.term_of_service);
        EasyTracker.getInstance().setContext(this);


        // The layout's shared title bar is given this screen's title string.
        TextView title_bar_text_tv =  (TextView) findViewById(R.id.title_bar_text);
        title_bar_text_tv.setText(getString(R.string.term_of_service));

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Closes this screen on resume while the app is exiting, the same check used by the other
        // screens.
        if ( AppConstants.IS_EXIT_KEY == AppConstants.EXIT_FLAG){
            finish();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
        EasyTracker.getTracker().sendView("Term of Services Screen");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with activityStart in onStart so the tracker sees when this screen leaves view.
        EasyTracker.getInstance().activityStop(this);
    }

}
