/*
 * Drives the male, female and child body screens and the three head screens with simulated
 * finger-down touches. Each check reads the intent a touch starts and compares the screen it opens
 * and its bodyPartId extra. touch sends one ACTION_DOWN and collects the next started intent,
 * opens checks that intent, and touchTable walks a band table down the x 120 column. bodyScreen
 * adds the skin button, the flip between front and back tables, and the selected-symptoms button
 * that shows once DB holds a symptom. reset runs before each test because the exit flag and DB's
 * item list are static.
 */
package selvivio.symptom.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import selvivio.symptom.checker.app.model.DB;
import selvivio.symptom.checker.app.model.entity.symptom.Symptom;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.childActivity.ChildActivity;
import selvivio.symptom.checker.childActivity.ChildBodyPartActivity;
import selvivio.symptom.checker.childActivity.ChildHeadActivity;
import selvivio.symptom.checker.manActivity.MaleActivity;
import selvivio.symptom.checker.manActivity.MaleHeadActivity;
import selvivio.symptom.checker.manActivity.MaleSelectedBodyPartActivity;
import selvivio.symptom.checker.womanActivity.FemaleActivity;
import selvivio.symptom.checker.womanActivity.FemaleHeadActivity;
import selvivio.symptom.checker.womanActivity.FemaleSelectedBodyPartActivity;

