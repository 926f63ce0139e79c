/*
 * Shows a paged, pull-to-refresh list of award coupons fetched from a server, and opens a detail
 * screen for a tapped item chosen by its category code. onCreateView inflates the layout and runs
 * init, setData and addListeners; setData builds the lists and adapter and requests page 1, while
 * pull gestures change currentPage and call loadData again. Each response returns through the
 * Handler with what 1, and highAwardResultHandle parses it into Coupon objects, filters what is
 * shown, updates the adapter and sets isMore; what 104 ends the refresh spinner. Coming back from
 * a detail screen with request code 4097, or receiving the login broadcast, resets to page 1 and
 * reloads.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.BigGiftBagActivity;
import cn.melnotec.app.traindd2.activity.GetRedBagDetailActivity;
import cn.melnotec.app.traindd2.activity.HighEnergyDetailActivity;
import cn.melnotec.app.traindd2.activity.JiangXueJinActivity;
import cn.melnotec.app.traindd2.adapter.MainHighAwardAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 高能奖列表（首页）
 */
public class MainHighAwardFragment extends BaseFragment
{

	private static final String TAG = "MainHighAwardFragment";

	/**
	 * Message code that MyHttpRequestCallBack posts to the handler, so the switch can tell a list
	 * response from the 104 spinner message.
	 */
	private static final int FLAG_REQUEST_MAIN_HIGH_AWARD_LIST = 1;

	@ViewInject(R.id.recycleView_high_award)
	private PullToRefreshListView pullToRefreshListView;
	private ListView lvMyAbilityTeam;

	/**
	 * Filtered list the adapter displays; it holds only the coupons that pass the login, status
	 * and exchange rules in highAwardResultHandle.
	 */
	private List<Coupon> coupons;

	/**
	 * Every coupon parsed from the loaded pages, before filtering; its size is compared with total
	 * to decide whether another page exists.
	 */
	private List<Coupon> couponsAll;

	private MainHighAwardAdapter highAwardAdapter;

	private ListViewEmptyUtils listViewEmptyUtils;

	/** 当前页数 */
	private int currentPage;

	/** 是否有下一页数据 */
	private boolean isMore = false;

	/** 数据总数 */
	private int total;

	/**
	 * Last response map cast from msg.obj; highAwardResultHandle reads it and may find it null.
	 */
	private Map<String, Object> highAwardResult;

	/** 自定义接收器 */
	private InnerReceiver receiver;

