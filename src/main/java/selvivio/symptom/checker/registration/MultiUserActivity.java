/*
 * Shows the stored members in a grid and picks the next screen from the member tapped and from who
 * holds the session. The visitor tile opens the start screen. The logged-in member goes to the
 * screen for their gender. Any other member goes to login, with a logout prompt first whenever a
 * session is active. Every onResume reloads members from the data source, seeds a visitor entry
 * (plus the session member) when the store is empty, and rebuilds the grid adapter. Long press
 * asks to delete a member, and the menu's bulk-delete item is enabled only above one member.
 * Static AppConstants flags carry exit and guest state to other screens.
 */
package selvivio.symptom.checker.registration;

import selvivio.symptom.checker.R;
import selvivio.symptom.checker.StartActivity;
import selvivio.symptom.checker.app.adapter.SelviVioAdapter;
import selvivio.symptom.checker.app.model.DB;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.EasyTracker;
import selvivio.symptom.checker.app.util.GenderHelp;
import selvivio.symptom.checker.app.util.SessionManager;
import selvivio.symptom.checker.app.util.UpdateDialog;
import selvivio.symptom.checker.app.util.db.SelvivioDataSource;
import selvivio.symptom.checker.manActivity.MaleActivity;
import selvivio.symptom.checker.womanActivity.FemaleActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivio.directory.app.model.UpdateApp;
import com.selvivio.directory.app.model.member.Member;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class MultiUserActivity extends Activity {

  /**
   * The grid whose positions index straight into members, so the list and the adapter must always
   * come from the same reload.
   */
  private GridView multiUserGV                     = null;
  /**
   * Reassigned for every row in customizeRow, so this and multiUserTV only hold the views of the
   * last row bound.
   */
  private ImageView multiUserIV                    = null;
  private TextView multiUserTV                     = null;
  private SessionManager sessionManager            = null;
  private AlertDialog.Builder alertDialog          = null;
  /**
   * Replaced with a new adapter on each showMembers call, wrapping the members list of that
   * moment.
   */
  private SelviVioAdapter<Member> adapter           = null;
  private SelvivioDataSource selvivioDataSource      = null;
  /**
   * Replaced as a whole by getAllMembers rather than edited in place; click and long-click
   * positions are looked up here.
   */
  private ArrayList<Member> members                = new ArrayList<Member>();
  /**
   * Static, so this, flagFile and dontShowAgainFlag are shared by every instance and by the static
   * writeFlagtoFile.
   */
  private static File contestFile                  = null;
  private static File flagFile                     = null;
  private static Boolean dontShowAgainFlag         = false;
  private UpdateDialog updateDialog=null;
  /**
   * Filled from the launching intent on each onStart.
   */
  private UpdateApp updateApp = null;


  /**
   * setReferences must run before the two listener setups, because they attach to multiUserGV,
   * which it looks up; the adapter is built later, in onResume.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.multi_user_view);
    EasyTracker.getInstance().setContext(MultiUserActivity.this);
    setReferences();
    onSelectedUser();
    onClickLongPress();

    // The "isExist" extra sets the static exit flag, which onResume checks to finish this screen.
    if (getIntent().getExtras() != null)
      AppConstants.IS_EXIT_KEY = getIntent().getExtras().getBoolean("isExist");
  }

  /**
   * Builds a full-screen, untitled dialog that cannot be cancelled, so only the Done button closes
   * it.
   */
  private void showLongPressHelpDialog() {
    final Dialog longpresshelpdialog = new Dialog(MultiUserActivity.this);
    longpresshelpdialog.setCancelable(false);
    longpresshelpdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    longpresshelpdialog.setContentView(R.layout.help_dialog);
    longpresshelpdialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    final CheckBox dontshowagainLV = (CheckBox) longpresshelpdialog.findViewById(R.id.dontShowAgainCB);

    ImageView helpdialoglpIV = (ImageView) longpresshelpdialog.findViewById(R.id.helpDialogIV);
    helpdialoglpIV.setBackgroundDrawable(getResources().getDrawable(
        R.drawable.long_press_help));

    final Button donelpButton = (Button) longpresshelpdialog.findViewById(R.id.doneB);
    donelpButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // The choice is written only when the box is ticked; leaving it unticked keeps any earlier
        // stored value.
        if (dontshowagainLV.isChecked()) {
          dontShowAgainFlag = true;
          writeFlagtoFile();
        }
        longpresshelpdialog.dismiss();

      }
    });

    longpresshelpdialog.show();
  }

  /**
   * Writes "true" or "false" and a newline to the path in flagFile; createNewFile is a no-op on an
   * existing file, and FileWriter truncates it first.
   */
  public static Boolean writeFlagtoFile() {
    try {
      contestFile = new File(flagFile.toString());
      contestFile.createNewFile();

      BufferedWriter bw = new BufferedWriter(new FileWriter(contestFile));

      bw.write(Boolean.toString(dontShowAgainFlag));
      bw.newLine();

      bw.close();

    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return true;

  }

  /**
   * A long press opens a yes/no prompt; the listener returns true at once, before the user
   * answers.
   */
  private void onClickLongPress() {
    multiUserGV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(MultiUserActivity.this);
        builder.setMessage(getString(R.string.delete_lable));
        builder.setPositiveButton(getString(R.string.yes),
            new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Deleting the member who holds the session logs them out first, so the session
              // never points at a removed member.
              if (members.get(position).getId().equals(
                  sessionManager.getMemberDetails().getId())) {
                sessionManager.logoutMember(members.get(position));
              }
              deleteMember(members.get(position));
              // Reloading reassigns members and builds a new adapter, so the grid drops the
              // deleted tile.
              getAllMembers();

            }
          });
        builder.setNeutralButton(getString(R.string.no), null);
        builder.create();
        // the visitor member cannot be deleted
        if (!members.get(position).getId().equals(AppConstants.VISITOR_MEMBER_ID))
          builder.show();
        // Returning true consumes the long press, so no item click follows it.
        return true;
      }
    });
  }

  /**
   * Creates the session manager and data source that every later step uses; the update dialog's
   * cancel action does nothing.
   */
  private void setReferences() {
    multiUserGV = (GridView) findViewById(R.id.multiUserGV);
    sessionManager = new SessionManager(MultiUserActivity.this, AppConstants.checkSelvivioAppFirstTime);
    selvivioDataSource = new SelvivioDataSource(MultiUserActivity.this);
    updateDialog = new UpdateDialog(this) {
      @Override
      public void onClickCancle() {
        // empty

      }
    };

  }

  /**
   * Opens the source, reads every member and closes it before showMembers rebuilds the grid.
   */
  private void getAllMembers() {
    selvivioDataSource.open();
    members = selvivioDataSource.getAllMembers();
    // Empty store case, e.g. a first run: a visitor is created, then the session member if one
    // exists, and the list is read again so both appear.
    if (members.size() == 0) {
      Member member = new Member();
      member.setId(AppConstants.VISITOR_MEMBER_ID);
      member.setName(AppConstants.VISITOR_MEMBER_NAME);
      member.setGender(AppConstants.VISITOR_MEMBER_GENDER);
      selvivioDataSource.createMember(member, 0L, false);
      checkIfIsExistSession();
      members = selvivioDataSource.getAllMembers();
    }
    selvivioDataSource.close();
    showMembers();

  }

  /**
   * Only acts with an active session; the stored copy is marked logged in and saved with 1L and
   * true, against the visitor's 0L and false.
   */
  private void checkIfIsExistSession() {
    if (sessionManager.isLoggedIn()) {
      Member member = new Member();
      member = sessionManager.getMemberDetails();
      member.setIsLogin(true);
      // The gender is forced to not-specified, so this member's tile shows the not-specified login
      // icon.
      member.setGender(AppConstants.NOT_SPECIFIED_GENDER_MEMBER_GENDER);
      selvivioDataSource.createMember(member, 1L, true);
    }
  }

  private void onSelectedUser() {
    multiUserGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // clear the cached DB items
        DB.getItems().clear();

        // Three cases: the visitor, the member who holds the session, and any other member.
        if (!members.get(position).getId().equals(AppConstants.VISITOR_MEMBER_ID)) {

          if (sessionManager.isLoggedIn()) {
            // A different member while someone is logged in means a logout prompt first, carrying
            // the chosen member to login.
            if (!sessionManager.getMemberDetails().getId()
                .equals(members.get(position).getId()))
              showLogoutDialog(goToLoginActivity().putExtra("member", members
                  .get(position)));
            else {
            	// Clears the guest flag before opening the session member's own screen.
            	AppConstants.fromGuest = false;
              goToGenderActivity(members.get(position));
            }
          } else {
            startActivity(goToLoginActivity().putExtra("member", members.get(
                position)));
          }

        } else {
        	// Marks the guest path for later screens; with an active session the start screen
        	// opens only through the logout prompt.
        	AppConstants.fromGuest = true;
          Intent goTo = new Intent(MultiUserActivity.this, StartActivity.class);
          goTo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          if (sessionManager.isLoggedIn()) {
            showLogoutDialog(goTo);
          } else {
            startActivity(goTo);
          }

        }

      }
    });
  }

  /**
   * Female and male flags pick their screens; any other gender value, such as not-specified, falls
   * back to the start screen.
   */
  private void goToGenderActivity(Member member) {
    Intent goTo = null;
    if (member.getGender() == AppConstants.female_activity_selected_flag) {
      goTo = new Intent(MultiUserActivity.this, FemaleActivity.class);
    } else if (member.getGender() == AppConstants.male_activity_selected_flag) {
      goTo = new Intent(MultiUserActivity.this, MaleActivity.class);
    } else {
      goTo = new Intent(MultiUserActivity.this, StartActivity.class);
    }
    // CLEAR_TOP removes activities above an existing instance of the target, and the member
    // travels as the "member" extra.
    goTo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    goTo.putExtra("member", member);
    startActivity(goTo);
  }

  /**
   * The icon depends first on login state, then on gender; a logged-out member whose gender
   * matches none of the three values gets the guest icon.
   */
  private void showMembers() {
    adapter = new SelviVioAdapter<Member>(MultiUserActivity.this, R.layout.multi_user_view,
        R.layout.multi_user_row, members) {

      @Override
      public void customizeRow(View view, int position) {
        multiUserIV = (ImageView) view.findViewById(R.id.multiUserIV);
        multiUserTV = (TextView) view.findViewById(R.id.multiUserTV);
        multiUserTV.setText(members.get(position).getName());

        if (members.get(position).getIsLogin()) {
          if (members.get(position).getGender() == AppConstants.female_activity_selected_flag) {
            multiUserIV.setBackgroundDrawable(getResources().getDrawable(R.drawable.female_login));
          } else if (members.get(position).getGender() == AppConstants.male_activity_selected_flag) {
            multiUserIV.setBackgroundDrawable(getResources().getDrawable(R.drawable.male_login));
          } else if (members.get(position).getGender() == AppConstants.NOT_SPECIFIED_GENDER_MEMBER_GENDER) {
            multiUserIV.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.gender_not_specified_login));
          }
        } else {
          if (members.get(position).getGender() == AppConstants.female_activity_selected_flag) {
            multiUserIV.setBackgroundDrawable(getResources().getDrawable(R.drawable.female));
          } else if (members.get(position).getGender() == AppConstants.male_activity_selected_flag) {
            multiUserIV.setBackgroundDrawable(getResources().getDrawable(R.drawable.male));
          } else if (members.get(position).getGender() == AppConstants.NOT_SPECIFIED_GENDER_MEMBER_GENDER) {
            multiUserIV.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.gender_not_specified));
          } else {
            multiUserIV.setBackgroundDrawable(getResources().getDrawable(R.drawable.guest));
          }
        }

      }
    };
    multiUserGV.setAdapter(adapter);
  }

  /**
   * Uses the same rule as a member tap: with an active session the logout prompt comes first, else
   * login opens directly.
   */
  public void loginFromAnotherAccount(View v) {
    if (sessionManager.isLoggedIn()) {
      showLogoutDialog(goToLoginActivity());
    } else {
      startActivity(goToLoginActivity());
    }
  }

  /**
   * Each call sends the "add new account" tracker event, including calls from member taps.
   */
  private Intent goToLoginActivity() {
    Intent goTo = new Intent(MultiUserActivity.this, LoginActivity.class);
    EasyTracker.getTracker().sendEvent("button", "click", "add new account button", 0L);
    goTo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    return goTo;
  }

  /**
   * Yes hands the target intent to logoutMember for the current member instead of starting it
   * here; No only closes the prompt.
   */
  private void showLogoutDialog(final Intent goTo) {
    alertDialog = new AlertDialog.Builder(MultiUserActivity.this);

    // Setting Dialog Message
    alertDialog.setMessage(getString(R.string.logged_out_msg));

    // Setting Positive "Yes" Btn
    alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        sessionManager.logoutMember(sessionManager.getMemberDetails(), goTo);
        dialog.cancel();
      }
    });
    // Setting Negative "NO" Btn
    alertDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
      }
    });
    // Showing Alert Dialog
    alertDialog.show();
  }

  /**
   * Back is consumed and replaced by a confirm prompt; returning true stops the default finish.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      EasyTracker.getTracker().sendEvent("back", "click", "Select gender", 0L);
      exitByBackKey();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Yes resets GenderHelp.dontShowFlag, sets the shared exit flag and finishes; No leaves this
   * screen open.
   */
  protected void exitByBackKey() {

    new AlertDialog.Builder(this)
        .setMessage(getString(R.string.are_you_sure_logg_out))
        .setPositiveButton(getString(R.string.yes),
            new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
              GenderHelp.dontShowFlag = false;
              AppConstants.IS_EXIT_KEY = AppConstants.EXIT_FLAG;
              finish();

            }
          }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

          public void onClick(DialogInterface dialog, int id) {
          // User cancelled the dialog
          }

        }).show();

  }

  /**
   * The source is opened and closed around the single delete, as in getAllMembers.
   */
  private void deleteMember(Member member) {

    selvivioDataSource.open();
    selvivioDataSource.deleteMember(member);
    selvivioDataSource.close();

  }

  /**
   * getAllMembers has already set a fresh adapter, so the notify acts on that new one.
   */
  @Override
  protected void onResume() {
    super.onResume();
    getAllMembers();
    adapter.notifyDataSetChanged();

    // A shared exit flag set elsewhere closes this screen as soon as it returns to the front.
    if (AppConstants.IS_EXIT_KEY == AppConstants.EXIT_FLAG) {
      finish();
    }

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.multi_user_option_menu, menu);
    return true;
  }

  /**
   * The delete screen opens with CLEAR_TASK and NO_HISTORY; the method returns false for every
   * item.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case R.id.deleteOM:
      Intent goTo = new Intent(MultiUserActivity.this, MultiUserDeleteActivity.class);
      goTo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
      goTo.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
      startActivity(goTo);
    default:
      break;
    }
    return false;
  }

  /**
   * The delete item's state is refreshed from members each time the menu opens.
   */
  @Override
  public boolean onMenuOpened(int featureId, Menu menu) {
    changeDeleteOptionMenuEnabeld(menu);
    return super.onMenuOpened(featureId, menu);
  }

  /**
   * Enabled only with more than one member, e.g. a store holding just the visitor leaves it
   * disabled.
   */
  public void changeDeleteOptionMenuEnabeld(Menu menu) {
    for (int i = 0; i < menu.size(); i++) {
      if (menu.getItem(i).getItemId() == R.id.deleteOM) {
        if (members.size() > 1) {
          menu.getItem(i).setEnabled(true);
        } else {
          menu.getItem(i).setEnabled(false);
        }
      }
    }
  }

  /**
   * updateApp starts as a default instance; with any extras it is replaced by the "updateApp"
   * extra, which may be null, hence the null check.
   */
  @Override
  protected void onStart() {
    super.onStart();
    EasyTracker.getInstance().activityStart(this);
    EasyTracker.getTracker().sendView("Multi User Screen");

    updateApp = new UpdateApp();

    if (getIntent().getExtras() != null) {
      updateApp = ((UpdateApp) getIntent().getSerializableExtra("updateApp"));
    }

    if (updateApp != null && updateApp.getIsUpdate()) {
      updateDialog.showUpdateDialog(updateApp.getIsCancelable(),updateApp.getSymptomAppUrl(), getString(R.string.update_symptom_checker));
      // Clears the flag on the object held here after the dialog is shown.
      updateApp.setIsUpdate(false);
    }

  }


}
