/*
 * Shows a two-level category list; picking a second-level entry closes the screen and opens
 * SecondaryMixListActiviy for it. Top-level categories come from CommonBiz.getOneCategory.
 * setCategoryData looks up each group's children and appends them to childData, then hands both
 * lists to the adapter. When no top-level categories are stored locally, a broadcast receiver
 * registered in onCreate builds the list later, and onDestroy unregisters it.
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
import cn.melnotec.app.traindd2.adapter.SelectCategoryListViewAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class SelectCategoryActivity extends BaseBackActivity {
	private static final String TAG = "SelectCategoryActivity";
	@ViewInject(R.id.lv_select_category)
	private ListView lvCategory;
	private Bundle bundle;
	private SelectCategoryListViewAdapter adapter;
	/**
	 * Kept parallel to the group list: entry i holds the children of group i, appended in group
	 * order by setCategoryData.
	 */
	List<List<CommonSelect>> childData;
	private CommonBiz commonTools;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	private int frompage;
	private InnerReceiver receiver;
	private List<CommonSelect> oneCategory;
	
	public SelectCategoryActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_select_category_grid);
			// init runs first so the injected views exist before setData uses them, and setData
			// must come before addListeners because it creates the adapter that addListeners
			// attaches to.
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
				// frompage stays 0 when the bundle or its "frompage" key is absent.
				frompage = bundle.getInt("frompage");
			}
			tvTitle.setText("全部主题");
			commonTools = new CommonBiz(context);
			 oneCategory=commonTools.getOneCategory();
			childData = new ArrayList<List<CommonSelect>>();
			// The adapter starts with an empty childData; the children are supplied later through
			// updateData.
			adapter = new SelectCategoryListViewAdapter(context, oneCategory, childData);
			lvCategory.setAdapter(adapter);
			// With local categories the children load at once. Otherwise DownloadService is asked
			// to fetch them, and the list is filled later when the "cn.melnotec.traindd.category"
			// broadcast arrives.
			if(oneCategory!=null&&oneCategory.size()>0){
				setCategoryData(oneCategory);
			}else{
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
	 * Makes one getSecondCategory query per group, keyed by the group's key; three groups mean
	 * three queries and three appended child lists, after which the adapter is refreshed with both
	 * lists.
	 */
	private void setCategoryData(List<CommonSelect> groupData){
		for (int i = 0; i < groupData.size(); i++) {
			List<CommonSelect> secondIkCategoty=commonTools.getSecondCategory(groupData.get(i).getKey());
			childData.add(secondIkCategoty);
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
			adapter.setItemClickListener(new SelectCategoryListViewAdapter.ItemClickListener() {

				@Override
				public void ItemClick(CommonSelect child,int position) {
					// Finishing first keeps this screen off the back stack, so going back from the
					// next page skips it.
					finish();
					Bundle bundle = new Bundle();
					// The child's parent code is looked up from the child key, so the next page
					// receives both levels.
					bundle.putString("categorypcode", commonTools.getPcode(child.getKey()));
					bundle.putString("categoryccode", child.getKey());
					enterPage(SecondaryMixListActiviy.class, bundle);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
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
				// The group list is read again here because it was empty when setData ran.
				oneCategory=commonTools.getOneCategory();
				setCategoryData(oneCategory);
			}
		}
	}
}
