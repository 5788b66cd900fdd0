/*
 * Exercises the symptom-check flow under Robolectric. It covers per-gender symptom lists fetched
 * from the stub, ticking symptoms into the shared DB item list, the questions screen, the
 * selected-symptoms list, reload after offline or failed fetches, and the cap of eight symptoms.
 * The static block starts the backend when the class loads, wrapping an IOException in
 * ExceptionInInitializerError because a static initializer cannot throw a checked exception.
 * Before each test, DB's items are emptied, the male gender is selected and IS_EXIT_KEY is reset.
 * The helpers open a list and wait for its rows, read row names, tick a row's checkbox and read
 * the latest alert.
 */
package selvivio.symptom.checker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;

import selvivio.symptom.checker.app.model.DB;
import selvivio.symptom.checker.app.model.entity.symptom.Symptom;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.childActivity.ChildBodyPartActivity;
import selvivio.symptom.checker.getDiseases.GetDisease;
import selvivio.symptom.checker.manActivity.MaleActivity;
import selvivio.symptom.checker.manActivity.MaleSelectedBodyPartActivity;
import selvivio.symptom.checker.womanActivity.FemaleSelectedBodyPartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7, 8 and 9: a body part's symptom list, its questions, the selected-symptoms list and the limit of 8. */
@RunWith(RobolectricTestRunner.class)
public class SymptomCheckTest {

