/*
 * Shows the current user's withdrawal records page by page in a pull-to-refresh list. onCreate
 * runs init, setData and addListeners, and setData attaches the adapter to the shared
 * dataMoneyRecord list before the first loadData. Each request's callback posts
 * REQUEST_TAKE_MONEY_RECORD_RESULT_HANDLEA to the handler, which stores the map and calls
 * TakeMoneyRecordResultHandle to turn the "mlist" rows into MoneyRecord objects. The refresh
 * listener moves pageNo forward or resets it to 1. The result handler clears the list on page 1,
 * recomputes isMore from the server total, and steps pageNo back when a load fails.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.MoneyRecord;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TakeMoneyRecordAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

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
 * 提现记录
 */
public class TakeManeyRecordActivity extends BaseBackActivity
{
	private static final String TAG = "TakeManeyRecordActivity";

	/** 返回*/
	@ViewInject(R.id.btn_left)
	private Button btn_left;

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	/**moneyRecordResult*/
	private Map<String, Object> moneyRecordResult;

	/**上拉刷新*/
	@ViewInject(R.id.lv_tmrecord_list)
	private PullToRefreshListView pullToRefreshListView;

	/**listView*/
	private ListView listMoneyRecord;

	/**提现记录List*/
	private List<MoneyRecord> dataMoneyRecord;

	/**提现记录Adapter*/
	private TakeMoneyRecordAdapter takeMoneyRecordAdapter;

	private ListViewEmptyUtils listViewEmptyUtils;

	/**符合条件的总的记录条数*/
	private int total;

	/** 页码  */
	private int pageNo = 1;

