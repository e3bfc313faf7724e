package jp.quavimex.oom;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the score database with the normal and hard top-10 tables that SQLiteEngin reads and
 * writes.
 */
public class DbHelper extends SQLiteOpenHelper {
	public DbHelper(Context context) {
		super(context, "score.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Normal and hard times go to separate tables, so a time set in one mode never ranks in
		// the other.
		db.execSQL("CREATE TABLE scoreNormal (id INTEGER PRIMARY KEY, score INTEGER)");
		db.execSQL("CREATE TABLE scoreHard (id INTEGER PRIMARY KEY, score INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
