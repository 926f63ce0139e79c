/*
 * Shows the reward screen for one level. It reads the level and tournament ids from the launching
 * intent and requests the list of reward winners. The first winner fills the header views and the
 * rest go to a grid adapter, with empty slots filled by placeholders. The winner record's id then
 * drives a second request whose icons replace the auto-rotating image carousel and its indicator
 * dots. Every network reply and every timer tick goes through one Handler on the main thread,
 * which is where all shared fields are changed.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Recommend;
import cn.melnotec.app.entiy.RewardMenberInfo;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.BigRewardRecordListAdapter;
import cn.melnotec.app.traindd2.adapter.ViewPagerRecommentAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 *     关卡获得
 *  
 */
@SuppressLint("ResourceAsColor")
public class DifferentRewardActivity extends BaseBackActivity
{
	private static final String TAG = "DifferentRewardActivity";
	/**
	 * Message codes for the two requests; the Handler separates the replies by these values, so
	 * they must differ from each other, from MSG_CHANGE_PHOTO (11) and from 104.
	 */
	private static final int FLAG_REQUEST_REWRARDIMG_LIST = 1;
	private static final int FLAG_REQUEST_REWRARD_LIST = 2;
	@ViewInject(R.id.grid_list_reward)
	private NoScrollGridView gridviews;
	public BigRewardRecordListAdapter bglistadapter;
	public String guankaid;
	@ViewInject(R.id.iv_task_person_icon1)
	public ImageView imgFirstIcon;
	public TextView name;
	public DisplayImageOptions options;
	@ViewInject(R.id.tv_first_money)
	public TextView tvFirstMoney;
	@ViewInject(R.id.tv_first_rank)
	public TextView tvFristname;
	@ViewInject(R.id.tv_getrewardrule)
	private TextView rewardrule;
	private List<ImageView> dots;
	private List<RewardMenberInfo> rMenbers;
	@ViewInject(R.id.vp_different_img)
	private ViewPager vpRecommend;
	@ViewInject(R.id.ll_different_reward)
	private LinearLayout llRecommend;
	/**
	 * Raw reply maps from the callbacks; the handle methods read only the code, data and Rows
	 * keys.
	 */
	private Map<String, Object> recommentResult, recommentImgResult;
	private List<Recommend> recommends;
	Map<String, Object> bigRewardResult;
	private String ScholarshapNumber;
	@ViewInject(R.id.tv_title)
	private MarqueeView mqv;
	@ViewInject(R.id.btn_left)
	private Button btnlf;
	private List<ImageView> views;
	private ScrollView scrollView;
	@ViewInject(R.id.iv_relative1)
	private RelativeLayout iv_relative1;
	// 广告的间隔时间
	protected static final long PHOTO_CHANGE_TIME = 3000;
	/**
	 * Drawable resource wrapped as a URI string so that the image loader can show a bundled
	 * placeholder through the same displayImage call used for remote icons.
	 */
	private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.task_icon_null));
	/**
	 * Index of the dot that is currently disabled to mark the selected page; setCurrentDot needs
	 * it to re-enable the previous dot.
	 */
	private int currentIndex = 0;
	/**
	 * Next carousel page for MSG_CHANGE_PHOTO; onPageSelected also syncs it after manual swipes.
	 */
	private int current = 0;
	/**
	 * Sent as a query parameter even when the intent lacks the key, so it defaults to an empty
	 * value rather than null.
	 */
	String tournament_id = "";
    @ViewInject(R.id.lv_topic_detail)
    private PullToRefreshScrollView pullList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_different_reward2);
		init();
		setSwipeBackEnable(false);
		setData();
		addListeners();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the carousel only when there is more than one page; onPause removes pending
		// ticks, so this resumes the loop after the screen returns.
		if (vpRecommend.getChildCount() > 1) {
			handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Without this the self-reposting tick would keep changing pages while the activity is not
		// visible.
		handler.removeMessages(MSG_CHANGE_PHOTO);
	}
	@Override
	protected void setData()
	{
		try
		{
			// Extras are nested in a bundle under initValues; a missing bundle or key leaves
			// guankaid null and tournament_id empty.
			Bundle bu = getIntent().getBundleExtra("initValues");
			if (null != bu)
			{
				if (bu.containsKey("guankaid"))
				{
					guankaid = bu.getString("guankaid");
					LogUtil.i("tag", "guankaid" + guankaid);
				}
				if (bu.containsKey("tournament_id"))
				{
					tournament_id = bu.getString("tournament_id");
				}
			}
			// Bound to the grid so the empty-list image can be shown when the reply has no rows.
			listViewEmptyUtils = new ListViewEmptyUtils(context, gridviews);
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon_default)
							.showImageForEmptyUri(R.drawable.usericon_default).showImageOnFail(R.drawable.usericon_default)
							.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
			rMenbers = new ArrayList<RewardMenberInfo>();
			recommends = new ArrayList<Recommend>();
			// One blank Recommend gives updateRecomment a single page and dot to build before any
			// reply arrives, so dots.get(0) never fails on the first call.
			Recommend rm = new Recommend();
			recommends.add(rm);
			scrollView = pullList.getRefreshableView();
			// Starts with no data; updateData fills it once the winner list is parsed.
			bglistadapter = new BigRewardRecordListAdapter(context, null);
			gridviews.setFocusable(false);
			gridviews.setAdapter(bglistadapter);

			mqv.setText(ScholarshapNumber);
			btnlf.setVisibility(View.VISIBLE);
			// The request is asynchronous, so updateRecomment runs first and builds the
			// placeholder carousel right away.
			loadData();
			updateRecomment();

		} catch (Exception e)
		{
			ExceptionUtil.handle(e);

		}
	}
    
    /**
     * Id of the first winner record; set by recommentMenberHonorHandle and read by
     * loadRewardImage, so that method must run first.
     */
    private String objid;
    /**
     * Asks for the reward icon list of the record in objid; the reply reaches the Handler as
     * FLAG_REQUEST_REWRARDIMG_LIST.
     */
    private void loadRewardImage()
    {	
    	HttpUtils http = new HttpUtils();
    	http.configCurrentHttpCacheExpiry(1000);
    	RequestParams params = RequestUtils.getRequestParams();
    	params.addQueryStringParameter("objtype", "4");
    	params.addQueryStringParameter("objid", objid);
    	http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/findClubstaskRewardIconList.do",
		params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_REWRARDIMG_LIST));
    }
    
	/**
	 * Replaces the carousel entries with one Recommend per row, where icon is the displayed image
	 * and sicon is stored as the url.
	 */
	private void recommentImgResultHandle()
	{
		try
		{
			if ((recommentImgResult != null) && (!"".equals(recommentImgResult)))
			{
				if ("1".equals(recommentImgResult.get("code")))
				{
					Map<String, Object> tmp = (Map<String, Object>) recommentImgResult.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) tmp.get("Rows");
					
					// Clears only when rows arrived, so an empty reply keeps the current entries
					// instead of leaving zero pages.
					if (list.size() > 0)
					{
						recommends.clear();
					}
					for (int i = 0; i < list.size(); i++)
					{
						Map<String, Object> recommentInfo = list.get(i);
						Recommend rm = new Recommend();
						rm.setIcon(StringUtils.toString(recommentInfo.get("icon")));
						rm.setUrl( StringUtils.toString(recommentInfo.get("sicon")));
						recommends.add(rm);
					}
					LogUtil.i(TAG, "推荐广告数量：" + recommends.size());

					// Rebuilds pages and dots; updateRecomment indexes dots.get(0), so it is only
					// called with a non-empty list.
					if (recommends.size() > 0)
					{
						updateRecomment();
					}
				}
			}

		} catch (Exception e)
		{
			ExceptionUtil.handle(e);

		}
	}

	private ListViewEmptyUtils listViewEmptyUtils;
	/**
	 * Parses the winner reply. Only the first row is used: its id starts the icon request, its
	 * name becomes the title, and openings sets how many ranked slots are shown.
	 */
	private void recommentMenberHonorHandle()
	{
		try
		{
			if ((bigRewardResult != null) && (!"".equals(bigRewardResult)))
			{
				if ("1".equals(bigRewardResult.get("code")))
				{
					Map<String, Object> tmp = (Map<String, Object>) bigRewardResult.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) tmp.get("Rows");
					// A null or empty Rows shows the no-data image on the grid instead.
					if (null != list && list.size() > 0)
					{
						Map<String, Object> tmpList = list.get(0);
						//获得数据
						objid = StringUtils.toString(tmpList.get("id"));
						if(StringUtils.isNotEmpty(objid))
						{
							loadRewardImage();
						}
						mqv.setText(StringUtils.toString(tmpList.get("name")));
						// Number of reward slots. Slot 0 goes to the header views and slots 1 to
						// openings minus 1 go to the grid, so openings of 5 with 3 members gives
						// the header, two real grid entries and two placeholders.
						int openinting = StringUtils.toInt(tmpList.get("openings"));
						if (openinting > 0)
						{
							// 获奖数量
							iv_relative1.setVisibility(View.VISIBLE);
						} else
							iv_relative1.setVisibility(View.INVISIBLE);

						// Members sit under each entry's properties map; the list is cleared only
						// when it has entries, so an empty mlist keeps earlier grid data.
						List<Map<String, Object>> map = (List<Map<String, Object>>) tmpList.get("mlist");
						if (map.size() > 0)
						{
							rMenbers.clear();
						}
						// Loops over openings and not over members, so extra members beyond
						// openings are ignored and missing ones become placeholders.
						for (int i = 0; i < openinting; i++)
						{
							// 奖励名单
							if (i < map.size())
							{
								Map<String, Object> menberMap = map.get(i);
								Map<String, Object> menbermlist = (Map<String, Object>) menberMap.get("properties");
								
								RewardMenberInfo rm = new RewardMenberInfo();
								rm.setName(StringUtils.toString(menbermlist.get("nickname")));
								rm.setRewardamount(StringUtils.toString(menbermlist.get("rewardamount")));
								rm.setIcon(StringUtils.toString(menbermlist.get("icon")));
								// The first slot is never added to rMenbers, so the grid shows
								// ranks from the second onward.
								if (i == 0)
								{
									tvFristname.setText("1" + rm.getName());
									tvFirstMoney.setText(rm.getRewardamount());
									imageLoader.displayImage(rm.getIcon(), imgFirstIcon, options);
								} else
								{
									rMenbers.add(rm);
								}
							} else
							// 名单空出位处理
							{
								// No member for this slot: the header or a grid entry shows a
								// fixed placeholder name, an empty amount and the default
								// drawable.
								if (i == 0)
								{
									//虚拟占位
									tvFristname.setText("1虚拟待位");
									tvFirstMoney.setText("");
									imageLoader.displayImage(defaultDrawableUrl, imgFirstIcon, options);
									
								}else
								{
									RewardMenberInfo rm = new RewardMenberInfo();
									rm.setName("虚拟待位");
									rm.setRewardamount("");
									rm.setIcon(defaultDrawableUrl);
									rMenbers.add(rm);
								}
							}
						}
						// With openings of 0 or 1 nothing is added and the adapter keeps its
						// previous data.
						if (rMenbers.size() > 0)
						{
							bglistadapter.updateData(rMenbers);
						}
					} else
					{
						listViewEmptyUtils.setEmptyTextAndImage(R.string.no_Money_set, R.drawable.no_data);
					}
				}
			}

		} catch (Exception e)
		{
			ExceptionUtil.handle(e);

		}
	}

	@Override
	protected void addListeners()
	{
		btnlf.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// Keeps the dots and the auto-advance index in step with pages changed by hand.
		vpRecommend.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int arg0)
			{
				setCurrentDot(arg0);
				current = vpRecommend.getCurrentItem();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{

			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}
		});

		rewardrule.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle mBundle = new Bundle();
				mBundle.putString("shareTitle", "获奖规则");
				// Opens the rule page in the in-app browser with a title passed in the bundle.
				enterBrowserPage(mBundle, RequestConstant.winning_rule);
			}
		});
		
		
		 // Both pull directions only end the refresh animation through message 104; no data is
		 // reloaded.
		 pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
	            @Override
	            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	                handler.sendEmptyMessage(104);
	            }
	            @Override
	            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	               handler.sendEmptyMessage(104);
	            }
	        });

	}

	/**
	 * Requests the winners for the level and tournament; the reply is handled as
	 * FLAG_REQUEST_REWRARD_LIST.
	 */
	private void loadData()
	{
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("guanka_id", guankaid);
		params.addQueryStringParameter("tournament_id", tournament_id);
		http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_REWARD_WHOGET_PERSON,
				params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_REWRARD_LIST));
		LogUtil.i("tag", Tools.getRequstUrl(params, RequestConstant.REQUEST_REWARD_WHOGET_PERSON));
	}

	protected static final int MSG_CHANGE_PHOTO = 11;
	/**
	 * Runs on the main thread, so view updates from replies and timer ticks happen here; any
	 * exception is passed to ExceptionUtil so one bad reply does not stop the loop.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				switch (msg.what)
				{
					case FLAG_REQUEST_REWRARD_LIST:
						bigRewardResult = (Map<String, Object>) msg.obj;
						if (bigRewardResult != null)
						{
							LogUtil.i("tag", "bigRewardResult" + bigRewardResult.toString());
						}
						recommentMenberHonorHandle();
						break;
					case MSG_CHANGE_PHOTO:
						// Shows page current and then advances it; once current reaches
						// views.size() it wraps to page 0. With 3 pages it shows 0, 1, 2, then 0
						// again.
						if (current < views.size())
						{
							vpRecommend.setCurrentItem(current++);
						} else
						{
							current = 0;
							vpRecommend.setCurrentItem(0);
						}
						// Each tick posts the next one, keeping the rotation going until onPause
						// removes it.
						handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
						break;
					case FLAG_REQUEST_REWRARDIMG_LIST:
						recommentImgResult = (Map<String, Object>) msg.obj;
						if (recommentImgResult != null)
						{
							LogUtil.i(TAG, "recommentImgResult" + recommentImgResult.toString());
						}
						recommentImgResultHandle();
						break;
					case 104:
	                    pullList.onRefreshComplete();
	                    break;
	                default:
	                    break;
				}
			} catch (Exception e)
			{
				ExceptionUtil.handle(e);
			}
		}
	};

	// 设置当前指示点

	private void setCurrentDot(int position)
	{
		// Ignores out-of-range positions and repeats of the current dot, so the swap below never
		// disables two dots.
		if (position < 0 || position > views.size() - 1 || currentIndex == position)
		{
			return;
		}

		// A disabled dot marks the selected page; the previous dot is enabled again.
		dots.get(position).setEnabled(false);
		dots.get(currentIndex).setEnabled(true);
		currentIndex = position;
	}

	// 更新轮播图
	private void updateRecomment()
	{
		// Reuses the lists across calls, so old dot views must be removed from the layout before
		// new ones are added, or dots would pile up.
		if (views == null)
		{
			views = new ArrayList<ImageView>();
		} else
		{
			views.clear();
		}
		if (dots == null)
		{
			dots = new ArrayList<ImageView>();
		} else
		{
			for (int i = 0; i < dots.size(); i++)
			{
				llRecommend.removeView(dots.get(i));
			}

			dots.clear();
		}
		// A separate local options object with the banner default image; it shadows the avatar
		// options field.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.recommend_default)
						.showImageForEmptyUri(R.drawable.recommend_default).showImageOnFail(R.drawable.recommend_default)
						.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		for (int i = 0; i < recommends.size(); i++)
		{
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			imageLoader.displayImage(recommends.get(i).getIcon(), iv, options);
			// Copy of i for the click listener, which reads recommends at click time.
			final int j = i;
			iv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The click needs a non-empty url (sicon) but opens the icon as a one-picture
					// list in PictureManagerActivity.
					if (!StringUtils.isEmpty(recommends.get(j).getUrl()))
					{
						String url = recommends.get(j).getIcon();
						if (!StringUtils.isEmpty(url))
						{
							List<Picture> tmpList = new ArrayList<Picture>();
							Picture pTemp = new Picture();
							pTemp.setIcon(url);
							tmpList.add(pTemp);

							Bundle b = new Bundle();
							b.putSerializable("pictureLists", (Serializable) tmpList);
							b.putInt("position", 0);
							enterPage(PictureManagerActivity.class, b);
						}
					}
				}
			});
			views.add(iv);
			ImageView dot = new ImageView(context);
			dot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			dot.setImageResource(R.drawable.dot);
			LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 8), DensityUtil.dip2px(
							context, 8));
			lpIv.setMargins(DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3),
							DensityUtil.dip2px(context, 3));
			dot.setLayoutParams(lpIv);
			dots.add(dot);
			llRecommend.addView(dot);
			// Every dot starts enabled; the selected one is disabled after the loop.
			dots.get(i).setEnabled(true);
		}
		// A rebuild always starts at page 0, so the index is reset to match the first dot.
		currentIndex = 0;
		dots.get(currentIndex).setEnabled(false);

		ViewPagerRecommentAdapter adapter = new ViewPagerRecommentAdapter(vpRecommend, views);
		vpRecommend.setAdapter(adapter);
		// Auto-rotation is started only for more than one page, the same check used in onResume.
		if (vpRecommend.getChildCount() > 1)
		{
			handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
		}

	}

}