	/**
	 * Read from the fragment arguments in setData and only logged here.
	 */
	private String frompage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		try
		{
			thisView = inflater.inflate(R.layout.main_high_award_fragment, container, false);
			init();
			setData();// 填充数据
			// Must follow setData, because highAwardAdapter is created there and the click
			// listener is attached to it.
			addListeners();// 监听器
		}
		catch (Exception e)
		{
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	protected void setData()
	{
		try
		{

			Bundle b = getArguments();
			if (b != null)
			{
				frompage = b.getString("frompage");
				LogUtil.i(TAG, "--------------frompage:" + frompage);
			}

			lvMyAbilityTeam = pullToRefreshListView.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);

			coupons = new ArrayList<Coupon>();
			couponsAll = new ArrayList<Coupon>();

			highAwardAdapter = new MainHighAwardAdapter(context, coupons);
			lvMyAbilityTeam.setAdapter(highAwardAdapter);

			pullToRefreshListView.setRefreshing(false);

			// Pages are numbered from 1; page 1 makes the response handler clear both lists
			// instead of appending.
			currentPage = 1;
			loadData();

		}
		catch (Exception e)
		{
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners()
	{
		try
		{
			highAwardAdapter.setOnItemClickListener(new MainHighAwardAdapter.OnItemClickListener()
			{
				@Override
				public void ItemTitleClickListener(View v, int p, Coupon c)
				{

					// Without a ucode the user is sent to log in and no detail screen opens.
					if (StringUtils.isEmpty(biz.getUcode()))
					{
						toLogin();
						return;
					}

					if ("2".equals(biz.getUserType()))
					{
						Tools.showInfo(context, "商家不能进行该项操作！");
						return;
					}

					else
					{

						// Category "4" opens the red bag detail for a result, "5" the gift bag,
						// "6" the scholarship page with the whole Coupon, and any other code the
						// generic detail screen; split on "." keeps the part before a dot, so
						// "12.0" becomes "12".
						if ("4".equals(c.getCategorypcode()))
						{
							Bundle bundle = new Bundle();
							bundle.putString("couponid", c.getId().split("\\.")[0]);
							LogUtil.i(TAG, "4---高能奖红包");
							// Request code 4097 makes onActivityResult reload page 1 when this
							// screen returns.
							enterPageForResult(GetRedBagDetailActivity.class, bundle, 4097);
						}
						else if ("5".equals(c.getCategorypcode()))
						{
							Bundle bundle = new Bundle();
							bundle.putString("couponid", c.getId().split("\\.")[0]);
							bundle.putString("icon", c.getIcon());
							enterPage(BigGiftBagActivity.class, bundle);
							LogUtil.i(TAG, "5---高能奖大礼包");
						}
						else if ("6".equals(c.getCategorypcode()))
						{
							Bundle bundle = new Bundle();
							bundle.putSerializable("coupon", c);
							LogUtil.i(TAG, "idon---" + c.getIcon());
							enterPage(JiangXueJinActivity.class, bundle);
							LogUtil.i(TAG, "6---奖学金");
						}
						else
						{
							Bundle bundle = new Bundle();
							bundle.putString("couponid", c.getId().split("\\.")[0]);
							bundle.putString("type", c.getCategorypcode().split("\\.")[0]);
							bundle.putString("icon", c.getIcon());
							bundle.putString("status", c.getStatus().split("\\.")[0]);
							enterPageForResult(HighEnergyDetailActivity.class, bundle, 4097);
						}
					}
				}
			});

			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
			{
				// 刷新
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
				{
					try
					{
						currentPage = 1;
						loadData();
					}
					catch (Exception e)
					{
						ExceptionUtil.handle(e);
					}
				}

				// 上拉加载更多
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
				{
					try
					{
						// isMore comes from the last handled response; when false no request is
						// sent, so message 104 is posted here to stop the spinner.
						if (isMore)
						{
							// Advanced before the request; highAwardResultHandle steps it back if
							// that page's response is not a success.
							currentPage++;
							loadData();
						}
						else
						{
							Tools.showInfo(context, R.string.no_more);
							handler.sendEmptyMessage(104);
						}
					}
					catch (Exception e)
					{
						ExceptionUtil.handle(e);
					}
				}
			});
		}
		catch (Exception e)
		{
			ExceptionUtil.handle(e);
		}

	}

	/** 请求高能奖列表数据 */
	private void loadData()
	{
		HttpUtils httpUtils = new HttpUtils();
		// Sends ucode only when logged in, plus the page number and a fixed page size of 20; the
		// call is asynchronous and the callback posts the result to the handler with what 1.
		RequestParams params = RequestUtils.getRequestParams();

		// 登录用户ucode
		if (StringUtils.isNotEmpty(biz.getUcode()))
		{
			params.addQueryStringParameter("ucode", biz.getUcode());
		}
		params.addQueryStringParameter("currentPage", String.valueOf(currentPage));// 分页加载的当前页数
		params.addQueryStringParameter("showCount", String.valueOf(20));// 每页显示的条数
		httpUtils.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_MAIN_HIGH_AWARD_LIST_URL, params, new MyHttpRequestCallBack(
				handler, FLAG_REQUEST_MAIN_HIGH_AWARD_LIST));
	}

