/*
 * Shows a contribution ranking: a child RankFragment placed in fl_rank draws the list, while this
 * fragment fetches and shows the signed-in user's own rank row above it. setData reads the
 * arguments, adds the child once, and requests the user's rank only when someone is signed in. The
 * response goes through the handler to rankResultHandle, which passes the first row to showView to
 * fill the icon, name, score and rank badge. Tapping the row opens the user's own centre page.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cn.melnotec.app.traindd2.constant.enums.WarriorClubRankTypeEnum;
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

public class ContributionRankListFragment extends BaseFragment
{

	private final static String TAG = "ContributionRankListFragment";

	private int page;
	// 类型：1：贡献值排名
	private int type;
	// 大拳馆id
	private String ccode;
	/** 获取贡献值排行 */
	public static final int REQUEST_RANK_RESULT_HANDLE = 11;
	/**
	 * Last response posted by the handler, read by rankResultHandle.
	 */
	private Map<String, Object> rankResult;
	private Map<String, Object> item;
	@ViewInject(R.id.ll_myrank)
	private LinearLayout llMyRank;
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
	private String opttype;
	private String rank;
	DisplayImageOptions options;
	private RankFragment rankFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		try
		{
			thisView = inflater.inflate(R.layout.fragment_rank_list, container, false);

			init();
			setData();
			addListeners();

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
			Bundle bundle = getArguments();
			if (bundle != null)
			{
				if (bundle.containsKey("page"))
				{
					page = bundle.getInt("page");
				}
				if (bundle.containsKey("type"))
				{

					type = bundle.getInt("type");

				}
				// 大拳馆id
				ccode = bundle.getString("ccode");

				LogUtil.i(TAG, "type---" + type);
			}

			// Hidden until a response with a usable row arrives.
			llMyRank.setVisibility(View.GONE);

			// The check stops a second RankFragment being added when the child manager already
			// holds one, for example after the fragment is recreated.
			if (getChildFragmentManager().findFragmentById(R.id.fl_rank) == null)
			{
				FragmentTransaction tx = getChildFragmentManager().beginTransaction();
				RankFragment rankFragment = new RankFragment();
				// The fragment's own argument bundle is passed on with an added "rank" key, so the
				// child also receives page, type and ccode.
				bundle.putString("rank", "contributionRank");
				rankFragment.setArguments(bundle);
				tx.add(R.id.fl_rank, rankFragment);
				tx.commit();
			}
			
			// 判断用户是否为空
			if (StringUtils.isEmpty(biz.getUcode()))
			{

				llMyRank.setVisibility(View.GONE);

			}
			else
			{
				this.loadData();
			}

		}
		catch (Exception e)
		{
			ExceptionUtil.handle(e);
		}

	}

	private void loadData()
	{
		// 判断是否是贡献值排名
		if (type == 1)
		{
			// 创建工具类
			HttpUtils http = new HttpUtils();
			// 最后修改的多少毫秒内返回读缓存
			http.configCurrentHttpCacheExpiry(1 * 1000);
			RequestParams params = RequestUtils.getRequestParams();
			// 用户编号
			params.addQueryStringParameter("ucode", biz.getUcode());
			// 类型
			params.addQueryStringParameter("opttype", "" + WarriorClubRankTypeEnum.TOTAL.getVal());
			// 大拳馆id
			params.addQueryStringParameter("objid", ccode);

			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CLUB_MYRANK, params,
					new MyHttpRequestCallBack(handler, REQUEST_RANK_RESULT_HANDLE));
		}

	}

	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			try
			{
				switch (msg.what)
				{
					case REQUEST_RANK_RESULT_HANDLE:
						rankResult = (Map<String, Object>) msg.obj;
						if (rankResult != null)
						{
							LogUtil.i(TAG, rankResult.toString());
						}
						// 请求数据结果处理
						rankResultHandle();
						break;
				}
			}
			catch (Exception e)
			{
				ExceptionUtil.handle(e);
			}

		};
	};

	protected void rankResultHandle()
	{
		try
		{
			// A null response hides the row.
			if (rankResult == null || "".equals(rankResult))
			{
				llMyRank.setVisibility(View.GONE);
				return;
			}
			if ("1".equals(rankResult.get("code")))
			{
				Map<String, Object> data = (Map<String, Object>) rankResult.get("data");
				List<Map<String, Object>> lists = (List<Map<String, Object>>) data.get("Rows");
				// Only the first row is used; an empty list leaves the row as it was, hidden from
				// setData.
				if (lists.size() > 0)
				{
					item = lists.get(0);
					showView(item);
				}
			}
		}
		catch (Exception e)
		{
			ExceptionUtil.handle(e);
		}

	}

	private void showView(Map<String, Object> temptData)
	{
		// Both the score and the rank must be present and non-empty, otherwise the row is hidden.
		if (!temptData.containsKey("sunnum") || !temptData.containsKey("urank"))
		{
			llMyRank.setVisibility(View.GONE);
			return;
		}

		if ("".equals(temptData.get("sunnum")) || "".equals(temptData.get("urank")))
		{
			llMyRank.setVisibility(View.GONE);
			return;
		}
		llMyRank.setVisibility(View.VISIBLE);

		// 我的贡献值排名
		String myRank = StringUtils.toString(temptData.get("urank"));
		String myIvRank = StringUtils.toString(temptData.get("icon"));
		// Ranks 1 to 3 show a medal image and hide the number; any other rank shows as text, so
		// urank "5" shows "5" with the image hidden.
		if (myRank.equals("1"))
		{
			ivMyRank.setBackgroundResource(R.drawable.iv_rank1);
			ivMyRank.setVisibility(View.VISIBLE);
			tvMyRank.setVisibility(View.GONE);
		}
		else if (myRank.equals("2"))
		{
			ivMyRank.setBackgroundResource(R.drawable.iv_rank2);
			ivMyRank.setVisibility(View.VISIBLE);
			tvMyRank.setVisibility(View.GONE);
		}
		else if (myRank.equals("3"))
		{
			ivMyRank.setBackgroundResource(R.drawable.iv_rank3);
			ivMyRank.setVisibility(View.VISIBLE);
			tvMyRank.setVisibility(View.GONE);
		}
		else
		{
			tvMyRank.setText(myRank);
			tvMyRank.setVisibility(View.VISIBLE);
			ivMyRank.setVisibility(View.GONE);
		}
		// Built again on every call: a 65 dp corner radius converted to pixels, and the default
		// icon for an empty URL, while loading and on failure.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnLoading(R.drawable.usericon_default).showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 65)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		imageLoader.displayImage(myIvRank, ivUserIcon, options);
		// 用户昵称
		tvUserName.setText(StringUtils.toString(temptData.get("nickname")));
		// 用户的贡献值
		tvUserScore.setText(StringUtils.toString(temptData.get("sunnum")) + "分");
	}

	@Override
	protected void addListeners()
	{
		try
		{
			// Opens HisCenterActivity with the signed-in user's own code; the row is visible only
			// after that user's rank has loaded.
			llMyRank.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Bundle bundle = new Bundle();
					//我的ucode
					bundle.putString("ucode",biz.getUcode());
					enterPage(HisCenterActivity.class, bundle);
				}
			});
		}
		catch (Exception e)
		{
			ExceptionUtil.handle(e);
		}
	}

}
