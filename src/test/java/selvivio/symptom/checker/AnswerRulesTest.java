/*
 * Drives the male chest screens under Robolectric: each interaction test ticks a symptom, waits on
 * the questions screen and clicks answer rows, then checks the selection in the static DB list
 * rather than in the views. The last test calls ListController.displaySymptomList on hand-built
 * questions without those screens.
 */
package selvivio.symptom.checker;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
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

import selvivio.symptom.checker.app.ListController;
import selvivio.symptom.checker.app.model.DB;
import selvivio.symptom.checker.app.model.entity.Answer;
import selvivio.symptom.checker.app.model.entity.Question;
import selvivio.symptom.checker.app.model.entity.symptom.Symptom;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.manActivity.MaleSelectedBodyPartActivity;

import static org.junit.Assert.assertEquals;

/**
 * The answer rules the questions rest on: check boxes take several answers but "other" none beside
 * it, a radio button one, and every question gets one "other" answer (id 0).
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerRulesTest {

	static {
		try {
			// Runs once when the class loads; an IOException fails class initialization, so every
			// test here errors.
			AppRun.backend();
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Before
	public void reset() {
		// DB is static and outlives a test, so it is cleared to make get(0) the symptom this test
		// ticks.
		DB.getItems().clear();
		DB.setGenderSelected(AppConstants.male_activity_selected_flag);
		AppConstants.IS_EXIT_KEY = AppConstants.NOT_EXIT_FLAG;
	}

	/** Ticks a male chest symptom and returns its first question's answer list, laid out. */
	private static ListView questionsOf(int row) throws Exception {
		SymptomCheckTest.tick(SymptomCheckTest.open(MaleSelectedBodyPartActivity.class, AppConstants.chest_id), row);
		ListView answers = AppRun.next(QuestionsActivity.class).findViewById(R.id.answerList);
		// Waits until every answer has its row as a child view, so getChildAt finds a row for each
		// answer.
		AppRun.await(() -> answers.getChildCount() == answers.getAdapter().getCount());
		return answers;
	}

	private static List<Boolean> selected() {
		List<Boolean> selected = new ArrayList<>();
		for (Answer answer : DB.getItems().get(0).getQuestions().get(0).getAnswers())
			selected.add(answer.isSelected());
		return selected;
	}

	private static CheckBox box(ListView answers, int row) {
		// Child 1 of each row is its CheckBox; row 0 is not an answer, so the first answer sits at
		// row 1 and "other" at row 3 when there are three answers.
		return (CheckBox) ((ViewGroup) answers.getChildAt(row)).getChildAt(1);
	}

	@Test
	public void checkBoxesTakeSeveralButOtherExcludesThem() throws Exception {
		ListView answers = questionsOf(2); // chest pain: 19 (warning), 20, other
		assertEquals("اطلب الإسعاف فورا", ((TextView) answers.getChildAt(1).findViewById(R.id.warrningHintTV)).getText().toString());
		box(answers, 1).performClick();
		box(answers, 2).performClick();
		assertEquals(Arrays.asList(true, true, false), selected());

		// Ticking other clears both answers in the model at once; the boxes follow later, hence
		// the await.
		box(answers, 3).performClick();
		assertEquals(Arrays.asList(false, false, true), selected());
		AppRun.await(() -> !box(answers, 1).isChecked() && !box(answers, 2).isChecked());
		// Ticking a plain answer after other clears other, and a second click unticks it again.
		box(answers, 2).performClick();
		assertEquals(Arrays.asList(false, true, false), selected());
		box(answers, 2).performClick();
		assertEquals(Arrays.asList(false, false, false), selected());
	}

	@Test
	public void aRadioButtonTakesOneAnswer() throws Exception {
		ListView answers = questionsOf(0); // cough, first question: 15, 16, other
		SymptomCheckTest.radio(answers, 1).performClick();
		assertEquals(Arrays.asList(true, false, false), selected());
		// Choosing other moves the single selection off answer 15.
		SymptomCheckTest.radio(answers, 3).performClick();
		assertEquals(Arrays.asList(false, false, true), selected());
		AppRun.await(() -> !SymptomCheckTest.radio(answers, 1).isChecked());
	}

	@Test
	public void everyQuestionGetsOneOther() throws Exception {
		Question asked = new Question();
		Question withOther = new Question();
		// withOther already has an id-0 answer, while asked has none.
		for (int id : new int[] { 5, 0 }) {
			Answer answer = new Answer();
			answer.setId(id);
			answer.setAnswerBody("جواب " + id);
			withOther.getAnswers().add(answer);
		}
		Symptom symptom = new Symptom();
		symptom.setQuestions(new ArrayList<>(Arrays.asList(withOther, asked)));
		Activity screen = Robolectric.buildActivity(Activity.class).create().get();

		new ListController(screen, new ListView(screen)).displaySymptomList(new ArrayList<>(Arrays.asList(symptom)), "Male", "Chest");
		// Only asked gains an answer: one, with id 0 and the other_lable text, while withOther
		// keeps its two.
		assertEquals(1, asked.getAnswers().size());
		assertEquals(0, asked.getAnswers().get(0).getId());
		assertEquals(screen.getString(R.string.other_lable), asked.getAnswers().get(0).getAnswerBody());
		assertEquals(2, withOther.getAnswers().size());
	}
}
