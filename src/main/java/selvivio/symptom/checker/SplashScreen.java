/*
 * Splash screen: it sets up crash reporting with Crashlytics through Fabric and resets the shared
 * exit flag. It then waits on a background thread for about two seconds before finishing and
 * opening InfoAndStart. The UpdateApp object built in setReferences is passed along as the
 * "updateApp" extra that InfoAndStart reads.
 */
package selvivio.symptom.checker;

import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.ConnectionDetector;
import selvivio.symptom.checker.app.util.json.RegistrationJsonReader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.selvivio.directory.app.model.UpdateApp;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class SplashScreen extends Activity {

    /**
     * While true the wait keeps counting; the loop ends early only if this turns false.
     */
    protected boolean _active = true;
    protected int _splashTime = 2000; // time to display the splash screen in ms
    private RegistrationJsonReader reader = null;
    private PackageInfo pInfo = null;
    private PackageManager pm = null;
    private UpdateApp updateAppObj = null;
    private ConnectionDetector connectionDetector = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        //to ensure that next time you can start application not exit state
        AppConstants.IS_EXIT_KEY = AppConstants.NOT_EXIT_FLAG;

        setContentView(R.layout.splash);

        // setReferences must come before the package lookup and startThread, which use pm and
        // updateAppObj.
        setReferences();

        try {
            pInfo = pm.getPackageInfo("selvivio.symptom.checker", 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        startThread(updateAppObj);

    }

    //------------------------------------------------------------------
    private void startThread(UpdateApp updateAppObj) {

        Thread splashTread = new Thread() {

            @Override
            public void run() {
                try {
                    int waited = 0;
                    // The loop sleeps in 100 ms steps: with _splashTime at 2000 it runs 20 times
                    // and stops once waited reaches 2000.
                    while (_active && (waited < _splashTime)) {
                        sleep(100);
                        if (_active) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    // finally runs even after an interrupt, so the splash still ends by moving on
                    // to InfoAndStart.
                    SplashScreen.this.finish();
                    StatActivity(updateAppObj);
                }
            }
        };
        splashTread.start();
    }

    //---------------------------------------------------------------------------------------------------
    protected void StatActivity(UpdateApp updateAppObj) {
        Intent intent = new Intent(this, InfoAndStart.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("updateApp",updateAppObj);
        startActivity(intent);
    }

    private void setReferences() {
        pm = this.getPackageManager();
        reader = new RegistrationJsonReader(this);
        connectionDetector = new ConnectionDetector(this);
        updateAppObj=new UpdateApp();
    }
}
