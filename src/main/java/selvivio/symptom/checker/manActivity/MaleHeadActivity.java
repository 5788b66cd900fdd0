/*
 * Shows a close-up of the male head and turns touches on it into navigation to one of five head
 * parts. A touch on the visible image is looked up in a hidden colour-coded image, and the exact
 * pixel colour picks the part id passed to MaleSelectedBodyPartActivity. The sliding menu is
 * rebuilt on each onResume into a static field that slideToRight and onClickHome use, and onStop
 * releases the images and the loader cache. The back key simply finishes this screen.
 */
package selvivio.symptom.checker.manActivity;

import selvivio.symptom.checker.R;
import selvivio.symptom.checker.SelectedSymptomsListActivity;
import selvivio.symptom.checker.app.model.DB;
import selvivio.symptom.checker.app.util.SelvivioImageLoader;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.EasyTracker;
import selvivio.symptom.checker.app.util.GenderHelp;
import selvivio.symptom.checker.app.util.SessionManager;
import selvivio.symptom.checker.app.util.slide.SlideAnimation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * this is the Head activity of Male
 *
 */
public class MaleHeadActivity extends Activity {

	/**
	 * Static and only assigned in onResume, so slideToRight and onClickHome need a resume to have
	 * happened first; it holds the menu of the last resumed instance.
	 */
	public static SlideAnimation slideManegerObject;

	private View.OnTouchListener headListener = null;

	private ImageView normal = null;
	private ImageView colored = null;
	private View menu = null;
	private View maleHeadView = null;

	private SessionManager sessionManager = null;

	private Button displaySymptomsSelectedButton = null;
	private TextView displaySymptomsSelectedTV = null;

	private LinearLayout slidingTitleHome;
	private LinearLayout nonSlidingTitleHome;

