/*
 * Shows a pull-to-refresh grid of works for one coupon id, loaded 20 at a time from the server.
 * onCreateView measures the screen width, then setData reads the arguments, binds the adapter to
 * the shared zuopinList and sends the first request, and addListeners wires item clicks and pull
 * gestures. Each response is sent to the handler with code 200, and gnjResultHanlde turns it into
 * gnj_zuopin entries. It replaces the list on page 1, appends otherwise, and sets pageNo and
 * isMore for the next pull-up. addListeners must run after setData, because the adapter is created
 * there.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.high_energy_award_zuopin_pop;
import cn.melnotec.app.traindd2.adapter.high_energy_award_zuopin_adapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class ExtensionWorksFragment extends BaseFragment {
	protected static final String TAG = "ExtensionWorksFragment";
	private high_energy_award_zuopin_adapter adapter;
	@ViewInject(value = R.id.activity_high_energy_award_zuopin)
	LinearLayout layout_all;
	@ViewInject(value = R.id.high_energy_award_zuopin_ScrollView)
	private PullToRefreshGridView pullToRefreshGridView;
	private int width;
	private List<gnj_zuopin> zuopinList = new ArrayList<gnj_zuopin>();
	/**
	 * One-based page to request next; it advances only after a page is appended and more items
	 * remain.
	 */
	private int pageNo = 1;
	private int total = 0;
	private Map<String, Object> gnj_Result, noUserMainResult;
	/**
	 * True while fewer items are loaded than the server's Total, so a pull-up fetches another page
	 * instead of just ending the refresh.
	 */
	private Boolean isMore = false;
	private Coupon coupon;
	private Club club;
	String coupons_id;;
	private DialogLoad progressDialog;
	private String frompage,model;
	high_energy_award_zuopin_pop popwindow;
	
	/**
	 * Code 100 ends a refresh with a toast, 200 stores and parses a works response, and 300 only
	 * logs the map it carries.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				pullToRefreshGridView.onRefreshComplete();
				Toast.makeText(context, "加载完成!", Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 200) {
				// msg.obj is taken to be the parsed response map; a null value still reaches
				// gnjResultHanlde, which shows the network error.
				gnj_Result = (Map<String, Object>) msg.obj;
				if (gnj_Result != null)
					LogUtil.i(TAG, gnj_Result.toString());
				gnjResultHanlde();
			}
			if (msg.what == 300) {
				noUserMainResult = (Map<String, Object>) msg.obj;
				if (noUserMainResult != null)
					LogUtil.i(TAG, "用户未登陆时分类："	+ noUserMainResult.toString());
			}
			super.handleMessage(msg);
		};
	};
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Any exception in setup goes to ExceptionUtil, and the possibly half-built view is still
		// returned.
		try{
			thisView = inflater.inflate(R.layout.extension_works_fragment_layout, container, false);
			DisplayMetrics metric = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
			// Passed to the adapter in setData.
			width = metric.widthPixels; // 屏幕宽度（像素）
			init();
			setData();
			addListeners();
		}catch (Exception e){
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	protected void setData(){
		// Each argument is read only if present, so missing keys leave the field null.
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("coupon")) {
				coupon = (Coupon) bundle.getSerializable("coupon");
			}
			if (bundle.containsKey("club")) {
				club = (Club) bundle.getSerializable("club");
			}
			if (bundle.containsKey("frompage")) {
				frompage = bundle.getString("frompage");
			}
			if (bundle.containsKey("couponsid")) {
				coupons_id = bundle.getString("couponsid");
			}
		}
		progressDialog = new DialogLoad(context);
		adapter = new high_energy_award_zuopin_adapter(context,width,zuopinList);
		pullToRefreshGridView.setAdapter(adapter);
		// model follows the coupon type: with frompage "1", type 3 or 5 gives "2" and types 1, 2
		// or 4 give "1"; other types leave it null. A "1" frompage needs a coupon argument, or
		// getObject_type throws and the catch in onCreateView takes over.
		if ("1".equals(frompage)) {
			if (5 == coupon.getObject_type() || 3 == coupon.getObject_type()) {
				model = "2";
			} else if (1 == coupon.getObject_type() || 2 == coupon.getObject_type() || 4 == coupon.getObject_type()) {
				model = "1";
			}
		} else if ("2".equals(frompage)) {
			model = "";
		}

		// Runs last so the response fills an adapter already set on the grid.
		get_zuopin();
	}
	@Override
	protected void addListeners(){
		adapter.setOnItemClickListener(new high_energy_award_zuopin_adapter.textView_click() {
			@Override
			public void clicklistener(String name, int position) {
				openPopupWindow2(name);
			}
		});
		/**
		 * 上下拉刷新
		 */
		pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Resetting to page 1 makes the handler clear the list, so the new data replaces
				// the old instead of being appended.
				pageNo = 1;
				get_zuopin();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				if (isMore) {
					get_zuopin();
				} else {
					// With no more pages, this only stops the refresh spinner through the handler.
					handler.sendEmptyMessage(100);
				}

			}
		});
	}
	/**
	 * 获取赏作品数据
	 */
	public void get_zuopin() {
		HttpUtils http = new HttpUtils();
		// Sets the cache expiry for this HttpUtils instance to 1000 ms, so a repeated identical
		// GET soon after may be served from cache.
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams rp = RequestUtils.getRequestParams();
		rp.addQueryStringParameter("coupons_id", coupons_id);
		rp.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		// Pages are 20 rows each.
		rp.addQueryStringParameter("pageRows", String.valueOf(20));
		http.send(HttpRequest.HttpMethod.GET,
				RequestConstant.REQUEST_SHI_JIAN_ZUOPIN,
				rp, new MyHttpRequestCallBack(handler, 200));
	}
	public void gnjResultHanlde() {
		handler.sendEmptyMessage(102);
		if (gnj_Result == null || "".equals(gnj_Result)) {
			Tools.showInfo(context, R.string.network_not_work);
			pullToRefreshGridView.onRefreshComplete();
		} else if ("200".equals(gnj_Result.get("code"))) {
			Map<String, Object> gnj_map = (Map<String, Object>) gnj_Result.get("data");
			// Only the first page clears the list; later pages append to what is shown.
			if (pageNo == 1 && gnj_Result != null && gnj_Result.size() > 0) {
				zuopinList.clear();
			}
			total = StringUtils.toInt(gnj_map.get("Total"));
			if (total == 0) {
			}
			List<Map<String, Object>> arrlist = (List<Map<String, Object>>) gnj_map.get("listProduct");
			for (int j = 0; j < arrlist.size(); j++) {
				Map<String, Object> map = arrlist.get(j);
				gnj_zuopin gnj_zuopins = new gnj_zuopin();
				gnj_zuopins.setUicon(StringUtils.getImgUrlObj(map.get("user_icon")));
				gnj_zuopins.setUnickname(StringUtils.toString(map.get("nickname")));
				gnj_zuopins.setUcode(StringUtils.toString(map.get("ucode")));
				gnj_zuopins.setUsicon(StringUtils.toString(map.get("usicon")));
				gnj_zuopins.setTournament_id(StringUtils.toString(map.get("TOURNAMENT_ID")));



				String icon = StringUtils.toString(map.get("icon"));
				String sicon = StringUtils.toString(map.get("sicon"));
				gnj_zuopins.setIcon(StringUtils.toString(map.get("icon")));
				gnj_zuopins.setSicon(StringUtils.toString(map.get("sicon")));
				// Each entry keeps its single icon and small icon also as one-element lists.
				gnj_zuopins.setList_icon(Arrays.asList(icon));
				gnj_zuopins.setList_sicon(Arrays.asList(sicon));
				gnj_zuopins.setActivity_id(StringUtils.toString(map.get("activity_id")));
				gnj_zuopins.setVideo(StringUtils.toString(map.get("video")));
				gnj_zuopins.setVideoicon(StringUtils.toString(map.get("videoicon")));
				gnj_zuopins.setContent(StringUtils.toString(map.get("content")));
				gnj_zuopins.setVoice(StringUtils.toString(map.get("VOICE")));
				gnj_zuopins.setDescript(StringUtils.toString(map.get("DESCRIPT")));
				gnj_zuopins.setVideoSicon(StringUtils.toString(map.get("VIDEOSICON")));
				gnj_zuopins.setId(StringUtils.toString(map.get("ID")));
				gnj_zuopins.setTaskid(StringUtils.toString(map.get("TASKID")));
				gnj_zuopins.setLinkid(StringUtils.toString(map.get("LINKID")));
				gnj_zuopins.setBrowsenum(StringUtils.toString(map.get("browsenum")));
				gnj_zuopins.setZannum(StringUtils.toString(map.get("zannum")));
				gnj_zuopins.setCOUPONS_NAME(StringUtils.toString(map.get("name")));
				zuopinList.add(gnj_zuopins);
			}
			// For example, with Total 45, page 1 leaves 20 items, so pageNo becomes 2 and isMore
			// is true. After page 3 there are 45 items, so isMore becomes false and pageNo stays
			// 3.
			if (zuopinList.size() < total) {
				pageNo++;
				isMore = true;
			} else {
				isMore = false;
			}
			// The adapter holds the same list object, so notifying it is enough to redraw.
			adapter.notifyDataSetChanged();
			pullToRefreshGridView.onRefreshComplete();
		} else {
			Tools.showInfo(context, R.string.get_hot_topic_false);
			pullToRefreshGridView.onRefreshComplete();
		}
	}
	@Override
	public void onPause() {
		// Stops any audio the adapter is playing, so sound does not go on after the fragment
		// leaves the foreground.
		if(adapter.audioPlayer != null){
			if (adapter.audioPlayer.isPlaying()) {
				adapter.audioPlayer.stop();
			}
		}
		super.onPause();
	}
	public void openPopupWindow2(String name){
		// A new popup is built for each click and centered over the root layout. The shared click
		// listener lets it close itself.
		popwindow = new high_energy_award_zuopin_pop(getActivity(),name,click);
		popwindow.showAtLocation(layout_all, Gravity.CENTER, 0, 0);
	}
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the two text views inside the popup dismiss it; other clicks are ignored.
			if(v.getId() == R.id.high_energy_award_zuopin_wenzi_View1 || v.getId() == R.id.high_energy_award_zuopin_wenzi_View2){
				popwindow.dismiss();
			}
		}
	};


	/**
	 * Splits on commas; trailing empty pieces are dropped, so "a,b," gives ["a","b"], and a null
	 * str throws.
	 */
	public String[] convertStrToArray(String str){
		String[] strArray = null;
		strArray = str.split(",");
		return strArray;
	}

}
