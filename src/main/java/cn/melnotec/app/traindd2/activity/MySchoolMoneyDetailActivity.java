/*
 * Shows the user's scholarship balance and cumulative income, with a two-page ViewPager that
 * switches between an income list and an expenditure list. onCreate inflates the layout, then
 * setData starts an asynchronous GET. Its callback posts a message to handler, which stores the
 * response map in a field and hands it to myMessageResultHandle to fill in the totals. Tapping the
 * withdraw text opens TakeMoneyActivity with the current balance, and returning from request
 * 0x1003 fetches the totals again. changeTv keeps the tab colours in step with the pager; setData
 * calls it at start-up and the page-change listener calls it after that.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.fragment.MySchoolMoneyInFragmnet;
import cn.melnotec.app.traindd2.fragment.MySchoolMoneyOutFragmnet;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description:我的奖学金详情
 *
 */
public class MySchoolMoneyDetailActivity extends BaseBackActivity {

	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_total_leiji)
	private TextView tv_total_leiji;
	@ViewInject(R.id.tv_total)
	private TextView tv_total;
	@ViewInject(R.id.tv_timoney)
	private TextView tv_timoney;
	@ViewInject(R.id.tv_cotroller_one)
	private TextView tvInPut;
	@ViewInject(R.id.tv_input_under)
	private TextView tvInUnder;
	@ViewInject(R.id.tv_cotroller_two)
	private TextView tvOutPut;
	@ViewInject(R.id.tv_output_under)
	private TextView tvOutUnder;
	@ViewInject(R.id.viewpager_in_out)
	private ViewPager viewpager_in_out;

	/**
	 * Index of the selected page, 0 for income and 1 for expenditure; it drives changeTv and
	 * whether swipe-back is enabled.
	 */
	private int currentPosition;
	private List<Fragment> list;
	private ViewPagerAdapter viewPagerAdapter;
	private MySchoolMoneyInFragmnet inFragmnet;
	private MySchoolMoneyOutFragmnet outFragmnet;
	protected static final String TAG = "MySchoolMoneyDetailActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.actvity_my_scholarship);
			init();
			setData();
			// Listeners are attached after setData, so the ViewPager already has its adapter.
			// Until a response arrives, moneyAll stays null and the withdraw click falls back to a
			// total of "0".
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * @Description:设置数据
	 */
	protected void setData() {
		try {
			// 设置标题
			tvTitle.setText("我的奖学金");
			// This only starts the request; the totals are filled in later on the main thread when
			// handler receives REQUEST_MY_REWARD_HANDLE.
			loadData(REQUEST_MY_REWARD_HANDLE);
			currentPosition = 0;
			changeTv(currentPosition);
			list = createFragments();
			viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
					list, null);
			viewpager_in_out.setAdapter(viewPagerAdapter);
			// Swipe-back starts disabled even though page 0 is showing; it is turned on only when
			// onPageSelected later reports page 0.
			setSwipeBackEnable(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 通过异步加载我的奖学金数据
	 * 
	 * @param flag
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// Sets a 5000 ms cache expiry on this HttpUtils instance; each call to loadData creates a
		// fresh instance.
		http.configCurrentHttpCacheExpiry(5 * 1000);
		switch (flag) {
		case REQUEST_MY_REWARD_HANDLE:
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("opttype", "1");
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/findMemberscore.do",
					params,new MyHttpRequestCallBack(handler, REQUEST_MY_REWARD_HANDLE));
			break;
		}
	}

	/**
	 * Serves both as the loadData flag and as the Message.what value the handler switches on.
	 */
	private static final int REQUEST_MY_REWARD_HANDLE = 1;
	private Map<String, Object> myMessageResult;
	/**
	 * Formatted balance read by the withdraw click; it stays null until a successful response has
	 * been processed.
	 */
	private String moneyAll;
	private String moneyAllLieji;

	/**
	 * The result is stored in myMessageResult before myMessageResultHandle runs, because that
	 * method reads the field rather than taking a parameter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_MY_REWARD_HANDLE:
					myMessageResult = (Map<String, Object>) msg.obj;
					if (myMessageResult != null) {
						LogUtil.i(TAG, "myResult" + myMessageResult.toString());
					}
					// A null msg.obj still reaches here, and myMessageResultHandle then shows the
					// network-not-working message.
					myMessageResultHandle();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};
	};

	/**
	 * 监听
	 */
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			tv_timoney.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(StringUtils.isNotEmpty(moneyAll)){
						Bundle bundle = new Bundle();
						bundle.putString("total", moneyAll);
						bundle.putString("frompage", "0");
						// The balance is passed as a string, and request code 0x1003 is matched in
						// onActivityResult to trigger a reload.
						enterPageForResult(TakeMoneyActivity.class, bundle, 0x1003);
					}else{
						Bundle bundle = new Bundle();
						bundle.putString("total","0");
						bundle.putString("frompage", "0");
						enterPageForResult(TakeMoneyActivity.class, bundle, 0x1003);
					}
				}
			});
			tvInPut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewpager_in_out.setCurrentItem(0);
				}
			});
			tvOutPut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewpager_in_out.setCurrentItem(1);
				}
			});
			viewpager_in_out
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int args0) {
							currentPosition = args0;
							changeTv(currentPosition);
							// Swipe-back is enabled only on the first page, so a horizontal swipe
							// on page 1 moves the pager instead of closing the activity.
							if (currentPosition == 0) {
								setSwipeBackEnable(true);
							} else {
								setSwipeBackEnable(false);
							}
						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {
						}
					});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 结果处理
	 */
	protected void myMessageResultHandle() {
		try {
			if (myMessageResult != null && !"".equals(myMessageResult)) {
				// Only a code of "1" counts as success; on success, data.Rows is expected to be a
				// list of maps holding mtaskamount and incomeamount.
				if ("1".equals(myMessageResult.get("code"))) {
					List<Map<String, Object>> mList = (List<Map<String, Object>>) (((Map<String, Object>) myMessageResult
							.get("data")).get("Rows"));
					for (int i = 0; i < mList.size(); i++) {
						Map<String, Object> map = mList.get(0);
						double mtaskamount = StringUtils
								.toDouble(StringUtils.toString(map.get("mtaskamount")));
						double incomeamount = StringUtils.toDouble(StringUtils.toString(map.get("incomeamount")));
						// The "#.##" pattern keeps at most two decimals and drops trailing zeros:
						// 12.50 becomes "12.5", 3.0 becomes "3", and 1.236 becomes "1.24".
						DecimalFormat df = new DecimalFormat("#.##");
						moneyAll = df.format(mtaskamount);
						moneyAllLieji = df.format(incomeamount);
						tv_total.setText("￥" + moneyAll);
						if(StringUtils.isNotEmpty(moneyAllLieji)){
							tv_total_leiji.setText("累计金额 ￥"+moneyAllLieji);
						}else{
							tv_total_leiji.setText("累计金额 ￥0.00");
						}
					}
				} else {
					Tools.showInfo(context, "获取奖学金数据失败");
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Index 0 shows the income tab in green with a green underline and the other tab in black with
	 * a white underline; any other index swaps the colours.
	 */
	public void changeTv(int current) {
		if (current == 0) {
			tvInPut.setTextColor(getResources().getColor(
					R.color.color_green_bg));
			tvOutPut.setTextColor(getResources().getColor(R.color.color_black));
			tvInUnder.setBackgroundColor(getResources().getColor(
					R.color.color_green_bg));
			tvOutUnder.setBackgroundColor(getResources().getColor(
					R.color.color_white));
		} else {
			tvInPut.setTextColor(getResources().getColor(R.color.color_black));
			tvOutPut.setTextColor(getResources().getColor(
					R.color.color_green_bg));
			tvInUnder.setBackgroundColor(getResources().getColor(
					R.color.color_white));
			tvOutUnder.setBackgroundColor(getResources().getColor(
					R.color.color_green_bg));
		}
	}

	/**
	 * Both fragments receive the same empty Bundle. Their order in the list fixes page 0 as income
	 * and page 1 as expenditure, which the tab clicks rely on.
	 */
	private List<Fragment> createFragments() {
		Bundle bundle = new Bundle();
		List<Fragment> list = new ArrayList<Fragment>();
		inFragmnet = new MySchoolMoneyInFragmnet();
		inFragmnet.setArguments(bundle);
		list.add(inFragmnet);
		outFragmnet = new MySchoolMoneyOutFragmnet();
		outFragmnet.setArguments(bundle);
		list.add(outFragmnet);
		return list;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Reloads whatever the resultCode is, so the totals catch any withdrawal made on the other
		// screen.
		case 0x1003:
			loadData(REQUEST_MY_REWARD_HANDLE);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages so a late response is not handled after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
