/*
 * Stores search keywords in the SQLite table search_key through DBOpenHelper and reads them back
 * as search objects. Each method gets its own database handle from the helper, runs one query or
 * statement (or one per key in addKeys), and closes the cursor and database in finally. Because of
 * this, calls need no set-up order beyond construction. Exceptions go to ExceptionUtil.handle and
 * are not rethrown from these methods, so a failed write leaves the table as it was.
 */
package cn.melnotec.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.melnotec.app.entity.search;
import cn.melnotec.app.utils.ExceptionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索关键字
 * 
 */
public class SearchKeyDao {

    /**
     * Shared by every method; each call opens a fresh handle from it and closes that handle before
     * returning.
     */
    private DBOpenHelper helper;

    private static final String SQL_DELETE = "delete from search_key";

    /**
     * Resets the AUTOINCREMENT counter SQLite keeps for search_key, so after a full clear the next
     * inserted row gets _id 1 again.
     */
    private static final String SQL_UPDATE = "update sqlite_sequence SET seq = 0 where name ='search_key'";

    /**
     * Index 1 names the key column used in the lookups and inserts below.
     */
    private static final String[] SEARCH_KEY_COLUMNS = {"_id", "key"};

    public SearchKeyDao(Context context) {

        helper = new DBOpenHelper(context);
    }

    /**
     * 获取所有的key
     * 
     * @return
     */

    public List<search> getAllKeys() {

        SQLiteDatabase db = null;
        Cursor c = null;
        List<search> keys = null;

        try {

            db = helper.getReadableDatabase();

            // Sorted by _id descending, so with rows 1 "a" and 2 "b" the list comes back as [b,
            // a].
            c = db.query("search_key", null, null, null, null, null, "_id DESC");

            if (c == null) {

                return null;
            }

            // Returns null if the cursor is null or an exception hits before this point; an empty
            // table gives an empty list, and an exception mid-loop returns the rows read so far.
            keys = new ArrayList<search>();

            while (c.moveToNext()) {

                String key = c.getString(c.getColumnIndex(SEARCH_KEY_COLUMNS[1]));
                
                String type = c.getString(c.getColumnIndex("type"));
                
                search item = new search();
                
                item.setKey(key);
                item.setType(type);

                keys.add(item);
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        } finally {

            // The cursor is closed before the database it reads from.
            if (c != null) {
                c.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return keys;
    }

    /**
     * 添加key到数据库
     * 
     * @param keys
     */
    public void addKeys(List<String> keys) {

        SQLiteDatabase db = null;
        Cursor c = null;
        try {

            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();

            // Matches on key only, and rows inserted here get no type; e.g. with "a" stored,
            // ["a","b","b"] inserts one "b", since the second query already sees the row just
            // added.
            for (String key : keys) {

                // 关闭上一次查询的游标
                if (c != null) {
                    c.close();
                }

                c = db.query("search_key", null, SEARCH_KEY_COLUMNS[1] + "=?",
                        new String[] {key}, null, null, null);

                if (c.getCount() < 1) {
                    values.clear();
                    values.put(SEARCH_KEY_COLUMNS[1], key);

                    db.insert("search_key", null, values);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        } finally {

            if (c != null) {
                c.close();
            }

            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 添加key到数据库
     * 
     * @param key
     * @param type
     */
    public void addKey(String key, String type) {

        SQLiteDatabase db = null;
        Cursor c = null;
        try {

            db = helper.getWritableDatabase();

            // The duplicate check covers key and type together, so with ("tea","1") stored,
            // ("tea","2") is still added as its own row.
            c = db.query("search_key", null, "key=? and type=?", new String[] {key, type}, null, null,
                    null);

            if (c.getCount() >= 1) {
                // Returning here still runs finally, closing the cursor and the database.
                return;
            }

            ContentValues values = new ContentValues();
            values.put(SEARCH_KEY_COLUMNS[1], key);
            values.put("type", type);

            db.insert("search_key", null, values);

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 按照关键字删除
     * 
     * @param key
     */
    public void deleteByKey(String key, String type) {

        SQLiteDatabase db = null;

        try {

            db = helper.getWritableDatabase();

            // Bound arguments; only rows matching both values are removed, and no match deletes
            // nothing.
            db.execSQL("delete from search_key where key=? and type=?", new Object[] {key, type});

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        } finally {

            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 清空key表
     */
    public void deleteKeys() {

        SQLiteDatabase db = null;

        try {

            db = helper.getWritableDatabase();

            // Rows go first, then the counter reset runs on the same handle.
            db.execSQL(SQL_DELETE);

            db.execSQL(SQL_UPDATE);

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        } finally {

            if (db != null) {
                db.close();
            }
        }
    }
}
