/*
 * Shows a pull-to-refresh, paged list of course categories for a courseid taken from the launching
 * intent. loadData issues a GET for one page of 20 rows, and its callback posts the parsed result
 * to the handler as message 23. The handler hands that result to classifyListResultHandle. That
 * method clears the list on page 1, appends the rows on other pages, and decides from the server's
 * Total whether a further page exists. Pulling down reloads from page 1. Pulling up asks for the
 * next page only while isMore is true, and a failed load rolls pageNo back so the same page is
 * requested again.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Classify;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ClassifyListViewAdapter;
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
 * Activity:分类课程列列表类
 */
public class ClassifyListActivity extends BaseBackActivity {
	//定义LOG标志
	private static final String TAG = ClassifyListActivity.class.getSimpleName();
	//分类列表请求的消息标识
	public static final int REQUEST_HOTSPOTLIST_URL=23;
	private ListViewEmptyUtils listViewEmptyUtils;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.lv_classify_list)
	private PullToRefreshListView pullList;
	private ListView lvClassifyList;
	//课程类型ID
	private String courseid;
	//当前页码、课程类别总数
	private int pageNo=1,total;
	private List<Classify> classifylist;
	private ClassifyListViewAdapter classifylistAdapter;
	//是否更多
	private boolean isMore=false;
	//分类列表请求结果
	private Map<String, Object> classifyListResult;
	/**
	 * Two message codes arrive here: 23 carries the HTTP result Map in msg.obj, and 104 only
	 * closes the refresh indicator.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch(msg.what) {
					case REQUEST_HOTSPOTLIST_URL:
						classifyListResult=(Map<String, Object>) msg.obj;
						if(classifyListResult!=null){
							LogUtil.i(TAG, classifyListResult.toString());
						}
						classifyListResultHandle();
						break;
					case 104://结束刷新
						pullList.onRefreshComplete();
						break;
				}
		    } catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.detail_all_classify);
			this.init();
			this.setData();
			this.addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


	/**
	 * 设置参数加载数据
	 */
	@Override
	protected void setData() {
		try {
			tvTitle.setText(R.string.more_category_title);
			lvClassifyList=pullList.getRefreshableView();
			listViewEmptyUtils=new ListViewEmptyUtils(context, pullList);
			//获取上页面传值
			Bundle extras = getIntent().getBundleExtra("initValues");
			// Without a courseid, no adapter is attached and nothing is loaded; only an error
			// toast is shown.
			if(extras != null && extras.containsKey("courseid")){
				courseid=extras.getString("courseid");
				classifylist=new ArrayList<Classify>();
				classifylistAdapter=new ClassifyListViewAdapter(context, classifylist);
				lvClassifyList.setAdapter(classifylistAdapter);
				//加载数据
				pullList.setRefreshing(false);
				pageNo=1;
				this.loadData();
			}else{
				Tools.showInfo(context, "出错了");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 设置事件监听
	 */
	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			//刷新数据
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						LogUtil.i(TAG,"上拉刷新");
						// A pull-down always restarts at page 1, so the handler later clears the
						// list instead of appending to it.
						pageNo=1;
						loadData();  
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						if(isMore){
							pageNo++;
							loadData();								
						}else{
							Tools.showInfo(context, R.string.no_more);
							// When there is no further page no request is sent, so message 104 is
							// posted to close the refresh indicator that the pull opened.
							handler.sendEmptyMessage(104);
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}					
				}
			});
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	//获取数据方法
	private void loadData(){
		HttpUtils http = new HttpUtils();
		// Sets HttpUtils' cache expiry for GET responses to 5000 ms.
		http.configCurrentHttpCacheExpiry(5000L);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("courseid", courseid);
		params.addQueryStringParameter("pageNo", ""+pageNo);
		// Pages hold 20 rows; for example, pageNo 3 asks for rows 41–60.
		params.addQueryStringParameter("pageRows", "20");
		http.send(HttpRequest.HttpMethod.GET, "http://api.example/courses/findCourseClassList.do",params, new MyHttpRequestCallBack(handler,REQUEST_HOTSPOTLIST_URL));
    }
	//解析课程类别
	@SuppressWarnings("unchecked")
	protected void classifyListResultHandle() {
		try {
			// The indicator is closed for every outcome, whether the load succeeded, failed or
			// returned an error code.
			pullList.onRefreshComplete();
			if(classifyListResult==null||"".equals(classifyListResult)){
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
				// Undoes the increment made on pull-up so the next pull requests the same page
				// again; page 1 is never decremented.
				if(pageNo>1) pageNo--;
			}else{
				if("1".equals(classifyListResult.get("code"))){
					Map<String, Object> map=(Map<String, Object>) classifyListResult.get("data");
					// Page 1 replaces the contents, which keeps a pull-down refresh from
					// duplicating rows.
					if(pageNo==1&&classifylist!=null&&classifylist.size()>0) classifylist.clear();
					 total=StringUtils.toInt(map.get("Total"));
					 if(total==0){
						 listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
					 }
					List<Map<String, Object>> rowdata=(List<Map<String, Object>>) map.get("Rows");
					for (int i = 0; i <rowdata.size(); i++) {
						Map<String, Object> clalists = rowdata.get(i);
						Classify classify=new Classify();
						classify.setId(StringUtils.toString(clalists.get("id")));
						classify.setName(StringUtils.toString(clalists.get("name")));
						classify.setPrice(StringUtils.toString(clalists.get("price")));
						classify.setDescript(StringUtils.toString(clalists.get("descript")));
						classify.setVipprice(StringUtils.toString(clalists.get("vipprice")));
						classify.setIsvip(StringUtils.toString(clalists.get("isvip")));
						classify.setVipId(StringUtils.toString(clalists.get("privilegeid")));
						classify.setEndtime(StringUtils.toString(clalists.get("endtime")));
						classifylist.add(classify);
					}
					LogUtil.i(TAG, "当前页数据条数："+classifylist.size());
					// Compares the accumulated rows with total. For example, with a total of 45,
					// pages 1 and 2 give 40 rows and isMore is true; page 3 adds 5, making 45, and
					// isMore becomes false.
					isMore=classifylist.size()>=total?false:true;
					classifylistAdapter.updateData(classifylist);
				}else if(pageNo>1){
					pageNo--;
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		
	}

}
