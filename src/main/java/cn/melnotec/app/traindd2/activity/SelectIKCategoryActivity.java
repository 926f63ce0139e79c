/*
 * Lets the user pick a course category from a list and then either hands the choice back or opens
 * the next screen. setData reads pcode, frompage and page from the "initValues" bundle. An empty
 * pcode shows the top-level categories from CommonBiz. If none are stored yet, it starts
 * DownloadService and waits for the "cn.melnotec.traindd.category" broadcast, which InnerReceiver
 * answers by reloading the list. A non-empty pcode shows that parent's second-level categories. A
 * tap is routed by frompage: 1 opens an answer or test-paper screen, 2 returns the pick through
 * setResult, and every case then finishes.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.CommonSelect;
import cn.melnotec.app.traindd2.DownloadService;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.SelectSortListViewAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择课程大分类
 */
public class SelectIKCategoryActivity extends BaseBackActivity{

	private static final String TAG = "SelectIKCategoryActivity";
	
	/**返回**/
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	
	/**
	 * Title text is chosen in setData from frompage.
	 */
	@ViewInject(R.id.tv_title)
	private MarqueeView  tvTitle;
	
	/**课程大分类**/
	@ViewInject(R.id.lv_select_ik_category_list)
	private ListView lvIKCategory;
	
	/**
	 * Holds the add-category entry, made visible only for a second-level list opened with frompage
	 * 2.
	 */
	@ViewInject(R.id.ll_add_ik_category)
	private LinearLayout llAdd;
	
	/**添加分类**/
	@ViewInject(R.id.tv_add_ik_category)
	private TextView tvAdd;
	
	/**课程大分类列表**/
	private List<CommonSelect> categoryList;
	
	/**
	 * Bound to the list once; later lists are pushed in through updateData.
	 */
	private SelectSortListViewAdapter adapter;
	
	/**
	 * Parent category code from the intent; empty or null selects top-level mode.
	 */
	private String pcode;
	
	/**
	 * The code also uses 2, meaning the pick is returned to the caller through setResult.
	 */
	private int frompage;//0大分类搜索中来， 1大分类答题中来
	
	/**
	 * Read only when frompage is 1: 0 opens StartAnswerActivity, anything else opens
	 * IKTestPaperActivity.
	 */
	private int page;
	
	/**
	 * Created in setData and also used by InnerReceiver, so setData must run before any broadcast
	 * is handled.
	 */
	private CommonBiz commonTools;
	
	/***1是大分类 2是小分类**/
	private int type;
	
	private InnerReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_select_ik_category_list);
			init();
			setData();
			addListeners();
			// Registered after setData so commonTools and adapter already exist when the broadcast
			// arrives.
			receiver = new InnerReceiver();
			IntentFilter ifilter = new IntentFilter();
			ifilter.addAction("cn.melnotec.traindd.category");
			registerReceiver(receiver, ifilter);
		}catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try{
			// Without an initValues bundle none of the setup below runs, and the list gets no
			// adapter.
			Bundle initData = getIntent().getBundleExtra("initValues");
			if(initData != null){
				if(initData.containsKey("pcode")){
					pcode = initData.getString("pcode");
				}
				if(initData.containsKey("frompage")){
					frompage = initData.getInt("frompage");
				}
				if(initData.containsKey("page")){
					page = initData.getInt("page");
				}
				if(frompage == 2){
					tvTitle.setText("选择主题");
				}else{
					tvTitle.setText("更多主题");
				}
				categoryList = new ArrayList<CommonSelect>();
				adapter = new SelectSortListViewAdapter(context, categoryList);
				lvIKCategory.setAdapter(adapter);
				commonTools = new CommonBiz(context);
				if(StringUtils.isEmpty(pcode)){
					type = 1;
					// The field is reassigned as well as handed to the adapter, so the click
					// handler indexes the same list the adapter shows.
					categoryList = commonTools.getOneCategory();
					if(categoryList != null && categoryList.size() > 0){
						adapter.updateData(categoryList);
					}else{
						// No stored top-level categories: ask DownloadService to fetch them,
						// passing the current category version from biz; InnerReceiver fills the
						// list when it finishes.
						Intent serviceInfo = new Intent(context, DownloadService.class);
			    		Bundle data = new Bundle();
			    		data.putBoolean("category", true);
			    		data.putInt("categoryVersion", biz.getCategoryVersion());
			    		serviceInfo.putExtra("initValues", data);
			    		startService(serviceInfo);
					}
				}else{
					if(frompage == 2){
						llAdd.setVisibility(View.VISIBLE);
					}
					type = 2;
					categoryList = commonTools.getSecondCategory(pcode);
					// Called even for an empty or null result, unlike the top-level branch.
					adapter.updateData(categoryList);
				}
			}
		}catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	@Override
	protected void addListeners() {
		try{
			btnLeft.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			lvIKCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// position indexes categoryList, which is why every updateData call also
					// reassigns that field.
					CommonSelect common = categoryList.get(position);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					if(frompage == 0){
						bundle.putString("ccode", common.getKey());
						bundle.putString("cname", common.getValue());
					}else	if(frompage == 1){
						if(page == 0){
							bundle.putString("ccode", common.getKey());
							bundle.putString("cname", common.getValue());
							enterPage(StartAnswerActivity.class, bundle);
						}else{
							bundle.putInt("frompage", frompage);
							bundle.putString("capcode", pcode);
							bundle.putString("caccode", common.getKey());
							bundle.putString("cname", common.getValue());
							enterPage(IKTestPaperActivity.class, bundle);
						}
					}else	if(frompage == 2){
						// The result keys show the level: pcode/pname for a top-level pick,
						// ccode/cname for a second-level one.
						if(type == 1){
							bundle.putString("pcode", common.getKey());
							bundle.putString("pname", common.getValue());
						}else{
							bundle.putString("ccode", common.getKey());
							bundle.putString("cname", common.getValue());
						}
						intent.putExtra("initValues", bundle);
						setResult(RESULT_OK, intent);
					}
					// Reached in every branch, so this screen closes after opening the next one or
					// setting the result.
					finish();
				}
			});
			tvAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle data = new Bundle();
					data.putString("pcode", pcode);
					// Opens category creation under the current parent; this list is not reloaded
					// afterwards.
					enterPage(CreateIkCategoryActivity.class, data);
				}
			});
		}catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		
	}
	
	private class InnerReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context ccontext, Intent intent) {
			String action = intent.getAction();
			if("cn.melnotec.traindd.category".equals(action)){
				categoryList = commonTools.getOneCategory();
				adapter.updateData(categoryList);
			}
			
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
	}
}