	/** 上拉刷新使用*/
	private boolean isMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Exceptions from the super call and from the setup steps all go to ExceptionUtil, so a
		// setup failure leaves the screen partly built instead of crashing.
		try 
		{	
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_take_money_record);
			init();
			setData();
			addListeners();
		} 
		catch (Exception e) 
		{
			ExceptionUtil.handle(e);
		}
	}


	@Override
	protected void setData() 
	{
		try 
		{   
			tv_title.setText(R.string.TakeManeyRecordActivity);
			setSwipeBackEnable(false);
			listMoneyRecord = pullToRefreshListView.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
			dataMoneyRecord = new ArrayList<MoneyRecord>();
			takeMoneyRecordAdapter = new TakeMoneyRecordAdapter(context, dataMoneyRecord);
			listMoneyRecord.setAdapter(takeMoneyRecordAdapter);
			// pageNo already starts at 1, so this first request loads page 1 even though pageNo is
			// reset after it.
			loadData();// 执行加载数据	
			pullToRefreshListView.setRefreshing(false);
			pageNo=1;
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
			btn_left.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					finish();
				}
			});

			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try 
					{
						// A pull-down always reloads from page 1, which makes the result handler
						// replace the list.
						pageNo = 1;
						loadData();
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try 
					{
						if (isMore) {
							pageNo++;	
							loadData();

						} else {
							// No request is sent here, so message 104 is posted directly to stop
							// the refresh spinner.
							Tools.showInfo(context, R.string.no_more);
							handler.sendEmptyMessage(104);//关闭刷新
						}
					} catch (Exception e) {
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

	/** 处理提现记录数据列表逻辑的常量 */
	private static final int REQUEST_TAKE_MONEY_RECORD_RESULT_HANDLEA = 5;

	/**刷新类*/
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {	
			try {
				// The result message carries the response map in msg.obj; 104 only ends the
				// pull-to-refresh animation.
				switch (msg.what) 
				{
				case REQUEST_TAKE_MONEY_RECORD_RESULT_HANDLEA:
					moneyRecordResult = (Map<String, Object>) msg.obj;
					if(moneyRecordResult != null){
						LogUtil.i(TAG, moneyRecordResult.toString());
					}
					TakeMoneyRecordResultHandle();
					break;
				case 104:
					pullToRefreshListView.onRefreshComplete();// 主要停止刷新
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}

	};

	/**
	 * 加载网络请求 信息
	 */
	private void loadData(){

		HttpUtils http = new HttpUtils();	
		// xUtils takes milliseconds, so a cached response is reused for at most one second.
		http.configCurrentHttpCacheExpiry(1000 * 1);
		RequestParams params = RequestUtils.getRequestParams();
		// The server pages with currentPage and showCount, 20 records a page, for the user code
		// taken from biz.
		params.addQueryStringParameter("ucode", biz.getUcode());
		params.addQueryStringParameter("currentPage", String.valueOf(pageNo));//当前页码
		params.addQueryStringParameter("showCount", String.valueOf(20));//每页显示的记录数
		http.send(HttpRequest.HttpMethod.GET, RequestConstant.TAKE_MONEY_RECORD_URL, 
				params, new MyHttpRequestCallBack(handler,REQUEST_TAKE_MONEY_RECORD_RESULT_HANDLEA));
	}

	/**
	 * 提现记录数据处理 
	 */
	@SuppressWarnings("unchecked")
	protected void TakeMoneyRecordResultHandle() 
	{
		try {
			// The spinner is stopped before any branch, so it stops on every outcome.
			handler.sendEmptyMessage(104);
			if(moneyRecordResult != null && !"".equals(moneyRecordResult)){
				// Success here is the string code "200", compared by equals, so a numeric 200 in
				// the map would take the failure branch.
				if("200".equals(moneyRecordResult.get("code"))){
					Map<String, Object> data_ = (Map<String, Object>) moneyRecordResult.get("data");
					// Page 1 replaces the list; later pages append to it.
					if(pageNo == 1 && dataMoneyRecord != null && dataMoneyRecord.size() > 0){
						dataMoneyRecord.clear();
					}
					total = StringUtils.toInt(data_.get("Total"));
					LogUtil.i(TAG, total + "<--->Total");
					// A total of 0 shows the no-record text and image in the empty view.
					if(total == 0){
						listViewEmptyUtils.setEmptyTextAndImage(
								"暂无记录哦！",
								R.drawable.no_data);
					}
					List<Map<String, Object>> lists = (List<Map<String, Object>>) data_.get("mlist");
					for(int i = 0; i < lists.size(); i++){
						Map<String, Object> item = lists.get(i);
						MoneyRecord moneyRecord = new MoneyRecord();
						moneyRecord.setBillNumber(StringUtils.toString(item.get("CODE")));
						moneyRecord.setMoney(StringUtils.toString(item.get("AMOUNT")));
						moneyRecord.setTakeTime(StringUtils.toString(item.get("CREATETIME")));
						moneyRecord.setZfbaccount(StringUtils.toString(item.get("ZFBACCOUNT")));
						moneyRecord.setWxaccount(StringUtils.toString(item.get("WXACCOUNT")));
						// AUDIT goes through StringUtils.toInt and Integer.valueOf before it
						// becomes a string, so the record holds the integer text rather than the
						// raw field.
						moneyRecord.setAudit(StringUtils.toString(Integer.valueOf(StringUtils.toInt(item.get("AUDIT")))));
						dataMoneyRecord.add(moneyRecord);
					}
					LogUtil.i(TAG, "当前页数据条数：" + dataMoneyRecord.size());	            	
					// isMore compares the accumulated count with the total: with a total of 30 at
					// 20 records a page, page 1 gives 20 < 30 so more can load, and page 2 reaches
					// 30 and stops.
					isMore = dataMoneyRecord.size() < total ? true : false;//小于total加载更多
					takeMoneyRecordAdapter.updateData(dataMoneyRecord);//更新数据
				}else{
					Tools.showInfo(context, "加载列表失败");
					// Stepping back makes the next pull-up request the same page again; page 1 is
					// never stepped below.
					if (pageNo > 1) pageNo--;
				}
			}else{
				// A null result shows the no-network image, and the page step is undone the same
				// way.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
				if (pageNo > 1) pageNo--;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}	
	}


}
