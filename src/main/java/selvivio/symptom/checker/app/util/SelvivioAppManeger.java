/*
 * Sends the user from this app to the companion package's ask-doctor screen, or to a browser link
 * when that package has no launch intent. The constructor stores the companion app's launch intent
 * in a static field, so all instances share it and each new instance replaces it. checkSelvivioApp
 * compares the login state of the two apps to choose one of three outcomes: open directly, ask in
 * a dialog whether to pass the member along, or open the link. The context must be an Activity,
 * because it is cast to one to get the package manager and to start activities.
 */
package selvivio.symptom.checker.app.util;

import selvivio.symptom.checker.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selvivio.directory.app.model.UpdateApp;
import com.thefinestartist.finestwebview.FinestWebView;

public class SelvivioAppManeger {

    private SessionManager sessionManager = null;
    private Context _context = null;
    private PackageInfo pInfo = null;
    private static Intent appStartIntent;
    private int selvivioAppVersion = 0;
    private PackageManager pm = null;
    Dialog installDialog;
    private UpdateDialog updateDialog = null;


    /**
     * Casting to Activity here throws ClassCastException for any other Context, so callers must
     * pass an Activity.
     */
    public SelvivioAppManeger(Context _context) {
        this._context = _context;
        sessionManager = new SessionManager(_context,true);
        pm = ((Activity) _context).getPackageManager();
        appStartIntent = new Intent(Intent.ACTION_MAIN);
         // getLaunchIntentForPackage returns null when the package is not installed or has no
         // launcher activity; that null is what later sends the user to the link instead.
         appStartIntent  = pm.getLaunchIntentForPackage("com.selvivio.directory");

    }

    /**
     * Opens without the member in two cases: when nobody is logged in here, and when both apps are
     * logged in with the same member id. When the user is logged in here but the other app is
     * logged out or holds a different member, it shows the dialog.
     */
    private void goToSelvivioApp(SessionManager sessionManager){

        if(sessionManager.isLoggedIn()){

            if(sessionManager.isSelvivioAppLoggedIn()){
                if(sessionManager.getMemberDetails().getId().equals(sessionManager.getSelvivioAppMemberDetails().getId())){
                    goToAskActivity(false);
                } else {
                    showSelvivioDialog(sessionManager.isSelvivioAppLoggedIn());
                }
            } else {
                showSelvivioDialog(sessionManager.isSelvivioAppLoggedIn());
            }
        } else {
            goToAskActivity(false);
        }
    }


    public void checkSelvivioApp(UpdateApp updateAppObject){
        // A new SessionManager is built for each check, so the login state read below is the one
        // at this call, not the one at construction.
        sessionManager = new SessionManager(_context,true);

        if(appStartIntent != null){
            goToSelvivioApp(sessionManager);
        } else {
            // App not installed: open the install link instead
            goToUrl("https://app.adjust.com/YOUR_TRACKER_TOKEN");
        }

    }

    private void showSelvivioDialog(Boolean isLoggedIn){
        // The dialog is kept in a field so the two click listeners can dismiss it; each call
        // replaces the reference with a new dialog.
        installDialog = new Dialog(_context, R.style.windowNoTitle);
        installDialog.setContentView(R.layout.alert_dialog_new);
        installDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ((TextView) installDialog.findViewById(R.id.alertDialogTV)).setText(_context.getString(R.string.are_you_sure_login));

       ((Button) installDialog.findViewById(R.id.closeB)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToAskActivity(false);

                installDialog.dismiss();
            }
        });
        ((Button) installDialog.findViewById(R.id.okB)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToAskActivity(true);

                installDialog.dismiss();
            }
        });
        
        // Any exception while styling or showing the window is swallowed, and then the dialog
        // simply does not appear.
        try{
            Window window = installDialog.getWindow();
            window.setBackgroundDrawable(ContextCompat.getDrawable(_context, R.drawable.dialog_background_with_margins));
            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            installDialog.show();
        } catch(Exception e){

        }
    }

    /**
     * Changes the shared static intent in place, so the component and the extras put here stay on
     * it for later calls; the member extra is removed when not sent. It is only reached once
     * appStartIntent is non-null.
     */
    private void goToAskActivity(Boolean isLoggedIn){

        // The open event is sent before the launch on both paths, whether or not the member is
        // passed.
        EasyTracker.getTracker().sendEvent("selvivio application", "open", "ask doctor", 0L);
        appStartIntent.setComponent(new ComponentName("com.selvivio.directory", "com.selvivio.directory.app.activities.SymptomCheckerRedirect"));
        if(isLoggedIn) {
            appStartIntent.putExtra("member", sessionManager.getMemberDetails());
            appStartIntent.putExtra("is_symptom_checker", "1");
        } else {
            appStartIntent.removeExtra("member");
            appStartIntent.putExtra("is_symptom_checker", "0");
        }
        // Intent categories form a set, so adding CATEGORY_DEFAULT again on later calls to this
        // shared intent adds no duplicate.
        appStartIntent.addCategory(Intent.CATEGORY_DEFAULT);
        ((Activity) _context).startActivity(appStartIntent);
    }

    private void showInstallDialog(String alertNote, final String selvivioUpdateUrl){

        // A local dialog that shadows the field, so showSelvivioDialog's dialog is untouched;
        // tapping install opens the URL but does not dismiss this dialog.
        final Dialog installDialog = new Dialog(_context, R.style.noTitle);
        installDialog.setContentView(R.layout.selvivio_application_install_dialog);
        TextView installNoteTV = (TextView)installDialog.findViewById(R.id.installNoteTV);
        Button installB =(Button)installDialog.findViewById(R.id.installB);
        installB.setText("\u062a\u062d\u0645\u064a\u0644 \u0627\u0644\u062a\u0637\u0628\u064a\u0642");
        installNoteTV.setText(alertNote);
        installB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EasyTracker.getTracker().sendEvent("selvivio application", "install", "ask doctor", 0L);
                goToUrl(selvivioUpdateUrl);

            }
        });
        installDialog.show();


    }

    /**
     * startActivity throws ActivityNotFoundException if no installed app can view the parsed URI.
     */
    private void goToUrl (String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        ((Activity)_context).startActivity(launchBrowser);
    }

    /**
     * Reads versionCode only when the companion app has a launch intent; otherwise it returns the
     * last value computed, which is 0 if there was none.
     */
    public int getSelvivioAppVersion(){
        if(appStartIntent != null){
            try {
                pInfo = pm.getPackageInfo("com.selvivio.directory", 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            selvivioAppVersion = pInfo.versionCode;
        }
        return selvivioAppVersion;
    }

    /**
     * Opens a fixed consultation page in an in-app web view on the given activity; it uses none of
     * the session or launch-intent state.
     */
    public void redirectToWebFlow(Activity activity) {
        FinestWebView.Builder builder = new FinestWebView.Builder(activity);
        builder.show("https://www.health-consult.example/consultation/ask-question?utm_source=Transactional&utm_campaign=SymptomChecker&utm_medium=ExternalCampaign");
    }
}
