/*
 * Renders a list of exactly two rows, each holding a heading, a grid and a clickable area that
 * opens another screen. The value of flag picks the row layout, the heading text, the target
 * screen and whether a bundle is sent. The grid gets the TaskRewardGridAdapter that only the two
 * flag constructors create. The other constructors leave flag at 0 and taskadapter unset. Clicks
 * go through enterPage, which also plays a slide transition.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.RewardListinfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.TaskRewardMonthTypeActivity;
import cn.melnotec.app.traindd2.activity.TaskRewardTypeListActivity;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.NoScrollGridView;

import java.util.List;

public class TaskRewardMothAdapter1 extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private int flag = 0;
	/**
	 * Shared by all rows and rewritten on each getView call, so the click listener reads whatever
	 * heading was bound last.
	 */
	private String mothName=null;
	private static int StateType=0;
	private int firststart;
	private int size;
	
	private TaskRewardGridAdapter taskadapter;


	private List<RewardListinfo> rewardlists;
	private List<String> listStrs;
	
	
	/**
	 * Leaves flag at 0 and creates no grid adapter, so the grid is given a null adapter.
	 */
	public TaskRewardMothAdapter1(Context context) {

		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public TaskRewardMothAdapter1(Context context,int flag) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.flag = flag;
		taskadapter = new TaskRewardGridAdapter(context,1);

	}
	
	/**
	 * Same as the two-argument form, but passes flag and size through to the grid adapter.
	 */
	public TaskRewardMothAdapter1(Context context,int flag ,int size) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.flag = flag;
		taskadapter = new TaskRewardGridAdapter(context,flag,size);
	}
	
	/**
	 * liststrs must be non-null and non-empty, because its first element is read for logging; its
	 * size is kept in size.
	 */
	public TaskRewardMothAdapter1(Context context, List<RewardListinfo>lists,List<String> liststrs) {
		this.context = context;
		this.rewardlists = lists;
		this.listStrs = liststrs;
		inflater = LayoutInflater.from(context);
		LogUtil.i("yanl", "liststrs"+liststrs.size());
		LogUtil.i("yanl", "string"+liststrs.get(0));
		LogUtil.i("yanl", "rewardlists"+rewardlists.size());
		size = liststrs.size();
	}

	@Override
	public int getCount() {
		// Fixed at two rows whatever lists were passed in; getItem returns null for both.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder hodler;
		if (convertView == null) {
			hodler = new Holder();
			// The holder lookups below assume both layouts share these view ids.
			convertView = getconvertView(flag,convertView);
			hodler.whoReward = (TextView) convertView.findViewById(R.id.tv_mouth_who);
			hodler.btmore = (Button) convertView.findViewById(R.id.bt_mouth_more);
			hodler.grid = (NoScrollGridView) convertView.findViewById(R.id.category_whogridview);
			hodler.lin_allreward = (RelativeLayout) convertView.findViewById(R.id.lin_task_allReward);
			convertView.setTag(hodler);
		}else{
			hodler = (Holder) convertView.getTag();
		}
		
		if (flag == 0) {
			hodler.grid.setAdapter(taskadapter);
		}else{
			// A non-zero flag always overwrites the heading with one fixed text.
			hodler.whoReward.setText("蒙牛奖学金获奖者");
			hodler.grid.setAdapter(taskadapter);
		}
		
		
		// Read after the heading may have been overwritten above, so for flag 1 this is that fixed
		// text.
		mothName = hodler.whoReward.getText().toString();
		hodler.lin_allreward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// flag 0 opens the month screen with the heading under the key MonthName; any
				// other flag opens the type list with no extras.
				if (flag == 0) {
					Bundle bundle = new Bundle();
					LogUtil.i("yan", mothName);
					bundle.putString("MonthName", mothName);
					enterPage(TaskRewardMonthTypeActivity.class,bundle,null);
				}else{
					enterPage(TaskRewardTypeListActivity.class, null, null);
				}
				
			}
		});

		return convertView;
	}
	
	public View getconvertView(int flag,View convertView){
		if (flag == 0) {
			convertView = inflater.inflate(R.layout.task_moth_list, null);
		} else {
			convertView = inflater.inflate(R.layout.task_rewardtype_list, null);
		}
		
		return convertView;
		
	}

	static class Holder {
		private TextView whoReward;// 奖学金来源
		private NoScrollGridView grid;
		private Button btmore;
		private RelativeLayout lin_allreward;

	}
	
	/**
	 * The bundle is nested under the key initValues, not merged into the intent extras; logAction
	 * becomes the intent data URI only when it is non-empty.
	 */
	private void enterPage(Class<?> cla, Bundle bundle, String logAction) {
		Intent intent = new Intent();
		if (null != cla) {
			intent.setClass(context, cla);
		}
		if (null != bundle) {
			intent.putExtra("initValues", bundle);
		}
		if (!StringUtils.isEmpty(logAction)) {
			intent.setData(Uri.parse(logAction));
		}
		// The transition call casts context to Activity, so this adapter must be built with an
		// Activity context.
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
}
