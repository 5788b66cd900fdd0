package selvivio.symptom.checker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): launches SplashScreen, lets the splash run until the app opens its next
 * screen, prints the activity reached and saves a PNG of it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppRun.backend();
		Robolectric.buildActivity(SplashScreen.class).setup();
		InfoAndStart reached = AppRun.next(InfoAndStart.class);
		System.out.println("Activity reached: " + reached.getClass().getName());
		AppRun.screenshot(reached, "target/start.png");
	}
}
