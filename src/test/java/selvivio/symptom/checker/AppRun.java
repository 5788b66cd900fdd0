package selvivio.symptom.checker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import selvivio.stub.BackendStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * How the tests and the start run the app: the backend stub on loopback with the app's settings
 * pointed at it, the main looper run until an answer is in, and the next activity the app starts
 * built from its intent as the system would.
 */
public final class AppRun {

	private AppRun() {
	}

	/** Starts the backend stub once per JVM and points the app's two bases at it. */
	public static synchronized void backend() throws IOException {
		if (System.getProperty("selvivio.rest.base") == null) {
			String base = BackendStub.start(0).baseUrl();
			System.setProperty("selvivio.rest.base", base);
			System.setProperty("selvivio.member.base", base);
		}
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out waiting");
	}

	/** Waits for the next activity the app starts and opens it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> expected) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		if (!expected.getName().equals(started[0].getComponent().getClassName())) {
			throw new AssertionError("opened " + started[0].getComponent().getClassName());
		}
		return Robolectric.buildActivity(expected, started[0]).setup().get();
	}

	/** Presses a shown row of the list as a finger does, held past the long-press time, then lifts. */
	public static void longPress(AbsListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle(); // laid out
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Saves a PNG of the activity's window, drawn by Robolectric's native graphics. */
	public static void screenshot(Activity activity, String path) throws IOException {
		View root = activity.getWindow().getDecorView().getRootView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
