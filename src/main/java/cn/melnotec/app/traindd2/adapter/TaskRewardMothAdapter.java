/*
 * Lists reward winners grouped by month. Each row shows a month title and a nested grid of that
 * month's winners, and tapping the row's reward area opens DetailRewardMothActivity. Rows come
 * from listStrs entries of the form "month,count". The winners are one flat rewardlists that is
 * sliced in order, each month taking the next count entries. Only the constructor that takes
 * listStrs sets the fields getView reads, and each bind gives the row's grid a fresh
 * TaskRewardGridAdapter.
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

import cn.melnotec.app.entiy.Guankainfo;
import cn.melnotec.app.entiy.RewardListinfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.DetailRewardMothActivity;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.NoScrollGridView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TaskRewardMothAdapter extends BaseAdapter {
	private static int StateType = 0;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	private LayoutInflater inflater;
	private Context context;
	private int flag = 0;
	private int size;
	private TaskRewardGridAdapter taskadapter;
	private List<RewardListinfo> rewardlists;
	private List<String> listStrs;
	private List<Guankainfo> guankas;
	int firststart;
	private String taskid;
	String tournament_id;
	public TaskRewardMothAdapter(Context context, int flag) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.flag = flag;
		taskadapter = new TaskRewardGridAdapter(context, 1);
	}

	public TaskRewardMothAdapter(Context context,int flag, int numb) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.flag = flag;
		taskadapter = new TaskRewardGridAdapter(context,flag, numb);
	}
	
	/**
	 * 过关斩将时，月份，人数
	 * @param context
	 * @param flag
	 * @param numb
	 */
	public TaskRewardMothAdapter(Context context,int flag, int size, int numb,List<Guankainfo> guankas,List<RewardListinfo> rewardListinfos) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.size = size;
		this.rewardlists = rewardListinfos;
		this.guankas = guankas;
		this.flag = flag;
	}
	
	
	public TaskRewardMothAdapter(Context context,List<RewardListinfo> rewardListinfos, List<String> listStrs,String taskid,String tournament_id) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.rewardlists=rewardListinfos;
		this.listStrs=listStrs;
		this.tournament_id=tournament_id;
		// There is one row per month entry.
		this.size=listStrs.size();
		this.taskid=taskid;
	}

	@Override
	public int getCount() {
		return size;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		/**
		 * 月份，完成人数+grid
		 */
		Holder hodler = null;
		if (convertView == null) {
			hodler = new Holder();
			convertView = getconvertView(flag,convertView);
			hodler.whoReward = (TextView) convertView.findViewById(R.id.tv_mouth_who);
			hodler.btmore = (Button) convertView.findViewById(R.id.bt_mouth_more);
			hodler.grid = (NoScrollGridView) convertView.findViewById(R.id.category_whogridview);
			hodler.lin_allreward = (RelativeLayout) convertView.findViewById(R.id.lin_task_allReward);
			convertView.setTag(hodler);
		} else {
			hodler = (Holder) convertView.getTag();
		}
		final String s = listStrs.get(position);
		// Each entry is split on commas: str[0] is the month and str[1] is the number of winners
		// that month. An entry without a comma makes str[1] out of range.
		final String[] str=listStrs.get(position).split(",");
		final String mon = str[0];
		final int number=StringUtils.toInt(str[1]);
		
		// The start index is the sum of the earlier months' counts. For entries "3,2", "4,5" and
		// "5,1", row 0 covers 0 to 2, row 1 covers 2 to 7 and row 2 covers 7 to 8. rewardlists
		// must hold at least the total count, or subList throws.
		if(position==0){
			firststart=0;
		}else{
			// 起始下标为前面各月获奖人数之和
			firststart=0;
			for(int i=0;i<position;i++){
				firststart+=StringUtils.toInt(listStrs.get(i).split(",")[1]);
			}
		}
		final int stop = number+firststart;
		// subList is a view backed by the shared rewardlists, not a copy.
		List<RewardListinfo> rewardsublists = rewardlists.subList(firststart, stop);
		hodler.whoReward.setText(mon+"月份获奖者");
		// The grid adapter is rebuilt on every bind with the six-cell constructor, so each month
		// shows at most six winners.
		taskadapter = new TaskRewardGridAdapter(context,rewardsublists, 0);
		hodler.grid.setAdapter(taskadapter);
		final String name = hodler.whoReward.getText().toString();
		// mothName is overwritten on each bind, so it holds the title of the row bound last.
		mothName = name;
		hodler.lin_allreward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The detail page receives the row title, the month and the ids given to the
				// constructor, all inside the "initValues" bundle.
				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putString("mon",mon);
				bundle.putString("taskid",taskid);
				bundle.putString("tournament_id",tournament_id);
				enterPage(DetailRewardMothActivity.class, bundle, null);
			}
		});
		return convertView;
	}
	static class Holder {
		private Button btmore;
		private NoScrollGridView grid;
		private RelativeLayout lin_allreward;
		private TextView whoReward;
	}
	
	
	String mothName = null;
	public View getconvertView(int flag,View convertView) {
		// The incoming convertView is ignored. A new row is inflated by flag: 0 gives
		// task_moth_list and anything else gives task_rewardtype_list. The listStrs constructor
		// leaves flag at 0.
		if (flag == 0) {
			convertView = inflater.inflate(R.layout.task_moth_list, null);
		}else {
			convertView = inflater.inflate(R.layout.task_rewardtype_list, null);
		}
		return convertView;
	}
	
	/**
	 * Starts the target activity with the bundle under "initValues" and an optional data URI. The
	 * slide transition requires the context to be an Activity.
	 */
	private void  enterPage(Class<?> cla ,Bundle bundle,String uri){
		Intent intent = new Intent();
		if (cla != null) {
			intent.setClass(context, cla);
		}
		if (bundle != null) {
			intent.putExtra("initValues", bundle);
		}
		if (!StringUtils.isEmpty(uri)) {
			intent.setData(Uri.parse(uri));
		}
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left); 
	}
}
