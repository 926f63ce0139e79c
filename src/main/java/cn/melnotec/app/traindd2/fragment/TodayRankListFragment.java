/*
 * Shows today's ranking by embedding a child RankFragment in fl_rank, and separately fetches the
 * current ucode's own rank row to fill the llMyRank header. setData copies the page, type, ccode
 * and taskid arguments into fields before loadData builds its request, so those values pick both
 * the endpoint and the query. The HTTP callback posts the reply to handler with what 11. The
 * handler stores it in rankResult and calls rankResultHandle, which takes the first row of
 * data.Rows and passes it to showView for binding. Tapping the header opens HisCenterActivity for
 * the current ucode.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.HisCenterActivity;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

/**
 * 今日排名页面
 */
public class TodayRankListFragment extends BaseFragment {

	private static final String TAG = "TodayRankListFragment";
	private RankFragment rankFragment;
	@ViewInject(R.id.ll_myrank)
	protected LinearLayout llMyRank;
	@ViewInject(R.id.tv_myrank)
	private TextView tvMyRank;
	@ViewInject(R.id.iv_myrank)
	private ImageView ivMyRank;
	@ViewInject(R.id.iv_myrank_usericon)
	private ImageView ivUserIcon;
	@ViewInject(R.id.tv_myrank_username)
	private TextView tvUserName;
	@ViewInject(R.id.tv_myrank_userscore)
	private TextView tvUserScore;

	public static final int REQUEST_CLUBRANK_RESULT_HANDLE = 10;

	/**
	 * Message code given to each my-rank request callback, so that handler sends the reply on to
	 * rankResultHandle.
	 */
	public static final int REQUEST_MYRANK_RESULT_HANDLE = 11;
	/**
	 * The first three come from the fragment arguments in setData; myIvRank is the avatar URL that
	 * showView picks.
	 */
	protected String ccode, rank, taskid, myIvRank;
	/**
	 * Both stay 0 when the argument is absent; type 1 selects the club endpoint, and page selects
	 * the query variant or skips the request.
	 */
	protected int page, type;

	private Map<String, Object> item;
	/**
	 * Last raw reply delivered to handler; rankResultHandle reads it.
	 */
	private Map<String, Object> rankResult;

	private String opttype;

