/*
 * Shows the male body figure and turns touches on it into navigation. Each touch on the visible
 * image is looked up in a hidden colour-coded copy of the same figure, and the exact pixel colour
 * picks a body part. That part's id is passed to MaleSelectedBodyPartActivity, or MaleHeadActivity
 * is opened for the head. flipView swaps both images between front and back, swaps the touch
 * listener to match, and records the side in currentlyDisplayedDrawable. The sliding menu is
 * rebuilt in every onResume and kept in a static field that slideToRight and onClickHome read,
 * while the lifecycle callbacks clear the image loader cache and detach drawables to keep memory
 * use down.
 */
package selvivio.symptom.checker.manActivity;

import selvivio.symptom.checker.R;
import selvivio.symptom.checker.SelectedSymptomsListActivity;
import selvivio.symptom.checker.ShowInfo;
import selvivio.symptom.checker.StartActivity;
import selvivio.symptom.checker.app.model.DB;
import selvivio.symptom.checker.app.util.SelvivioImageLoader;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.EasyTracker;
import selvivio.symptom.checker.app.util.GenderHelp;
import selvivio.symptom.checker.app.util.SessionManager;
import selvivio.symptom.checker.app.util.slide.SlideAnimation;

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
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class MaleActivity extends Activity {

	/**
	 * Value of currentlyDisplayedDrawable while the front is shown; flipView uses 1 for the back.
	 */
	private static final int DISPLAY_IS_FRONT = 0;

	/**
	 * Static, so it holds the menu of whichever instance was resumed last; it is null until the
	 * first onResume, and slideToRight and onClickHome depend on it being set.
	 */
	public static SlideAnimation slideManegerObject;


	 final Context context = this;


	//these listeners will be assigned to the images.
	private View.OnTouchListener frontListener = null;
	private View.OnTouchListener backListener = null;

	//this is the normal images.
	private ImageView normal = null;

	//normal = the image that is shown to the user, colored = where the images color coded bodys are saved. 
	private ImageView colored = null; 

	/**
	 * flipView reads this to decide which side to show next, and the front listener opens the head
	 * screen only while it equals DISPLAY_IS_FRONT.
	 */
	private int currentlyDisplayedDrawable = DISPLAY_IS_FRONT;

	//opens the list of selected symptoms
	private Button displaySymptomsSelectedButton = null;

	//shown when no symptom is selected
	private TextView displaySymptomsSelectedTV = null;

	//menu layout
	private View menu= null;
	//male view
	private View maleView = null;


	private SessionManager sessionManager = null;

	//image loader whose cache is cleared to keep memory usage low
	private SelvivioImageLoader selvivioImageLoader = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, otherwise they return null.
		setContentView(R.layout.male);

		selvivioImageLoader = new SelvivioImageLoader();
		selvivioImageLoader.initImageLoader(this);
		// Records the male choice in the shared DB before any body part screen is opened from
		// here.
		DB.setGenderSelected(AppConstants.male_activity_selected_flag);

		normal = (ImageView) findViewById(R.id.imageView1);
		colored = (ImageView) findViewById(R.id.imageView2);
		skinIB = (Button) findViewById(R.id.skinIB);
		menu = findViewById(R.id.menu);
		maleView = findViewById(R.id.maleView);
		sessionManager = new SessionManager(this);
		TextView textView = (TextView) findViewById(R.id.title_bar_text);
		textView.setText(getString(R.string.body));

		displaySymptomsSelectedButton = (Button) findViewById(R.id.displaySymptomsSelectedButton);
		displaySymptomsSelectedTV = (TextView) findViewById(R.id.displaySymptomsSelectedTV);

		// Picks the button or the text from the current DB items; onRestart repeats this so the
		// choice follows symptoms added on other screens.
		visibilityForDisplaySymptomsSelectedButtonAndTextView();

		// The front side is shown first, so its listener is attached at start; flipView swaps it
		// later.
		initAndAttachFrontListener();

		EasyTracker.getInstance().setContext(this);

	}

	/** Opens or closes the sliding menu.
	 * 
	 * @param view */
	public void slideToRight (View view) {
		// Needs onResume to have run, since slideManegerObject is only assigned there.
		slideManegerObject.startAnimation();
	}	


	/***********************************************************************************************
	 * Front
	 **********************************************************************************************/

	private void initAndAttachFrontListener() {

		frontListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				GenderHelp.dontShowFlag = true;
				// The coordinates are relative to the normal image but are read from the colored
				// one, so both views must have the same size and position for a touch to land in
				// the right region.
				final int X = (int) event.getX();
				final int Y = (int) event.getY();
				int touchedRGB = getColor(X, Y, colored);

				int r = Color.red(touchedRGB);
				int g = Color.green(touchedRGB);
				int b = Color.blue(touchedRGB);

				// Only exact pure colours match. A pixel 0xFF00FF00 gives r=0, g=255, b=0 and
				// opens the head screen, while a blended edge pixel such as r=0, g=250, b=0
				// matches no branch and nothing happens. Alpha is ignored.
				if ((r == 0) && (g == 255) && (b == 0)) {

					if(currentlyDisplayedDrawable == DISPLAY_IS_FRONT){
						Intent intent = new Intent(MaleActivity.this, MaleHeadActivity.class);
						// If the target is already in the task, CLEAR_TOP closes the activities
						// above it instead of stacking more screens.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);						
						startActivity(intent);
					}

				} else if ((r == 255) && (g == 0) && (b == 0)) {

					Intent intent = new Intent(MaleActivity.this, MaleSelectedBodyPartActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("bodyPartId", AppConstants.neck_id);
					startActivity(intent);

				} else if ((r == 0) && (g == 0) && (b == 255)) {

					Intent intent = new Intent(MaleActivity.this, MaleSelectedBodyPartActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("bodyPartId", AppConstants.chest_id);
					startActivity(intent);

				} else if ((r == 255) && (g == 255) && (b == 0)) {

					Intent intent = new Intent(MaleActivity.this, MaleSelectedBodyPartActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("bodyPartId", AppConstants.stomach_id);
					startActivity(intent);

				} else if ((r == 0) && (g == 255) && (b == 255)) {

					Intent intent = new Intent(MaleActivity.this, MaleSelectedBodyPartActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("bodyPartId", AppConstants.pelvis_id);					
					startActivity(intent);

				} else if ((r == 255) && (g == 0) && (b == 255)) {

					Intent intent = new Intent(MaleActivity.this, MaleSelectedBodyPartActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("bodyPartId", AppConstants.legs_id);					
					startActivity(intent);

				} else if ((r == 255) && (g == 255) && (b == 255)) {
					Intent intent = new Intent(MaleActivity.this, MaleSelectedBodyPartActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("bodyPartId", AppConstants.hands_id);					
					startActivity(intent);
				}

				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs after this listener.
				return false;
			}
		};

		normal.setOnTouchListener(frontListener);

	}

	/*************************************************************************
	 * to remove the front listener 
	 */
	private void removeFrontListener(){
		// Setting null drops whatever listener is attached, so removeBackListener has the same
		// effect.
		normal.setOnTouchListener(null);
	}



	/***************************************************************************
	 * to switch the body between its front and back side.
	 * @param view
	 */
	public void flipView(View view) {
		EasyTracker.getTracker().sendEvent("Rotate Body", "click", "male", 0L);
		GenderHelp.dontShowFlag = true;
		// Going from front to back hides the skin button, loads nb and cb, marks the side as 1 and
		// swaps the listeners; the else branch undoes each step. Both drawables change together so
		// the colour lookup always matches the picture shown.
		if (currentlyDisplayedDrawable == DISPLAY_IS_FRONT) {
			EasyTracker.getTracker().sendEvent("Front Body", "view", "male", 0L);
			skinIB.setVisibility(View.GONE);
			normal.setImageDrawable(getResources().getDrawable(R.drawable.nb));
			colored.setImageDrawable(getResources().getDrawable(R.drawable.cb));
			currentlyDisplayedDrawable = 1;
			// The old listener is removed before the new one is attached, so only one touch
			// listener is active for the side shown.
			removeFrontListener(); 
			initAndAttachBacktListener();
		} else {
			EasyTracker.getTracker().sendEvent("Back Body", "view", "male", 0L);
			skinIB.setVisibility(View.VISIBLE);
			normal.setImageDrawable(getResources().getDrawable(R.drawable.n));
			colored.setImageDrawable(getResources().getDrawable(R.drawable.c));
			currentlyDisplayedDrawable = DISPLAY_IS_FRONT;
			removeBackListener();
			initAndAttachFrontListener();
		}
	}



	/***********************************************************************************************
	 *Back
	 **********************************************************************************************/


	private void initAndAttachBacktListener() {
		backListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				GenderHelp.dontShowFlag = true;
				final int X = (int) event.getX();
				final int Y = (int) event.getY();
				int touchedRGB = getColor(X, Y, colored);

				int r = Color.red(touchedRGB);
				int g = Color.green(touchedRGB);
				int b = Color.blue(touchedRGB);

				// The back figure has three regions; other pure colours, such as green or blue,
				// start nothing on this side.
				if ((r == 255) && (g == 0) && (b == 0)) {

					Intent intent = new Intent(MaleActivity.this, MaleSelectedBodyPartActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("bodyPartId", AppConstants.back_neck_id);
					startActivity(intent);

				} else if ((r == 255) && (g == 255) && (b == 0)) {

							Intent intent = new Intent(MaleActivity.this, MaleSelectedBodyPartActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("bodyPartId", AppConstants.back_id);
							startActivity(intent);

						} else if ((r == 0) && (g == 255) && (b == 255)) {

							Intent intent = new Intent(MaleActivity.this, MaleSelectedBodyPartActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("bodyPartId", AppConstants.back_pelvis_id);
							startActivity(intent);
						}

				return false;
			}


		};

		normal.setOnTouchListener(backListener);
	}
	/*****************************************************
	 * to remove the back listener 
	 */
	private void removeBackListener(){
		normal.setOnTouchListener(null);

	}


	/****************************************************
	 * Extract the color from the colored images.
	 * 
	 * @param x
	 * @param y
	 * @param colored
	 * @return
	 */
	private int getColor(final int x, final int y, ImageView colored) {
		int touchedRGB = 0;
		// The drawing cache renders colored as it is laid out on screen, so the pixel read matches
		// view coordinates rather than the raw drawable size.
		colored.setDrawingCacheEnabled(true);
		Bitmap hotspots;

		try{
			// Frees loader memory before the bitmap copy below is allocated.
			selvivioImageLoader.clearCache();
			// A copy is taken so the cache can be switched off right away while the pixel is still
			// read from the copy.
			hotspots = Bitmap.createBitmap(colored.getDrawingCache());

			colored.setDrawingCacheEnabled(false);
			// Coordinates outside the bitmap make getPixel throw, and a null drawing cache fails
			// in createBitmap. In both cases the catch returns 0, whose channels r=g=b=0 match no
			// region, so the touch is ignored.
			touchedRGB = hotspots.getPixel(x, y);

			// Recycling frees the copy's pixels at once; the int colour already read stays valid.
			hotspots.recycle();
		}catch(Exception e){
			unbindDrawables(colored);
			return touchedRGB;
		}

		// colored is an ImageView, not a ViewGroup, so this only clears its background drawable
		// callback.
		unbindDrawables(colored);
		return touchedRGB;

	}


	/************************************************************************************
	 * Public Methods
	 *********************************************************************************/

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Opens StartActivity with the screens above it cleared, finishes this one, and returns
		// true so the system does not also handle the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) ) {
			EasyTracker.getTracker().sendEvent("back", "click", "male", 0L);
			Intent intent;
			if (AppConstants.fromGuest){
				intent = new Intent(MaleActivity.this, StartActivity.class);
			}else{
				intent = new Intent(MaleActivity.this, StartActivity.class);
			}

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}




	public void displaySymptomsSelected(View view) {
		// Delegates so that both entry points send the same tracking event before the list opens.
		SymptomsSelected();
	}


	

	public void SymptomsSelected() {
		EasyTracker.getTracker().sendEvent("Select Symptoms", "click", "male", 0L);
		Intent i = new Intent(this, SelectedSymptomsListActivity.class);
		startActivity(i);

	}


	/**
	 * Exactly one of the two views is visible: the button when DB holds at least one item,
	 * otherwise the text.
	 */
	private void visibilityForDisplaySymptomsSelectedButtonAndTextView(){
		if(!DB.getItems().isEmpty()) {	
			displaySymptomsSelectedButton.setVisibility(View.VISIBLE);
			displaySymptomsSelectedTV.setVisibility(View.GONE);
		}else{
			displaySymptomsSelectedButton.setVisibility(View.GONE);
			displaySymptomsSelectedTV.setVisibility(View.VISIBLE);
		}
	}
	
	public void SkinActivity (View view){
		
		GenderHelp.dontShowFlag = true;
		// Opens the skin entry directly with skin_id; the button that calls this is shown only
		// while the front side is displayed.
		Intent intent = new Intent(MaleActivity.this, MaleSelectedBodyPartActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("bodyPartId", AppConstants.skin_id);
		startActivity(intent);

	}




	@Override
	protected void onRestart() {		
		super.onRestart();
		// Clears the loader cache on return and refreshes the symptoms button, since items may
		// have changed while this screen was stopped.
		selvivioImageLoader.clearCache();
		visibilityForDisplaySymptomsSelectedButtonAndTextView();

	}

	/**
	 * Help function 
	 * @param c
	 */
	public  void showHelpDialog(Context c){

		final Dialog helpDialog = new Dialog(c);
		// Not cancelable, so the dialog closes only through the Done button.
		helpDialog.setCancelable(false);
		helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		helpDialog.setContentView(R.layout.gender_help_dialog_view);
		helpDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		final CheckBox  helpCB = (CheckBox) helpDialog.findViewById(R.id.helpCB );
		Button helpDoneB = (Button) helpDialog.findViewById(R.id.helpDoneB);

		helpDoneB.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A ticked box sets the flag and writes it to a file before dismissing; an
				// unticked box just closes the dialog.
				if(helpCB.isChecked()){
					//change the var value
					GenderHelp.dontShowAgainFlag = true;
					GenderHelp.writeFlagtoFile();
				}
				helpDialog.dismiss();
			}
		});

		helpDialog.show();

	}



	private void goToUrl (String url) {
		Uri uriUrl = Uri.parse(url);
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		startActivity(launchBrowser);
	}
	/**
	 * To open the showInfo Acitvity
	 * @param c
	 */
	public  void ShowInfo(Context c){
		Intent intent = new Intent(c,ShowInfo.class);
		// setFlags replaces any flags already on the intent, and the activity is started from c
		// rather than from this activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		c.startActivity(intent);
	}



	/***********************************************************************************************
	 * Activity life-cycle.
	 **********************************************************************************************/
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		EasyTracker.getTracker().sendView("Male");
	}

	@Override
	public void onStop() {
		super.onStop();
		// Releases images while the screen is hidden: the cache is cleared, drawables are
		// detached, then a GC hint is given; onRestart and onResume clear the cache again on
		// return.
		selvivioImageLoader.clearCache();
		unbindDrawables(colored);
		unbindDrawables(normal);
		System.gc();
		EasyTracker.getInstance().activityStop(this);

	}

	@Override
	protected void onResume() { 
		super.onResume();

		selvivioImageLoader.clearCache();
		// Rebuilt on every resume because it is bound to this instance's menu and maleView; the
		// static field then points to this instance.
		slideManegerObject = new SlideAnimation(this,menu,maleView,R.layout.male);

		// The menu button is only made visible for a logged-in session; nothing here hides it
		// again.
		if(sessionManager.isLoggedIn() == true){
			ImageButton button = (ImageButton) findViewById(R.id.slidingTitleMenu);
			button.setVisibility(View.VISIBLE);
		}
		// When the shared exit flag equals EXIT_FLAG, this screen finishes as soon as it resumes.
		if(AppConstants.IS_EXIT_KEY == AppConstants.EXIT_FLAG ){
			finish();
		}
	}

	public void onClickHome(View view)
	{
		// Relies on slideManegerObject having been assigned in onResume.
		slideManegerObject.getTitleBarControllerObj().onClickHome();

	}
	/************************************************************************************
	 * Memory managment, "Clear Registered Listener And GC"
	 *********************************************************************************/



	private void unbindDrawables(View view) {
		// Clearing the callback stops the background drawable holding a reference back to the
		// view.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		// Children are unbound first and then removed, so the whole view tree is released.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * Visible only while the front side is displayed; flipView hides it for the back.
	 */
	private Button skinIB;


}
