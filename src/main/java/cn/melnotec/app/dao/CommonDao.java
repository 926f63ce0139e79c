/*
 * Reads and writes the app's local SQLite tables of regions, categories, channel lists, ability
 * labels, per-paper progress and collected questions through one DBOpenHelper. Every public method
 * opens the database, does its work inside a transaction, and in a finally block ends the
 * transaction and closes the database, so no cursor or database handle outlives a call. The
 * category, channel, label, progress and question methods go through the generic query, insert and
 * delete helpers, with small RowReader and RowWriter callbacks mapping rows to objects. The region
 * methods repeat the same steps inline. Errors go to ExceptionUtil.handle and are not rethrown, so
 * callers see null, an empty value or a default instead of an exception; dd_channel holds three
 * separate lists told apart by its kind column.
 */
package cn.melnotec.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.City;
import cn.melnotec.app.entiy.CommonSelect;
import cn.melnotec.app.entiy.IkQuestion;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommonDao {


	/**
	 * Column names of dd_citys in table order; every city method refers to a column by its index
	 * here, so reordering or inserting an entry changes the meaning of each CITY_COLUMNS[n] use,
	 * e.g. index 4 is type and index 6 is ishot.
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

	/**
	 * dd_category 的列，顺序与 DBOpenHelper 中的建表语句一致。
	 */
	private static final String[] CATEGORY_COLUMNS = new String[] {
		"sort", // 0
		"name", // 1
		"pcode", // 2
		"code", // 3
		"type" // 4
	};

	/**
	 * dd_channel 中 kind 列的取值：用户订阅的话题分类、其余话题分类、可选择的全部分类。
	 */
	private static final String KIND_USER_TOPIC = "usertopic";
	private static final String KIND_OTHER_TOPIC = "othertopic";
	private static final String KIND_OTHER_CHOICE = "otherchoice";

	/**
	 * Each CommonDao builds its own helper; every method asks it for a database per call and
	 * closes that database before returning.
	 */
	private DBOpenHelper helper;

	public CommonDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	/**
	 * 获取所有省
	 */
	public List<CommonSelect> getCitys() {
		// Stays null if opening the database or querying throws, so callers must handle null as
		// well as an empty list.
		List<CommonSelect> citys = null;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			// Reads also run inside a transaction; the finally block ends it whether or not
			// setTransactionSuccessful was reached, then closes the database, the same pattern
			// every method here follows.
			db.beginTransaction();
			// Selects rows whose type is "1", ordered by the integer sort column; each becomes a
			// CommonSelect with key = code and value = name.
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
			db.setTransactionSuccessful();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		} finally {
			// The cursor is closed before the transaction ends and the database closes, since it
			// reads from that database.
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
	 * 获取所有省
	 */
	public List<City> getCitys2() {
		List<City> citys = null;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			// Same type "1" filter as getCitys, but each row becomes a full City including its
			// pinyin and index letter.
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
					// Rows with no pinyin are left out of the result entirely, which also keeps
					// substring(0, 1) from running on an empty string.
					if(StringUtils.isNotEmpty(pinyin)){
						String sortString = pinyin.substring(0, 1).toUpperCase(Locale.CHINA);
						city.setSpell(pinyin);
						// The index letter is the uppercased first pinyin character if it is A to
						// Z, otherwise "#": "beijing" gives "B", while a pinyin starting with a
						// digit gives "#".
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
			// Identical to getCitys2 except that it selects type "3" rows; the pinyin filtering
			// and index-letter rule are the same.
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
		// Returned unchanged when no row matches or the query fails.
		String name = "";
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			c = db.query("dd_citys", null, CITY_COLUMNS[3] + "=?", new String[] { code }, null, null, CITY_COLUMNS[0] + " ASC");
			if (c !=null ) {
				// If several rows share the code, each overwrites name, so the row with the
				// highest sort wins.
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
		// Default returned when no row has this name or the query fails.
		String code = "0";
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			c = db.query("dd_citys", null, CITY_COLUMNS[1] + "=?", new String[] { name }, null, null, CITY_COLUMNS[0] + " ASC");
			if (c !=null ) {
				// Keeps the pcode of the last matching row in sort order; two regions with the
				// same name yield the one with the larger sort.
				while (c.moveToNext()) {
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
			// Hot cities are type "1" rows with ishot "1"; only code, name, spell and index letter
			// are set on these City objects, not pcode or type.
			c = db.query("dd_citys", null, CITY_COLUMNS[4] + "=? and " + CITY_COLUMNS[6] + "=? ", new String[] { "1", "1" }, null, null, CITY_COLUMNS[0] + " ASC");
			if (c !=null ) {
				citys = new ArrayList<City>();
				while (c.moveToNext()) {
					City city = new City();
					city.setCode(c.getString(c.getColumnIndex(CITY_COLUMNS[3])));
					city.setName(c.getString(c.getColumnIndex(CITY_COLUMNS[1])));
					String pinyin = c.getString(c.getColumnIndex(CITY_COLUMNS[5]));
					// As in getCitys2, a hot city without pinyin is left out.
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
	 * 获得区
	 */
	public List<CommonSelect> getAreas(String pcode) {
		List<CommonSelect> Areas = null;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			// An empty pcode lists every type "2" row; otherwise only the type "2" rows whose
			// pcode equals the given code are returned.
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
			// Empties the table without dropping it, so the definition created by DBOpenHelper
			// stays in place.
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
			// Writes all seven columns in CITY_COLUMNS order from the City getters; spell goes
			// into the pinyin column that the readers later turn into the index letter.
			values.put(CITY_COLUMNS[0], city.getSort());
			values.put(CITY_COLUMNS[1], city.getName());
			values.put(CITY_COLUMNS[2], city.getPcode());
			values.put(CITY_COLUMNS[3], city.getCode());
			values.put(CITY_COLUMNS[4], city.getType());
			values.put(CITY_COLUMNS[5], city.getSpell());
			values.put(CITY_COLUMNS[6], city.getIshot());
			// insert reports a row it could not store by returning -1 rather than throwing, so the
			// transaction still commits.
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
			// All cities go in under one transaction, so an exception midway ends it without
			// setTransactionSuccessful and none of the batch is kept.
			db.beginTransaction();
			// One ContentValues is reused for the whole batch; clear() at the top of each pass
			// keeps a value from one city from carrying into the next.
			ContentValues values = new ContentValues();
			for (City city : citys) {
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

	/**
	 * 获取一级分类（key 为 code，value 为 name），按 sort 排序
	 */
	public List<CommonSelect> getOneCategory() {
		// Top-level categories are the type "1" rows; a null limit returns all of them, ordered by
		// sort.
		return queryCategory(CATEGORY_COLUMNS[4] + "=?", new String[] { "1" }, null);
	}

	/**
	 * 根据一级分类编码获取二级分类；limit 为 null 时不限条数
	 */
	public List<CommonSelect> getSecondCategory(String pcode, String limit) {
		// Second-level rows (type "2") whose pcode is the parent's code; limit is passed to SQLite
		// as the LIMIT value, e.g. "8" returns at most the eight rows with the lowest sort.
		return queryCategory(CATEGORY_COLUMNS[4] + "=? and " + CATEGORY_COLUMNS[2] + "=?", new String[] { "2", pcode }, limit);
	}

	/**
	 * Shared reader for both category lists: key is code, value is name, and sort is copied as
	 * well.
	 */
	private List<CommonSelect> queryCategory(String selection, String[] args, String limit) {
		return query("dd_category", selection, args, CATEGORY_COLUMNS[0] + " ASC", limit, new RowReader<CommonSelect>() {
			@Override
			public CommonSelect read(Cursor c) {
				CommonSelect commonSelect = new CommonSelect();
				commonSelect.setKey(c.getString(c.getColumnIndex(CATEGORY_COLUMNS[3])));
				commonSelect.setValue(c.getString(c.getColumnIndex(CATEGORY_COLUMNS[1])));
				commonSelect.setSort(c.getString(c.getColumnIndex(CATEGORY_COLUMNS[0])));
				return commonSelect;
			}
		});
	}

	/**
	 * 删除所有分类
	 */
	public void deleteAllCategory() {
		// Null where clause and arguments make delete remove every row of dd_category.
		delete("dd_category", null, null);
	}

	/**
	 * 往数据库中添加所有分类：每条为服务器返回的一行，字段名与 CATEGORY_COLUMNS 相同
	 */
	public void addAllCategory(List<Map<String, Object>> categorys) {
		insert("dd_category", categorys, false, new RowWriter<Map<String, Object>>() {
			@Override
			public void write(Map<String, Object> category, ContentValues values) {
				// Each column name doubles as the map key, so an incoming row must use exactly
				// these five keys; StringUtils.toString converts whatever value type arrives
				// before it is stored.
				for (String column : CATEGORY_COLUMNS) {
					values.put(column, StringUtils.toString(category.get(column)));
				}
			}
		});
	}

	/**
	 * 在 dd_category 中按条件取一列的值；没有匹配的行时返回 ""。
	 */
	private String queryCategoryValue(final String column, String selection, String[] args) {
		// Limit "1" with sort ASC returns the matching row with the smallest sort; first turns a
		// missing row or a failed query into "".
		return first(query("dd_category", selection, args, CATEGORY_COLUMNS[0] + " ASC", "1", new RowReader<String>() {
			@Override
			public String read(Cursor c) {
				return c.getString(c.getColumnIndex(column));
			}
		}), "");
	}

	/**
	 * 根据二级分类编码获取所属一级分类编码
	 */
	public String getPcode(String ccode) {
		// Looks up the row whose code is ccode and returns its pcode, the parent code of a
		// second-level category.
		return queryCategoryValue(CATEGORY_COLUMNS[2], CATEGORY_COLUMNS[3] + "=?", new String[] { ccode });
	}

	/**
	 * 根据分类编码获取分类名称
	 */
	public String getPname(String pcode) {
		return queryCategoryValue(CATEGORY_COLUMNS[1], CATEGORY_COLUMNS[3] + "=?", new String[] { pcode });
	}

	/**
	 * 根据名称获取一级分类编码
	 */
	public String getIkPcode(String name) {
		// Restricted to type "1", so a second-level category with the same name is not picked.
		return queryCategoryValue(CATEGORY_COLUMNS[3], CATEGORY_COLUMNS[4] + "=? and " + CATEGORY_COLUMNS[1] + "=?", new String[] { "1", name });
	}

	/**
	 * 根据一级分类编码和名称获取二级分类编码
	 */
	public String getCcode(String pcode, String name) {
		// Matching on pcode as well as name separates second-level entries that share a name under
		// different parents.
		return queryCategoryValue(CATEGORY_COLUMNS[3], CATEGORY_COLUMNS[4] + "=? and " + CATEGORY_COLUMNS[2] + "=? and " + CATEGORY_COLUMNS[1] + "=?", new String[] { "2", pcode, name });
	}

	/**
	 * 根据二级分类名称获取分类项（一级 code、二级 code、名称）；没有匹配的行时各项为空。
	 */
	public ChannelItem getChannelItem(String name) {
		// Only type "2" rows are searched; when nothing matches or the query fails, first returns
		// a new empty ChannelItem, so this method never returns null.
		return first(query("dd_category", CATEGORY_COLUMNS[4] + "=? and " + CATEGORY_COLUMNS[1] + "=?", new String[] { "2", name },
				CATEGORY_COLUMNS[0] + " ASC", "1", new RowReader<ChannelItem>() {
			@Override
			public ChannelItem read(Cursor c) {
				ChannelItem item = new ChannelItem();
				// onecode receives the category's pcode and childcode its own code, the same pair
				// that dd_channel stores for a channel.
				item.setOneCode(c.getString(c.getColumnIndex(CATEGORY_COLUMNS[2])));
				item.setChildCode(c.getString(c.getColumnIndex(CATEGORY_COLUMNS[3])));
				item.setName(c.getString(c.getColumnIndex(CATEGORY_COLUMNS[1])));
				item.setSort(c.getString(c.getColumnIndex(CATEGORY_COLUMNS[0])));
				return item;
			}
		}), new ChannelItem());
	}

	/**
	 * 获取用户订阅的话题分类，按存入的先后排序
	 */
	public List<ChannelItem> getTopicSortList() {
		return getChannels(KIND_USER_TOPIC);
	}

	/**
	 * 获取其余的话题分类：存着的话题分类中去掉 userList 里已有的（按二级 code 比较）
	 */
	public List<ChannelItem> getTopicOtherSortList(List<ChannelItem> userList) {
		// A null from getChannels means the query failed and is returned unchanged.
		List<ChannelItem> list = getChannels(KIND_OTHER_TOPIC);
		if (list != null) {
			List<String> codes = new ArrayList<String>();
			// A null userList excludes nothing, so the full stored list comes back.
			if (userList != null) {
				for (ChannelItem item : userList) {
					codes.add(item.getChildCode());
				}
			}
			list = excludeByChildCode(list, codes);
		}
		return list;
	}

	/**
	 * 可选择的全部分类中，名称不在 names（逗号分隔）里的，即未选的分类
	 */
	public List<ChannelItem> getOtherSortList1(String names) {
		List<ChannelItem> list = getChannels(KIND_OTHER_CHOICE);
		if (list != null) {
			// Unlike the code-based filters, this one matches the display name of each stored
			// choice against the split names.
			List<String> choice = splitNames(names);
			List<ChannelItem> other = new ArrayList<ChannelItem>();
			for (ChannelItem item : list) {
				if (!choice.contains(item.getName())) {
					other.add(item);
				}
			}
			list = other;
		}
		return list;
	}

	/**
	 * 可选择的全部分类中，不在 otherList 里的（按二级 code 比较），即已选的分类
	 */
	public List<ChannelItem> getChoiceOtherSortList(List<ChannelItem> otherList) {
		List<ChannelItem> list = getChannels(KIND_OTHER_CHOICE);
		if (list != null) {
			List<String> codes = new ArrayList<String>();
			if (otherList != null) {
				for (ChannelItem item : otherList) {
					codes.add(item.getChildCode());
				}
			}
			// Items whose child code appears in otherList are removed, leaving the stored choices
			// that are not in that list.
			list = excludeByChildCode(list, codes);
		}
		return list;
	}

	/**
	 * Builds a new list in the input order; codes.contains uses equals, so an item with a null
	 * child code is dropped only if codes also holds a null. The cost grows with list size times
	 * codes size.
	 */
	private List<ChannelItem> excludeByChildCode(List<ChannelItem> list, List<String> codes) {
		List<ChannelItem> result = new ArrayList<ChannelItem>();
		for (ChannelItem item : list) {
			if (!codes.contains(item.getChildCode())) {
				result.add(item);
			}
		}
		return result;
	}

	private List<ChannelItem> getChannels(String kind) {
		// Rows of one kind in _id order, which with the autoincrement key is the order in which
		// they were inserted.
		return query("dd_channel", "kind=?", new String[] { kind }, "_id ASC", null, new RowReader<ChannelItem>() {
			@Override
			public ChannelItem read(Cursor c) {
				ChannelItem item = new ChannelItem();
				// The id column is the item's own id, separate from the table's _id key.
				item.setId(c.getInt(c.getColumnIndex("id")));
				item.setName(c.getString(c.getColumnIndex("name")));
				item.setOneCode(c.getString(c.getColumnIndex("onecode")));
				item.setOnename(c.getString(c.getColumnIndex("onename")));
				item.setChildCode(c.getString(c.getColumnIndex("childcode")));
				item.setOrderId(c.getInt(c.getColumnIndex("orderid")));
				item.setSelected(c.getInt(c.getColumnIndex("selected")));
				item.setSort(c.getString(c.getColumnIndex("sort")));
				return item;
			}
		});
	}

	/**
	 * 添加用户订阅的话题分类
	 */
	public void addUserTopicSortDate(List<ChannelItem> list) {
		addChannels(KIND_USER_TOPIC, list);
	}

	/**
	 * 添加全部话题分类
	 */
	public void addOtherTopicSortDate(List<ChannelItem> list) {
		addChannels(KIND_OTHER_TOPIC, list);
	}

	/**
	 * 添加可选择的全部分类
	 */
	public void addOtherChoiceSortDate(List<ChannelItem> list) {
		addChannels(KIND_OTHER_CHOICE, list);
	}

	/**
	 * Uses plain insert, so calling an add method twice stores the list twice; the matching delete
	 * method must clear the kind first to replace a list.
	 */
	private void addChannels(final String kind, List<ChannelItem> list) {
		insert("dd_channel", list, false, new RowWriter<ChannelItem>() {
			@Override
			public void write(ChannelItem item, ContentValues values) {
				// The kind tag is all that separates the three lists in dd_channel; getChannels
				// and deleteChannels select on it.
				values.put("kind", kind);
				values.put("id", item.getId());
				values.put("name", item.getName());
				values.put("onecode", item.getOneCode());
				values.put("onename", item.getOnename());
				values.put("childcode", item.getChildCode());
				values.put("orderid", item.getOrderId());
				// The boolean is stored as 1 or 0 and read back by getChannels as an int passed to
				// setSelected.
				values.put("selected", item.isSelected() ? 1 : 0);
				values.put("sort", item.getSort());
			}
		});
	}

	/**
	 * 删除用户订阅的话题分类
	 */
	public void deleteUserTopicSortDate() {
		deleteChannels(KIND_USER_TOPIC);
	}

	/**
	 * 删除全部话题分类
	 */
	public void deleteOtherTopicSortDate() {
		deleteChannels(KIND_OTHER_TOPIC);
	}

	/**
	 * 删除可选择的全部分类
	 */
	public void deleteOtherChoiceSortDate() {
		deleteChannels(KIND_OTHER_CHOICE);
	}

	/**
	 * Removes only the rows of this kind, leaving the other two lists untouched.
	 */
	private void deleteChannels(String kind) {
		delete("dd_channel", "kind=?", new String[] { kind });
	}

	/**
	 * Passing null whereClause and whereArgs deletes every row of the table; each call runs in its
	 * own transaction and closes the database afterwards.
	 */
	private void delete(String table, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			db.delete(table, whereClause, whereArgs);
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

	/** 从游标的当前行读出一个对象 */
	private interface RowReader<T> {
		/**
		 * Called once per row with the cursor already positioned on it; it must only read, since
		 * the loop in query advances the cursor.
		 */
		T read(Cursor c);
	}

	/** 把一个对象写成一行的各列 */
	private interface RowWriter<T> {
		/**
		 * Receives a ContentValues already cleared by insert and fills in the columns for one
		 * item.
		 */
		void write(T item, ContentValues values);
	}

	/**
	 * 把 items 逐条经 writer 写入 table（replace 为 true 时同主键的旧行被替换）；
	 * 所有插入在同一事务中，出错时一条也不保留。
	 */
	private <T> void insert(String table, List<T> items, boolean replace, RowWriter<T> writer) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// One transaction covers the whole list: an exception from the writer or the database
			// skips setTransactionSuccessful, and endTransaction then discards every row of the
			// batch.
			db.beginTransaction();
			ContentValues values = new ContentValues();
			for (T item : items) {
				values.clear();
				writer.write(item, values);
				// replace uses SQLite's INSERT OR REPLACE, so a row that clashes on a primary key
				// such as dd_guanka.paperid overwrites the old row instead of being rejected.
				if (replace) {
					db.replace(table, null, values);
				} else {
					db.insert(table, null, values);
				}
			}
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
	 * 按条件查 table，每行经 reader 读出；limit 为 null 时不限条数；查询出错时返回 null。
	 */
	private <T> List<T> query(String table, String selection, String[] args, String orderBy, String limit, RowReader<T> reader) {
		// Stays null when opening the database or running the query throws; first and the filter
		// methods treat that null as failure.
		List<T> rows = null;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			// limit goes to SQLite as the LIMIT text, with null meaning no limit; a null orderBy
			// leaves the row order to SQLite.
			c = db.query(table, null, selection, args, null, null, orderBy, limit);
			if (c != null) {
				rows = new ArrayList<T>();
				while (c.moveToNext()) {
					// The reader sees each row once, in cursor order, so the list keeps the
					// orderBy ordering.
					rows.add(reader.read(c));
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
		return rows;
	}

	/** 查询结果的第一行；没有行（或查询出错）时返回 none */
	private static <T> T first(List<T> rows, T none) {
		// An empty list and a null list both yield none, e.g. getGuankaInfo passes null and
		// getChannelItem passes an empty ChannelItem.
		return rows != null && !rows.isEmpty() ? rows.get(0) : none;
	}

	/**
	 * 获取所有能力标签，按存入的先后排序
	 */
	public List<CanAble> getAllCanAble() {
		// No selection, so every label is returned in _id order.
		return query("dd_canable", null, null, "_id ASC", null, new RowReader<CanAble>() {
			@Override
			public CanAble read(Cursor c) {
				CanAble canAble = new CanAble();
				canAble.setId(c.getString(c.getColumnIndex("id")));
				canAble.setLabel_name(c.getString(c.getColumnIndex("label_name")));
				return canAble;
			}
		});
	}

	/**
	 * 删除所有能力标签
	 */
	public void deleteAllCanAble() {
		delete("dd_canable", null, null);
	}

	/**
	 * 往数据库中添加所有能力标签：每条为服务器返回的一个标签（id、label_name）
	 */
	public void addAllCanAble(List<Map<String, Object>> canAbles) {
		insert("dd_canable", canAbles, false, new RowWriter<Map<String, Object>>() {
			@Override
			public void write(Map<String, Object> canAble, ContentValues values) {
				// Only the id and label_name keys are read from each map; any other keys are
				// ignored.
				values.put("id", StringUtils.toString(canAble.get("id")));
				values.put("label_name", StringUtils.toString(canAble.get("label_name")));
			}
		});
	}

	/**
	 * 所有能力标签中，名称不在 names（逗号分隔）里的，即未选的标签
	 */
	public List<CanAble> getOtherCanAbleByStr(String names) {
		// Labels whose name is among the comma-separated names are removed; a null from the query
		// passes through.
		return excludeCanAble(splitNames(names));
	}

	/**
	 * 逗号分隔的名称拆成列表；空串得到空列表。
	 */
	private List<String> splitNames(String names) {
		// A null from splitByComma becomes an empty list, so the filters call contains() without a
		// null check and exclude nothing.
		List<String> list = StringUtils.splitByComma(names);
		return list != null ? list : new ArrayList<String>();
	}

	/**
	 * 所有能力标签中，名称不在 otherList 里的，即已选的标签
	 */
	public List<CanAble> getOtherCanAbleByList(List<CanAble> otherList) {
		// A null otherList contributes no names, so every label is returned.
		List<String> names = new ArrayList<String>();
		if (otherList != null) {
			for (CanAble canAble : otherList) {
				names.add(canAble.getLabel_name());
			}
		}
		return excludeCanAble(names);
	}

	/**
	 * Returns the labels from getAllCanAble whose label_name is not in names, in stored order;
	 * null when the query fails.
	 */
	private List<CanAble> excludeCanAble(List<String> names) {
		List<CanAble> list = getAllCanAble();
		if (list != null) {
			List<CanAble> result = new ArrayList<CanAble>();
			for (CanAble canAble : list) {
				if (!names.contains(canAble.getLabel_name())) {
					result.add(canAble);
				}
			}
			list = result;
		}
		return list;
	}

	/**
	 * 获取未答完的关卡信息：{得分, 题目序号, 答题记录}；没有记录时返回 null
	 */
	public String[] getGuankaInfo(int paperid) {
		// paperid is the primary key, so at most one row exists; first returns null when there is
		// none. The text argument still matches the integer column through SQLite's numeric
		// affinity.
		return first(query("dd_guanka", "paperid=?", new String[] { String.valueOf(paperid) }, null, "1", new RowReader<String[]>() {
			@Override
			public String[] read(Cursor c) {
				// score and qindex are integer columns read with getString, so callers receive
				// decimal text, e.g. a score of 30 becomes "30".
				return new String[] {
					c.getString(c.getColumnIndex("score")),
					c.getString(c.getColumnIndex("qindex")),
					c.getString(c.getColumnIndex("answerlogs"))
				};
			}
		}), null);
	}

	/**
	 * 保存未答完的关卡信息，同一试卷只留最新一条
	 */
	public void setGuankaInfo(final int paperid, final int score, final int index, String answerlogs) {
		// Wraps the single log in a one-element list to reuse the batch insert with replace true:
		// saving paper 7 with score 10 and then with score 20 leaves one row holding score 20.
		insert("dd_guanka", Collections.singletonList(answerlogs), true, new RowWriter<String>() {
			@Override
			public void write(String answerlogs, ContentValues values) {
				values.put("paperid", paperid);
				values.put("score", score);
				values.put("qindex", index);
				values.put("answerlogs", answerlogs);
			}
		});
	}

	/**
	 * 删除关卡信息
	 */
	public void deleteGuankaInfo(int paperid) {
		delete("dd_guanka", "paperid=?", new String[] { String.valueOf(paperid) });
	}

	/**
	 * 获取用户收录的出卷题目，按存入的先后排序
	 */
	public List<IkQuestion> getRecord(String ucode) {
		// Only this user's questions, oldest first by _id.
		return query("dd_record", "ucode=?", new String[] { ucode }, "_id ASC", null, new RowReader<IkQuestion>() {
			@Override
			public IkQuestion read(Cursor c) {
				IkQuestion question = new IkQuestion();
				question.setId(c.getString(c.getColumnIndex("id")));
				question.setTitle(c.getString(c.getColumnIndex("title")));
				question.setUserNickname(c.getString(c.getColumnIndex("nickname")));
				question.setUcode(c.getString(c.getColumnIndex("ucode")));
				return question;
			}
		});
	}

	/**
	 * 收录一道出卷题目
	 */
	public void addRecord(IkQuestion question, final String ucode) {
		// The stored ucode is the parameter, not question.getUcode(), so the question is filed
		// under whichever user is passed in.
		insert("dd_record", Collections.singletonList(question), false, new RowWriter<IkQuestion>() {
			@Override
			public void write(IkQuestion question, ContentValues values) {
				values.put("id", question.getId());
				values.put("title", question.getTitle());
				values.put("nickname", question.getUserNickname());
				values.put("ucode", ucode);
			}
		});
	}

	/**
	 * 删除一道收录的题目
	 */
	public void delRecord(int questionId) {
		// id is a text column and the int is passed as its decimal string, so the stored id must
		// have the same digits, e.g. 42 matches "42" but not "042".
		delete("dd_record", "id=?", new String[] { String.valueOf(questionId) });
	}

	/**
	 * 删除用户收录的所有题目
	 */
	public void deleteAllRecord(String ucode) {
		// Removes every question filed under this ucode, leaving other users' rows.
		delete("dd_record", "ucode=?", new String[] { ucode });
	}

}