	private SelvivioImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.male_head_view);
		imageLoader = new SelvivioImageLoader();
		imageLoader.initImageLoader(this);
		// Clears the loader cache at start so earlier cached images do not add to memory while the
		// head images load.
		imageLoader.clearCache();
		
		normal = (ImageView) findViewById(R.id.maleBigHeadIV);
		menu = findViewById(R.id.menu);
		maleHeadView = findViewById(R.id.maleHeadView);
		colored = (ImageView) findViewById(R.id.maleBigHeadColoredIV);
		sessionManager = new SessionManager(this);
		displaySymptomsSelectedButton = (Button) findViewById(R.id.displaySymptomsSelectedB);
		displaySymptomsSelectedTV = (TextView) findViewById(R.id.displaySymptomsSelectedTV);

		// Chooses the button or the text here; onRestart repeats it so the choice follows symptom
		// changes made on other screens.
		visibilityForDisplaySymptomsSelectedButtonAndTextView();

		TextView textView = (TextView) findViewById(R.id.title_bar_text);
		textView.setText(getString(R.string.body));

		// This screen has a single listener, which stays attached for the activity's whole life.
		initAndAttachHeadtListener();

		EasyTracker.getInstance().setContext(this);

	}

	/** Opens or closes the sliding menu.
	 * 
	 * @param view */
	public void slideToRight (View view) {
		slideManegerObject.startAnimation();

	}

	/***********************************************************************************************
	 * Head
	 **********************************************************************************************/

	private void initAndAttachHeadtListener() {

		headListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				GenderHelp.dontShowFlag = true;
				final int X = (int) event.getX();
				// The touch point on normal is read from colored, so both image views must be laid
				// out at the same size and position.
				final int Y = (int) event.getY();

				int touchedRGB = getColor(X, Y,  colored);

				int r = Color.red(touchedRGB);
				int g = Color.green(touchedRGB);
				int b = Color.blue(touchedRGB);

				// Only exact pure colours match. A pixel with r=255, g=255, b=0 opens eyes, while
				// any mixed edge colour falls through every branch and nothing happens. Alpha is
				// ignored.
				if ((r == 255) && (g == 255) && (b == 0)) {

					Intent intent = new Intent(MaleHeadActivity.this, MaleSelectedBodyPartActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("bodyPartId", AppConstants.eyes_id);					
					startActivity(intent);

				} else if ((r == 0) && (g == 255) && (b == 0)) {

					Intent intent = new Intent(MaleHeadActivity.this, MaleSelectedBodyPartActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("bodyPartId", AppConstants.ears_id);					
					startActivity(intent);

				} else if ((r == 255) && (g == 0) && (b == 0)) {

					Intent intent = new Intent(MaleHeadActivity.this, MaleSelectedBodyPartActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("bodyPartId", AppConstants.nose_id);					
					startActivity(intent);

				} else if  ((r == 255) && (g == 0) && (b == 255)) {

					Intent intent = new Intent(MaleHeadActivity.this, MaleSelectedBodyPartActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("bodyPartId", AppConstants.mouth_id);					
					startActivity(intent);

				} else if ((r == 0) && (g == 0) && (b == 255)) {

					Intent intent = new Intent(MaleHeadActivity.this, MaleSelectedBodyPartActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("bodyPartId", AppConstants.head_id);					
					startActivity(intent);

				}
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}


		};

		normal.setOnTouchListener(headListener);

	}


	/*********************************************************************************************************
	 * Extract the color from the colored images.
	 * 
	 * @param x
	 * @param y
	 * @param colored
	 * @return
	 */
	private int getColor(final int x, final int y, ImageView colored) {
		int touchedRGB = 0;
		// The drawing cache renders colored as laid out on screen, so pixel coordinates match view
		// coordinates.
		colored.setDrawingCacheEnabled(true);
		Bitmap hotspots;


		try{
			// The copy lets the cache be turned off at once while the pixel is read from the copy.
			hotspots = Bitmap.createBitmap(colored.getDrawingCache());
			colored.setDrawingCacheEnabled(false);

			touchedRGB = hotspots.getPixel(x, y);

			hotspots.recycle();
		}catch(OutOfMemoryError e){
			unbindDrawables(colored);
			return touchedRGB;
		}
		// colored is an ImageView, so only its background callback is cleared.
		unbindDrawables(colored);
		return touchedRGB;

	}
	
	public void displaySymptomsSelected(View view) {
		SymptomsSelected();
	}



	public void SymptomsSelected() {
		// Opens the list of selected symptoms as a new activity on top of this one.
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

	@Override
	protected void onRestart() {		
		super.onRestart();		
		visibilityForDisplaySymptomsSelectedButtonAndTextView();

	}

	/***********************************************************************************************
	 * Activity life-cycle.
	 **********************************************************************************************/
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);


	}

	@Override
	public void onStop() {
		super.onStop();
		// Frees image memory while hidden: the cache is cleared, drawables are detached, then a GC
		// hint is given.
		imageLoader.clearCache();
		unbindDrawables(colored);
		unbindDrawables(normal);
		System.gc();
		EasyTracker.getInstance().activityStop(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Bound to this instance's menu and maleHeadView, so it is rebuilt after every resume.
		slideManegerObject = new SlideAnimation(this,menu,maleHeadView,R.layout.male_head_view);

		// The menu button is only made visible for a logged-in session.
		if(sessionManager.isLoggedIn() == true){
			ImageButton button1 = (ImageButton) findViewById(R.id.slidingTitleMenu);
			button1.setVisibility(View.VISIBLE);		
		}
		// When the shared exit flag equals EXIT_FLAG, the screen finishes as soon as it resumes.
		if(AppConstants.IS_EXIT_KEY == AppConstants.EXIT_FLAG ){
			finish();
		}
	}

	public void onClickHome(View view)
	{
		slideManegerObject.getTitleBarControllerObj().onClickHome();

	}

	/************************************************************************************
	 * Memory managment, "Clear Registered Listener And GC"
	 *********************************************************************************/



	private void unbindDrawables(View view) {
		// Dropping the callback stops the background drawable referring back to the view.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			// Children are unbound first and then removed, so the whole view tree is released.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) ) {
			// Back only finishes this screen, returning to whatever activity lies below it, and
			// returns true so the key is not handled again.
			finish();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
