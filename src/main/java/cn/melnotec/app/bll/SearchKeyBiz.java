/*
 * Passes each search-history call unchanged to a SearchKeyDao built from the given Context, and
 * holds no state beyond that DAO.
 */
package cn.melnotec.app.bll;

import android.content.Context;

import cn.melnotec.app.dao.SearchKeyDao;
import cn.melnotec.app.entity.search;

import java.util.List;

public class SearchKeyBiz {

	private SearchKeyDao dao;

	public SearchKeyBiz(Context context) {
		dao = new SearchKeyDao(context);
	}

	public List<search> getAllKeys() {
		return dao.getAllKeys();
	}

	public void addKeys(List<String> keys) {
		dao.addKeys(keys);
	}

	public void addKey(String keyword, String k) {
		dao.addKey(keyword, k);
	}

	public void deleteByKey(String keyword, String k) {
		dao.deleteByKey(keyword, k);
	}

	public void deleteKeys() {
		dao.deleteKeys();
	}
}
