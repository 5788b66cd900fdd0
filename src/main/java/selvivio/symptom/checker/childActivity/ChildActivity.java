/*
 * Shows the child body figure and turns a touch on it into navigation to a body-part symptom
 * screen. The visible image normal receives touches, while colored holds a matching colour-coded
 * map; getColor reads the map pixel under the touch, and the active listener compares its red,
 * green and blue values against fixed colours. flipView swaps both images between front and back,
 * together with the listener, and currentlyDisplayedDrawable records which side is shown. On
 * creation the child flag is stored in DB, and either the selected-symptoms button or its text is
 * shown, depending on whether DB already holds items.
 */
package selvivio.symptom.checker.childActivity;

import selvivio.symptom.checker.R;
import selvivio.symptom.checker.SelectedSymptomsListActivity;
import selvivio.symptom.checker.ShowInfo;
import selvivio.symptom.checker.app.model.DB;
import selvivio.symptom.checker.app.util.SelvivioImageLoader;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.EasyTracker;
import selvivio.symptom.checker.app.util.GenderHelp;
import selvivio.symptom.checker.app.util.SessionManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class ChildActivity extends Activity {

	final Context context = this;

	/**
	 * Only one of these is attached to normal at a time; flipView removes one before attaching the
	 * other.
	 */
	private View.OnTouchListener frontListener = null;
	private View.OnTouchListener backListener = null;

	/**
	 * normal is the picture the user sees and touches, and colored supplies the hotspot colours at
	 * the same coordinates, so both must share size and placement for a touch to hit the right
	 * part.
	 */
	private ImageView normal = null;
	private ImageView colored = null;

	/**
	 * flipView moves the value between 0 and 1 by increment and decrement, so any other change
	 * would leave the images and listeners out of step.
	 */
	private static final int DISPLAY_IS_FRONT = 0;
	// 1 while the back of the body is displayed
	private int currentlyDisplayedDrawable = DISPLAY_IS_FRONT;
	private Button displaySymptomsSelectedButton = null;
	private TextView displaySymptomsSelectedTV = null;
	private Button skinIB;
	private SelvivioImageLoader selvivioImageLoader = null;
	private SessionManager sessionManager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.child);

		selvivioImageLoader = new SelvivioImageLoader();
		selvivioImageLoader.initImageLoader(this);

		// Records the child selection in the shared DB state; ChildBodyPartActivity later sends
		// this same constant as the gender of its request.
		DB.setGenderSelected(AppConstants.child_activity_selected_flag);


		normal = (ImageView) findViewById(R.id.normalBodyIV);
		colored = (ImageView) findViewById(R.id.childBodyColoredIV);

		skinIB = (Button) findViewById(R.id.skinIB);

		TextView titleMenuText = (TextView) findViewById(R.id.title_bar_text);
		titleMenuText.setText(getString(R.string.body));

		displaySymptomsSelectedButton = (Button) findViewById(R.id.displaySymptomsSelectedButton);
		displaySymptomsSelectedTV = (TextView) findViewById(R.id.displaySymptomsSelectedTV);

		// Runs once here and again in onRestart, so the button state reflects symptoms chosen on
		// other screens.
		visibilityForDisplaySymptomsSelectedButtonAndTextView();

		initAndAttachFrontListener();
		EasyTracker.getInstance().setContext(this);

		sessionManager = new SessionManager(ChildActivity.this);
		// The sliding menu button keeps its layout visibility unless a session exists, in which
		// case it is made visible.
		if (sessionManager.isLoggedIn()) {
			ImageButton slidingTitleMenuIB = (ImageButton) this.findViewById(R.id.slidingTitleMenu);
			slidingTitleMenuIB.setVisibility(View.VISIBLE);
		}

	}// end of onCreate

	// Picks the touched body part by the pixel colour of the hidden coloured map
	private void initAndAttachFrontListener() {
		frontListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Set on every touch, before the colour test, whether or not a body part matches.
				GenderHelp.dontShowFlag = true;
				int x = (int) event.getX();
				int y = (int) event.getY();

				// If reading the pixel fails, getColor returns 0, so r = g = b = 0; that matches
				// none of the colours below, and the touch is ignored.
				int pixel = getColor(x, y, colored);
				int r = Color.red(pixel);
				int g = Color.green(pixel);
				int b = Color.blue(pixel);

				// g,r,b --------------------> Head
				if ((g == 255) && (r == 0) && (b == 0)) {

					// The head opens its own screen with no bodyPartId extra, and only while the
					// front side is shown.
					if (currentlyDisplayedDrawable == DISPLAY_IS_FRONT) {
						Intent i = new Intent(ChildActivity.this, ChildHeadActivity.class);
						// FLAG_ACTIVITY_CLEAR_TOP reuses an instance of the target already in the
						// task by finishing the activities above it, rather than stacking a second
						// copy.
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}

				}
				// r,g,b --------------> Neck
				if ((r == 255) && (g == 0) && (b == 0)) {

					// The branches are independent ifs, but each colour is a distinct mix of 0 and
					// 255, so at most one fires; for example (255, 255, 0) opens stomach only,
					// since neck needs green 0.
					Intent i = new Intent(ChildActivity.this, ChildBodyPartActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("bodyPartId", AppConstants.neck_id);
					startActivity(i);

				}

				// r,g,b ------------------------> chest
				if ((r == 0) && (g == 0) && (b == 255)) {

					Intent i = new Intent(ChildActivity.this, ChildBodyPartActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("bodyPartId", AppConstants.chest_id);
					startActivity(i);

				}
				// r,g,b --------------------------------> stomach
				if ((r == 255) && (g == 255) && (b == 0)) {

					Intent i = new Intent(ChildActivity.this, ChildBodyPartActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("bodyPartId", AppConstants.stomach_id);
					startActivity(i);

				}
				// r,g,b ---------------------> Pelivs
				if ((r == 0) && (g == 255) && (b == 255)) {

					Intent i = new Intent(ChildActivity.this, ChildBodyPartActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("bodyPartId", AppConstants.pelvis_id);
					startActivity(i);

				}
				// r,g,b ----------------------> Legs
				if ((r == 255) && (g == 0) && (b == 255)) {

					Intent i = new Intent(ChildActivity.this, ChildBodyPartActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("bodyPartId", AppConstants.legs_id);
					startActivity(i);

				}
				// Hands..... r,g,b
				if ((r == 255) && (g == 255) && (b == 255)) {

					Intent i = new Intent(ChildActivity.this, ChildBodyPartActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("bodyPartId", AppConstants.hands_id);
					startActivity(i);

				}

				// Returning false leaves the touch event unconsumed by this listener.
				return false;
			}
		};
		// Replaces any listener on normal, so only the front mapping is active.
		normal.setOnTouchListener(frontListener);
	}

	private void removeFrontListener() {
		normal.setOnTouchListener(null);
	}

	/**
	 * Images, skin button, counter and listener change as one step; swapping only the images would
	 * leave the old mapping active, so the back's yellow (255, 255, 0) would open stomach instead
	 * of back.
	 */
	public void flipView(View view) {

		EasyTracker.getTracker().sendEvent("Rotate Body", "click","child", 0L);

		GenderHelp.dontShowFlag = true;
		if (currentlyDisplayedDrawable == DISPLAY_IS_FRONT) {
			EasyTracker.getTracker().sendEvent("Front Body", "view","child", 0L);
			// The skin button is shown only while the front is displayed.
			skinIB.setVisibility(View.GONE);
			normal.setImageResource(R.drawable.child_bodyback);
			colored.setImageResource(R.drawable.child_back_colored);
			currentlyDisplayedDrawable++;
			// The front listener is detached before the back one is attached, so normal never runs
			// both mappings.
			removeFrontListener();
			initAndAttachBacktListener();
		} else {
			EasyTracker.getTracker().sendEvent("Back Body", "view","child", 0L);
			skinIB.setVisibility(View.VISIBLE);
			normal.setImageResource(R.drawable.child_body_front);
			colored.setImageResource(R.drawable.child_colored);
			currentlyDisplayedDrawable--;
			removeBackListener();
			initAndAttachFrontListener();

		}

	}

	/**
	 * The back mapping checks three colours; red (255, 0, 0), which means neck on the front, opens
	 * back neck here, so the map and the listener must belong to the same side.
	 */
	private void initAndAttachBacktListener() {
		backListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				GenderHelp.dontShowFlag = true;
				int x = (int) event.getX();
				int y = (int) event.getY();

				int pixel = getColor(x, y, colored);
				int r = Color.red(pixel);
				int g = Color.green(pixel);
				int b = Color.blue(pixel);

				// r,g,b --------------------> Head_Neck-back
				if ((r == 255) && (g == 0) && (b == 0)) {

					Intent i = new Intent(ChildActivity.this, ChildBodyPartActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("bodyPartId", AppConstants.back_neck_id);
					startActivity(i);

				}

				// r,g,b -------------------> Back
				if ((r == 255) && (g == 255) && (b == 0)) {

					Intent i = new Intent(ChildActivity.this, ChildBodyPartActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("bodyPartId", AppConstants.back_id);
					startActivity(i);

				}
				// r,g,b --------------> Back-Pelvis
				if ((r == 0) && (g == 255) && (b == 255)) {

					Intent i = new Intent(ChildActivity.this, ChildBodyPartActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("bodyPartId", AppConstants.back_pelvis_id);
					startActivity(i);

				}

				return false;
			}
		};
		normal.setOnTouchListener(backListener);
	}

	private void removeBackListener() {
		normal.setOnTouchListener(null);
	}

	/**
	 * Copies the view's drawing cache into a separate bitmap, reads one pixel and recycles the
	 * copy. Any exception, such as a touch outside the bitmap or a missing cache, returns 0. Both
	 * paths then call unbindDrawables on the view.
	 */
	private int getColor(int x, int y, ImageView imageView) {
		int pixel = 0;
		// The cache must be enabled before getDrawingCache is read; it is turned off again right
		// after the copy is made.
		imageView.setDrawingCacheEnabled(true);
		try {
			Bitmap hotspots = Bitmap.createBitmap(imageView.getDrawingCache());

			imageView.setDrawingCacheEnabled(false);

			// x and y come from the touch on normal but index the bitmap of colored.
			pixel = hotspots.getPixel(x, y);
			hotspots.recycle();

		} catch (Exception e) {
			unbindDrawables(imageView);
			return pixel;
		}
		unbindDrawables(imageView);
		return pixel;
	}

	// Back key closes the screen
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here: it is tracked, the activity finishes, and true stops further
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			EasyTracker.getTracker().sendEvent("back", "click","child", 0L);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Group click to Display Symptoms Selected button
	public void displaySymptomsSelected(View v) {
		SymptomsSelected();
	}

	//Select Skin Activity
	public void SkinActivity(View v){

		GenderHelp.dontShowFlag = true;
		Intent i = new Intent(ChildActivity.this,ChildBodyPartActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("bodyPartId", AppConstants.skin_id);
		startActivity(i);

	}

	/**
	 * No empty check is made here, unlike the done control in ChildBodyPartActivity.
	 */
	public void SymptomsSelected(){
		EasyTracker.getTracker().sendEvent("Select Symptoms", "click","child", 0L);
		Intent intent = new Intent(this, SelectedSymptomsListActivity.class);
		startActivity(intent);
	}

	// display selected symptoms if user selected one or more symptoms.
	private void visibilityForDisplaySymptomsSelectedButtonAndTextView(){

		// Exactly one of the two is visible: the button when DB holds at least one item, otherwise
		// the text.
		if(!DB.getItems().isEmpty()) {
			displaySymptomsSelectedButton.setVisibility(View.VISIBLE);
			displaySymptomsSelectedTV.setVisibility(View.GONE);
		}else {
			displaySymptomsSelectedButton.setVisibility(View.GONE);
			displaySymptomsSelectedTV.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The image cache is cleared on restart, resume and stop.
		selvivioImageLoader.clearCache();
		visibilityForDisplaySymptomsSelectedButtonAndTextView();
	}


	/**
	 * Shows a full-screen dialog that cannot be cancelled by back or an outside touch, so only the
	 * done button closes it. If the checkbox is ticked, the GenderHelp do-not-show flag is set and
	 * written out before dismissal.
	 */
	public void showHelpDialog(Context context) {

		final Dialog dialog = new Dialog(context);
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.gender_help_dialog_view);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		final CheckBox helpCB = (CheckBox)dialog.findViewById(R.id.helpCB);
		Button helpDoneB = (Button)dialog.findViewById(R.id.helpDoneB);

		helpDoneB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(helpCB.isChecked()){

					GenderHelp.dontShowAgainFlag = true;
					GenderHelp.writeFlagtoFile();

				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}


	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		EasyTracker.getTracker().sendView("Child");
	}

	@Override
	public void onStop() {
		// On each stop, the image cache is released and both views are unbound; onStart restarts
		// tracking.
		super.onStop();
		selvivioImageLoader.clearCache();
		unbindDrawables(colored);
		unbindDrawables(normal);
		System.gc();
		EasyTracker.getInstance().activityStop(this);
	}


	/**
	 * Opens the URL with whatever handles ACTION_VIEW for it.
	 */
	private void goToUrl(String url) {
		Uri uriUrl = Uri.parse(url);
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		startActivity(launchBrowser);
	}

	/**
	 * Starts ShowInfo from the given context rather than from this activity.
	 */
	public void ShowInfo(Context context_){
		Intent intent = new Intent(context_,ShowInfo.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context_.startActivity(intent);
	}


	@Override
	protected void onResume() {
		super.onResume();
		selvivioImageLoader.clearCache();
		// When the shared exit key equals the exit flag, this screen closes as soon as it comes to
		// the front, as ChildBodyPartActivity does on the same check.
		if(AppConstants.IS_EXIT_KEY==AppConstants.EXIT_FLAG){
			finish();
		}
	}


	@Override
	protected void onDestroy() {
		// Only colored is unbound here; onStop already unbinds both views.
		super.onDestroy();
		System.out.println(" =========================== colored destroy ");
		unbindDrawables(colored);
		System.gc();
	}


	/*---------Unbind drawable----------*/

	private void unbindDrawables(View view) {

		// Only the background drawable's callback is cleared, so for an ImageView such as normal
		// or colored the image set with setImageResource stays. ViewGroups are walked depth-first
		// and then emptied.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			// Children are unbound in a full loop before removeAllViews, since removing first
			// would leave getChildCount at 0.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

				unbindDrawables(((ViewGroup) view).getChildAt(i));

			}
			((ViewGroup) view).removeAllViews();
		}

	}

}
