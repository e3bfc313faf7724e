/*
 * Keeps two top-ten score tables, normal and hard, in SQLite, one row per rank id with its value
 * in the score column. compalate finds the rank a new score earns and shifts the lower rows down.
 * setScore copies a table into scoreBox for display.
 */
package jp.quavimex.oom;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SQLiteEngin {
	private SQLiteDatabase db;
	private static final String tableNameNormal = "scoreNormal";	//テーブルの名前の変数、Finicalは定数
	private static final String tableNameHard = "scoreHard";
	public final int maxNum = 10;
	public int[] scoreBox = new int[maxNum];

	public SQLiteEngin(final Context context){
		DbHelper helper = new DbHelper(context);
		db = helper.getWritableDatabase();
	}
	public int compalate(int score,boolean hardFlag)throws Exception{	//このメソッドは引数の大きさ比較して入れ替わるDB同士を比較して返り値で入れ替わる要素が分かる。
		int i = 0;
		for(i=0;i<maxNum;i++){
			int temp = readDb(i,hardFlag);
			// Lower scores rank higher and an empty slot reads as 0: with stored scores 5000,
			// 8000, 0 and a new score of 6000, the insert point is rank 1.
			if(score <= temp || temp == 0){	//上のランクから順に、記録以下または空きの位置が挿入先

				break;
			}
		}
		if(i == maxNum){	//入れ替え可要素なし
			return -1;
		}
		// Rows from rank i on move down one id, starting at id maxNum, so no row is overwritten
		// before it has been copied.
		for(int j=maxNum;j>i;j--){//入れ替え可の場合
			writeDb(j, readDb(j - 1, hardFlag), hardFlag);
		}
		writeDb(i, score, hardFlag);
		return i;
	}
	/**
	 * Fills scoreBox with ids 0-9 of the normal table (hardFlag false) or the hard table (hardFlag true).
	 */
	public void setScore(boolean hardFlag)throws Exception{	//このメソッドはそのDBのテーブルの全体のスコアを配列として貯める。
		for(int i=0;i< maxNum;i++){
			scoreBox[i] = readDb(i,hardFlag);
		}
	}
	private int readDb(int id,boolean hardFlag) throws Exception{
		String table;
		if(hardFlag == false) {
			table = tableNameNormal;
		}else{
			table = tableNameHard;
		}
		String selection="id=" + id;
	    final Cursor c = db.query(table, new String[]{"id","score"} , selection, null, null, null, null);
	    // A missing row reads as 0, the value compalate treats as a free slot.
	    if(c.getCount() == 0) {
	        c.close();
	        return 0;          // データが存在しない場合の処理
	    }
	    c.moveToFirst();
	    int num = c.getInt(1);       // score列を取得
	    c.close();
	    return num;
	}
	private void writeDb(int id, int score,boolean hardFlag)throws Exception{
		String table;
		if(hardFlag == false) {
			table = tableNameNormal;
		}else{
			table = tableNameHard;
		}
		ContentValues values = new ContentValues();
		String where = "id=" + id;//変更して欲しい先のフィールドを指定
	    values.put("score", score);
	    int result = db.update(table, values, where, null);
	    // When no row has this id, it is inserted instead, so update followed by insert acts as an
	    // upsert.
	    if(result == 0)
	    {
	        values.put("id", id);
	        db.insert(table, null, values);
	    }
	}

	public void close(){
		db.close();
	}

}