	/**
	 * Rebuilt inside showView each time a row is shown.
	 */
	DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_rank_list, container, false);

			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	protected void setData() {
		try {
			Bundle bundle = getArguments();
			if (bundle != null) {
				if (bundle.containsKey("page")) {
					page = bundle.getInt("page");
				}
				if (bundle.containsKey("type")) {
					type = bundle.getInt("type");
				}
				if (bundle.containsKey("ccode")) {
					ccode = bundle.getString("ccode");
				}
				if (bundle.containsKey("taskid")) {
					taskid = bundle.getString("taskid");
				}

			}
			// The header stays hidden until showView finds a usable row, so a failed or empty
			// reply leaves it hidden.
			llMyRank.setVisibility(View.GONE);
			FragmentManager childFragmentManager = this.getChildFragmentManager();
			// The child is added only when fl_rank is empty; after recreation the child manager
			// already holds the restored RankFragment, and adding another would stack a second
			// copy.
			if (childFragmentManager.findFragmentById(R.id.fl_rank) == null) {
				FragmentTransaction beginTransaction = childFragmentManager.beginTransaction();
				RankFragment rankFragment = new RankFragment();
				// The same arguments bundle is reused, so the child sees page, type, ccode and
				// taskid plus rank set to todayRank.
				bundle.putString("rank", "todayRank");
				rankFragment.setArguments(bundle);
				beginTransaction.add(R.id.fl_rank, rankFragment);
				beginTransaction.commit();
			}
			// Page 3 never requests a personal rank; on other pages an empty ucode keeps the
			// header hidden.
			if(page!=3){
				if (StringUtils.isEmpty(biz.getUcode())) {
					llMyRank.setVisibility(View.GONE);
				} else {
					loadData();
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	private void loadData() {
		HttpUtils http = new HttpUtils();
		// GET replies are cached for 1000 ms, so a repeat request within a second may be answered
		// from the cache.
		http.configCurrentHttpCacheExpiry(1000 * 1);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("objid", ccode);
		// Type 1 uses REQUEST_CLUB_MYRANK. Otherwise REQUEST_MYRANK is used, with page 2 adding
		// type=1 and page 3 adding taskid=1; any other page sends no request.
		if (type == 1) {
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("opttype", "1");

			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CLUB_MYRANK, params,
					new MyHttpRequestCallBack(handler, REQUEST_MYRANK_RESULT_HANDLE));
		} else {
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("opttype", String.valueOf("1"));
			if (page == 2) {
				params.addQueryStringParameter("type", String.valueOf("1"));
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_MYRANK, params,
						new MyHttpRequestCallBack(handler, REQUEST_MYRANK_RESULT_HANDLE));
			} else if(page == 3){
				params.addQueryStringParameter("taskid", String.valueOf("1"));
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_MYRANK, params,
						new MyHttpRequestCallBack(handler, REQUEST_MYRANK_RESULT_HANDLE));
			}
		}
	}


	@SuppressWarnings({ "unused", "unchecked" })
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// The handler was created on the fragment's creation thread, so view updates made
				// from here run on that looper.
				switch (msg.what) {
				case REQUEST_MYRANK_RESULT_HANDLE:
					//我的排名
					rankResult = (Map<String, Object>) msg.obj;
					if (null != rankResult) {
						LogUtil.i(TAG, rankResult.toString());
					}
					rankResultHandle();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}

	};

	/**
	 * 我的排名结果处理
	 */
	protected void rankResultHandle() {
		try {
			if (null != rankResult&& !"".equals(rankResult)) {
				// Only code "1" counts as success; any other code leaves the header in its current
				// state, which setData made hidden.
				if ("1".equals(rankResult.get("code"))) {
					Map<String,Object> data = (Map<String, Object>) rankResult.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					// Only the first row is shown; for example, Rows=[{urank:5,...}] shows 5 as
					// text.
					if (list.size() > 0) {
						item = list.get(0);
						showView(item);
					}
				}
			}else{
				llMyRank.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 展示页面view
	 * 
	 * @param item
	 */
	private void showView(Map<String, Object> item) {
		// Both keys must be present and non-empty, otherwise the header is hidden.
		if (item.containsKey("sunnum") && item.containsKey("urank")) {
			if(!"".equals(item.get("sunnum")) && !"".equals(item.get("urank"))){
				llMyRank.setVisibility(View.VISIBLE);
				String myRank = StringUtils.toString(item.get("urank"));
				myIvRank =StringUtils.toString(item
						.get("uicon"));
				// Club rankings (type 1) take the avatar from icon instead of uicon.
				if (type == 1) {
					myIvRank = StringUtils.toString(item.get("icon"));
				}
				// Ranks 1 to 3 show a medal drawable instead of text: urank "2" shows iv_rank2,
				// while urank "12" shows the text 12.
				if (myRank.equals("1")) {
					ivMyRank.setBackgroundResource(R.drawable.iv_rank1);
					ivMyRank.setVisibility(View.VISIBLE);
					tvMyRank.setVisibility(View.GONE);
				} else if (myRank.equals("2")) {
					ivMyRank.setBackgroundResource(R.drawable.iv_rank2);
					ivMyRank.setVisibility(View.VISIBLE);
					tvMyRank.setVisibility(View.GONE);
				} else if (myRank.equals("3")) {
					ivMyRank.setBackgroundResource(R.drawable.iv_rank3);
					ivMyRank.setVisibility(View.VISIBLE);
					tvMyRank.setVisibility(View.GONE);
				} else {
					tvMyRank.setText(myRank);
					tvMyRank.setVisibility(View.VISIBLE);
					ivMyRank.setVisibility(View.GONE);
				}
				// The corner radius is 65 dp converted to pixels; usericon_default covers an empty
				// URL, loading and failure.
				options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.usericon_default)
						.showImageOnLoading(R.drawable.usericon_default).showImageOnFail(R.drawable.usericon_default)
						.cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 65)))
						.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

				imageLoader.displayImage(myIvRank, ivUserIcon, options);
				tvUserName.setText(StringUtils.toString(item.get("nickname")));
				// The score is sunnum followed by the 分 suffix, so 120 shows as 120分.
				tvUserScore.setText(StringUtils.toString(item.get("sunnum"))+"分");
			}else{
				llMyRank.setVisibility(View.GONE);
			}
		}else{
			llMyRank.setVisibility(View.GONE);
		}
	}

	@Override
	protected void addListeners() {
		try {
			llMyRank.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Opens the current user's center using biz's ucode, not any value from item.
					bundle.putString("ucode", biz.getUcode());
					enterPage(HisCenterActivity.class,bundle);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

}
