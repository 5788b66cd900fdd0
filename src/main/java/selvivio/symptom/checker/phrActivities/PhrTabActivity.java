/*
 * Hosts the member's health record as two tabs, one for symptoms and one for diseases, each
 * launched as its own activity with the same Member passed as "member". onCreate builds both tabs,
 * opens the disease tab, colors the tab strip and recolors it on every tab change. It also wires
 * the slide menu and the home button. onResume recreates both controllers each time the screen
 * returns and finishes the activity if the shared exit flag is set.
 */
package selvivio.symptom.checker.phrActivities;

import selvivio.symptom.checker.R;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.SessionManager;
import selvivio.symptom.checker.app.util.slide.SlideAnimation;
import selvivio.symptom.checker.app.util.slide.TitleBarController;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.selvivio.directory.app.model.member.Member;

public class PhrTabActivity extends TabActivity {

    private View menu, selvivioTabRL;
    private Resources ressources;
    public static SlideAnimation slideManegerObject;
    private TitleBarController titleBarControllerObj = null;
    private Member memberLoginObj = null;
    private TabHost tabHost = null;
    private int currentTab = 0;
    private SessionManager sessionManager = null;


    private HorizontalScrollView horScrollView = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.selvivio_tab_view);
        setReferences();

        // Requires the launching intent to carry a serialized Member under "member"; it is
        // forwarded unchanged to both tab activities.
        memberLoginObj = (Member) getIntent().getExtras().getSerializable("member");

        // Static and shared across instances; onResume builds it again, so this first one is
        // replaced as soon as the activity resumes.
        slideManegerObject = new SlideAnimation(this, menu, selvivioTabRL, R.layout.selvivio_tab_view);

        tabHost.getTabWidget().setStripEnabled(true);

        Intent intent = new Intent().setClass(this, PHRDiseaseActivity.class);
        intent.putExtra("member", memberLoginObj);

        TabHost.TabSpec diseaseSpec = tabHost.newTabSpec("Disease").setIndicator(getString(R.string.diseas))
                .setContent(intent);

        Intent symptomIntent = new Intent().setClass(this, PHRSymptomActivity.class);
        symptomIntent.putExtra("member", memberLoginObj);

        TabHost.TabSpec symptomSpec = tabHost.newTabSpec("Symptoms").setIndicator(getString(R.string.symptoms))
                .setContent(symptomIntent);

        tabHost.addTab(symptomSpec); // Adding symptom tab
        tabHost.addTab(diseaseSpec); // Adding disease tab
        // Tabs take indexes in the order they are added: symptoms is 0 and diseases is 1, so this
        // opens the disease tab. Swapping the addTab calls would change which tab opens.
        currentTab = 1;
        tabHost.setCurrentTab(currentTab);


        setTabColors(tabHost);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                setTabColors(tabHost);
            }
        });


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            // The Handler is created on the main thread and runs the scroll there 450 ms later,
            // moving the tab strip to its right end; devices below HONEYCOMB skip it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    horScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            }, 450);


        }

        if (sessionManager.isLoggedIn())
            ((ImageButton) findViewById(R.id.slidingTitleMenu)).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.title_bar_text)).setText(getString(R.string.phr_activity));

    }

    private void setReferences() {
        menu = findViewById(R.id.menu);
        selvivioTabRL = findViewById(R.id.selvivioTabRL);
        tabHost = getTabHost();
        ressources = getResources();
        titleBarControllerObj = new TitleBarController(PhrTabActivity.this);
        sessionManager = new SessionManager(this);
        horScrollView = (HorizontalScrollView) findViewById(R.id.horScrollView);
    }

    /**
     * Each pass paints tab i gray and then the current tab green, so the current tab ends green.
     * With two tabs and current 1, pass 0 paints 0 gray and 1 green, and pass 1 paints 1 gray then
     * green again. Each title is also set white at size 18.
     */
    protected void setTabColors(TabHost tabhost) {
        for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
            tabhost.getTabWidget().getChildAt(i)
                    .setBackgroundColor(ContextCompat.getColor(this, R.color.selvivio_light_gray)); // unselected
            tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab())
                    .setBackgroundColor(ContextCompat.getColor(this, R.color.green)); // selected

            TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i)
                    .findViewById(android.R.id.title);
            tv.setTextColor(getResources().getColorStateList(R.color.white));
            tv.setTextSize(18);
        }
    }


    public void slideToRight(View view) {
        slideManegerObject.startAnimation();
    }

    public void onClickHome(View view) {
        titleBarControllerObj.onClickHome();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both controllers are rebuilt on each resume, replacing those from onCreate and any
        // static one set by another instance, and setBlackInvisible acts on the fresh one.
        slideManegerObject = new SlideAnimation(this, menu, selvivioTabRL, R.layout.selvivio_tab_view);
        titleBarControllerObj = new TitleBarController(PhrTabActivity.this);
        slideManegerObject.setBlackInvisible();
        if (AppConstants.IS_EXIT_KEY == AppConstants.EXIT_FLAG) finish();

    }
}
