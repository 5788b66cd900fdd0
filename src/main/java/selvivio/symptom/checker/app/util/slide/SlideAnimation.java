/*
 * Drives a side menu by sliding the app view right by half its measured width with a short
 * TranslateAnimation, and back again. startAnimation chooses opening or closing from menuOut.
 * menuOut flips only in onAnimationEnd, where the app view is laid out again to the bounds saved
 * in animParams. A dimmed overlay inside the app view is shown while the menu is open, and
 * touching it starts the closing slide. The menu list comes from a TitleBarController made in the
 * constructor.
 */
package selvivio.symptom.checker.app.util.slide;

import selvivio.symptom.checker.R;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

public class SlideAnimation  implements Animation.AnimationListener {

	static class AnimParams {
		int left, top, right, bottom;

		void init(int _left, int _top, int _right, int _bottom) {
			left   = _left;
			top    = _top;
			right  = _right;
			bottom = _bottom;
		}
	}

	// Attributes

	private Context context = null;
	/**
	 * Static, so every instance shares one menu view, and the most recently constructed instance
	 * replaces it.
	 */
	private static View menu = null;
	private View app = null;
	private boolean menuOut = false;
	/**
	 * Final layout bounds computed in startAnimation and applied when the animation ends.
	 */
	private AnimParams animParams = new AnimParams();
	private SlideAnimation slideManegerObject =null;
	private TextView blackBackGroundTV = null;
	private boolean appearListFlag;
	private TitleBarController titleBarControllerObj;
	
	// ================== Constructor =================
	
	
	public SlideAnimation(){

	}
	
	public SlideAnimation(Context context, View menu, View app,int textViewResourceID) {
		this.context = context;
		SlideAnimation.menu = menu;
		this.app = app;
		this.titleBarControllerObj=new TitleBarController(context,SlideAnimation.menu,textViewResourceID);
		this.blackBackGroundTV = (TextView) this.app.findViewById(R.id.blackBackground);
		onClickBlackBackground();
	}
	
	// ================== Logic =================	
		private void onClickBlackBackground()
		{
			// Returning false leaves the touch unconsumed, so the click listener below still
			// receives it.
			this.blackBackGroundTV.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// touching the dimmed background closes an open menu
					if(isMenuOut() && event.getAction() == MotionEvent.ACTION_DOWN)
					{
						// menuOut is already true here, so startAnimation takes the closing
						// branch.
						setMenuOut(true);
						startAnimation();
					}
					return false; 
				}
			});
			// An OnClickListener makes the overlay clickable, so it consumes taps instead of
			// letting them reach views behind it.
			this.blackBackGroundTV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
		}
	
	void layoutApp(boolean open) {

		// Moving the view to its final bounds and then clearing the fill-after transform keeps it
		// from being offset twice.
		app.layout(animParams.left, animParams.top, animParams.right, animParams.bottom);  
		app.clearAnimation();
	}

	
	// ================= Animation =================
	
	
	public void startAnimation() {
	
		this.titleBarControllerObj.getMenuList().setVisibility(View.VISIBLE);
	    this.appearListFlag=true;
		slideManegerObject=this;
		// Example: a measured width of 1080 gives menuSize 540 and menuEdgeWidth 540. Opening
		// slides the app 540 px right and lays it out at 540,0,1620,height; closing slides it back
		// to 0,0,1080,height.
		int appWidth = app.getMeasuredWidth();
		int appHeight = app.getMeasuredHeight();

		int menuSize   = (int) (app.getMeasuredWidth() * 0.5);
		int menuEdgeWidth = app.getMeasuredWidth() - menuSize;
		
		Animation slide = null;
		if (!menuOut) {
			slide = new TranslateAnimation(0, menuSize, 0, 0);
			menu.setVisibility(View.VISIBLE); 
			animParams.init(menuSize, 0, appWidth + menuSize, appHeight);
		
			// appearListFlag is always true at this point, so the menu gets right padding equal to
			// the uncovered half, which keeps its content in the left half the app slid away from.
			setViewWidth(menu,menuEdgeWidth, appearListFlag);
			this.blackBackGroundTV.setVisibility(View.VISIBLE);
		}
		else {
			slide = new TranslateAnimation(0, -menuSize, 0, 0);
			animParams.init(0, 0, appWidth, appHeight);   
			this.blackBackGroundTV.setVisibility(View.INVISIBLE); 
		}

		slide.setDuration(100);
		slide.setAnimationListener(slideManegerObject);
		// fillAfter holds the translated position until onAnimationEnd replaces it with a real
		// layout.
		slide.setFillAfter(true);
		app.startAnimation(slide);
	}

	private void setViewWidth(View appView,int appVieWidth,boolean flag) {
		if(flag)
		appView.setPadding(0, 0, appVieWidth, 0);
		else
			appView.setPadding(appVieWidth, 0, 0, 0);
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		// The state flips only here, so calling startAnimation again before the 100 ms slide ends
		// repeats the same direction.
		menuOut = !menuOut; 
		
		// The menu is hidden only after a closing slide has finished.
		if (!menuOut)
			menu.setVisibility(View.INVISIBLE);   
		
		layoutApp(menuOut);      
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	
	


	// ************** Getters And Setters ***************

	public boolean isMenuOut() {
		return menuOut;
	}

	public void setMenuOut(boolean menuOut) {
		this.menuOut = menuOut;
	}
	
	/**
	 * GONE, unlike the INVISIBLE used when closing, also removes the overlay from layout.
	 */
	public void setBlackInvisible(){
		this.blackBackGroundTV.setVisibility(View.GONE);
	}

	public TitleBarController getTitleBarControllerObj() {
		return titleBarControllerObj;
	}

	public void setTitleBarControllerObj(TitleBarController titleBarControllerObj) {
		this.titleBarControllerObj = titleBarControllerObj;
	}
	
	
	

}
