/*
 * Keeps the login session in this app's private shared preferences as an isLoggedIn flag plus the
 * member serialized to XML with the Simple XML Persister. Two constructors also read the
 * preferences of another installed package. One keeps them for later reads. The other copies that
 * package's member and login flag into this app once, when this app is not logged in and the
 * first-time flag is unset. Logout sends a request to the server. Only when the reply reports
 * success does it mark the member logged out in the local database and clear the session, while
 * keeping the first-time flag set.
 */
package selvivio.symptom.checker.app.util;

import selvivio.symptom.checker.app.util.db.SelvivioDataSource;
import selvivio.symptom.checker.app.util.json.RegistrationJsonReader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.selvivio.directory.app.model.member.Member;

import java.io.StringWriter;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class SessionManager {


    private static final String PREF_NAME = "SymptomCheckerPref";

    private static final String SELVIVIO_PREF_NAME = "SelvivioPref";

    /**
     * One editor is shared by every write, and each batch of writes ends with commit.
     */
    private SharedPreferences.Editor editor;
    private Context context;
    /**
     * pref holds the other package's preferences. It stays null unless the Boolean constructor, or
     * the String constructor's import branch, reads it.
     */
    private SharedPreferences symptomPref, pref;

    private String memberData = "";
    private LogoutMemberHandler logoutMemberHandler = null;
    private RegistrationJsonReader jsonReader = null;
    private DialogManager dialogManager = null;

    private SelvivioDataSource dataSource = null;

    @SuppressLint("CommitPrefEdits")
    public SessionManager(Context context) {

        this.context = context;
        dialogManager = new DialogManager(context);
        jsonReader = new RegistrationJsonReader(context);

        symptomPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = symptomPref.edit();

        EasyTracker.getInstance().setContext(context);
        dataSource = new SelvivioDataSource(context);

    }


    @SuppressLint("CommitPrefEdits")
    public SessionManager(Context context, Boolean check) {

        this.context = context;
        dialogManager = new DialogManager(context);
        jsonReader = new RegistrationJsonReader(context);

        symptomPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = symptomPref.edit();

        try {
            // If the other package is not installed, pref stays null. getSelvivioAppMemberDetails
            // then catches the failure and returns an empty Member.
            pref = ((Activity) this.context).createPackageContext("com.selvivio.directory", Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences(SELVIVIO_PREF_NAME, Context.MODE_PRIVATE);

        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("error msg " + e.getMessage());
        }

        EasyTracker.getInstance().setContext(context);
        dataSource = new SelvivioDataSource(context);
    }


    @SuppressLint("CommitPrefEdits")
    public SessionManager(Context context, String m) {

        this.context = context;
        dialogManager = new DialogManager(context);
        jsonReader = new RegistrationJsonReader(context);

        symptomPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = symptomPref.edit();

        System.out.println(AppConstants.checkSelvivioAppFirstTime + " ======== " + symptomPref.getBoolean(AppConstants.checkSelvivioAppFirstTime, false));

        // The copy runs only when there is no session here and the first-time flag is unset.
        // Setting that flag in the same commit makes it a one-time import. If the other package is
        // missing, nothing is copied and the flag stays unset, so the next construction tries
        // again.
        if (!isLoggedIn() && !symptomPref.getBoolean(AppConstants.checkSelvivioAppFirstTime, false)) {

            try {
                System.out.println("========================");

                pref = ((Activity) this.context).createPackageContext("com.selvivio.directory", Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences(SELVIVIO_PREF_NAME, Context.MODE_PRIVATE);

                System.out.println(".getBoolean(AppConstants.IS_LOGIN_KEY, false);    " + pref.getBoolean("isLoggedIn", false));

                editor.putBoolean(AppConstants.checkSelvivioAppFirstTime, true);
                // If the other package has no member string, getMemberDetails later reads null,
                // and the resulting exception makes it return an empty Member.
                editor.putString("member", pref.getString("member", null));
                editor.putBoolean("isLoggedIn", pref.getBoolean("isLoggedIn", false));
                editor.commit();

            } catch (PackageManager.NameNotFoundException e) {
                System.out.println("error msg " + e.getMessage());
            }

        }

        EasyTracker.getInstance().setContext(context);
        dataSource = new SelvivioDataSource(context);
    }

    /**
     * Falls back to an empty Member when no session is stored or the XML cannot be read.
     */
    public Member getMemberDetails() {

        Member member = new Member();

        Serializer serializer = new Persister();

        try {
            member = serializer.read(Member.class, symptomPref.getString("member", null));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return member;
    }


    /**
     * If pref is null, the resulting exception is caught here too, and an empty Member is
     * returned.
     */
    public Member getSelvivioAppMemberDetails() {

        Member member = new Member();

        Serializer serializer = new Persister();

        try {
            member = serializer.read(Member.class, pref.getString("member", null));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return member;
    }


    /**
     * Clears every key first, including the first-time flag. A second commit then stores the login
     * flag and the serialized member.
     */
    public void createLoginSession(Member member) {

        editor.clear();
        editor.commit();

        memberData = serializerData(member);

        editor.putBoolean("isLoggedIn", true);
        editor.putString("member", memberData);
        editor.commit();

    }

    /**
     * On a serialization error it prints the stack trace and returns whatever was written so far,
     * which may be an empty string.
     */
    private String serializerData(Member member) {

        Serializer serializer = new Persister();
        StringWriter writer = new StringWriter();

        try {
            serializer.write(member, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return writer.toString();
    }


    public boolean isLoggedIn() {

        return symptomPref.getBoolean("isLoggedIn", false);
    }

    /**
     * pref must have been read by a package-context constructor before this is called.
     */
    public boolean isSelvivioAppLoggedIn() {

        return pref.getBoolean("isLoggedIn", false);
    }

    /**
     * The handler calls clearSessionAndUpdateMember only on a success reply. It then starts goTo
     * and finishes the current screen, so the context must be an Activity.
     */
    public void logoutMember(final Member member, final Intent goTo) {

        logoutMemberHandler = new LogoutMemberHandler(dialogManager, context) {

            @Override
            public void logoutUser() {

                clearSessionAndUpdateMember(member);
                ((Activity) context).startActivity(goTo);
                ((Activity) context).finish();
            }
        };


        //tracker
        EasyTracker.getTracker().sendEvent("Log-out", "click", member.getEmail(), 1L);

        jsonReader.sendLogOut(context, member.getId(), member.getRegId(), logoutMemberHandler);

    }


    /**
     * Same as the other overload, but it stays on the current screen after the session is cleared.
     */
    public void logoutMember(final Member member) {


        //tracker
        EasyTracker.getTracker().sendEvent("Log-out", "click", member.getEmail(), 1L);


        logoutMemberHandler = new LogoutMemberHandler(dialogManager, context) {

            @Override
            public void logoutUser() {
                clearSessionAndUpdateMember(member);
            }
        };


        jsonReader.sendLogOut(context, member.getId(), member.getRegId(), logoutMemberHandler);

    }

    /**
     * Marks the member logged out in the database and clears every session key. It then sets the
     * first-time flag again, so the String constructor does not import the other package's session
     * after logout.
     */
    private void clearSessionAndUpdateMember(Member member) {

        dataSource.open();
        dataSource.updateIsLoginByMemberId(member.getId(), 0L);
        dataSource.close();

        editor.clear();
        editor.commit();

        editor.putBoolean(AppConstants.checkSelvivioAppFirstTime, true);
        editor.commit();
    }

}
