/*
 * Shows an enlarged female head and maps touches on it to head parts in the same way as the body
 * screen. The touch point is read from a colour-coded copy of the image, and an exact RGB match
 * starts FemaleSelectedBodyPartActivity with the matching bodyPartId. A single listener is
 * attached in onCreate and never swapped. onRestart keeps the selected-symptoms button in step
 * with DB.getItems(), and onResume rebuilds the SlideAnimation used by the title-bar handlers and
 * finishes on the exit flag. onStop and the back key clear the image loader's cache.
 */
package selvivio.symptom.checker.womanActivity;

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

public class FemaleHeadActivity extends Activity {		
		
		/**
		 * An instance field, unlike the static one on the body screen. It stays null until the
		 * first onResume, and onClickHome and slideToRight depend on it being set.
		 */
		public SlideAnimation slideManegerObject 	   = null;
		
		private View.OnTouchListener headListener 	           = null;
		
		private ImageView normal 				 	           = null;
		private ImageView colored 							   = null;		
		
		private Button displaySymptomsSelectedButton 		   = null; 
		private TextView displaySymptomsSelectedTV   		   = null;
		private View menu 									   = null;
		private View femaleHeadView 							= null;
		private LinearLayout slidingTitleHome               = null;
		private LinearLayout nonSlidingTitleHome            = null;
		private SessionManager sessionManager				   = null;
		private SelvivioImageLoader imageLoader                 = null;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.female_head_view);
			
			imageLoader = new SelvivioImageLoader();
			imageLoader.initImageLoader(this);
			// Clears the loader's cache as soon as it is set up.
			imageLoader.clearCache();

			normal 		= (ImageView) findViewById(R.id.femalBigHeadIV);		
			colored 	= (ImageView) findViewById(R.id.femaleBigHeadColoredIV);		
			
			displaySymptomsSelectedButton = (Button) findViewById(R.id.displaySymptomsSelectedFemaleB);
			displaySymptomsSelectedTV     = (TextView) findViewById(R.id.displaySymptomsSelectedFemaleTV);	
			
			// Must run after both views are looked up, since it sets their visibility.
			visibilityForDisplaySymptomsSelectedButtonAndTextView();
			menu 		  = findViewById( R.id.menu );
			femaleHeadView   = findViewById( R.id.femaleHeadView );
			sessionManager = new SessionManager(FemaleHeadActivity.this);
			
			TextView screenTitle = (TextView)findViewById(R.id.title_bar_text);
			screenTitle.setText(getString(R.string.body));
			
			// Attached once here and never removed on this screen.
			initAndAttachHeadtListener();
			
			EasyTracker.getInstance().setContext(FemaleHeadActivity.this);

		}

		private void initAndAttachHeadtListener()
		{
			headListener = new View.OnTouchListener() {
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		        	
		        	GenderHelp.dontShowFlag = true;
		        	
		        	// Coordinates are truncated to whole pixels and used unchanged on the coloured
		        	// image, so both images must share size and position.
		        	int x = (int) event.getX();
		        	int y = (int) event.getY();
		        	Intent q;
		        	// the colored hotspot image maps each head part to a distinct color
		        	int color = getColor(x, y, colored);
		        	int redValue = Color.red(color);
		        	int blueValue = Color.blue(color);
		        	int greenValue = Color.green(color);
		        	
		        	System.out.println("-------------" + color + "------------------------>>> " + redValue + " , " + greenValue + " , " + blueValue);
		        	
		        	// Five colours are recognised. For example, red 255, green 255, blue 0 gives
		        	// eyes, and red 0, green 0, blue 255 gives head. Any other value, including
		        	// the 0 that getColor returns on failure, starts nothing.
		        	if (redValue == 255 && blueValue == 0 && greenValue == 255)
		        	{
		        		q = new Intent(FemaleHeadActivity.this, FemaleSelectedBodyPartActivity.class);
		        		q.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        		q.putExtra("bodyPartId", AppConstants.eyes_id);
		        		startActivity(q);
		        	    // Every branch returns false, leaving the touch event unconsumed.
		        	    return false;
		        	}
		        	else if (redValue == 255 && blueValue == 0 && greenValue == 0)
		        	{	        	    
		        	    q = new Intent(FemaleHeadActivity.this, FemaleSelectedBodyPartActivity.class);
		        	    q.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	    q.putExtra("bodyPartId", AppConstants.ears_id);
		        	    startActivity(q);
		        	    return false;
		        	}
		        	else if (redValue == 0 && blueValue == 0 && greenValue == 255)
		        	{
		        		q = new Intent(FemaleHeadActivity.this, FemaleSelectedBodyPartActivity.class);
		        		q.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        		q.putExtra("bodyPartId", AppConstants.nose_id);
		        	    startActivity(q);
		        	    return false;
		        	}
		        	else if (redValue == 255 && blueValue == 255 && greenValue == 0)
		        	{
		        	    q = new Intent(FemaleHeadActivity.this, FemaleSelectedBodyPartActivity.class);
		        	    q.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	    q.putExtra("bodyPartId", AppConstants.mouth_id);
		        	    startActivity(q);
		        	    return false;
		        	}
		        	else if (redValue == 0 && blueValue == 255 && greenValue == 0)
		        	{
		        		 q = new Intent(FemaleHeadActivity.this, FemaleSelectedBodyPartActivity.class);
		        		 q.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        		 q.putExtra("bodyPartId", AppConstants.head_id);
		        		 startActivity(q);
		        	     return false;
		        	}
		        	
		        	return false;
		        }		        
		    };
		    normal.setOnTouchListener(headListener);
		}
		
		/**
		 * Enables the drawing cache, copies it, disables it and reads the pixel at (x, y); here
		 * the catch covers only OutOfMemoryError and returns 0 in that case.
		 */
		private int getColor(int x, int y, ImageView img)
		{
			img.setDrawingCacheEnabled(true);
			int r = 0;
			Bitmap hotspots = null;
			try
			{
				hotspots = Bitmap.createBitmap(img.getDrawingCache());
				img.setDrawingCacheEnabled(false);
				r = hotspots.getPixel(x, y);
				
				hotspots.recycle();
			}
			catch(OutOfMemoryError e)
			{
				unbindDrawables(img);
				return r;
			}
			// For an ImageView this only detaches the background's callback.
			unbindDrawables(img);
			return r;
		}		
		
		/**
		 * Handles if the display selected symptom button is clicked
		 * @param view
		 */
		public void displaySymptomsSelected(View view)
		{
			SymptomsSelected();			
		}
		
		/**
		 * Navigates to {@code SelectedSymptomsListActivity}
		 */
		public void SymptomsSelected()
		{
			Intent intent = new Intent(FemaleHeadActivity.this, SelectedSymptomsListActivity.class);
			startActivity(intent);
		} 
		

		private void visibilityForDisplaySymptomsSelectedButtonAndTextView()
		{
			// Exactly one of the button and the text view is visible afterwards: the button when
			// DB.getItems() has at least one item, the text view otherwise.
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
		
		@Override
		public void onStart() {
			super.onStart();
			EasyTracker.getInstance().activityStart(this);
		}
		
		@Override
		public void onStop() {
			super.onStop();
			// Frees the loader cache and drawable callbacks while the screen is hidden.
			imageLoader.clearCache();
			unbindDrawables(colored);
			unbindDrawables(normal);
			System.gc();
			EasyTracker.getInstance().activityStop(this);
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			// Rebuilt on each resume with this screen's views, for onClickHome and slideToRight.
			slideManegerObject= new SlideAnimation(FemaleHeadActivity.this, menu,femaleHeadView,
					R.layout.female_head_view);
			// The sliding menu button is only made visible for a logged-in session.
			if(sessionManager.isLoggedIn()) {
				ImageButton title = (ImageButton)findViewById(R.id.slidingTitleMenu);
				title.setVisibility(View.VISIBLE);
			}
			// Finishes this screen when another part of the app has set IS_EXIT_KEY to EXIT_FLAG.
			if(AppConstants.IS_EXIT_KEY == AppConstants.EXIT_FLAG) {
				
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
		 * Walks a view tree depth first, clearing background callbacks and removing the children
		 * of each ViewGroup after visiting them.
		 */
		private void unbindDrawables(View view) {
			
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			
			if (view instanceof ViewGroup) {
				 for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			         unbindDrawables(((ViewGroup) view).getChildAt(i));
			     }
				 ((ViewGroup) view).removeAllViews();
					
			}
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) 
		{ 
		    if(keyCode ==  KeyEvent.KEYCODE_BACK) 
		    {
				// Clears the cache and finishes, so back returns to whatever activity lies beneath
				// in the task rather than starting one explicitly.
				imageLoader.clearCache();
				finish();
		        return true;
		    }
		    return super.onKeyDown(keyCode, event);
		}
}
