/*
 * Lets the user pick one second-level topic from a two-level category list and returns it to the
 * caller as an activity result. Groups and children whose value is "综合" are dropped while the
 * lists are built, so childData index i holds the filtered children of oneCategory group i.
 * Tapping a child toggles it in two parallel lists, oneSelected for keys and textSelected for
 * display values, and only one pick is allowed at a time. The "完成" button joins these into
 * comma-separated code and name strings and finishes with RESULT_OK; a receiver fills the list
 * when categories arrive after a download.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.CommonSelect;
import cn.melnotec.app.traindd2.DownloadService;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.SelectCategoryTopicListViewAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class SelectCategoryTaskActivity extends BaseBackActivity {
	private static final String TAG = "SelectCategoryTaskActivity";
	@ViewInject(R.id.lv_select_category)
	private ListView lvCategory;
	private Bundle bundle;
	private SelectCategoryTopicListViewAdapter adapter;
	List<List<CommonSelect>> childData;
	private CommonBiz commonTools;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	private int frompage;
	private InnerReceiver receiver;
	/**
	 * Created up front because both setData and the receiver append filtered groups to it.
	 */
	private List<CommonSelect> oneCategory = new ArrayList<CommonSelect>();
	/**
	 * Holds the keys of the picked children, index-aligned with textSelected.
	 */
	private List<String> oneSelected = new ArrayList<String>();
	/**
	 * Display values of the picked children; entry i names the key at oneSelected index i.
	 */
	private List<String> textSelected = new ArrayList<String>();

	public SelectCategoryTaskActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_select_category_task);
			init();
			setData();
			addListeners();
			receiver = new InnerReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.melnotec.traindd.category");
			registerReceiver(receiver, filter);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null && bundle.containsKey("frompage")) {
				frompage = bundle.getInt("frompage");
			}
			tvTitle.setText("添加主题");
			btnRight.setVisibility(View.VISIBLE);
			// Resource id 0 removes the button's background so only the "完成" text shows.
			btnRight.setBackgroundResource(0);
			btnRight.setText("完成");
			commonTools = new CommonBiz(context);
			List<CommonSelect> one = new ArrayList<CommonSelect>();
			// The new list made on the previous line is replaced at once by the CommonBiz result.
			one = commonTools.getOneCategory();
			// 跳过“综合”分类
			for (int i = 0; i < one.size(); i++) {
				CommonSelect tmp = one.get(i);
				if (!"综合".equals(one.get(i).getValue())) {
					oneCategory.add(tmp);
				}
			}
			childData = new ArrayList<List<CommonSelect>>();
			adapter = new SelectCategoryTopicListViewAdapter(context, oneCategory, childData);
			lvCategory.setAdapter(adapter);
			if (oneCategory != null && oneCategory.size() > 0) {
				setCategoryData(oneCategory);
			} else {
				// 本地没有分类数据时启动下载服务
				Intent intent = new Intent(context, DownloadService.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("category", true);
				bundle.putInt("categoryVersion", biz.getCategoryVersion());
				intent.putExtra("initValues", bundle);
				startService(intent);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * For each group, its children are fetched by group key and copied without "综合" entries before
	 * being appended, so childData stays index-aligned with groupData.
	 */
	private void setCategoryData(List<CommonSelect> groupData) {
		for (int i = 0; i < groupData.size(); i++) {
			List<CommonSelect> secondIkCategoty = commonTools.getSecondCategory(groupData.get(i).getKey());
			List<CommonSelect> second = new ArrayList<CommonSelect>();
			for (int j = 0; j < secondIkCategoty.size(); j++) {
				CommonSelect tmp = secondIkCategoty.get(j);
				if (!"综合".equals(secondIkCategoty.get(j).getValue())) {
					second.add(tmp);
				}
			}
			childData.add(second);
		}
		adapter.updateData(groupData, childData);
	}

	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			btnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String categorypcodes = "";
					String categorynames = "";
					String categorycname = "";
					String categoryccode = "";
					// With nothing picked, the user is prompted and the screen stays open.
					if (oneSelected.size() <= 0) {
						Tools.showInfo(context, "请选择一个主题");
					} else {
						for (int i = 0; i < oneSelected.size(); i++) {
							// A separator goes before every entry except the first; picked keys
							// "a","b" with parent codes "p","q" give categoryccode "a,b" and
							// categorypcodes "p,q".
							if (categorypcodes.length() > 0) {
								categorypcodes = categorypcodes + ",";
								categoryccode = categoryccode + ",";
								categorycname = categorycname + ",";
								categorynames = categorynames + ",";
							}
							categoryccode += oneSelected.get(i);
							categorycname += textSelected.get(i);
							categorypcodes += commonTools.getPcode(oneSelected.get(i));
							// The parent name takes two lookups: key to parent code, then parent
							// code to name.
							categorynames += commonTools.getPname(commonTools.getPcode(oneSelected.get(i)));
						}
						LogUtil.i(TAG, "categoryPname" + categorynames);
						LogUtil.i(TAG, "categorypcodes" + categorypcodes);
						LogUtil.i(TAG, "categoryChildCode" + categoryccode);
						LogUtil.i(TAG, "categorynames" + categorycname);
						Bundle categorybundle = new Bundle();
						categorybundle.putString("categorypcode", categorypcodes);
						categorybundle.putString("categorynames", categorynames);
						categorybundle.putString("categorycname", categorycname);
						categorybundle.putString("categoryccode", categoryccode);
						// The caller reads the four strings from the "initValues" bundle in its
						// activity result.
						Intent intent = new Intent();
						intent.putExtra("initValues", categorybundle);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			});
			adapter.setItemClickListener(new SelectCategoryTopicListViewAdapter.ItemClickListener() {

				@Override
				public void ItemClick(CommonSelect child, int position) {
					LogUtil.i(TAG, "child" + child.getKey() + "******" + child.getValue());
					// The select flag lives on the adapter's own CommonSelect objects, so
					// updateData below redraws the new state.
					if (child.isSelect()) {
						removeSeletected(child.getKey(), child.getValue());
						child.setSelect(false);
					} else {
						// A second pick is refused with a message until the current one is
						// deselected.
						if (oneSelected.size() >= 1) {
							Tools.showInfo(context, "只能选择1个");
							return;
						}
						// The display value is recorded alongside the key so both lists grow
						// together and their indexes match.
						textSelected.add(child.getValue());
						addSeletected(child.getKey());
						child.setSelect(true);
						LogUtil.i(TAG, "oneselect" + oneSelected.size());
					}
					adapter.updateData(oneCategory, childData);
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * 分类数据更新广播接收器
	 */
	private class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();
			if ("cn.melnotec.traindd.category".equals(action)) {
				// Repeats the "综合" filtering from setData on the newly available groups before
				// loading their children.
				List<CommonSelect> one = new ArrayList<CommonSelect>();
				one = commonTools.getOneCategory();
				for (int i = 0; i < one.size(); i++) {
					CommonSelect tmp = one.get(i);
					if (!"综合".equals(one.get(i).getValue())) {
						oneCategory.add(tmp);
					}
				}
				setCategoryData(oneCategory);
			}
		}
	}

	/**
	 * Ignores empty keys and keys already present, so a key appears in oneSelected at most once.
	 */
	private void addSeletected(String categorypcode) {
		if (!StringUtils.isEmpty(categorypcode)) {
			if (oneSelected.size() <= 3) {
				if (!containSelected(categorypcode)) {
					oneSelected.add(categorypcode);
				}
			}
		}
	}

	/**
	 * A linear scan comparing with equals; an empty key always returns false.
	 */
	public boolean containSelected(String categorypcode) {
		if (StringUtils.isEmpty(categorypcode)) {
			return false;
		} else {
			if (!StringUtils.isEmpty(categorypcode)) {
				for (int i = 0; i < oneSelected.size(); i++) {
					if (categorypcode.equals(oneSelected.get(i))) {
						return true;
					}
				}
				return false;
			} else {
				return false;
			}
		}
	}

	/**
	 * Removes the first matching key and, separately, the first entry equal to the display value;
	 * with an empty key neither list changes.
	 */
	private void removeSeletected(String categorypcode, String categoryPname) {
		if (!StringUtils.isEmpty(categorypcode)) {
			for (int i = 0; i < oneSelected.size(); i++) {
				if (categorypcode.equals(oneSelected.get(i))) {
					oneSelected.remove(i);
					break;
				}
			}
			for (int i = 0; i < textSelected.size(); i++) {
				if (categoryPname.equals(textSelected.get(i))) {
					textSelected.remove(i);
					break;
				}
			}
		}
	}
}
