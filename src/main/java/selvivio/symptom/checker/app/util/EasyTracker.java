/*
 * Forwards event hits, screen views and activity start and stop reports to Google Analytics
 * through one lazily created shared instance. setContext must be called first, because every call
 * passes the stored context to GoogleAnalytics.getInstance. Each sendEvent or sendView builds a
 * new Tracker for the fixed property id, with advertising-id collection enabled.
 */
package selvivio.symptom.checker.app.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class EasyTracker {
	private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

	/**
	 * This shared instance is created lazily by getInstance, without synchronization.
	 */
	private static EasyTracker tracker;

	private Activity context;

	public static EasyTracker getTracker() {
		return getInstance();
	}

	public static EasyTracker getInstance() {
		if (tracker == null) {
			tracker = new EasyTracker();
		}
		return tracker;
	}

	public void setContext(Context c) {
		// The cast throws ClassCastException when c is not an Activity, such as an application
		// context.
		context = (Activity) c;
	}

	public void setContext(Activity c) {
		context = c;
	}

	/**
	 * This method is synchronized on the instance and creates a new Tracker on every call rather
	 * than reusing one; log level 0 is passed to the Analytics logger.
	 */
	synchronized Tracker getGoogleTracker() {
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
		analytics.getLogger().setLogLevel(0);
		Tracker tracker = analytics.newTracker(PROPERTY_ID);
		tracker.enableAdvertisingIdCollection(true);
		return tracker;
	}

	public void sendEvent(String category, String action, String label,
			long value) {
		Tracker googleTracker = getGoogleTracker();
		googleTracker.setScreenName(label);
		// The label also becomes the screen name.
		googleTracker.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.setValue(value)
				.build());

	}

	/**
	 * Sends a screen view hit of the screen name.
	 */
	public void sendView(String label) {
		Tracker googleTracker = getGoogleTracker();
		// The screen name is set on a new tracker just before the hit, so each screen view carries
		// exactly the label passed in.
		googleTracker.setScreenName(label);
		googleTracker.send(new HitBuilders.ScreenViewBuilder()
				.build());
	}
	public void activityStart(Activity act) {

		// The stored context is used to get the Analytics instance, while the passed activity is
		// the one reported, so the two can differ.
		GoogleAnalytics.getInstance(context).reportActivityStart(act);
	}

	public void activityStop(Activity act) {

		GoogleAnalytics.getInstance(context).reportActivityStop(act);
	}

}
