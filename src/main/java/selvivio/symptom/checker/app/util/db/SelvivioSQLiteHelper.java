/*
 * Names the tables and columns of the app's SQLite file and creates its four tables the first time
 * the database is opened. The members table holds one row per external member id, and the diseases
 * table holds one row per saved disease record. Each symptoms row points to a diseases row. Each
 * phr_histories row joins a member id to a diseases row along with the date it was added.
 * SelvivioDataSource builds all of its queries and writes from these column constants.
 */
package selvivio.symptom.checker.app.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SelvivioSQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_MEMBERS = "members";
	/**
	 * Every table uses _id as an autoincrement integer key, and the other tables link to each
	 * other through it, except that histories join members on member_id.
	 */
	public static final String MEMBERS_COLUMN_ID = "_id";
	public static final String MEMBERS_COLUMN_NAME = "name";
	public static final String MEMBERS_COLUMN_MEMBER_ID = "member_id";
	public static final String MEMBERS_COLUMN_EMAIL = "email";
	public static final String MEMBERS_COLUMN_PASSWORD = "password";
	public static final String MEMBERS_COLUMN_TYPE = "type";
	public static final String MEMBERS_COLUMN_GENDER = "gender";
	public static final String MEMBERS_COLUMN_IS_LOGIN = "is_login";

	public static final String TABLE_DISEASES = "diseases";
	public static final String DISEASES_COLUMN_ID = "_id";
	public static final String DISEASES_COLUMN_DISEASE_ID = "disease_id";
	public static final String DISEASES_COLUMN_NAME = "name";

	public static final String TABLE_PHR_HISTORIES = "phr_histories";
	public static final String PHR_HISTORIES_COLUMN_ID = "_id";
	public static final String PHR_HISTORIES_COLUMN_DISEASE_ID = "disease_id";
	public static final String PHR_HISTORIES_COLUMN_MEMBER_ID = "member_id";
	public static final String PHR_HISTORIES_COLUMN_ADDED_DATA = "addeddate";

	public static final String TABLE_SYMPTOMS = "symptoms";
	public static final String SYMPTOMS_COLUMN_ID = "_id";
	public static final String SYMPTOMS_COLUMN_SYMPTOM_ID = "symptom_id";
	public static final String SYMPTOMS_COLUMN_DISEASE_ID = "disease_id";
	public static final String SYMPTOMS_COLUMN_NAME = "name";

	private static final String DATABASE_NAME = "selvivio.db";
	/**
	 * SQLiteOpenHelper compares this number with the one stored in the file to choose between
	 * onCreate and onUpgrade.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * member_id is unique and not null, so a second member with the same id is rejected. email,
	 * password and type may be NULL, while gender and is_login must be set.
	 */
	private static final String MEMBERS_TABLE_CREATE = "create table " + TABLE_MEMBERS + "(" + MEMBERS_COLUMN_ID + " integer primary key autoincrement, " + MEMBERS_COLUMN_NAME + " text not null , " + MEMBERS_COLUMN_MEMBER_ID + " text unique not null , " + MEMBERS_COLUMN_EMAIL + " text , " + MEMBERS_COLUMN_PASSWORD + " text , " + MEMBERS_COLUMN_TYPE + " text , " + MEMBERS_COLUMN_GENDER + " integer not null , " + MEMBERS_COLUMN_IS_LOGIN + " integer not null  );";
	private static final String DISEASES_TABLE_CREATE = "create table " + TABLE_DISEASES + "(" + DISEASES_COLUMN_ID + " integer primary key autoincrement, " + DISEASES_COLUMN_DISEASE_ID + " integer not null , " + DISEASES_COLUMN_NAME + " text not null  );";
	/**
	 * These foreign keys only describe the links. SQLite enforces them only when foreign key
	 * support is enabled on the connection, and this helper does not enable it.
	 */
	private static final String PHR_HISTORIES_TABLE_CREATE = "create table " + TABLE_PHR_HISTORIES + "(" + PHR_HISTORIES_COLUMN_ID + " integer primary key autoincrement, " + PHR_HISTORIES_COLUMN_DISEASE_ID + " integer not null , " + PHR_HISTORIES_COLUMN_MEMBER_ID + " text not null ," + PHR_HISTORIES_COLUMN_ADDED_DATA + " text not null , " + "FOREIGN KEY (" + PHR_HISTORIES_COLUMN_MEMBER_ID + ") REFERENCES " + TABLE_MEMBERS + " (" + MEMBERS_COLUMN_MEMBER_ID + ") ," + "FOREIGN KEY (" + PHR_HISTORIES_COLUMN_DISEASE_ID + ") REFERENCES " + TABLE_DISEASES + " (" + DISEASES_COLUMN_ID + ")" + ");";
	/**
	 * Unlike the link columns in phr_histories, disease_id here may be NULL.
	 */
	private static final String SYMPTOMS_TABLE_CREATE = "create table " + TABLE_SYMPTOMS + "(" + SYMPTOMS_COLUMN_ID + " integer primary key autoincrement, " + SYMPTOMS_COLUMN_SYMPTOM_ID + " integer not null , " + SYMPTOMS_COLUMN_NAME + " text not null , " + SYMPTOMS_COLUMN_DISEASE_ID + " integer , " + " FOREIGN KEY (" + SYMPTOMS_COLUMN_DISEASE_ID + ") REFERENCES " + TABLE_DISEASES + " (" + DISEASES_COLUMN_ID + ")" + ");";

	public SelvivioSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Tables that are referenced are created before the tables that reference them: members
		// and diseases first, then histories and symptoms.
		database.execSQL(MEMBERS_TABLE_CREATE);
		database.execSQL(DISEASES_TABLE_CREATE);
		database.execSQL(PHR_HISTORIES_TABLE_CREATE);
		database.execSQL(SYMPTOMS_TABLE_CREATE);
	}

	/**
	 * Runs when DATABASE_VERSION is higher than the stored version. The body is empty, so existing
	 * tables and data stay as they were created.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
