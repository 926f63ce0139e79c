package cn.melnotec.app.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;

/**
 * 数据库辅助类
 * 
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	private Context context;

	/**
	 * The helper creates the database on the first getReadableDatabase or getWritableDatabase
	 * call.
	 */
	public DBOpenHelper(Context context) {
		// 当调用getWritableDatabase()或
		// getReadableDatabase()方法时
		// 如果当时没有数据库，则会自动创建一个
		super(context, "traindd.db", null, 13);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.beginTransaction();
			// Column order here matches CITY_COLUMNS in CommonDao.
			db.execSQL("create table if not exists dd_citys(sort integer ,name text,pcode text,code text,type text,pinyin text , ishot text )");
			db.execSQL("create table if not exists search_key(_id integer primary key autoincrement,key text,type text)");

			db.setTransactionSuccessful();
			LogUtil.i("yan", "运行了");
		} catch (SQLException e) {
			ExceptionUtil.handle(e);
		} finally {
			// The transaction rolls back if setTransactionSuccessful was not reached.
			db.endTransaction();
		}

	}

	public Context getContext() {
		return context;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			db.execSQL("drop table if exists dd_citys");
			db.execSQL("drop table if exists search_key");
			// Every upgrade discards stored cities and search keys, then rebuilds empty tables.
			onCreate(db);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

}
