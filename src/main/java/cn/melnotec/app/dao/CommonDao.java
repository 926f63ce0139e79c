package cn.melnotec.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.melnotec.app.entiy.City;
import cn.melnotec.app.entiy.CommonSelect;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Data access for the dd_citys table. Each method opens its own database, works inside a
 * transaction and closes it again, so the methods can be called independently. List methods return
 * null if the query throws before the list is created, and an empty list if no row matches.
 */
public class CommonDao {


	/**
	 * Methods pick columns by index into this array, so reordering it changes the meaning of every
	 * CITY_COLUMNS[n] below. The order matches the create statement in DBOpenHelper.
	 */
	private static final String[] CITY_COLUMNS = new String[] {
		"sort", // 0
		"name", // 1
		"pcode", // 2
		"code", // 3
		"type", // 4
		"pinyin", // 5
		"ishot" // 6

	};

	private DBOpenHelper helper;

	public CommonDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	/**
	 * 获取所有省
	 */
	public List<CommonSelect> getCitys() {
		List<CommonSelect> citys = null;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			// Only rows of type "1", ordered by sort. Key is the code and value is the name, for
			// use in selection lists.
			c = db.query("dd_citys", null, CITY_COLUMNS[4] + "=?", new String[] { "1" }, null, null, CITY_COLUMNS[0] + " ASC");
			if (c !=null ) {
				citys = new ArrayList<CommonSelect>();
				while (c.moveToNext()) {
					CommonSelect commonSelect = new CommonSelect();
					String name = c.getString(c.getColumnIndex(CITY_COLUMNS[1]));
					String code = c.getString(c.getColumnIndex(CITY_COLUMNS[3]));
					commonSelect.setKey(code);
					commonSelect.setValue(name);
					citys.add(commonSelect);
				}
			}
			// Reached only if every row was read. endTransaction in finally runs whether or not
			// this was set.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		} finally {
			if (c != null)
				c.close();
			if (db != null){
				// endTransaction must come before close, or the transaction is left open on a
				// closed database.
				db.endTransaction();
				db.close();
			}
		}
		return citys;
	}


	/**
	 * 获取所有省
	 */
	public List<City> getCitys2() {
		List<City> citys = null;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			c = db.query("dd_citys", null, CITY_COLUMNS[4] + "=?", new String[] { "1" }, null, null, CITY_COLUMNS[0] + " ASC");
			if (c !=null ) {
				citys = new ArrayList<City>();
				while (c.moveToNext()) {
					City city = new City();
					String type = c.getString(c.getColumnIndex(CITY_COLUMNS[4]));
					city.setCode(c.getString(c.getColumnIndex(CITY_COLUMNS[3])));
					city.setPcode(c.getString(c.getColumnIndex(CITY_COLUMNS[2])));
					city.setName(c.getString(c.getColumnIndex(CITY_COLUMNS[1])));
					city.setType(type);
					String pinyin = c.getString(c.getColumnIndex(CITY_COLUMNS[5]));
					// Rows with an empty pinyin are left out of the result entirely, not just left
					// without a spell.
					if(StringUtils.isNotEmpty(pinyin)){
						// The initial is the first pinyin letter in upper case, such as "beijing"
						// giving "B". Anything outside A-Z is grouped under "#".
						String sortString = pinyin.substring(0, 1).toUpperCase(Locale.CHINA);
						city.setSpell(pinyin);
						if (sortString.matches("[A-Z]")) {
							city.setSpellInitial(sortString.toUpperCase(Locale.CHINA));
						} else {
							city.setSpellInitial("#");
						}
						citys.add(city);
					}

				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		} finally {
			if (c != null)
				c.close();
			if (db != null){
				db.endTransaction();
				db.close();
			}
		}
		return citys;
	}

	/**
	 * 获取所有镇
	 */
	public List<City> getCitys3() {
		List<City> citys = null;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			// Same mapping as getCitys2, but for rows of type "3".
			c = db.query("dd_citys", null, CITY_COLUMNS[4] + "=?", new String[] { "3" }, null, null, CITY_COLUMNS[0] + " ASC");
			if (c !=null ) {
				citys = new ArrayList<City>();
				while (c.moveToNext()) {
					City city = new City();
					String type = c.getString(c.getColumnIndex(CITY_COLUMNS[4]));
					city.setCode(c.getString(c.getColumnIndex(CITY_COLUMNS[3])));
					city.setPcode(c.getString(c.getColumnIndex(CITY_COLUMNS[2])));
					city.setName(c.getString(c.getColumnIndex(CITY_COLUMNS[1])));
					city.setType(type);
					String pinyin = c.getString(c.getColumnIndex(CITY_COLUMNS[5]));
					if(StringUtils.isNotEmpty(pinyin)){
						String sortString = pinyin.substring(0, 1).toUpperCase(Locale.CHINA);
						city.setSpell(pinyin);
						if (sortString.matches("[A-Z]")) {
							city.setSpellInitial(sortString.toUpperCase(Locale.CHINA));
						} else {
							city.setSpellInitial("#");
						}
						citys.add(city);
					}

				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		} finally {
			if (c != null)
				c.close();
			if (db != null){
				db.endTransaction();
				db.close();
			}
		}
		return citys;
	}

	/**
	 * 根据编码获取名称
	 */
	public String getnameBycode(String code) {
		// Returns "" when no row has this code.
		String name = "";
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			c = db.query("dd_citys", null, CITY_COLUMNS[3] + "=?", new String[] { code }, null, null, CITY_COLUMNS[0] + " ASC");
			if (c !=null ) {
				// If several rows share the code, the last one in sort order wins.
				while (c.moveToNext()) {
					name = c.getString(c.getColumnIndex(CITY_COLUMNS[1]));
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		} finally {
			if (c != null)
				c.close();
			if (db != null){
				db.endTransaction();
				db.close();
			}

		}
		return name;
	}

	/**
	 * 根据名称获取上级编码(pcode)
	 */
	public String getcodeByname(String name) {
		// Returns "0" when no row has this name.
		String code = "0";
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			c = db.query("dd_citys", null, CITY_COLUMNS[1] + "=?", new String[] { name }, null, null, CITY_COLUMNS[0] + " ASC");
			if (c !=null ) {
				while (c.moveToNext()) {
					// This is the pcode of the matching row, not its code. With duplicate names,
					// the last one in sort order wins.
					code = c.getString(c.getColumnIndex(CITY_COLUMNS[2]));
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		} finally {
			if (c != null)
				c.close();
			if (db != null){
				db.endTransaction();
				db.close();
			}

		}
		return code;
	}

	/**
	 * 获取所有热门城市
	 */
	public List<City> getHotCitys() {
		List<City> citys = null;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			// Both conditions must hold: type "1" and ishot "1".
			c = db.query("dd_citys", null, CITY_COLUMNS[4] + "=? and " + CITY_COLUMNS[6] + "=? ", new String[] { "1", "1" }, null, null, CITY_COLUMNS[0] + " ASC");
			if (c !=null ) {
				citys = new ArrayList<City>();
				while (c.moveToNext()) {
					City city = new City();
					city.setCode(c.getString(c.getColumnIndex(CITY_COLUMNS[3])));
					city.setName(c.getString(c.getColumnIndex(CITY_COLUMNS[1])));
					String pinyin = c.getString(c.getColumnIndex(CITY_COLUMNS[5]));
					String sortString = pinyin.substring(0, 1).toUpperCase(Locale.CHINA);
					city.setSpell(pinyin);
					if (sortString.matches("[A-Z]")) {
						city.setSpellInitial(sortString.toUpperCase(Locale.CHINA));
					} else {
						city.setSpellInitial("#");
					}
					citys.add(city);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		} finally {
			if (c != null)
				c.close();
			if (db != null){
				db.endTransaction();
				db.close();
			}


		}
		return citys;
	}

	/**
	 * 获得区
	 */
	public List<CommonSelect> getAreas(String pcode) {
		List<CommonSelect> Areas = null;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			// An empty pcode returns every type "2" row. Otherwise only the children of that pcode
			// are returned.
			if(StringUtils.isEmpty(pcode)){
				c = db.query("dd_citys", null, CITY_COLUMNS[4] + "=? ", new String[] { "2" }, null, null, CITY_COLUMNS[0] + " ASC");
			}else{
				c = db.query("dd_citys", null, CITY_COLUMNS[4] + "=? and " + CITY_COLUMNS[2] + "=?", new String[] { "2",pcode }, null, null, CITY_COLUMNS[0] + " ASC");
			}
			if (c !=null ) {
				Areas = new ArrayList<CommonSelect>();
				while (c.moveToNext()) {
					CommonSelect commonSelect = new CommonSelect();
					String name = c.getString(c.getColumnIndex(CITY_COLUMNS[1]));
					String code = c.getString(c.getColumnIndex(CITY_COLUMNS[3]));
					commonSelect.setKey(code);
					commonSelect.setValue(name);
					Areas.add(commonSelect);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		} finally {
			if (c != null)
				c.close();
			if (db != null){
				db.endTransaction();
				db.close();
			}
		}
		return Areas;
	}

	/**
	 * 删除所有城市信息
	 */
	public void deleteAllCitys() {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			// Removes every row in one statement. The search_key table is left untouched.
			db.execSQL("delete from dd_citys");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		} finally {
			if (db != null){
				db.endTransaction();
				db.close();
			}
		}

	}

	/**
	 * 往数据库中添加城市
	 */
	public void addCity(City city) {
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put(CITY_COLUMNS[0], city.getSort());
			values.put(CITY_COLUMNS[1], city.getName());
			values.put(CITY_COLUMNS[2], city.getPcode());
			values.put(CITY_COLUMNS[3], city.getCode());
			values.put(CITY_COLUMNS[4], city.getType());
			values.put(CITY_COLUMNS[5], city.getSpell());
			values.put(CITY_COLUMNS[6], city.getIshot());
			// One transaction per city. For many rows, addAllCity avoids a commit per insert.
			db.insert("dd_citys", null, values);
			db.setTransactionSuccessful();

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		} finally {
			if (c != null)
				c.close();
			if (db != null){
				db.endTransaction();
				db.close();
			}
		}

	}

	/**
	 * 往数据库中添加所有城市
	 */
	public void addAllCity(List<City> citys) {
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getWritableDatabase();
			// All inserts share one transaction. An exception anywhere, including a null list,
			// leaves setTransactionSuccessful unreached, and nothing from the batch is kept.
			db.beginTransaction();
			ContentValues values = new ContentValues();
			for (City city : citys) {
				// One ContentValues is reused across rows, so it is cleared before each fill.
				values.clear();
				values.put(CITY_COLUMNS[0], city.getSort());
				values.put(CITY_COLUMNS[1], city.getName());
				values.put(CITY_COLUMNS[2], city.getPcode());
				values.put(CITY_COLUMNS[3], city.getCode());
				values.put(CITY_COLUMNS[4], city.getType());
				values.put(CITY_COLUMNS[5], city.getSpell());
				values.put(CITY_COLUMNS[6], city.getIshot());
				db.insert("dd_citys", null, values);

			}
			db.setTransactionSuccessful();

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		} finally {
			if (c != null)
				c.close();
			if (db != null){
				db.endTransaction();
				db.close();
			}
		}

	}

}
