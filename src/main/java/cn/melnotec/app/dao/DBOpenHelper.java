/*
 * Creates and versions the SQLite file behind CommonDao. The constructor fixes the file name and
 * schema version; SQLiteOpenHelper calls onCreate on first open and onUpgrade when the stored
 * version is lower. onUpgrade drops all seven tables before calling onCreate to rebuild them
 * empty.
 */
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

	/**
	 * Kept only so that getContext can return it.
	 */
	private Context context;

	/**
	 * Raising the version number 14 makes existing installs run onUpgrade and lose all stored
	 * rows, including saved progress and collected questions.
	 */
	public DBOpenHelper(Context context) {
		// 当调用getWritableDatabase()或
		// getReadableDatabase()方法时
		// 如果当时没有数据库，则会自动创建一个
		super(context, "traindd.db", null, 14);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// create table if not exists keeps onCreate harmless when it is rerun from onUpgrade,
			// and the transaction makes a failing statement discard the tables created before it.
			db.beginTransaction();
			db.execSQL("create table if not exists dd_citys(sort integer ,name text,pcode text,code text,type text,pinyin text , ishot text )");
			db.execSQL("create table if not exists search_key(_id integer primary key autoincrement,key text,type text)");
			// 分类：type "1" 一级分类，type "2" 二级分类（pcode 为所属一级分类的 code）
			db.execSQL("create table if not exists dd_category(sort integer ,name text,pcode text,code text,type text)");
			// 分类（频道）列表：kind 区分用户订阅的话题分类、其余话题分类、可选择的全部分类
			db.execSQL("create table if not exists dd_channel(_id integer primary key autoincrement,kind text,id integer,name text,onecode text,onename text,childcode text,orderid integer,selected integer,sort text)");
			// 能力标签
			db.execSQL("create table if not exists dd_canable(_id integer primary key autoincrement,id text,label_name text)");
			// 未答完的关卡：试卷ID、当前得分、答到的题目序号、答题记录
			db.execSQL("create table if not exists dd_guanka(paperid integer primary key,score integer,qindex integer,answerlogs text)");
			// 出卷收录的题目，按用户编码区分
			db.execSQL("create table if not exists dd_record(_id integer primary key autoincrement,id text,title text,nickname text,ucode text)");

			db.setTransactionSuccessful();
			LogUtil.i("yan", "运行了");
		} catch (SQLException e) {
			ExceptionUtil.handle(e);
		} finally {
			// Runs even after a caught SQLException, ending the transaction without the successful
			// flag.
			db.endTransaction();
		}

	}

	public Context getContext() {
		return context;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// Any table added to onCreate also needs a drop here; otherwise, because of if not
			// exists, an upgrade would keep the table's old definition.
			db.execSQL("drop table if exists dd_citys");
			db.execSQL("drop table if exists search_key");
			db.execSQL("drop table if exists dd_category");
			db.execSQL("drop table if exists dd_channel");
			db.execSQL("drop table if exists dd_canable");
			db.execSQL("drop table if exists dd_guanka");
			db.execSQL("drop table if exists dd_record");
			// Every upgrade discards every stored table, then rebuilds empty tables.
			onCreate(db);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

}
