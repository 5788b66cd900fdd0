/*
 * Tests the on-device diagnosis history two ways: through the history screens, and straight
 * against SelvivioDataSource. Both tests start from keepDiagnoses, which writes two diagnoses for
 * one member and one for a second member. Every count can then also check that one member's rows
 * stay apart from the other's. Each helper wraps its store access in open and close. The screen
 * test logs the member in through SessionManager before building PhrHistoryActivity, and then
 * expects only that member's two rows.
 */
package selvivio.symptom.checker;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvivio.directory.app.model.member.Member;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import selvivio.symptom.checker.app.model.entity.PhrHistory;
import selvivio.symptom.checker.app.model.entity.disease.Disease;
import selvivio.symptom.checker.app.model.entity.symptom.Symptom;
import selvivio.symptom.checker.app.util.AppConstants;
import selvivio.symptom.checker.app.util.SessionManager;
import selvivio.symptom.checker.app.util.db.SelvivioDataSource;
import selvivio.symptom.checker.getDiseases.DiseaseActivity;
import selvivio.symptom.checker.phrActivities.PhrHistoryActivity;
import selvivio.symptom.checker.phrActivities.SymptomsOfDiseaseHistoryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 19 (the diagnoses kept on the device, PhrHistoryActivity) and the rules of the local
 * history in SQLite (SelvivioDataSource).
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryStoreTest {

	private Activity context;
	private SelvivioDataSource store;
	/**
	 * The ids get different prefixes, "h" and "o", so the two members stay distinct even if both
	 * System.nanoTime calls return the same value.
	 */
	private Member member, other;

	/**
	 * Runs once, before any test of this class.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		AppRun.backend();
	}

	@Before
	public void setUp() {
		// IS_EXIT_KEY is a static, so it keeps whatever value an earlier test left. It is set here
		// before any activity is built.
		AppConstants.IS_EXIT_KEY = AppConstants.NOT_EXIT_FLAG;
		context = Robolectric.buildActivity(Activity.class).setup().get();
		store = new SelvivioDataSource(context);
		member = member("h" + System.nanoTime());
		other = member("o" + System.nanoTime());
	}

	private static Member member(String id) {
		Member member = new Member();
		member.setId(id);
		member.setName("عضو " + id);
		member.setEmail(id + "@example.com");
		member.setGender(1);
		return member;
	}

	private static Disease disease(int termId, String name) {
		Disease disease = new Disease();
		disease.setTermID(termId);
		disease.setArabucName(name);
		return disease;
	}

	/**
	 * Reads the arguments in pairs, id then name. For example, symptoms(19, a, 17, b) gives two
	 * symptoms with ids 19 then 17. An odd count throws ArrayIndexOutOfBoundsException, and a
	 * non-Integer id throws ClassCastException.
	 */
	private static ArrayList<Symptom> symptoms(Object... idsAndNames) {
		ArrayList<Symptom> symptoms = new ArrayList<>();
		for (int i = 0; i < idsAndNames.length; i += 2) {
			Symptom symptom = new Symptom();
			symptom.setId((Integer) idsAndNames[i]);
			symptom.setArabicName((String) idsAndNames[i + 1]);
			symptoms.add(symptom);
		}
		return symptoms;
	}

	/** Two diagnoses of the member and one of another member, stored as DiseaseActivity's add stores them. */
	private void keepDiagnoses() {
		// The insertion order matters: the tests expect term 508 to be read back first and term
		// 502 second.
		store.open();
		store.insertPhrHistory(member, disease(508, "الذبحة الصدرية"), symptoms(19, "ألم الصدر", 17, "سعال"));
		store.insertPhrHistory(member, disease(502, "نزلة برد"), symptoms(17, "سعال"));
		store.insertPhrHistory(other, disease(503, "التهاب رئوي"), symptoms(17, "سعال"));
		store.close();
	}

	/**
	 * Opens and closes around the read, so it can be called after the caller has closed the store
	 * itself.
	 */
	private ArrayList<PhrHistory> history(Member m) {
		store.open();
		ArrayList<PhrHistory> history = store.getPhrHistory(m);
		store.close();
		return history;
	}

	/**
	 * Draws a fresh row view from the adapter, with no view to reuse, and reads the text of the
	 * child with the given id.
	 */
	private static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void historyListsOpensAndDeletes() throws Exception {
		keepDiagnoses();
		// Without this session the screen has no member whose history it would list.
		new SessionManager(context).createLoginSession(member);

		PhrHistoryActivity screen = Robolectric.buildActivity(PhrHistoryActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.phrHistoryLV);
		// Two rows, not three: the other member's diagnosis is left out.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("الذبحة الصدرية", rowText(list, 0, R.id.phrHDiseaseNameTV));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), rowText(list, 0, R.id.phrHAddedDateTV));

		// A diagnosis opens its symptoms; a symptom and the disease open DiseaseActivity.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		SymptomsOfDiseaseHistoryActivity symptoms = AppRun.next(SymptomsOfDiseaseHistoryActivity.class);
		assertEquals("الذبحة الصدرية", ((TextView) symptoms.findViewById(R.id.selectedDieseaseName)).getText().toString());
		ListView symptomList = (ListView) symptoms.findViewById(R.id.phrHistoryLV);
		assertEquals(2, symptomList.getAdapter().getCount());
		// The second entry is the symptom with id 17, because symptoms come back in the order they
		// were inserted.
		assertEquals("سعال", symptomList.getAdapter().getItem(1));
		symptomList.performItemClick(symptomList.getAdapter().getView(0, null, symptomList), 0, 0);
		DiseaseActivity term = AppRun.next(DiseaseActivity.class);
		TextView name = (TextView) term.findViewById(R.id.arabicDiseaseNameTV);
		// The name fills in after the screen is built, so the test polls for it instead of
		// asserting at once.
		AppRun.await(() -> "ألم الصدر".equals(name.getText().toString()));
		symptoms.findViewById(R.id.selectedDieseaseName).performClick();
		term = AppRun.next(DiseaseActivity.class);
		// Clicking the disease title passes the diagnosed Disease as the serializable extra
		// "disease", here with term 508.
		assertEquals(508, ((Disease) term.getIntent().getSerializableExtra("disease")).getTermID());

		// A long press asks, opening nothing, then deletes that one.
		AppRun.longPress(list, 1);
		// The long press shows a confirmation only; no activity may start from it.
		assertNull(shadowOf(screen).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Row 1 (term 502) is removed and the list refreshes, so the test waits for the count to
		// drop to 1, leaving term 508 at row 0.
		AppRun.await(() -> list.getAdapter().getCount() == 1);
		assertEquals("الذبحة الصدرية", rowText(list, 0, R.id.phrHDiseaseNameTV));

		// The menu deletes all of this member's, and only theirs.
		shadowOf(screen).clickMenuItem(R.id.deleteHOM);
		// With this member's list empty, the no-data note shows.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.noDataNoteTV).getVisibility());
		assertEquals(0, history(member).size());
		assertEquals(1, history(other).size());
	}

	@Test
	public void storeKeepsDiagnosesPerMemberWithTheirSymptoms() {
		keepDiagnoses();
		ArrayList<PhrHistory> mine = history(member);
		assertEquals(2, mine.size());
		// Index 0 is term 508 because it was stored first.
		Disease angina = mine.get(0).getDisease();
		assertEquals(508, angina.getTermID());
		assertEquals("نزلة برد", mine.get(1).getDisease().getArabicName());
		store.open();
		// Symptoms are looked up by the diagnosis's DbID, not by its term id.
		ArrayList<Symptom> symptoms = store.getSymptoms(angina.getDbID());
		assertEquals(Arrays.asList(19, 17), Arrays.asList(symptoms.get(0).getId(), symptoms.get(1).getId()));
		assertEquals("سعال", symptoms.get(1).getArabicName());

		// Deleting a diagnosis drops its symptoms too, and leaves the other one whole.
		store.deleteSeletedDiseaseByMemberIdAndDID(member, angina.getDbID());
		// After the delete, the deleted diagnosis has no symptoms left, while term 502 keeps its
		// single symptom.
		assertEquals(0, store.getSymptoms(angina.getDbID()).size());
		assertEquals(1, store.getSymptoms(mine.get(1).getDisease().getDbID()).size());
		store.close();
		assertEquals(1, history(member).size());

		// Deleting a member drops their history with them.
		store.open();
		// The member is first written to the members table so that deleteMember has a row to
		// remove; its history and that history's symptoms go with it.
		store.createMember(member, 1L, false);
		store.deleteMember(member);
		assertEquals(0, store.getPhrHistory(member).size());
		assertEquals(0, store.getSymptoms(mine.get(1).getDisease().getDbID()).size());
		assertEquals(1, store.getPhrHistory(other).size());
		// The list is empty because only this member was ever written to the members table; the
		// other member has history rows only.
		assertTrue(store.getAllMembers().isEmpty());
		store.close();
	}
}