	static {
		try {
			AppRun.backend();
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		DB.getItems().clear();
		DB.setGenderSelected(AppConstants.male_activity_selected_flag);
		AppConstants.IS_EXIT_KEY = AppConstants.NOT_EXIT_FLAG;
	}

	/** Opens a body part's symptom list of a screen and waits until its rows are laid out. */
	static ListView open(Class<? extends Activity> screen, int bodyPart) throws InterruptedException {
		// The body part goes to the screen as the int extra bodyPartId.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("bodyPartId", bodyPart);
		ListView list = Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.symptomLV);
		// The wait ends when the adapter exists and every item has a laid-out child. A list too
		// short for all its rows never reaches this, so the test that shrinks the list uses its
		// own wait.
		AppRun.await(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
		return list;
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		// Reads only the laid-out children, not items scrolled out of view.
		for (int i = 0; i < list.getChildCount(); i++)
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.symptomNameTV)).getText().toString());
		return names;
	}

	static void tick(ListView list, int row) {
		list.getChildAt(row).findViewById(R.id.symptomCB).performClick();
	}

	static String alertMessage() {
		// Throws NullPointerException if no AlertDialog has been shown.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static Symptom symptom(int id, String name, String warning) {
		Symptom s = new Symptom();
		s.setId(id);
		s.setArabicName(name);
		s.setWarning(warning);
		return s;
	}

	@Test
	public void bodyPartListFetchedForItsGenderTickedAndDone() throws Exception {
		// Chest lists differ by gender: five symptoms for the female screen, two for the child
		// screen and four for the male screen.
		assertEquals(Arrays.asList("سعال", "ضيق التنفس", "ألم الصدر", "خفقان", "ألم الثدي"),
				names(open(FemaleSelectedBodyPartActivity.class, AppConstants.chest_id)));
		assertEquals(Arrays.asList("سعال", "ضيق التنفس"), names(open(ChildBodyPartActivity.class, AppConstants.chest_id)));
		ListView list = open(MaleSelectedBodyPartActivity.class, AppConstants.chest_id);
		assertEquals(4, list.getChildCount());
		// The done button sits in the activity's title bar, reached through the list's context.
		TextView done = ((Activity) list.getContext()).findViewById(R.id.title_bar_done);
		assertEquals(app.getString(R.string.done), done.getText().toString());

		done.performClick();
		// Done with nothing ticked gives the pick-at-least-one alert.
		assertEquals(app.getString(R.string.alert_chose_at_least_one_symptom_from_CB), alertMessage());
		tick(list, 1); // shortness of breath: no questions
		// Id 18 is stored at once and no screen opens, since it has no questions.
		assertEquals(18, DB.getItems().get(0).getId());
		assertNull(shadowOf(app).getNextStartedActivity());
		tick(list, 0); // cough: two questions
		// Ticking a symptom that has questions opens QuestionsActivity titled with the symptom's
		// name.
		QuestionsActivity questions = AppRun.next(QuestionsActivity.class);
		assertEquals("بالسعال", ((TextView) questions.findViewById(R.id.selectedSymptomNameTV)).getText().toString());
		tick(list, 1); // unticked: out of the selection
		// Only the cough stays stored, so done now opens the selected list.
		assertEquals(1, DB.getItems().size());
		done.performClick();
		AppRun.next(SelectedSymptomsListActivity.class);
	}

	@Test
	public void offlineTheReloadIconShowsAndRefetches() throws Exception {
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Offline at build time, the screen shows the reload icon.
		connectivity.setDefaultNetworkActive(false);
		Intent intent = new Intent(app, MaleSelectedBodyPartActivity.class).putExtra("bodyPartId", AppConstants.chest_id);
		Activity screen = Robolectric.buildActivity(MaleSelectedBodyPartActivity.class, intent).setup().get();
		View reload = screen.findViewById(R.id.imageReloadIV);
		assertEquals(View.VISIBLE, reload.getVisibility());

		connectivity.setDefaultNetworkActive(true);
		reload.performClick();
		// Once the network is back, a reload click hides the icon and fetches again, giving the
		// four male chest rows.
		assertEquals(View.GONE, reload.getVisibility());
		ListView list = screen.findViewById(R.id.symptomLV);
		AppRun.await(() -> list.getChildCount() == 4);
	}

	/** A failed request or a failure answer shows the reload icon, as offline does, on each list. */
	@Test
	public void aFailedRequestShowsTheReloadIcon() throws Exception {
		// The request path is swapped so every fetch fails; finally restores it, because
		// AppConstants is static and later tests would otherwise use the failing path.
		String call = AppConstants.GET_SYMPTOMS_LIST;
		AppConstants.GET_SYMPTOMS_LIST = "v1/no-such-call"; // the stub answers it with code 404
		try {
			for (Class<? extends Activity> screen : Arrays.asList(MaleSelectedBodyPartActivity.class,
					FemaleSelectedBodyPartActivity.class, ChildBodyPartActivity.class)) {
				Intent intent = new Intent(app, screen).putExtra("bodyPartId", AppConstants.chest_id);
				View reload = Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.imageReloadIV);
				// Each of the three screens must reach a visible reload icon on its own.
				AppRun.await(() -> reload.getVisibility() == View.VISIBLE);
			}
		} finally {
			AppConstants.GET_SYMPTOMS_LIST = call;
		}
	}

	/** On a list longer than the screen, a stored symptom scrolled into a ticked row stays ticked and stored. */
	@Test
	public void aStoredSymptomScrolledIntoATickedRowStaysStored() throws Exception {
		// Two symptoms are stored before the list loads: 19, which the chest list contains, and
		// 100, which it does not.
		DB.getItems().add(symptom(19, "ألم الصدر", ""));
		DB.getItems().add(symptom(100, "عرض", ""));
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Offline at build time, so nothing is fetched until the reload click, which comes after
		// the list is shrunk.
		connectivity.setDefaultNetworkActive(false);
		Intent intent = new Intent(app, MaleSelectedBodyPartActivity.class).putExtra("bodyPartId", AppConstants.chest_id);
		Activity screen = Robolectric.buildActivity(MaleSelectedBodyPartActivity.class, intent).setup().get();
		ListView list = screen.findViewById(R.id.symptomLV);
		list.getLayoutParams().height = 1; // room for one row
		connectivity.setDefaultNetworkActive(true);
		screen.findViewById(R.id.imageReloadIV).performClick();
		// Only one row fits, so one child view serves the whole list.
		AppRun.await(() -> list.getChildCount() == 1);
		tick(list, 0); // cough
		View row = list.getAdapter().getView(2, list.getChildAt(0), list); // chest pain, as a scroll binds it
		// Three items, 19, 100 and the ticked cough: rebinding the ticked row to chest pain must
		// neither drop nor duplicate 19, and its checkbox must show that 19 is stored.
		assertEquals(3, DB.getItems().size());
		assertTrue(((CheckBox) row.findViewById(R.id.symptomCB)).isChecked());
	}

	@Test
	public void questionsOnePageEachWithTheAnswersKeptOnTheSymptom() throws Exception {
		tick(open(MaleSelectedBodyPartActivity.class, AppConstants.chest_id), 0); // cough: two one-answer questions
		QuestionsActivity screen = AppRun.next(QuestionsActivity.class);
		ListView answers = screen.findViewById(R.id.answerList);
		TextView body = screen.findViewById(R.id.questionBodyTV);
		View previous = screen.findViewById(R.id.previousB);
		AppRun.await(() -> answers.getChildCount() == 4); // the question's header, 15, 16 and the added "other"
		assertTrue(body.getText().toString().startsWith("ما نوع السعال"));
		// INVISIBLE, not GONE, on the first question, so the button keeps its place in the layout.
		assertEquals(View.INVISIBLE, previous.getVisibility());
		// The last row is the added other answer.
		assertEquals(app.getString(R.string.other_lable), ((TextView) answers.getChildAt(3).findViewById(R.id.answerNameTV)).getText());
		// Row 0 is the question's header, so row 2 is the second answer; it must mark answer index
		// 1 of the stored cough's first question.
		radio(answers, 2).performClick();
		assertTrue(DB.getItems().get(0).getQuestions().get(0).getAnswers().get(1).isSelected());

		screen.findViewById(R.id.nextB).performClick();
		assertTrue(body.getText().toString().startsWith("منذ متى"));
		assertEquals(View.VISIBLE, previous.getVisibility());
		previous.performClick();
		assertTrue(body.getText().toString().startsWith("ما نوع السعال"));
		// Going back, the answer chosen earlier must show as checked again.
		AppRun.await(() -> radio(answers, 2).isChecked());
		screen.findViewById(R.id.nextB).performClick();
		// Next on the last of the two questions leaves for the selected-symptoms list.
		screen.findViewById(R.id.nextB).performClick();
		AppRun.next(SelectedSymptomsListActivity.class);
	}

	/**
	 * On a device the questions screen gets a copy of the stored symptom; a row rebound to another
	 * answer (as on a scroll) then stores the answer it shows.
	 */
	@Test
	public void aRecycledAnswerRowStoresTheAnswerItShows() throws Exception {
		tick(open(MaleSelectedBodyPartActivity.class, AppConstants.chest_id), 0); // cough stored
		// Row 0 of a freshly fetched list is a different Symptom object from the one stored in DB,
		// and it is what the intent carries.
		Symptom copy = (Symptom) open(MaleSelectedBodyPartActivity.class, AppConstants.chest_id).getItemAtPosition(0);
		Intent intent = new Intent(app, QuestionsActivity.class).putExtra("symptom", copy);
		ListView answers = Robolectric.buildActivity(QuestionsActivity.class, intent).setup().get().findViewById(R.id.answerList);
		AppRun.await(() -> answers.getChildCount() == 4);
		View row = answers.getAdapter().getView(2, answers.getChildAt(1), answers); // answer 16 in 15's row
		((ViewGroup) row).getChildAt(1).performClick();
		// The click must mark answer index 1 on the symptom in DB, not only on the object the
		// intent carried.
		assertTrue(DB.getItems().get(0).getQuestions().get(0).getAnswers().get(1).isSelected());
	}

	/** A row's radio button (the adapter gives it the row's position as its id). */
	static RadioButton radio(ListView answers, int row) {
		// The radio button is the row's second child.
		return (RadioButton) ((ViewGroup) answers.getChildAt(row)).getChildAt(1);
	}

	@Test
	public void selectedListWarnsRemovesAddsMoreAndGoesOn() throws Exception {
		// The first symptom has a warning and the second has an empty one, so only the first row
		// shows the label.
		DB.getItems().add(symptom(18, "ضيق التنفس", "ضيق التنفس الشديد حالة طارئة"));
		DB.getItems().add(symptom(17, "سعال", ""));
		SelectedSymptomsListActivity screen = Robolectric.buildActivity(SelectedSymptomsListActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.symtomViewList);
		AppRun.await(() -> list.getChildCount() == 2);
		TextView warning = list.getChildAt(0).findViewById(R.id.warrninglabel);
		assertEquals(View.VISIBLE, warning.getVisibility());
		assertEquals("ضيق التنفس الشديد حالة طارئة", warning.getText().toString());

		list.getChildAt(0).findViewById(R.id.removeSymptomImageButton).performClick();
		AppRun.await(() -> list.getChildCount() == 1);
		assertEquals("سعال", ((TextView) list.getChildAt(0).findViewById(R.id.symptomNameTV)).getText().toString());
		// After removal, the remaining row is rebound and its warning label is hidden again, since
		// its warning is empty.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.warrninglabel).getVisibility());
		addMore(screen).performClick();
		// Add more returns to the screen of the selected gender, male from reset().
		assertEquals(MaleActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.title_bar_done).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(GetDisease.class.getName(), next.getComponent().getClassName());
		// GetDisease receives the remaining symptoms as the serializable extra symptoms, headed by
		// id 17.
		assertEquals(17, ((List<Symptom>) next.getSerializableExtra("symptoms")).get(0).getId());

		list.getChildAt(0).findViewById(R.id.removeSymptomImageButton).performClick();
		screen.findViewById(R.id.title_bar_done).performClick();
		// With the list emptied, done shows the pick-at-least-one alert instead of moving on.
		assertEquals(app.getString(R.string.alert_chose_at_least_one_symptom), alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the button's handler, which must open the male screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MaleActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	static View addMore(Activity screen) {
		View list = screen.findViewById(R.id.symtomViewList);
		// Reaches add more by position: the first child of the third child of the list's parent,
		// so changing that layout order breaks this helper.
		return ((ViewGroup) ((ViewGroup) list.getParent()).getChildAt(2)).getChildAt(0);
	}

	/** The eighth symptom is taken, a ninth gets the limit alert, on the list and on "add more". */
	@Test
	public void atMostEightSymptoms() throws Exception {
		// Seven stored symptoms, so one tick reaches the limit of eight.
		for (int i = 0; i < 7; i++)
			DB.getItems().add(symptom(100 + i, "عرض " + i, ""));
		ListView list = open(MaleSelectedBodyPartActivity.class, AppConstants.chest_id);
		tick(list, 1);
		assertEquals(8, DB.getItems().size());
		tick(list, 3);
		assertEquals(app.getString(R.string.alert_max_8_symptom), alertMessage());
		assertEquals(8, DB.getItems().size());
		// The ninth is refused: the alert shows, the count stays 8 and the box is left unticked.
		assertFalse(((CheckBox) list.getChildAt(3).findViewById(R.id.symptomCB)).isChecked());

		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		SelectedSymptomsListActivity selected = Robolectric.buildActivity(SelectedSymptomsListActivity.class).setup().get();
		addMore(selected).performClick();
		// A new alert, not the one from the list, must come from add more, and no screen may
		// start.
		assertNotSame(shown, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(app.getString(R.string.alert_max_8_symptom), alertMessage());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
