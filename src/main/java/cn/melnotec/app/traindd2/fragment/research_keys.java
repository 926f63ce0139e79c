/*
 * Shows the stored search keywords of one category and lets the user reuse or clear them. setData
 * creates SearchKeyBiz and an ArrayAdapter backed by keys. setdata then reads every stored keyword
 * and keeps those whose type equals type(). Tapping a row passes its keyword to the host
 * SearchActivity, and the clear link deletes each shown keyword for this type and reloads.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.bll.SearchKeyBiz;
import cn.melnotec.app.entity.search;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.SearchActivity;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页各分类（research_club、research_articles ...）共用的“搜索历史”页：
 * 列出本分类存过的关键词（SearchKeyBiz，type 为分类在 SearchActivity 中的序号），
 * 点一个关键词填回搜索框，“清空历史”删掉本分类的关键词。SearchActivity 存入新关键词后调用 setdata() 刷新。
 */
public abstract class research_keys extends BaseFragment {

	@ViewInject(R.id.lv_search_keys)
	private ListView lv_search_keys;
	@ViewInject(R.id.tv_clear_keys)
	private TextView tv_clear_keys;

	private SearchKeyBiz searchKeyBiz;
	/**
	 * This is the backing list of the ArrayAdapter; setdata clears and refills it in place so the
	 * adapter sees the change.
	 */
	private List<String> keys = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	/** 本分类在 SearchActivity 里的 type_search */
	protected abstract String type();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_research_keys, container, false);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	protected void setData() {
		searchKeyBiz = new SearchKeyBiz(context);
		adapter = new ArrayAdapter<String>(context, R.layout.item_research_key, R.id.tv_key, keys);
		lv_search_keys.setAdapter(adapter);
		setdata();
	}

	@Override
	protected void addListeners() {
		lv_search_keys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks do nothing when the host activity is not a SearchActivity.
				if (getActivity() instanceof SearchActivity) {
					((SearchActivity) getActivity()).showKey(keys.get(position));
				}
			}
		});
		tv_clear_keys.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes go through a copy of the shown keywords, with one deleteByKey call per
				// keyword using this category's type.
				for (String key : new ArrayList<String>(keys)) {
					searchKeyBiz.deleteByKey(key, type());
				}
				setdata();
			}
		});
	}

	/** 重新读出本分类的历史关键词 */
	public void setdata() {
		// SearchActivity may call this before onCreateView has run; without the adapter, nothing
		// is read.
		if (adapter == null) {
			return;
		}
		keys.clear();
		List<search> all = searchKeyBiz.getAllKeys();
		if (all != null) {
			for (search item : all) {
				if (type().equals(item.getType())) {
					keys.add(item.getKey());
				}
			}
		}
		adapter.notifyDataSetChanged();
		// The clear link is hidden while the category has no keywords.
		tv_clear_keys.setVisibility(keys.isEmpty() ? View.GONE : View.VISIBLE);
	}
}
