/*
 * Shows a child's head image and opens the body-part screen for whichever region is touched. Each
 * touch on the visible image is resolved by reading the pixel at the same coordinates in a second,
 * color-coded image, so that image must line up with the visible one. Five exact RGB colors map to
 * body-part ids, and any other color does nothing. A symptoms button or a text is shown depending
 * on whether DB holds items, and this is rechecked on restart. onStop releases drawable callbacks,
 * and onResume finishes the screen when the shared exit flag is set.
 */
package selvivio.symptom.checker.childActivity;

import selvivio.symptom.checker.R;
import selvivio.symptom.checker.SelectedSymptomsListActivity;
import selvivio.symptom.checker.app.model.DB;
import selvivio.symptom.checker.app.util.SelvivioImageLoader;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.EasyTracker;
import selvivio.symptom.checker.app.util.GenderHelp;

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
import android.widget.ImageView;
import android.widget.TextView;

public class ChildHeadActivity extends Activity{

	private View.OnTouchListener headListener = null;
	private ImageView normal = null, colored = null;
	private Button displaySymptomsSelectedButton;
	private TextView displaySymptomsSelectedTV;
	private SelvivioImageLoader selvivioImageLoader=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_head_view);
		
		selvivioImageLoader=new SelvivioImageLoader();
		selvivioImageLoader.initImageLoader(this);
		
		normal = (ImageView) findViewById(R.id.childBigHeadIV);
		colored = (ImageView) findViewById(R.id.childBigHeadColoredIV);
		
		displaySymptomsSelectedButton = (Button) findViewById(R.id.displaySymptomsSelectedB);
		displaySymptomsSelectedTV = (TextView) findViewById(R.id.displaySymptomsSelectedTV);
		visibilityForDisplaySymptomsSelectedButtonAndTextView();
		initAndAttachHeadtListener();
		
		TextView headTV = (TextView) findViewById(R.id.title_bar_text);
		headTV.setText(getString(R.string.body));
		EasyTracker.getInstance().setContext(this);
		
	}
	
	/**
	 * Only the visible image gets the listener, and the color-coded image is read in the
	 * background for lookup.
	 */
	private void initAndAttachHeadtListener() {
		headListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Intent in = null;
				GenderHelp.dontShowFlag = true;

				// The action type is not checked, so every touch event passed here does a pixel
				// lookup and may start an activity.
				int touchedColor = getColor((int) event.getX(),(int) event.getY(), colored);

				int red = Color.red(touchedColor);
				int blue = Color.blue(touchedColor);
				int green = Color.green(touchedColor);
				
				// Pure RGB matches only: (255,255,0) gives eyes, (0,255,0) ears, (255,0,0) nose,
				// (255,0,255) mouth and (0,0,255) head. A blended edge pixel such as (254,255,0)
				// matches none of them.
				if (red == 255 && green== 255 && blue==0) {
					in = new Intent(ChildHeadActivity.this,ChildBodyPartActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					in.putExtra("bodyPartId", AppConstants.eyes_id);
					startActivity(in);
				} else if (red == 0 && green== 255 && blue==0) {
					in = new Intent(ChildHeadActivity.this,ChildBodyPartActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					in.putExtra("bodyPartId", AppConstants.ears_id);
					startActivity(in);
				} else if (red == 255 && green== 0 && blue==0) {
					in = new Intent(ChildHeadActivity.this,ChildBodyPartActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					in.putExtra("bodyPartId", AppConstants.nose_id);
					startActivity(in);
				} else if (red == 255 && green== 0 && blue==255) {
					in = new Intent(ChildHeadActivity.this,ChildBodyPartActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					in.putExtra("bodyPartId", AppConstants.mouth_id);
					startActivity(in);
				} else if (red == 0 && green== 0 && blue == 255) {
					in = new Intent(ChildHeadActivity.this,ChildBodyPartActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					in.putExtra("bodyPartId", AppConstants.head_id);
					startActivity(in);
				}

				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		};

		normal.setOnTouchListener(headListener);
	}
	
	/**
	 * Copies the view's drawing cache into a new bitmap and reads one ARGB pixel from it. On
	 * OutOfMemoryError it returns 0, whose red, green and blue are all 0, so the touch listener
	 * matches no region.
	 */
	private int getColor(int x, int y, ImageView iv) {

		int touchedColor = 0;
		// The drawing cache is created only while it is enabled. It is turned off again right
		// after the copy, so the cache is not kept.
		iv.setDrawingCacheEnabled(true);
		
		try{
		// Gets bitmap from image view
			Bitmap bmpread = Bitmap.createBitmap(iv.getDrawingCache());
			// close the bitmap read cache
			iv.setDrawingCacheEnabled(false);
			touchedColor = bmpread.getPixel(x, y);
			// The copy is recycled as soon as its single pixel has been read, which frees its
			// memory before the next touch.
			bmpread.recycle();
		}catch(OutOfMemoryError e)
		{
			unbindDrawables(iv);
			return touchedColor;
		}

		// For an ImageView this only clears the background drawable's callback, because it is not
		// a ViewGroup.
		unbindDrawables(iv);

		return touchedColor;
	}
	
	/**
	 * Has the View-argument shape the framework requires for layout onClick handlers; the argument
	 * itself is unused.
	 */
	public void displaySymptomsSelected(View displaySymptomsSelectedButton) {
		SymptomsSelected();
	}
	
	public void SymptomsSelected() {
		Intent i = new Intent(ChildHeadActivity.this,SelectedSymptomsListActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	
	
	/**
	 * Exactly one of the two views is visible: the button when DB has items, and the text when it
	 * is empty.
	 */
	private void visibilityForDisplaySymptomsSelectedButtonAndTextView()
	{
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
		// Re-evaluated on restart so that the button matches the DB contents after returning to
		// this screen.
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
		// Clearing the background callbacks releases the drawables' references back to the views
		// while the screen is not visible.
		unbindDrawables(colored);
		unbindDrawables(normal);
		System.gc();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		selvivioImageLoader.clearCache();
		// The exit constant is static, so finishing here happens for any screen that resumes while
		// it equals EXIT_FLAG.
		if(AppConstants.IS_EXIT_KEY==AppConstants.EXIT_FLAG){
			finish();
		}
	}
	/**
	 * Recursively clears background drawable callbacks and, for containers, detaches all children
	 * after visiting them.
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			selvivioImageLoader.clearCache();
			finish();
			// Returning true consumes Back, so the default handling does not run after this screen
			// has already been finished.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	

	

}