	/**
	 * Created on the thread that builds the fragment, so parsing and adapter updates run on that
	 * thread's looper.
	 */
	private Handler handler = new Handler()
	{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				switch (msg.what)
				{
					case FLAG_REQUEST_MAIN_HIGH_AWARD_LIST:
						highAwardResult = (Map<String, Object>) msg.obj;
						if (highAwardResult != null)
						{
							LogUtil.i(TAG, "highAwardResult-------------" + highAwardResult.toString());
						}
						highAwardResultHandle();
						break;
					// Ends the pull-to-refresh animation; posted both after every list response
					// and when there is no further page.
					case 104:
						pullToRefreshListView.onRefreshComplete();
						break;
				}
			}
			catch (Exception e)
			{
				ExceptionUtil.handle(e);
			}
		}
	};

	/** 处理请求数据 */
	@SuppressWarnings("unchecked")
	private void highAwardResultHandle()
	{
		try
		{
			// Stops the spinner first, so it ends whether or not the response is a success.
			handler.sendEmptyMessage(104);
			// Success needs a non-null map whose "code" equals the String "200"; anything else
			// skips parsing.
			if (highAwardResult != null && !"".equals(highAwardResult) && "200".equals(highAwardResult.get("code")))
			{
				// 第一页时重新加载
				if (currentPage == 1)
				{
					coupons.clear();
					couponsAll.clear();
				}

				Map<String, Object> data = (Map<String, Object>) highAwardResult.get("data");
				total = StringUtils.toInt(data.get("total"));
				LogUtil.i(TAG, "数据总数-------------" + total);
				// A total of 0 switches the list to the empty text and image.
				if (total == 0)
				{
					listViewEmptyUtils.setEmptyTextAndImage("还没有高能奖哦！", R.drawable.no_data);
				}

				List<Map<String, Object>> couponList = (List<Map<String, Object>>) data.get("CouponList");
				for (int i = 0; i < couponList.size(); i++)
				{
					Map<String, Object> cmap = couponList.get(i);
					Coupon c = new Coupon();
					c.setId((StringUtils.toInt(cmap.get("id"))) + "");
					c.setIcon(StringUtils.toString(cmap.get("icon")));
					c.setSicon(StringUtils.toString(cmap.get("sicon")));
					c.setName(StringUtils.toString(cmap.get("name")));
					c.setNum(StringUtils.toInt(cmap.get("num")) + "");
					c.setTournament_id(StringUtils.toInt(cmap.get("tournament_id")) + "");
					c.setGuanka_id(StringUtils.toInt(cmap.get("guanka_id")) + "");
					c.setTask_id(StringUtils.toInt(cmap.get("task_id")) + "");
					c.setAmount(StringUtils.toInt(cmap.get("amount")) + "");
					c.setContent(StringUtils.toString(cmap.get("content")));
					c.setcStart_time(StringUtils.toString(cmap.get("start_time")));
					c.setCend_time(StringUtils.toString(cmap.get("end_time")));
					c.setEnd_time(StringUtils.toString(cmap.get("endtime")));
					c.setNumber(StringUtils.toInt(cmap.get("limit_num")) + "");
					c.setLqnum(StringUtils.toInt(cmap.get("receivenum")) + "");
					int status_ = StringUtils.toInt(cmap.get("status"));
					// Logged-out users see status "0" for every coupon, whatever the server sent.
					if (StringUtils.isEmpty(biz.getUcode()))
					{
						c.setStatus("0");
					}
					else
					{
						c.setStatus(status_ + "");
					}
					c.setAge_stages(StringUtils.toString(cmap.get("age_stages")));
					int type = StringUtils.toInt(cmap.get("type"));
					c.setCategorypcode(type + "");
					c.setExchange(StringUtils.toInt(cmap.get("exchange")) + "");

					// 未登录时全部显示
					if (StringUtils.isEmpty(biz.getUcode()))
					{
						coupons.add(c);
					}
					else
					{
						// 红包只显示未领取的
						if (4 == type)
						{
							if (status_ == 0)
							{
								coupons.add(c);
							}
						}
						else
						{
							// 其他只显示未兑换的
							if ("0".equals(StringUtils.toInt(cmap.get("exchange")) + ""))
							{
								coupons.add(c);
							}
						}
					}

					// 不做任何处理，全部加到couponsAll
					couponsAll.add(c);

				}

				LogUtil.i(TAG, "当前页数据总条数：" + couponsAll.size());
				// isMore is true while fewer coupons were parsed than total; with total 45, pages
				// of 20 give 20, 40 (more) then 45 (no more). Counting couponsAll rather than the
				// filtered list keeps filtering from hiding later pages.
				isMore = couponsAll.size() >= total ? false : true;
				highAwardAdapter.updateData(coupons);
			}
			else if (currentPage > 1)
			{
				// Rolls the page back so the next pull-up asks for the same page again.
				currentPage--;
			}
		}
		catch (Exception e)
		{
			ExceptionUtil.handle(e);
		}
	}

	/***
	 * 重写onActivityResult方法
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4097)
		{
			// Only coupons is cleared here; couponsAll is cleared by the response handler because
			// currentPage is 1.
			currentPage = 1;
			coupons.clear();
			loadData();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// 避免重复注册
		if (receiver != null)
		{
			context.unregisterReceiver(receiver);
		}
		receiver = new InnerReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.melnotec.traindd.login");
		context.registerReceiver(receiver, intentFilter);

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Drops pending response and spinner messages so none reach views after the fragment is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		context.unregisterReceiver(receiver);
	}

	/**
	 * 自定义接收器
	 */
	private class InnerReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// 收到登录广播，重新加载数据
			if (intent.getAction().equals("cn.melnotec.traindd.login"))
			{
				// A login changes which coupons pass the filter and their status, so the list is
				// reloaded from page 1.
				currentPage = 1;
				coupons.clear();
				loadData();
			}

		}
	}

}
