/*
 * Stores members, the diseases they recorded and each disease's symptoms in the SQLite database
 * built by SelvivioSQLiteHelper, and reads them back as model objects. open must be called before
 * any other method, because every query and write goes through the database field it sets. A saved
 * record is written in three steps: a disease row, then symptom rows pointing to that row's _id,
 * then a phr_histories row linking the member id to the same _id. Reads follow these links back
 * from the member. Deletion removes the history row, the symptom rows and the disease row for one
 * _id.
 */
package selvivio.symptom.checker.app.util.db;

import selvivio.symptom.checker.app.model.entity.PhrHistory;
import selvivio.symptom.checker.app.model.entity.disease.Disease;
import selvivio.symptom.checker.app.model.entity.symptom.Symptom;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.selvivio.directory.app.model.member.Member;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SelvivioDataSource {

	private SQLiteDatabase database;
	private SelvivioSQLiteHelper dbHelper;
	/**
	 * The column order fixes the indexes that cursorToMember reads: name 0, member id 1, email 2,
	 * type 3, gender 4, login flag 5, password 6. The _id column is not selected.
	 */
	private String[] allColumnsForMembersTable = { SelvivioSQLiteHelper.MEMBERS_COLUMN_NAME, SelvivioSQLiteHelper.MEMBERS_COLUMN_MEMBER_ID, SelvivioSQLiteHelper.MEMBERS_COLUMN_EMAIL, SelvivioSQLiteHelper.MEMBERS_COLUMN_TYPE, SelvivioSQLiteHelper.MEMBERS_COLUMN_GENDER, SelvivioSQLiteHelper.MEMBERS_COLUMN_IS_LOGIN, SelvivioSQLiteHelper.MEMBERS_COLUMN_PASSWORD };
	/**
	 * Only _id, the disease link and the date are selected; the member id is used in the WHERE
	 * clause instead.
	 */
	private String[] allColumnsForPhrHistoryTable = { SelvivioSQLiteHelper.PHR_HISTORIES_COLUMN_ID, SelvivioSQLiteHelper.PHR_HISTORIES_COLUMN_DISEASE_ID, SelvivioSQLiteHelper.PHR_HISTORIES_COLUMN_ADDED_DATA };
	/**
	 * Index 0 is the row _id, 1 the external term id and 2 the name, matching cursorToDisease. The
	 * symptom columns below follow the same order for cursorToSymptom.
	 */
	private String[] allColumnsForDiseaseTable = { SelvivioSQLiteHelper.DISEASES_COLUMN_ID, SelvivioSQLiteHelper.DISEASES_COLUMN_DISEASE_ID, SelvivioSQLiteHelper.DISEASES_COLUMN_NAME };
	private String[] allColumnsForSymptomTable = { SelvivioSQLiteHelper.SYMPTOMS_COLUMN_ID, SelvivioSQLiteHelper.SYMPTOMS_COLUMN_SYMPTOM_ID, SelvivioSQLiteHelper.SYMPTOMS_COLUMN_NAME };

	public SelvivioDataSource(Context context) {
		dbHelper = new SelvivioSQLiteHelper(context);
	}

	public void open() throws SQLException {
		// On first use getWritableDatabase creates the file and runs the helper's onCreate. Its
		// SQLException passes through to the caller.
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		// Closes the database that open obtained, so open must be called again before any further
		// queries.
		dbHelper.close();
	}

	/*********************************************************** Members ***********************************************************/

	public void createMember(Member member, long isLogin, Boolean isRememberMe) {
		// The password is stored only when isRememberMe is true; otherwise the column stays NULL.
		// The type column is not written here, so getAllMembers reads it back as null for these
		// rows. Because member_id is unique, inserting an existing id makes insert return -1
		// instead of throwing, and that result is not checked here.
		ContentValues values = new ContentValues();
		values.put(SelvivioSQLiteHelper.MEMBERS_COLUMN_NAME, member.getName());
		values.put(SelvivioSQLiteHelper.MEMBERS_COLUMN_MEMBER_ID, member.getId());
		values.put(SelvivioSQLiteHelper.MEMBERS_COLUMN_EMAIL, member.getEmail());
		if (isRememberMe)
			values.put(SelvivioSQLiteHelper.MEMBERS_COLUMN_PASSWORD, member.getPassword());
		values.put(SelvivioSQLiteHelper.MEMBERS_COLUMN_GENDER, (long) member.getGender());
		values.put(SelvivioSQLiteHelper.MEMBERS_COLUMN_IS_LOGIN, isLogin);
		database.insert(SelvivioSQLiteHelper.TABLE_MEMBERS, null, values);
	}

	public void updatePassword(String mId, String password) {
		ContentValues values = new ContentValues();
		values.put(SelvivioSQLiteHelper.MEMBERS_COLUMN_PASSWORD, password);
		// Matches on the external member id, not _id. An unknown id changes no rows.
		database.update(SelvivioSQLiteHelper.TABLE_MEMBERS, values, SelvivioSQLiteHelper.MEMBERS_COLUMN_MEMBER_ID + " =?", new String[] { mId });
	}

	public int updateIsLoginByMemberId(String mId, long isLogin) {
		ContentValues values = new ContentValues();
		values.put(SelvivioSQLiteHelper.MEMBERS_COLUMN_IS_LOGIN, isLogin);
		// Returns the number of rows changed. This is at most 1 because member_id is unique, and 0
		// means there is no such member.
		return database.update(SelvivioSQLiteHelper.TABLE_MEMBERS, values, SelvivioSQLiteHelper.MEMBERS_COLUMN_MEMBER_ID + " =?", new String[] { mId });
	}

	public void updateGenderByMemberId(Member m) {
		ContentValues values = new ContentValues();
		values.put(SelvivioSQLiteHelper.MEMBERS_COLUMN_GENDER, m.getGender());
		database.update(SelvivioSQLiteHelper.TABLE_MEMBERS, values, SelvivioSQLiteHelper.MEMBERS_COLUMN_MEMBER_ID + " =?", new String[] { m.getId() });
	}

	public void updateMemberDataByMemberId(Member m, Boolean isRememberMe) {
		ContentValues values = new ContentValues();
		values.put(SelvivioSQLiteHelper.MEMBERS_COLUMN_GENDER, m.getGender());
		values.put(SelvivioSQLiteHelper.MEMBERS_COLUMN_NAME, m.getName());
		values.put(SelvivioSQLiteHelper.MEMBERS_COLUMN_MEMBER_ID, m.getId());
		values.put(SelvivioSQLiteHelper.MEMBERS_COLUMN_EMAIL, m.getEmail());
		// Without isRememberMe the stored password is left unchanged rather than cleared, because
		// update only writes the keys present.
		if (isRememberMe)
			values.put(SelvivioSQLiteHelper.MEMBERS_COLUMN_PASSWORD, m.getPassword());
		// ContentValues keeps one value per key, so this replaces the gender put above with the
		// same value as a long.
		values.put(SelvivioSQLiteHelper.MEMBERS_COLUMN_GENDER, (long) m.getGender());
		database.update(SelvivioSQLiteHelper.TABLE_MEMBERS, values, SelvivioSQLiteHelper.MEMBERS_COLUMN_MEMBER_ID + " =?", new String[] { m.getId() });
	}

	public void deleteMember(Member member) {
		// Each history is deleted through the single-record path, which also removes its disease
		// and symptom rows. The member row is removed last.
		ArrayList<PhrHistory> phrHistories = getPhrHistory(member);
		for (PhrHistory phrHistory : phrHistories) {
			deleteSeletedDiseaseByMemberIdAndDID(member, phrHistory.getDisease().getDbID());
		}
		database.delete(SelvivioSQLiteHelper.TABLE_MEMBERS, SelvivioSQLiteHelper.MEMBERS_COLUMN_MEMBER_ID + " =?", new String[] { member.getId() });
	}

	public ArrayList<Member> getAllMembers() {
		ArrayList<Member> members = new ArrayList<Member>();

		Cursor cursor = database.query(SelvivioSQLiteHelper.TABLE_MEMBERS, allColumnsForMembersTable, null, null, null, null, null);

		// On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Member member = cursorToMember(cursor);
			members.add(member);
			cursor.moveToNext();
		}
		cursor.close();
		return members;
	}

	private Member cursorToMember(Cursor cursor) {
		Member member = new Member();
		member.setName(cursor.getString(0));
		member.setId(cursor.getString(1));
		member.setEmail(cursor.getString(2));
		member.setMemberType(cursor.getString(3));
		member.setGender((int) cursor.getLong(4));
		member.setIsLogin(((int) cursor.getLong(5)) != 0);
		member.setPassword(cursor.getString(6));
		return member;
	}

	/*********************************************************** Diseases ***********************************************************/

	public void insertPhrHistory(Member m, Disease reviewedDisease, ArrayList<Symptom> symptoms) {
		// The disease and its symptoms are written first because the history row needs the
		// disease's new _id. diseaseId is -1 if that insert failed.
		long diseaseId = insertSymptoms(reviewedDisease, symptoms);
		ContentValues values = new ContentValues();
		values.put(SelvivioSQLiteHelper.PHR_HISTORIES_COLUMN_DISEASE_ID, diseaseId);
		values.put(SelvivioSQLiteHelper.PHR_HISTORIES_COLUMN_MEMBER_ID, m.getId());
		values.put(SelvivioSQLiteHelper.PHR_HISTORIES_COLUMN_ADDED_DATA, getAddedDate());
		database.insert(SelvivioSQLiteHelper.TABLE_PHR_HISTORIES, null, values);
	}

	public String getAddedDate() {
		Date currentTime = new Date();
		// Uses the device's default time zone and locale, giving a four-digit year, two-digit
		// month and two-digit day joined by hyphens.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(currentTime);
	}

	private long insertDisease(Disease disease) {
		ContentValues values = new ContentValues();
		values.put(SelvivioSQLiteHelper.DISEASES_COLUMN_DISEASE_ID, disease.getTermID());
		System.out.println("  disease.getTermID()   " + disease.getTermID());
		values.put(SelvivioSQLiteHelper.DISEASES_COLUMN_NAME, disease.getArabicName());
		// Returns the new row's _id, or -1 if the insert failed.
		return database.insert(SelvivioSQLiteHelper.TABLE_DISEASES, null, values);
	}

	private long insertSymptoms(Disease disease, ArrayList<Symptom> symptoms) {
		long diseasesId = insertDisease(disease);
		for (Symptom symptom : symptoms) {
			ContentValues values = new ContentValues();
			values.put(SelvivioSQLiteHelper.SYMPTOMS_COLUMN_SYMPTOM_ID, symptom.getId());
			values.put(SelvivioSQLiteHelper.SYMPTOMS_COLUMN_NAME, symptom.getArabicName());
			// Each symptom points to the disease row's _id, not its term id. Saving the same
			// disease twice therefore creates two disease rows, each with its own set of symptoms.
			values.put(SelvivioSQLiteHelper.SYMPTOMS_COLUMN_DISEASE_ID, diseasesId);
			database.insert(SelvivioSQLiteHelper.TABLE_SYMPTOMS, null, values);
		}
		return diseasesId;
	}

	public ArrayList<PhrHistory> getPhrHistory(Member m) {
		ArrayList<PhrHistory> phrHistories = new ArrayList<PhrHistory>();
		Cursor cursor = database.query(SelvivioSQLiteHelper.TABLE_PHR_HISTORIES, allColumnsForPhrHistoryTable, SelvivioSQLiteHelper.PHR_HISTORIES_COLUMN_MEMBER_ID + " =?", new String[] { m.getId() }, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			PhrHistory phrHistory = cursorToPhrHistory(cursor);
			phrHistories.add(phrHistory);
			cursor.moveToNext();
		}
		cursor.close();
		return phrHistories;
	}

	private PhrHistory cursorToPhrHistory(Cursor cursor) {
		PhrHistory phrHistory = new PhrHistory();
		phrHistory.setId(cursor.getLong(0));
		// Column 1 holds the link to diseases._id, so each history row needs one more query to
		// load its disease.
		phrHistory.setDisease(getDisease(cursor.getLong(1)));
		phrHistory.setAddedDate(cursor.getString(2));
		return phrHistory;
	}

	private Disease getDisease(long diseaseId) {
		// If no row matches, this empty Disease is returned. The loop keeps the last match, but
		// _id is unique, so there is at most one.
		Disease disease = new Disease();
		Cursor cursor = database.query(SelvivioSQLiteHelper.TABLE_DISEASES, allColumnsForDiseaseTable, SelvivioSQLiteHelper.DISEASES_COLUMN_ID + " =?", new String[] { String.valueOf(diseaseId) }, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			disease = cursorToDisease(cursor);
			cursor.moveToNext();
		}
		cursor.close();
		return disease;
	}

	private Disease cursorToDisease(Cursor cursor) {
		Disease disease = new Disease();
		disease.setDbID(cursor.getLong(0));
		disease.setTermID((int) cursor.getLong(1));
		System.out.println("disease.getTermId " + disease.getTermID());
		disease.setArabucName(cursor.getString(2));
		return disease;
	}

	/**
	 * diseaseID is the diseases._id, the value cursorToDisease stores with setDbID, not the term
	 * id.
	 */
	public ArrayList<Symptom> getSymptoms(long diseaseID) {
		ArrayList<Symptom> symptoms = new ArrayList<Symptom>();
		Cursor cursor = database.query(SelvivioSQLiteHelper.TABLE_SYMPTOMS, allColumnsForSymptomTable, SelvivioSQLiteHelper.SYMPTOMS_COLUMN_DISEASE_ID + " =?", new String[] { String.valueOf(diseaseID) }, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Symptom symptom = cursorToSymptom(cursor);
			symptoms.add(symptom);
			cursor.moveToNext();
		}
		cursor.close();
		return symptoms;
	}

	private Symptom cursorToSymptom(Cursor cursor) {
		Symptom symptom = new Symptom();
		symptom.setDbId(cursor.getLong(0));
		// The external symptom id is narrowed to int, while the row _id goes to setDbId.
		symptom.setId((int) cursor.getLong(1));
		symptom.setArabicName(cursor.getString(2));
		return symptom;
	}

	private void deletePhrHistoryByMIdAndDId(Member m, long diseaseId) {
		database.delete(SelvivioSQLiteHelper.TABLE_PHR_HISTORIES, SelvivioSQLiteHelper.PHR_HISTORIES_COLUMN_MEMBER_ID + " =? AND " + SelvivioSQLiteHelper.PHR_HISTORIES_COLUMN_DISEASE_ID + " =?", new String[] { m.getId(), String.valueOf(diseaseId) });
	}

	/**
	 * Removes every history row of the member but leaves their disease and symptom rows in place.
	 */
	@SuppressWarnings("unused")
	private void deleteAllPhrHistoryByMId(Member m) {
		database.delete(SelvivioSQLiteHelper.TABLE_PHR_HISTORIES, SelvivioSQLiteHelper.PHR_HISTORIES_COLUMN_MEMBER_ID + " =?", new String[] { m.getId() });
	}

	private void deleteSymptomsDyDiseaseId(long diseaseId) {
		database.delete(SelvivioSQLiteHelper.TABLE_SYMPTOMS, SelvivioSQLiteHelper.SYMPTOMS_COLUMN_DISEASE_ID + " =?", new String[] { String.valueOf(diseaseId) });
	}

	private void deleteDiseaseById(long diseaseId) {
		database.delete(SelvivioSQLiteHelper.TABLE_DISEASES, SelvivioSQLiteHelper.DISEASES_COLUMN_ID + " =?", new String[] { String.valueOf(diseaseId) });
	}

	public void deleteSeletedDiseaseByMemberIdAndDID(Member m, long diseaseId) {
		// Rows are removed children first: the history row and the symptom rows both refer to the
		// disease row, so the disease row goes last.
		deletePhrHistoryByMIdAndDId(m, diseaseId);
		deleteSymptomsDyDiseaseId(diseaseId);
		deleteDiseaseById(diseaseId);
	}

}
