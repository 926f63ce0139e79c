/*
 * Shows a club's honours in a list, fetched by one GET request that sends the club id taken from
 * the initValues bundle. onCreate calls init, which sets context and injects the annotated views,
 * then setData, which gets the inner ListView and starts the request, then addListeners, which
 * needs that ListView. The response reaches handler, whose map goes to hoResultHandle; that method
 * turns each row into an Honors, appends it to lists and sets a new MyhonorAdapter. Tapping a row
 * opens MyHonorRewardActivity with that Honors and the club id.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MyhonorAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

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

/**
 * 我的奖杯
 */

public class MyhonorActivity extends BaseBackActivity {

	private static final String text  =   "叶凡：小说主角，与众老同学在泰山聚会时一同被九龙拉棺带离地球，进入北斗星域，得知自己是荒古圣叶凡 叶凡体。历险禁地，习得源术，斗圣地世家，战太古生物，被叶凡从妖皇墓中救出，得叶凡授予者字秘、一气化三清，与叶凡同闯试炼古路，一起建设天庭";

	@ViewInject(R.id.btn_left)
	private  Button  btnlf;
	private Map<String, Object> honorlists;
	private List<Honors> lists;
	@ViewInject(R.id.list_honor)
	private PullToRefreshListView pullList;
	private ListView  lvhonor;
	private MyhonorAdapter myadapter;
	@ViewInject(R.id.tv_title)
	private TextView tvtitle;
	private String clubId;
	@ViewInject(R.id.fl_club_main_loading)
	private View flLoading;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_honor);

		init();
		setData();
		addListeners();

	}

	@Override
	protected void init() {
		context = this;
		// ViewUtils.inject fills the @ViewInject fields, so it must run before setData and
		// addListeners, which use pullList, tvtitle and btnlf.
		ViewUtils.inject(this);
		ShareSDK.initSDK(context);

		getSwipeBackLayout().setEdgeTrackingEnabled(1);
	}

	@Override
	protected void setData() {
		try {

			Bundle bd = getIntent().getBundleExtra("initValues");
			if(bd != null){
				// clubId stays null when there is no bundle, and it is sent as clubsid either way.
				clubId = bd.getString("clubId");
				LogUtil.i("clubID",clubId);
			}

			lvhonor = pullList.getRefreshableView();
			lists = new ArrayList<Honors>();
			tvtitle.setText("荣誉");
			loadNetData();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	private void refreshdata() {
		loadNetData();
		myadapter = new MyhonorAdapter(lists, context);
		lvhonor.setAdapter(myadapter);
	}
	protected void loadNetData() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams rp  = RequestUtils.getRequestParams();
		rp.addQueryStringParameter("clubsid", clubId);
		http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/findClubshonoraryList.do", rp,
				new MyHttpRequestCallBack(handler, 1));
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// msg.what is not checked, so every message is taken as the honour response.
			honorlists = (Map<String, Object>) msg.obj;
			if(honorlists != null){
				LogUtil.i("honorlists", "honorlists"+honorlists.toString());
			}

			hoResultHandle();
		}
	};

	private void hoResultHandle() {
		try {

			if (honorlists != null && !"".equals(honorlists)) {

				// Success is a code equal to the string "1"; any other code shows a load-failure
				// toast.
				if ("1".equals(honorlists.get("code"))) {
					Map<String, Object> dataMap = (Map<String, Object>) honorlists
							.get("data");
					LogUtil.i("item","itemdata"+dataMap.toString());
					List<Map<String, Object>> rows = (List<Map<String, Object>>) dataMap
							.get("Rows");
					// An empty Rows list only shows a toast, and the adapter below is still
					// rebuilt over lists.
					if (rows.size() <= 0) {
						Tools.showInfo(context, "没有数据");
					} else {
						Map<String, Object> map;

						// Rows are appended to lists, which is not cleared here, so a later
						// response adds its rows after the ones already held.
						for (int i = 0; i < rows.size(); i++) {
							map = rows.get(i);

							Honors la = new Honors();

							la.setHonorname(StringUtils.toString(map.get("name")));

							la.setImgurl(StringUtils.toString(map.get("icon")));

							la.setRewardImg(StringUtils.toString(map.get("awardicon")));
							la.setDescString(StringUtils.toString(map.get("descript")));
							la.setSicon(StringUtils.toString(map.get("sicon")));
							la.setHonoryid(StringUtils.toString(map.get("id")));
							lists.add(la);
							LogUtil.i("item","item"+la.getHonorname()+"*******"+la.getImgurl());

						}
					}
					// Each successful response replaces the old adapter with a new one over the
					// same lists.
					myadapter = new MyhonorAdapter(lists, context);
					lvhonor.setAdapter(myadapter);
				} else {
					Tools.showInfo(context, "加载数据失败");
				}
			} else {
				// A null map, as when msg.obj is null, shows the no-network toast.
				Tools.showInfo(context, "没有网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);

		}
	}

	private void getHonor() {
		Honors honors;
		for (int i = 0; i < 10; i++) {
			if (i % 3 == 0) {
				LogUtil.i("hello", "yan" + i);
				honors = new Honors();
				honors.setHonorname("优秀团干部" + i);
				honors.setRewardImg("rewardImg");
				honors.setImgurl("http://img4.duitang.com/uploads/item/201408/17/20140817103921_y2iFA.jpeg");
				honors.setDescString(i
						+ "被叶凡从妖皇墓中救出，得叶凡授予者字秘、一气化三清，与叶凡同闯试炼古路，一起建设天庭");
				lists.add(honors);
			} else {
				honors = new Honors();
				honors.setHonorname("优秀团干部" + i);
				honors.setRewardImg("");
				honors.setDescString(i
						+ "被叶凡从妖皇墓中救出，得叶凡授予者字秘、一气化三清，与叶凡同闯试炼古路，一起建设天庭");
				lists.add(honors);
			}

		}

	}

	@Override
	protected void addListeners() {
		lvhonor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The tapped position indexes straight into lists, and the club id is passed under
				// the key "cludid".
				Honors honorsinfo = lists.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("honorsinfo", honorsinfo);
				bundle.putString("cludid",clubId);
				enterPage(MyHonorRewardActivity.class, bundle);
			}
		});
		btnlf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Both pull directions end the refresh at once without reloading.
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullList.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullList.onRefreshComplete();
			}
		});
	}
}
