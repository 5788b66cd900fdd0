/*
 * Shows a female body diagram and turns a touch on it into navigation. The visible image carries a
 * touch listener that reads the pixel at the same point of a colour-coded image and splits it into
 * red, green and blue. An exact colour match starts FemaleHeadActivity, or starts
 * FemaleSelectedBodyPartActivity with a bodyPartId extra. flipView swaps both images between front
 * and back and replaces one listener with the other, so only one is attached at a time. Lifecycle
 * methods keep the selected-symptoms button in step with DB.getItems(), rebuild the shared
 * SlideAnimation on each resume and release image memory on stop.
 */
package selvivio.symptom.checker.womanActivity;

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

public class FemaleActivity extends Activity {
 
		final Context context = this;					
		private View.OnTouchListener frontListener 			= null;
		private View.OnTouchListener backListener			= null;
		private ImageView normal 							= null;
		private ImageView colored 							= null;
		/**
		 * Holds 0 while the front images are shown; flipView sets it to the literal 1 for the back
		 * and returns it to DISPLAY_IS_FRONT when flipping again.
		 */
		private int currentlyDisplayedDrawable			    = DISPLAY_IS_FRONT;
	    private static final int DISPLAY_IS_FRONT			= 0;
		private Button displaySymptomsSelectedButton 		= null; 
		private TextView displaySymptomsSelectedTV   		= null;
		private Button skinIB								= null;
		private View menu 									= null;
		private View femaleView 								= null;
		/**
		 * Public and static, so it holds the object built by the most recent onResume of any
		 * FemaleActivity; it stays null until the first onResume, and onClickHome and slideToRight
		 * depend on it being set.
		 */
		public static SlideAnimation slideManegerObject 	= null;
		private SessionManager sessionManager 				= null;
		private SelvivioImageLoader selvivioImageLoader 		= null;
		

		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.female);
			
			// Resets the exit flag so that an EXIT_FLAG value left from earlier does not make
			// onResume finish this newly created screen straight away.
			AppConstants.IS_EXIT_KEY = AppConstants.NOT_EXIT_FLAG;

			
			// Passes the female flag to DB.setGenderSelected each time this screen is created.
			DB.setGenderSelected(AppConstants.female_activity_selected_flag);
			
			selvivioImageLoader = new SelvivioImageLoader();
			selvivioImageLoader.initImageLoader(this);
			
			normal = (ImageView) findViewById(R.id.imageView1);		
			colored = (ImageView) findViewById(R.id.imageView2);
			
			skinIB  = (Button)findViewById(R.id.skinIB);
			
			displaySymptomsSelectedButton = (Button) findViewById(R.id.displaySymptomsSelectedFemaleButton);
			displaySymptomsSelectedTV     = (TextView) findViewById(R.id.displaySymptomsSelectedFemaleTV);	
			
			// Must run after both views are looked up, since it sets their visibility.
			visibilityForDisplaySymptomsSelectedButtonAndTextView();
			
			menu 		= findViewById( R.id.menu );
			femaleView 	= findViewById(R.id.femaleView);
			
			TextView screenTitle = (TextView)findViewById(R.id.title_bar_text);
			screenTitle.setText(getString(R.string.body));
			
			sessionManager = new SessionManager(FemaleActivity.this);
			
			// Only the front listener is attached at start, matching the initial DISPLAY_IS_FRONT
			// value of currentlyDisplayedDrawable.
			initAndAttachFrontListener();
			
			EasyTracker.getInstance().setContext(FemaleActivity.this);
		}
		
		
		private void initAndAttachFrontListener()
		{
			// Each touch reads the coloured image at the touch point, and only exact component
			// values select a region. For example, red 0, green 255, blue 0 opens
			// FemaleHeadActivity. A pixel such as red 254, green 0, blue 0, or the 0 that getColor
			// returns on failure, matches no branch, and nothing starts.
			frontListener = new View.OnTouchListener() {
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		        	GenderHelp.dontShowFlag = true;
		        	// Coordinates are relative to the touched image and are truncated to whole
		        	// pixels, so a touch at (120.7, 45.2) reads pixel (120, 45). getColor uses
		        	// them unchanged on the coloured image, so both images must share size and
		        	// position for the lookup to land in the right region.
		        	int x = (int) event.getX();
		        	int y = (int) event.getY();
		        	Intent q;
		        	// the colored hotspot image maps each body part to a distinct color
		        	int color = getColor(x, y, colored);
		        	int redValue = Color.red(color);
		        	int blueValue = Color.blue(color);
		        	int greenValue = Color.green(color);

		        	if (redValue == 0 && blueValue == 0 && greenValue == 255)
		        	{
		        		if (currentlyDisplayedDrawable == DISPLAY_IS_FRONT)
		        		{
		        			q = new Intent(FemaleActivity.this, FemaleHeadActivity.class);
		        			// CLEAR_TOP removes any activities above an existing instance of the
		        			// target in this task instead of stacking another copy on top.
		        			q.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        			startActivity(q);
		        		}
		        	    // Every branch returns false, leaving the touch event unconsumed.
		        	    return false;
		        	}
		        	else if (redValue == 255 && blueValue == 0 && greenValue == 0)
		        	{
		        	    q = new Intent(FemaleActivity.this, FemaleSelectedBodyPartActivity.class);
		        	    q.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	    q.putExtra("bodyPartId", AppConstants.neck_id);
		        	    startActivity(q);
		        	    return false;
		        	}
		        	else if (redValue == 0 && blueValue == 255 && greenValue == 0)
		        	{
		        	    q = new Intent(FemaleActivity.this, FemaleSelectedBodyPartActivity.class);
		        	    q.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	    q.putExtra("bodyPartId", AppConstants.chest_id);
		        	    startActivity(q);
		        	    return false;
		        	}
		        	else if (redValue == 255 && blueValue == 0 && greenValue == 255)
		        	{
		        	    q = new Intent(FemaleActivity.this, FemaleSelectedBodyPartActivity.class);
		        	    q.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	    q.putExtra("bodyPartId", AppConstants.stomach_id);
		        	    startActivity(q);
		        	    return false;
		        	}
		        	else if (redValue == 0 && blueValue == 255 && greenValue == 255)
		        	{
		        	    q = new Intent(FemaleActivity.this, FemaleSelectedBodyPartActivity.class);
		        	    q.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	    q.putExtra("bodyPartId", AppConstants.pelvis_id);
		        	    startActivity(q);
		        	    return false;
		        	}
		        	else if (redValue == 255 && blueValue == 255 && greenValue == 0)
		        	{	        	    
		        	    q = new Intent(FemaleActivity.this, FemaleSelectedBodyPartActivity.class);
		        	    q.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	    q.putExtra("bodyPartId", AppConstants.legs_id);
		        	    startActivity(q);
		        	    return false;
		        	}
		        	else if (redValue == 255 && blueValue == 255 && greenValue == 255)
		        	{	        	    
		        	    q = new Intent(FemaleActivity.this, FemaleSelectedBodyPartActivity.class);
		        	    q.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	    q.putExtra("bodyPartId", AppConstants.hands_id);
		        	    startActivity(q);
		        	    return false;
		        	}
		        	return false;
		        }
		    };
		    
		    normal.setOnTouchListener(frontListener);
		}
		
		
		/**
		 * Like removeBackListener, this just clears the touch listener on the visible image.
		 */
		private void removeFrontListener()
		{
			normal.setOnTouchListener(null);
		}
		
		/**
		 * Handles the click of the arrow button which flips the body diagram between front and back side 
		 * 
		 * @param view
		 */
		public void flipView(View view) {
			EasyTracker.getTracker().sendEvent("Rotate Body", "click", "female", 0L);
			
			GenderHelp.dontShowFlag = true;
			// Going from front to back loads the back images, hides the skin button and swaps in
			// the back listener. Going from back to front restores the front images, shows the
			// skin button and reattaches the front listener.
			if(currentlyDisplayedDrawable == DISPLAY_IS_FRONT)
			{
				EasyTracker.getTracker().sendEvent("Front Body", "view", "female", 0L);
				skinIB.setVisibility(View.GONE);
				normal.setImageDrawable(getResources().getDrawable(R.drawable.female_back));
				colored.setImageDrawable(getResources().getDrawable(R.drawable.female_back_colored));
				// Any value other than DISPLAY_IS_FRONT counts as the back side in the check
				// above.
				currentlyDisplayedDrawable = 1;
				// Removing before attaching keeps exactly one listener on the visible image.
				removeFrontListener();
				initAndAttachBacktListener();
			}
			else
			{
				EasyTracker.getTracker().sendEvent("Back Body", "view", "female", 0L);
				skinIB.setVisibility(View.VISIBLE);
				normal.setImageDrawable(getResources().getDrawable(R.drawable.female_n));
				colored.setImageDrawable(getResources().getDrawable(R.drawable.female_c));
				currentlyDisplayedDrawable = DISPLAY_IS_FRONT;
				removeBackListener();
				initAndAttachFrontListener();
			}
			
		}


		private void initAndAttachBacktListener() {
			
			backListener = new View.OnTouchListener() {
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		        	GenderHelp.dontShowFlag = true;
		        	int x = (int) event.getX();
		        	int y = (int) event.getY();
		        	Intent q;
		        	int color = getColor(x, y, colored);
		        	int redValue = Color.red(color);
		        	int blueValue = Color.blue(color);
		        	int greenValue = Color.green(color);

		        	// The back image uses three colours. Red 255, green 0, blue 0 means neck on
		        	// the front but back of neck here, so a colour's meaning depends on which
		        	// listener is attached.
		        	if (redValue == 255 && blueValue == 0 && greenValue == 0)
		        	{	        	    
		        	    q = new Intent(FemaleActivity.this, FemaleSelectedBodyPartActivity.class);
		        	    q.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	    q.putExtra("bodyPartId", AppConstants.back_neck_id);
		        	    startActivity(q);
		        	    return false;
		        	}
		        	else if (redValue == 255 && blueValue == 0 && greenValue == 255)
		        	{	
		        	    q = new Intent(FemaleActivity.this, FemaleSelectedBodyPartActivity.class);
		        	    q.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	    q.putExtra("bodyPartId", AppConstants.back_id);
		        	    startActivity(q);
		        	    return false;
		        	}
		        	else if (redValue == 0 && blueValue == 255 && greenValue == 255)
		        	{	        	    
		        	    q = new Intent(FemaleActivity.this, FemaleSelectedBodyPartActivity.class);
		        	    q.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	    q.putExtra("bodyPartId", AppConstants.back_pelvis_id);
		        	    startActivity(q);
		        	    return false;
		        	}
		        	
		        	return false;
		        }
		    };
		    
		    normal.setOnTouchListener(backListener);
			
		}
		
		
		private void removeBackListener()
		{
			normal.setOnTouchListener(null);
		}
		

		/**
		 * Switches on the view's drawing cache, copies the cached bitmap, switches the cache off
		 * and reads the pixel at (x, y). The copy is recycled right after the read.
		 */
		private int getColor(int x, int y, ImageView view)
		{
			view.setDrawingCacheEnabled(true);
			int r = 0;
			
			try
			{
				Bitmap hotspots = null;
				hotspots = Bitmap.createBitmap(view.getDrawingCache());
				view.setDrawingCacheEnabled(false);
				// If x or y falls outside the bitmap, getPixel throws, and the catch below returns
				// r, still 0.
				r = hotspots.getPixel(x, y);
				
				hotspots.recycle();
			}
			catch(Exception e)
			{
				unbindDrawables(view);
				return r;
			}
			// The view passed here is an ImageView, so unbindDrawables only detaches its
			// background's callback; there are no children to remove.
			unbindDrawables(view);
			return r;
		}
		
		/**
		 * Handles when back key is pressed
		 * 
		 *  @param keyCode
		 *  @param event (back Key)
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) 
		{ 
		    // Back opens StartActivity with CLEAR_TOP and finishes this screen. Returning true
		    // stops the default back handling.
		    if(keyCode ==  KeyEvent.KEYCODE_BACK) 
		    {
		    	EasyTracker.getTracker().sendEvent("back", "click", "female", 0L);	
		    	Intent intent = null;
		    	
		    	if(AppConstants.fromGuest != true){
		    	intent = new Intent(FemaleActivity.this, StartActivity.class);
		    	}else{
		    		intent = new Intent(FemaleActivity.this, StartActivity.class);
		    	}
		    	
		    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
		        return true;
		    }
		    return super.onKeyDown(keyCode, event);
		}
		
		
		/**
		 * Handles when the display selected symptom button is clicked
		 * 
		 * @param view
		 */
		public void displaySymptomsSelected(View view)
		{
			SymptomsSelected();			
		}
		
		/**
		 * Navigates to {@code FemaleSelectedBodyPartActivity} for the skin
		 * 
		 * @param view
		 */
		public void SkinActivity(View view)
		{
			EasyTracker.getTracker().sendView("Female.Skin");
			
			// Set before navigating, as in the touch listeners and flipView.
			GenderHelp.dontShowFlag = true;
			
			Intent q = new Intent(FemaleActivity.this, FemaleSelectedBodyPartActivity.class);
			q.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Skin has no colour region, so it is reached only through this button, which flipView
			// hides while the back is shown.
			q.putExtra("bodyPartId", AppConstants.skin_id);
			startActivity(q);			
		}
		
		/**
		 * Navigates to {@code SelectedSymptomsListActivity}
		 * 
		 */
		public void SymptomsSelected()
		{
			EasyTracker.getTracker().sendEvent("Select Symptoms", "click", "female", 0L);	
			Intent intent = new Intent(FemaleActivity.this, SelectedSymptomsListActivity.class);
			startActivity(intent);
		} 
		
		private void visibilityForDisplaySymptomsSelectedButtonAndTextView()
		{
			// The button shows when DB.getItems() has at least one item and the text view shows
			// otherwise, so exactly one of the two is visible after each call.
			if(!DB.getItems().isEmpty())
			{
				displaySymptomsSelectedButton.setVisibility(View.VISIBLE);			
				displaySymptomsSelectedTV.setVisibility(View.GONE);
			}
			else
			{
				displaySymptomsSelectedButton.setVisibility(View.GONE);			
				displaySymptomsSelectedTV.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onRestart() {
			super.onRestart();
			// Refreshes the button when returning from another activity, where the item list may
			// have changed.
			visibilityForDisplaySymptomsSelectedButtonAndTextView();
		}

		public void showHelpDialog(final Context context)
		{
	        final Dialog helpDialog = new Dialog(context);

	        // Not cancelable, so the back key and outside touches leave it open; the Done button
	        // is how it closes.
	        helpDialog.setCancelable(false);
			helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			helpDialog.setContentView(R.layout.gender_help_dialog_view);
			helpDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			
			final CheckBox helpCB = (CheckBox)helpDialog.findViewById(R.id.helpCB);
			
			Button helpDoneB = (Button)helpDialog.findViewById(R.id.helpDoneB);
			helpDoneB.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The choice is saved only when the box is ticked. Otherwise the dialog just
					// closes and the flag stays as it was.
					if(helpCB.isChecked())
					{
						GenderHelp.dontShowAgainFlag = true;
						GenderHelp.writeFlagtoFile();
					}
					helpDialog.dismiss();
				}
			});
			
			helpDialog.show();
		}
		
		@Override
		public void onStart() {
			super.onStart();
			EasyTracker.getInstance().activityStart(this);
			EasyTracker.getTracker().sendView("Female");
		}
		
		
		@Override
		public void onStop() {
			super.onStop();
			// Frees the loader cache and drawable callbacks while the screen is hidden; onResume
			// clears the loader cache again before the screen is shown.
			selvivioImageLoader.clearCache();
			unbindDrawables(colored);
			unbindDrawables(normal);
			System.gc();
			EasyTracker.getInstance().activityStop(this);
		}
		
		private void goToUrl (String url) {
			Uri uriUrl = Uri.parse(url);
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			startActivity(launchBrowser);
		}
		public void ShowInfo(Context context){
  	  	   Intent intent = new Intent(context,ShowInfo.class);  	  	 
  	  	   // Uses the passed context, not this activity, to start the screen.
  	  	   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
  	       context.startActivity(intent);
  		}
		
		@Override
		protected void onResume() {
			super.onResume();
			
			selvivioImageLoader.clearCache();
			
			// A new SlideAnimation is built on every resume and replaces the static one, tying it
			// to this instance's menu and femaleView.
			slideManegerObject= new SlideAnimation(FemaleActivity.this, menu,femaleView,
					R.layout.female);
			
			// The sliding menu button is only made visible for a logged-in session; otherwise its
			// visibility stays as the layout sets it.
			if(sessionManager.isLoggedIn()) {
				ImageButton title = (ImageButton)findViewById(R.id.slidingTitleMenu);
				title.setVisibility(View.VISIBLE);
			}
			
			
			// Finishes this screen when another part of the app has set IS_EXIT_KEY to EXIT_FLAG.
			if (AppConstants.IS_EXIT_KEY == AppConstants.EXIT_FLAG ) {
				finish();
			}
		}
		
		public void onClickHome(View view) {
			slideManegerObject.getTitleBarControllerObj().onClickHome();
		}
		
		public void slideToRight(View view) {
			slideManegerObject.startAnimation();
		}
		
		/**
		 * Walks a view tree depth first. It clears each background's drawable callback, recurses
		 * into the children of every ViewGroup, and then removes those children.
		 */
		private void unbindDrawables(View view) {
			
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			
			if (view instanceof ViewGroup) {
				 // Children are visited before removeAllViews so that each is still reachable by
				 // index.
				 for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			         unbindDrawables(((ViewGroup) view).getChildAt(i));
			     }
				 ((ViewGroup) view).removeAllViews();
					
			}
		}
		
}