/**
 * Jobs 5 and 6: touches on the body and head pictures, read through their colour maps (bands of
 * the 240x300 maps, see TESTS.md), open the right part; flip, skin and the selected-symptoms button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BodyMapTest {

	// The stub first: the tables below load AppConstants, which reads the bases as it loads.
	static {
		try {
			AppRun.backend();
		} catch (java.io.IOException e) {
			// A checked IOException cannot leave a static initializer, so it is wrapped; the class
			// then fails to initialise and none of its tests run.
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Front bands (y) and their parts; y 20, the head, opens the head screen. */
	private static final int[][] FRONT = { { 60, AppConstants.neck_id }, { 100, AppConstants.chest_id },
			{ 140, AppConstants.stomach_id }, { 180, AppConstants.pelvis_id }, { 220, AppConstants.legs_id },
			{ 260, AppConstants.hands_id } };
	/**
	 * Back bands, checked after the flip button; at the same height y 60 gives back_neck_id here
	 * where FRONT gives neck_id.
	 */
	private static final int[][] BACK = { { 60, AppConstants.back_neck_id }, { 120, AppConstants.back_id },
			{ 180, AppConstants.back_pelvis_id } };
	/**
	 * Head bands, 60 pixels apart from y 30 to y 270 on the same x 120 column; every head part
	 * opens the gender's part screen.
	 */
	private static final int[][] HEAD = { { 30, AppConstants.head_id }, { 90, AppConstants.eyes_id },
			{ 150, AppConstants.ears_id }, { 210, AppConstants.nose_id }, { 270, AppConstants.mouth_id } };

	@Before
	public void reset() {
		// Both values are static and outlive a test; clearing the selection keeps the
		// selected-symptoms button hidden until bodyScreen adds a symptom itself.
		AppConstants.IS_EXIT_KEY = AppConstants.NOT_EXIT_FLAG;
		DB.getItems().clear();
	}

	/**
	 * Only ACTION_DOWN is sent, with no ACTION_UP, so each check relies on the picture acting on
	 * the down event alone. Returns null when the touch starts nothing.
	 */
	private static Intent touch(View picture, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		picture.dispatchTouchEvent(down);
		// The event came from MotionEvent.obtain's pool and is returned to it once dispatched.
		down.recycle();
		return StartJobsTest.nextStarted();
	}

	private static void opens(Intent intent, Class<?> screen, int bodyPartId) {
		assertNotNull(intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The default of -1 makes a missing bodyPartId extra fail the check instead of passing as
		// some id.
		assertEquals(bodyPartId, intent.getIntExtra("bodyPartId", -1));
	}

	/**
	 * Each row is probed at (120, y): {100, chest_id}, for example, touches (120, 100) and expects
	 * the part screen with chest_id.
	 */
	private static void touchTable(View picture, int[][] table, Class<?> part) {
		for (int[] row : table)
			opens(touch(picture, 120, row[0]), part, row[1]);
		assertNull(touch(picture, 5, 150)); // black, beside the part
	}

	/**
	 * The view ids differ per screen, while the band tables and the sequence of checks are shared
	 * by all three body tests.
	 */
	private static void bodyScreen(Class<? extends Activity> screen, int picture, int selectedButton, int hint,
			Class<?> part, Class<?> head) {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
		Activity body = controller.get();
		View normal = body.findViewById(picture);
		// y 20 is the head band; it opens the gender's head screen, and its bodyPartId is not
		// checked.
		assertEquals(head.getName(), touch(normal, 120, 20).getComponent().getClassName());
		touchTable(normal, FRONT, part);

		// The skin button opens the part screen with skin_id directly, with no touch on the
		// picture.
		body.findViewById(R.id.skinIB).performClick();
		opens(StartJobsTest.nextStarted(), part, AppConstants.skin_id);

		// After the flip the skin button hides and the same picture view reads through the back
		// map. Flipping again restores the front, shown by y 60 giving neck_id again.
		StartJobsTest.withText(body, R.string.body_flip).performClick();
		assertEquals(View.GONE, body.findViewById(R.id.skinIB).getVisibility());
		touchTable(normal, BACK, part);
		StartJobsTest.withText(body, R.string.body_flip).performClick();
		opens(touch(normal, 120, 60), part, AppConstants.neck_id);

		assertEquals(View.GONE, body.findViewById(selectedButton).getVisibility());
		// The screen reads the selection only on its restart path, so symptom 17 is added and the
		// controller is cycled through stop and restart. After that the button shows and the hint
		// hides.
		Symptom cough = new Symptom();
		cough.setId(17);
		new DB().addToSelectedSymptoms(cough);
		controller.pause().stop().restart().start().resume();
		assertEquals(View.VISIBLE, body.findViewById(selectedButton).getVisibility());
		assertEquals(View.GONE, body.findViewById(hint).getVisibility());
		body.findViewById(selectedButton).performClick();
		assertEquals(SelectedSymptomsListActivity.class.getName(),
				StartJobsTest.nextStarted().getComponent().getClassName());
	}

	/**
	 * Head screens have no flip or skin button, so only the band table and the miss at x 5 are
	 * checked.
	 */
	private static void headScreen(Class<? extends Activity> screen, int picture, Class<?> part) {
		Activity head = Robolectric.buildActivity(screen).setup().get();
		touchTable(head.findViewById(picture), HEAD, part);
	}

	@Test
	public void maleBody() {
		bodyScreen(MaleActivity.class, R.id.imageView1, R.id.displaySymptomsSelectedButton,
				R.id.displaySymptomsSelectedTV, MaleSelectedBodyPartActivity.class, MaleHeadActivity.class);
	}

	@Test
	public void femaleBody() {
		bodyScreen(FemaleActivity.class, R.id.imageView1, R.id.displaySymptomsSelectedFemaleButton,
				R.id.displaySymptomsSelectedFemaleTV, FemaleSelectedBodyPartActivity.class, FemaleHeadActivity.class);
	}

	@Test
	public void childBody() {
		bodyScreen(ChildActivity.class, R.id.normalBodyIV, R.id.displaySymptomsSelectedButton,
				R.id.displaySymptomsSelectedTV, ChildBodyPartActivity.class, ChildHeadActivity.class);
	}

	@Test
	public void maleHead() {
		headScreen(MaleHeadActivity.class, R.id.maleBigHeadIV, MaleSelectedBodyPartActivity.class);
	}

	@Test
	public void femaleHead() {
		headScreen(FemaleHeadActivity.class, R.id.femalBigHeadIV, FemaleSelectedBodyPartActivity.class);
	}

	@Test
	public void childHead() {
		headScreen(ChildHeadActivity.class, R.id.childBigHeadIV, ChildBodyPartActivity.class);
	}
}
