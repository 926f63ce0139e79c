/*
 * Shows an honor-reward screen whose list is filled with seven HonorsReward entries built locally
 * by setMoNiData. onCreate runs init, setData, then addListeners. init must come first, because it
 * sets context and injects the @ViewInject fields that setData uses. loadNoteData sends a GET for
 * a club honor and routes the reply to the handler under code 1. The handler only stores and logs
 * that reply. Both pull directions end the refresh at once without loading anything.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.entiy.HonorsReward;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MyHonorRewardAdapter;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyHonorRewardActivity extends BaseBackActivity {
	@ViewInject(R.id.btn_left)
	Button btLeft;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.img_reward)
	ImageView imgReward;
	@ViewInject(R.id.tv_reward_name)
	TextView rewardName;
	@ViewInject(R.id.tv_reward_rule)
	TextView rewardRule;
	@ViewInject(R.id.tv_reward_rule1)
	TextView rewardRule1;
	@ViewInject(R.id.tv_reward_rule2)
	TextView rewardRule2;
	@ViewInject(R.id.list_reward)
	PullToRefreshListView pullList;
	private ListView lvReward;
	// 列表的适配器
	private MyHonorRewardAdapter adapter;
	// 俱乐部id
	private String cludid;
	
	// 请求网络返回的数据
	private Map<String, Object> peoplelist;
	private List<HonorsReward> list;
	private Honors honors;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_honor_reward);
		init();
		setData();
		addListeners();
		
	}

	@Override
	protected void init() {
		// context is assigned before ShareSDK.initSDK, which receives it.
		this.context = this;
		// Without this, pullList and tvTitle stay null and setData would throw.
		ViewUtils.inject(this); // 注意加上

		ShareSDK.initSDK(context);
		// 左边缘滑动返回
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
	}

	@Override
	protected void setData() {

		lvReward = pullList.getRefreshableView();
		tvTitle.setText("荣誉奖励");
		list = new ArrayList<HonorsReward>();
		// The list is filled before the adapter is attached, so the first layout shows seven rows.
		setMoNiData();
		adapter = new MyHonorRewardAdapter(list, MyHonorRewardActivity.this);
		lvReward.setAdapter(adapter);
	}

	private void loadNoteData() {

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("clubsid", cludid);
		// honors and cludid are read as they stand at call time; the reply is delivered to the
		// handler with code 1.
		params.addQueryStringParameter("honoraryid", honors.getHonoryid());
		http.send(HttpRequest.HttpMethod.GET, "http://honors.example/clubs/findClubshonoraryDetail.do",
				params, new MyHttpRequestCallBack(handler, 1));
	}

	/**
	 * Keeps the last reply in peoplelist and logs it; it changes no view and ignores msg.what.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			peoplelist = (Map<String, Object>) msg.obj;
			if (peoplelist != null) {
				LogUtil.i("honors", "honnors" + peoplelist.toString());
			}
		}

	};
	
	@Override
	protected void addListeners(){
		btLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyHonorRewardActivity.this.finish();
				
			}
		});
		// Each callback ends the refresh immediately, so pulling never changes the list.
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullList.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullList.onRefreshComplete();
				
			}
		});
	}
	/**
	 * 模拟数据
	 */
	private void setMoNiData() {
		// Builds entries with index 0 to 6; each index is appended to the name and placed inside
		// the rule text.
		for (int i = 0; i < 7; i++) {
			HonorsReward  hr=new HonorsReward();

			hr.setRewardname("奔跑的小阿飞"+i);
			hr.setRewardrual("2015年"+i+"月获取了***奖励");
			hr.setImgurl("asdfasf");
			list.add(hr);
			LogUtil.i("hello",  hr.toString()+"/////////////////////////////////");
			

		}

	}
}
