/*
 * Shows a scholarship ranking screen with two modes, clubs and individuals, and fills each mode
 * from two HTTP requests whose replies come back as Handler messages. Choosing a mode (clubs from
 * setData at start, either mode later from the popup) rebuilds that mode's lists and sends a
 * ranking request and a champions request, tagged 100 and 700 for clubs or 200 and 800 for people.
 * handleMessage stores each reply map in a field and calls the matching handleRequest method. That
 * method turns the map entries into Club objects and attaches adapters to listView1 and listView2;
 * when exactly three champions arrive, it also builds a three-page ViewPager of
 * school_high_reward_ph_Fragment pages. Both pagers share one row of three indicator dots and one
 * ph_layout container, and the popup shows only the pager of the chosen mode.
 */
package cn.melnotec.app.traindd2.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ScholarshipRankingIndexAdapter;
import cn.melnotec.app.traindd2.adapter.ScholarshipRankingPersonalIndexAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.fragment.ScholarshipClubsRankingFragment;
import cn.melnotec.app.traindd2.fragment.ScholarshipPersonalRankingFragment;
import cn.melnotec.app.traindd2.fragment.school_high_reward_ph_Fragment;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.NoScrollListView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 奖学金排名
 */
public class ScholarshipRankingActivity extends BaseBackActivity{
	
	
	 public static final String TAG = "ScholarshipRankingActivity";
	 
	 ScrollView scrollView;
	 ImageView imageView_back;
	 TextView textView_title,textView_check;  //标题
	 ImageView imageView_point1,imageView_point2,imageView_point3;//轮播图小圆点图标
	 
	 ViewPager  viewPager1,viewPager2;
	 NoScrollListView listView1,listView2;
	 RelativeLayout ph_layout ;
	
	 ScholarshipClubsRankingFragment fragment1; //自定义社团排名fragment
	 ScholarshipPersonalRankingFragment fragment2; //自定义个人排名fragment
	 ArrayAdapter<String> arrayAdapterPopList;   //弹窗
	 ScholarshipRankingIndexAdapter indexadapter; //团adapter
	 ScholarshipRankingPersonalIndexAdapter indexadapter2; //个人adapter
	 
	 /**
	  * Last reply maps, one per request kind: _club holds message 700, _people message 800,
	  * listIndexlists message 100 and listIndexlists2 message 200; each is overwritten on every
	  * reply.
	  */
	 Map <String, Object> listIndexlists_club,listIndexlists_people,listIndexlists,listIndexlists2;
	 Myadapter adapter;
	 Myadapter2 adapter2;
	 View view_fg;
	 private Bundle bundle;
	 private String hisUcode; // 用于传递点击要查看的用户信息 
	 private String title; // 标题
	 /**
	  * Row lists built from the replies: _club and _people hold champions for the pagers, 2 and 4
	  * hold the own-ranking rows shown in listView1, and 1 and 3 hold the full ranking rows shown
	  * in listView2 by the index adapters.
	  */
	 private List<Club> clubMenberList_club,clubMenberList_people,clubMenberList1,clubMenberList2,clubMenberList3,clubMenberList4 ;
	 
	 /**
	  * Created with the default constructor on the activity's thread, so every handleRequest
	  * method runs on the UI thread and may touch views directly; the what codes match those
	  * passed to MyHttpRequestCallBack in the load methods.
	  */
	 Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 100) {
				// The reply object is cast unchecked to a map; a null reply is still stored and
				// handed on, and handleRequest then shows the network message for it.
				listIndexlists = (Map<String, Object>) msg.obj;
				if(listIndexlists!=null){
					LogUtil.i(TAG, "返回数据："+listIndexlists.toString());
				}
				handleRequest();
			}
			if (msg.what == 200) {
				listIndexlists2 = (Map<String, Object>) msg.obj;
				if(listIndexlists2!=null){
					LogUtil.i(TAG, "返回数据："+listIndexlists2.toString());
				}
				handleRequest2();
			}
			if (msg.what == 700) {
				listIndexlists_club = (Map<String, Object>) msg.obj;
				if(listIndexlists_club!=null){
					LogUtil.i(TAG, "高校奖学金排名冠军团"+listIndexlists_club.toString());
				}
				handleRequest_club();
			}
			if (msg.what == 800) {
				listIndexlists_people = (Map<String, Object>) msg.obj;
				if(listIndexlists_people!=null){
					LogUtil.i(TAG, "高校奖学金排名冠军个人"+listIndexlists_people.toString());
				}
				handleRequest_people();
			}
			// Codes not matched above, such as 101 and 102 sent from loaddata2 and handleRequest,
			// reach only this base call.
			super.handleMessage(msg);
		};
	 };
	 /**
	  * Labels for the mode popup; index 0 selects clubs and index 1 selects individuals, matching
	  * the positions tested in onItemClick.
	  */
	 private String[] honorStra = { "团", "个人"};
	 /**
	  * initview must run before setData, because setData writes the title and starts requests
	  * whose replies update the found views; addListeners also needs those views to be non-null.
	  */
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		 try {
			 super.onCreate(savedInstanceState);
			 setContentView(R.layout.activity_scholarship_ranking);
			 init();
			 initview();
			 setData();
			 addListeners();
		} catch (Exception e) {
			// 处理异常信息
			ExceptionUtil.handle(e);
		}
	}
	 
	 
	private void initview() {
		scrollView = (ScrollView) findViewById(R.id.ScholarshipRankingActivity_ScrollView);
		imageView_back = (ImageView) findViewById(R.id.ScholarshipRankingActivity_back);
		textView_title = (TextView) findViewById(R.id.ScholarshipRankingActivity_title);
		textView_check = (TextView) findViewById(R.id.ScholarshipRankingActivity_check);
		viewPager1 = (ViewPager) findViewById(R.id.ScholarshipRankingActivity_viewpager1);
		viewPager2 = (ViewPager) findViewById(R.id.ScholarshipRankingActivity_viewpager2);
		imageView_point1 = (ImageView) findViewById(R.id.ScholarshipRankingActivity_point1_b);
		imageView_point2 = (ImageView) findViewById(R.id.ScholarshipRankingActivity_point2_b);
		imageView_point3 = (ImageView) findViewById(R.id.ScholarshipRankingActivity_point3_b);
		listView1 = (NoScrollListView) findViewById(R.id.ScholarshipRankingActivity_listview1);
		listView2= (NoScrollListView) findViewById(R.id.ScholarshipRankingActivity_listview2);
		ph_layout = (RelativeLayout)findViewById(R.id.ScholarshipRankingActivity_RelativeLayout);
		 // view_fg is shown or hidden by handleRequest and handleRequest2 depending on whether the
		 // own-ranking list has rows.
		 view_fg =  findViewById(R.id.ScholarshipRankingActivity_fg);
	}
    @SuppressWarnings("static-access")
	@Override
    protected void setData() {
        try {
            // Optional extras come in a nested Bundle under "initValues"; without it, hisUcode and
            // title stay null.
            bundle = getIntent().getBundleExtra("initValues");
           
            if (bundle != null) {
                if (bundle.containsKey("hisUcode")) {
                    // 获取他人账号
                    hisUcode = bundle.getString("hisUcode");
                    LogUtil.i(TAG, "hisUcode----------------------0:" + hisUcode);
                }
                if (bundle.containsKey("title")) {
                    // 获取标题
                    title = bundle.getString("title");
                   
                }
            }
            // Falls back to the default title when the caller passed none.
            if (title == null) {
            	textView_title.setText("奖学金排行");
			} else {
				textView_title.setText(title);
			}
			 // The screen opens in club mode, so only the club ranking and the champion clubs are
			 // requested here.
			 loaddata1();
			 loadData_club();
        } catch (Exception e) {
            // 处理异常信息
            ExceptionUtil.handle(e);
        }
    }

	 @Override
	protected void addListeners() {
		 
		 imageView_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 
		 textView_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openPopupWindow();
			}
		}); 
		 // Keeps the three dots in step with the champion page; only positions 0 to 2 change the
		 // dots, which matches the three pages built when exactly three champions arrive.
		 viewPager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}
				
				@Override
				public void onPageSelected(int position) {
					if (position == 0) {
						imageView_point1.setBackgroundResource(R.drawable.point_hightlight);
						imageView_point2.setBackgroundResource(R.drawable.point);
						imageView_point3.setBackgroundResource(R.drawable.point);
						
					}else if (position == 1) {
						imageView_point1.setBackgroundResource(R.drawable.point);
						imageView_point2.setBackgroundResource(R.drawable.point_hightlight);
						imageView_point3.setBackgroundResource(R.drawable.point);
					}else if (position == 2) {
						imageView_point1.setBackgroundResource(R.drawable.point);
						imageView_point2.setBackgroundResource(R.drawable.point);
						imageView_point3.setBackgroundResource(R.drawable.point_hightlight);
					}
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
		 // Same dot logic as viewPager1, since both pagers share the same three dot views.
		 viewPager2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
				}
				
				@Override
				public void onPageSelected(int position) {
					if (position == 0) {
						imageView_point1.setBackgroundResource(R.drawable.point_hightlight);
						imageView_point2.setBackgroundResource(R.drawable.point);
						imageView_point3.setBackgroundResource(R.drawable.point);
					}else if (position == 1) {
						imageView_point1.setBackgroundResource(R.drawable.point);
						imageView_point2.setBackgroundResource(R.drawable.point_hightlight);
						imageView_point3.setBackgroundResource(R.drawable.point);
					}else if (position == 2) {
						imageView_point1.setBackgroundResource(R.drawable.point);
						imageView_point2.setBackgroundResource(R.drawable.point);
						imageView_point3.setBackgroundResource(R.drawable.point_hightlight);
					}
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
	}
	 //自定义弹窗 
	 private void openPopupWindow() {
			View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_vp_fm_popupwndow2, null);
			ListView listView = (ListView) contentView.findViewById(R.id.list_pop2);
			arrayAdapterPopList = new ArrayAdapter<String>(getApplicationContext(), R.layout.bang_select_list_item2, R.id.tv_bang_select_item,
					honorStra);
			listView.setAdapter(arrayAdapterPopList);
			// Width is 90 dp converted to pixels for this screen's density, and the height wraps
			// the two list rows.
			final PopupWindow popupWindow = new PopupWindow(contentView, DensityUtil.dip2px(getApplicationContext(), 90), ViewGroup.LayoutParams.WRAP_CONTENT);

			popupWindow.setFocusable(true);
			// Together with setFocusable, a background drawable lets a tap outside the window or
			// the back key dismiss it on older platform versions.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			// Opens just below the mode label, shifted 80 pixels to the left.
			popupWindow.showAsDropDown(textView_check, -80, 0);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					popupWindow.dismiss();
					// Club mode: reloads both club requests, shows viewPager1, and resets the dots
					// to the first page because the new pager adapter starts at page 0.
					if(position==0){
						textView_check.setText("团");
						loadData_club();
						loaddata1();
						popupWindow.dismiss();
						viewPager1.setVisibility(View.VISIBLE);
						viewPager2.setVisibility(View.GONE);
						imageView_point1.setBackgroundResource(R.drawable.point_hightlight);
						imageView_point2.setBackgroundResource(R.drawable.point);
						imageView_point3.setBackgroundResource(R.drawable.point);
					}
					// Personal mode mirrors club mode with the personal requests and viewPager2.
					if(position==1){
						textView_check.setText("个人");
						loadData_people();
						loaddata2();
						popupWindow.dismiss();
						viewPager1.setVisibility(View.GONE);
						viewPager2.setVisibility(View.VISIBLE);
						
						imageView_point1.setBackgroundResource(R.drawable.point_hightlight);
						imageView_point2.setBackgroundResource(R.drawable.point);
						imageView_point3.setBackgroundResource(R.drawable.point);
					}
				}
			});

		}
	 /**
	  * Starts the club ranking request. It first swaps in fresh lists and adapters, then
	  * handleRequest (message 100) fills the lists and attaches the adapters. The old adapter is
	  * notified before it is replaced, while it still reads the new empty clubMenberList2 field,
	  * so any visible rows clear at once.
	  */
	 public void loaddata1() {
			clubMenberList1 = new ArrayList<Club>();
			clubMenberList2 = new ArrayList<Club>();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			indexadapter = new ScholarshipRankingIndexAdapter(getApplicationContext(), clubMenberList1);
			adapter = new Myadapter();
			HttpUtils http = new HttpUtils();
			// For this HttpUtils instance, cached GET responses expire after 5000 ms, so a repeat
			// switch within that window may be served from cache.
			http.configCurrentHttpCacheExpiry(5 * 1000);
			RequestParams params1 = RequestUtils.getRequestParams();
			// The user code is added only when it is non-empty; otherwise the request goes out
			// without a ucode parameter.
			if(StringUtils.isNotEmpty(biz.getUcode())){
				params1.addQueryStringParameter("ucode", biz.getUcode());
			}
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SCHOLARSHIP_CLUBS_RANKING, params1,
					new MyHttpRequestCallBack(handler, 100));
		}
	 /**
	  * Personal counterpart of loaddata1: clubMenberList3 and 4 are rebuilt, and the reply comes
	  * back as message 200 and goes to handleRequest2.
	  */
	 public void loaddata2() {
			clubMenberList3 = new ArrayList<Club>();
			clubMenberList4 = new ArrayList<Club>();
			if (adapter2 != null) {
				adapter2.notifyDataSetChanged();
			}
			indexadapter2 = new ScholarshipRankingPersonalIndexAdapter(getApplicationContext(), clubMenberList3);
			adapter2 = new Myadapter2();
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(5 * 1000);
			handler.sendEmptyMessage(101);
			RequestParams params1 = RequestUtils.getRequestParams();
			if(StringUtils.isNotEmpty(biz.getUcode())){
				params1.addQueryStringParameter("ucode", biz.getUcode());
			}
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SCHOLARSHIP_PERSONAL_RANKING, params1,
					new MyHttpRequestCallBack(handler, 200));
			
		}
	    //加载高校奖学金排名冠军团 数据
		private void loadData_club() {
				 // Champion list is replaced before the POST, and handleRequest_club fills it when
				 // message 700 arrives; unlike the ranking requests, no ucode is added.
				 clubMenberList_club = new ArrayList<Club>();
				HttpUtils http = new HttpUtils();
				http.configCurrentHttpCacheExpiry(5 * 1000);
				RequestParams params = RequestUtils.getRequestParams();
				http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_HIGH_SCHOOL_REWARD_GUANJUN_CLUB_URL,
						params, new MyHttpRequestCallBack(handler, 700)); // 请求排名数据
				// Logs the full request URL built from the same params for debugging.
				LogUtil.i("高校奖学金排名冠军",Tools.getRequstUrl(params, RequestConstant.REQUEST_HIGH_SCHOOL_REWARD_GUANJUN_CLUB_URL));
		}
		//加载高校奖学金排名冠军个人 数据
		private void loadData_people() {
			// Personal champions request; the reply arrives as message 800 and goes to
			// handleRequest_people.
			clubMenberList_people = new ArrayList<Club>();
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(5 * 1000);
			RequestParams params = RequestUtils.getRequestParams();
			http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_HIGH_SCHOOL_REWARD_GUANJUN_USER_URL,
					params, new MyHttpRequestCallBack(handler, 800)); // 请求排名数据
			LogUtil.i("高校奖学金排名冠军",Tools.getRequstUrl(params, RequestConstant.REQUEST_HIGH_SCHOOL_REWARD_GUANJUN_USER_URL));
					
		}
		/**
		 * Parses the club ranking reply. "myClubsAmountList" becomes ranked rows in
		 * clubMenberList2 for listView1, and "clubsAmountList" becomes unranked rows in
		 * clubMenberList1 for listView2. Any exception, such as a missing data map, is passed to
		 * ExceptionUtil, and lists filled up to that point keep their rows.
		 */
		protected void handleRequest() {
			try {
				handler.sendEmptyMessage(102);
				if (listIndexlists != null && !"".equals(listIndexlists)) {
					// The code field must equal the String "200"; a numeric 200 would fall to the
					// failure message.
					if ("200".equals(listIndexlists.get("code"))) {
						Map<String, Object> datass = (Map<String, Object>) listIndexlists.get("data");
						if (clubMenberList1!=null&&clubMenberList1.size() > 0) {
							clubMenberList1.clear();
						}
						// Own-club rows are optional: when the key is absent, listView1 keeps its
						// previous adapter and view_fg keeps its previous visibility.
						List<Map<String, Object>> listindex = (List<Map<String, Object>>) datass.get("myClubsAmountList");
						
						if (listindex != null) {
							
						for (int i = 0; i < listindex.size(); i++) {
							Map<String, Object> item = listindex.get(i);
							Club club = new Club();
							 // Rank is passed through toInt and back to text so that Myadapter can
							 // compare it with 1, 2 and 3; for example, a rank of 2 later shows
							 // the second-place drawable.
							 club.setRank(StringUtils.toInt(item.get("myClubsRank"))+"");
							 club.setTallScore(StringUtils.toString(item.get("tallamount")));
							 club.setClubIcon(StringUtils.getImgUrlObj(item.get("club_icon")));
							 club.setClubName(StringUtils.toString(item.get("club_name")));
							 club.setClubId(StringUtils.toInt(item.get("clubsid"))+"");
							 club.setMemberNum(StringUtils.toInt(item.get("memNum"))+"");
							clubMenberList2.add(club);
						}
						// view_fg appears only when the user has at least one ranked club row.
						if (clubMenberList2.size()>0) {
							view_fg.setVisibility(View.VISIBLE);
						} else {
							view_fg.setVisibility(View.GONE);
						}
						listView1.setAdapter(adapter);
						}
						
						// Unlike the own list, this key is not null-checked; if it is absent,
						// size() throws and the catch below handles it, leaving listView2
						// unchanged.
						List<Map<String, Object>> listindex2 = (List<Map<String, Object>>) datass.get("clubsAmountList");
						for (int i = 0; i < listindex2.size(); i++) {
							Map<String, Object> item = listindex2.get(i);
							Club club = new Club();
							 club.setTallScore(StringUtils.toString(item.get("tallamount")));
							 club.setClubIcon(StringUtils.getImgUrlObj(item.get("club_icon")));
							 club.setClubName(StringUtils.toString(item.get("club_name")));
							 club.setClubId(StringUtils.toInt(item.get("clubsid"))+"");
							 club.setMemberNum(StringUtils.toInt(item.get("memNum"))+"");
							clubMenberList1.add(club);
						}
						LogUtil.i(TAG, "当前页数据条数：" + clubMenberList1.size());
						// The index adapter was built in loaddata1 around clubMenberList1, so
						// attaching it here shows the rows just added.
						listView2.setAdapter(indexadapter);
					} else {
						Tools.showInfo(context, "请求团指数列表失败");
					}
				} else {
					Tools.showInfo(context, R.string.network_not_work);
				}
				 
			} catch (Exception e) {
				// 处理异常信息
				ExceptionUtil.handle(e);
			}
		}
		/**
		 * Personal counterpart of handleRequest: "myAmountlist" fills clubMenberList4 for
		 * listView1 through Myadapter2, and "memAmountList" fills clubMenberList3 for listView2.
		 * The same user_* keys are stored in the Club name, icon and id fields.
		 */
		protected void handleRequest2() {
			try {
				if (listIndexlists2 != null && !"".equals(listIndexlists2)) {
					if ("200".equals(listIndexlists2.get("code"))) {
						Map<String, Object> datass = (Map<String, Object>) listIndexlists2.get("data");
						if (clubMenberList3!=null&&clubMenberList3.size() > 0) {
							clubMenberList3.clear();
						}
						// Absent own list leaves listView1 and view_fg as they were, as in club
						// mode.
						List<Map<String, Object>> listindex = (List<Map<String, Object>>) datass.get("myAmountlist");
						
						if (listindex != null) {
							
						for (int i = 0; i < listindex.size(); i++) {
							Map<String, Object> item = listindex.get(i);
							Club club = new Club();
							 club.setRank(StringUtils.toInt(item.get("myRank"))+"");
							 club.setTallScore(StringUtils.toString(item.get("tallamount")));
							 club.setClubIcon(StringUtils.getImgUrlObj(item.get("user_icon")));
							 club.setClubName(StringUtils.toString(item.get("user_name")));
							 club.setClubId(StringUtils.toInt(item.get("userid"))+"");
							 club.setMemberNum(StringUtils.toInt(item.get("memNum"))+"");
							 clubMenberList4.add(club);
						}
						if (clubMenberList4.size()>0) {
							view_fg.setVisibility(View.VISIBLE);
						} else {
							view_fg.setVisibility(View.GONE);
						}
						// listView1 is shared by both modes, so this replaces the club adapter
						// with the personal one.
						listView1.setAdapter(adapter2);
						}
						
						// Not null-checked; an absent key throws into the catch below, leaving
						// listView2 unchanged.
						List<Map<String, Object>> listindex2 = (List<Map<String, Object>>) datass.get("memAmountList");
						for (int i = 0; i < listindex2.size(); i++) {
							Map<String, Object> item = listindex2.get(i);
							Club club = new Club();
							 club.setTallScore(StringUtils.toString(item.get("tallamount")));
							 club.setClubIcon(StringUtils.getImgUrlObj(item.get("user_icon")));
							 club.setClubName(StringUtils.toString(item.get("user_name")));
							 club.setClubId(StringUtils.toInt(item.get("userid"))+"");
							 clubMenberList3.add(club);
						}
						LogUtil.i(TAG, "当前页数据条数：" + clubMenberList3.size());
						listView2.setAdapter(indexadapter2);
					} else {
						Tools.showInfo(context, "请求团指数列表失败");
					}
				} else {
					Tools.showInfo(context, R.string.network_not_work);
				}
				
				
			} catch (Exception e) {
				// 处理异常信息
				ExceptionUtil.handle(e);
			}
		}
		
		// 处理高校奖学金排名冠军团的请求结果
		@SuppressWarnings("unchecked")
		protected void handleRequest_club() {
			try {
				// Parses champion clubs into clubMenberList_club, storing name and icon in the
				// school fields and dateType as the task id. It then builds the pager only for a
				// full set of three.
				if (listIndexlists_club!= null && !"".equals(listIndexlists_club)) {
					if ("200".equals(listIndexlists_club.get("code"))) {
						Map<String, Object> data = (Map<String, Object>) listIndexlists_club.get("data");
						if (clubMenberList_club != null && clubMenberList_club.size() > 0) {
							clubMenberList_club.clear();
						}
						// A missing "championList" throws on size() and is handled by the catch,
						// leaving ph_layout and the pager as they were.
						List<Map<String, Object>> championList = (List<Map<String, Object>>) data.get("championList");
						Club club ;
						for (int i = 0; i < championList.size(); i++) {
							Map<String, Object> item = championList.get(i);
							 club  = new Club();
							 club.setTallScore(StringUtils.toString(item.get("tallamount")));
							 club.setSchool_icon(StringUtils.getImgUrlObj(item.get("clubs_icon")));
							 club.setSchool_name(StringUtils.toString(item.get("clubs_name")));
							 club.setTaskId(StringUtils.toInt(item.get("dateType")) + "");
							 clubMenberList_club.add(club);
						}
					// Any count other than three hides ph_layout; for example, with two champions
					// the pager is hidden and keeps its old adapter.
					if (clubMenberList_club.size()==3) {     //正好3个时才显示前三名
						ph_layout.setVisibility(View.VISIBLE);
						// fra_adapter reads this list at call time, so it is cleared and refilled
						// before a new adapter is attached.
						fragments.clear();
						school_high_reward_ph_Fragment fragment1 = new school_high_reward_ph_Fragment();
						school_high_reward_ph_Fragment fragment2 = new school_high_reward_ph_Fragment();
						school_high_reward_ph_Fragment fragment3 = new school_high_reward_ph_Fragment();
						Bundle bundle1 = new Bundle();
						// Each page receives its Club under the argument key "data", in reply
						// order, so page 0 shows the first champion.
						bundle1.putSerializable("data", clubMenberList_club.get(0));
						fragment1.setArguments(bundle1);
						Bundle bundle2 = new Bundle();
						bundle2.putSerializable("data", clubMenberList_club.get(1));
						fragment2.setArguments(bundle2);
						Bundle bundle3 = new Bundle();
						bundle3.putSerializable("data", clubMenberList_club.get(2));
						fragment3.setArguments(bundle3);
						fragments.add(fragment1);
						fragments.add(fragment2);
						fragments.add(fragment3);
						FragmentManager fm2 = getSupportFragmentManager();
						viewPager1.setAdapter(new fra_adapter(fm2));
					} else {
						ph_layout.setVisibility(View.GONE);
					}
						LogUtil.i(TAG, "当前页数据条数：" + clubMenberList_club.size());
					} else {
						Tools.showInfo(getApplicationContext(), "请求列表失败");
					}
				} else {
					Tools.showInfo(getApplicationContext(), R.string.network_not_work);
				}
			} catch (Exception e) {
				// 处理异常信息
				ExceptionUtil.handle(e);
			}
		}
		/**
		 * Page lists read directly by fra_adapter (club pager) and fra_adapter2 (personal pager);
		 * their sizes are the page counts.
		 */
		List<Fragment> fragments = new ArrayList<Fragment>();
		List<Fragment> fragments2 = new ArrayList<Fragment>();
		
		/**
		 * Pager adapter for viewPager1 that returns pages straight from the shared fragments list,
		 * so getItem and getCount always reflect its current contents.
		 */
		class fra_adapter extends FragmentPagerAdapter {

			public fra_adapter(FragmentManager fm) {
				super(fm);
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		}
		/**
		 * Same as fra_adapter but backed by fragments2 for viewPager2.
		 */
		class fra_adapter2 extends FragmentPagerAdapter {

			public fra_adapter2(FragmentManager fm) {
				super(fm);
			}

			@Override
			public Fragment getItem(int position) {
				return fragments2.get(position);
			}

			@Override
			public int getCount() {
				return fragments2.size();
			}
		}

		// 处理高校奖学金排名冠军个人的请求结果
		@SuppressWarnings("unchecked")
		protected void handleRequest_people() {
		// Personal counterpart of handleRequest_club: builds clubMenberList_people from user_*
		// keys, and shows viewPager2 pages only for exactly three champions.
		try {
			if (listIndexlists_people!= null && !"".equals(listIndexlists_people)) {
				if ("200".equals(listIndexlists_people.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) listIndexlists_people.get("data");
					if (clubMenberList_people != null && clubMenberList_people.size() > 0) {
						clubMenberList_people.clear();
					}
					// A missing "championList" throws here and is handled by the catch, leaving
					// the pager unchanged.
					List<Map<String, Object>> championList = (List<Map<String, Object>>) data.get("championList");
					Club club ;
					for (int i = 0; i < championList.size(); i++) {
						Map<String, Object> item = championList.get(i);
						 club  = new Club();
						 club.setTallScore(StringUtils.toString(item.get("tallamount")));
						 club.setSchool_icon(StringUtils.getImgUrlObj(item.get("user_icon")));
						 club.setSchool_name(StringUtils.toString(item.get("user_name")));
						Log.e("School_name",  StringUtils.toString(item.get("user_name")));
						 club.setTaskId(StringUtils.toInt(item.get("dateType")) + "");
						 clubMenberList_people.add(club);
					}
					LogUtil.i(TAG, "当前页数据条数：" + clubMenberList_people.size());
					// ph_layout is shared with club mode, so this visibility also applies to the
					// club pager container.
					if (clubMenberList_people.size()==3) {     //正好3个时才显示前三名
						
						ph_layout.setVisibility(View.VISIBLE);
						fragments2.clear();
						school_high_reward_ph_Fragment fragment1 = new school_high_reward_ph_Fragment();
						school_high_reward_ph_Fragment fragment2 = new school_high_reward_ph_Fragment();
						school_high_reward_ph_Fragment fragment3 = new school_high_reward_ph_Fragment();
						Bundle bundle1 = new Bundle();
						bundle1.putSerializable("data", clubMenberList_people.get(0));
						fragment1.setArguments(bundle1);
						Bundle bundle2 = new Bundle();
						bundle2.putSerializable("data", clubMenberList_people.get(1));
						fragment2.setArguments(bundle2);
						Bundle bundle3 = new Bundle();
						bundle3.putSerializable("data", clubMenberList_people.get(2));
						fragment3.setArguments(bundle3);
						fragments2.add(fragment1);
						fragments2.add(fragment2);
						fragments2.add(fragment3);
						FragmentManager fm2 = getSupportFragmentManager();
						viewPager2.setAdapter(new fra_adapter2(fm2));
					} else {
						ph_layout.setVisibility(View.GONE);
					}
				} else {
					Tools.showInfo(getApplicationContext(), "请求列表失败");
				}
			} else {
				Tools.showInfo(getApplicationContext(), R.string.network_not_work);
			}
		} catch (Exception e) {
			// 处理异常信息
			ExceptionUtil.handle(e);
		}
		}
		
		/**
		 * Row adapter for the user's own personal ranking, reading clubMenberList4 on every call;
		 * item lookup and ids are not used by the list.
		 */
		class Myadapter2 extends BaseAdapter {

			@Override
			public int getCount() {
				// Reads the field, so after loaddata2 swaps lists, the count follows the new list.
				return clubMenberList4.size();
			}

			@Override
			public Object getItem(int i) {
				return null;
			}

			@Override
			public long getItemId(int i) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// Inflates and caches child views only for new rows; recycled rows reuse the
				// holder stored in the tag.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.scholarship_clubs_ranking_item, null);
					holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
					holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
					holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
					holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
					holder.tv_contribution_number = (TextView) convertView.findViewById(R.id.tv_contribution_number);
					holder.tv_award_number = (TextView) convertView.findViewById(R.id.tv_award_number);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The personal rows have no contribution count, so that column is hidden.
				holder.tv_contribution_number.setVisibility(View.GONE);
				// Ranks 1 to 3 replace the number with a medal drawable and empty text. Any other
				// rank is shown as text on white, for example "7", and so is an unparsed rank that
				// toInt does not turn into 1, 2 or 3.
				if (1 == StringUtils.toInt(clubMenberList4.get(position).getRank())) {
					LogUtil.i(TAG, "显示第一名的图标");
					holder.tv_number.setText("");
					holder.tv_number.setBackgroundResource(R.drawable.no1);
				} else if (2 == StringUtils.toInt(clubMenberList4.get(position).getRank())) {
					LogUtil.i(TAG, "显示第二名的图标");
					holder.tv_number.setText("");
					holder.tv_number.setBackgroundResource(R.drawable.no2);
				} else if (3 == StringUtils.toInt(clubMenberList4.get(position).getRank())) {
					LogUtil.i(TAG, "显示第三名的图标");
					holder.tv_number.setText("");
					holder.tv_number.setBackgroundResource(R.drawable.no3);
				} else {
					holder.tv_number.setText(clubMenberList4.get(position).getRank());
					holder.tv_number.setBackgroundResource(R.color.color_white);
				}
				holder.tv_user_name.setText(StringUtils.urlDecode(clubMenberList4.get(position).getClubName()));
				// Amount is shown with a yuan suffix, for example "350元".
				holder.tv_award_number.setText(clubMenberList4.get(position).getTallScore()+"元");
						// Loads the icon cropped to a circle with a 200 ms fade, and falls back to
						// the default avatar when loading fails.
						Glide.with(getApplicationContext()).load(clubMenberList4.get(position).getClubIcon())
						.error(R.drawable.usericon_default).bitmapTransform(new CropCircleTransformation(getApplicationContext()))
						.crossFade(200).into(holder.iv_user_icon); // 加载头像
				return convertView;
			}

			class ViewHolder {
				LinearLayout ll_item;
				TextView tv_number; // "NO,1"内容
				ImageView iv_user_icon; // 用户头像背景与显示
				TextView tv_user_name; // 用户姓名
				TextView tv_contribution_number; // 贡献度数量
				TextView tv_award_number; // 获得奖学金数量

			}
		}

		/**
		 * Row adapter for the user's own club ranking, reading clubMenberList2; it matches
		 * Myadapter2 but also fills the member count column.
		 */
		class Myadapter extends BaseAdapter {

			@Override
			public int getCount() {
				return clubMenberList2.size();
			}

			@Override
			public Object getItem(int i) {
				return null;
			}

			@Override
			public long getItemId(int i) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.scholarship_clubs_ranking_item, null);
					holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
					holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
					holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
					holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
					holder.tv_contribution_number = (TextView) convertView.findViewById(R.id.tv_contribution_number);
					holder.tv_award_number = (TextView) convertView.findViewById(R.id.tv_award_number);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Same medal rule as Myadapter2: ranks 1 to 3 get no1 to no3 backgrounds, and
				// other ranks are shown as plain text.
				if (1 == StringUtils.toInt(clubMenberList2.get(position).getRank())) {
					LogUtil.i(TAG, "显示第一名的图标");
					holder.tv_number.setText("");
					holder.tv_number.setBackgroundResource(R.drawable.no1);
				} else if (2 == StringUtils.toInt(clubMenberList2.get(position).getRank())) {
					LogUtil.i(TAG, "显示第二名的图标");
					holder.tv_number.setText("");
					holder.tv_number.setBackgroundResource(R.drawable.no2);
				} else if (3 == StringUtils.toInt(clubMenberList2.get(position).getRank())) {
					LogUtil.i(TAG, "显示第三名的图标");
					holder.tv_number.setText("");
					holder.tv_number.setBackgroundResource(R.drawable.no3);
				} else {
					holder.tv_number.setText(clubMenberList2.get(position).getRank());
					holder.tv_number.setBackgroundResource(R.color.color_white);
				}
				holder.tv_user_name.setText(StringUtils.urlDecode(clubMenberList2.get(position).getClubName()));
				// The contribution column shows the club's memNum value, which was stored as text
				// by handleRequest.
				holder.tv_contribution_number.setText(clubMenberList2.get(position).getMemberNum());
				holder.tv_award_number.setText(clubMenberList2.get(position).getTallScore()+"元");
						Glide.with(getApplicationContext()).load(clubMenberList2.get(position).getClubIcon())
						.error(R.drawable.usericon_default).bitmapTransform(new CropCircleTransformation(getApplicationContext()))
						.crossFade(200).into(holder.iv_user_icon); // 加载头像
				return convertView;
			}

			class ViewHolder {
				LinearLayout ll_item;
				TextView tv_number; // "NO,1"内容
				ImageView iv_user_icon; // 用户头像背景与显示
				TextView tv_user_name; // 用户姓名
				TextView tv_contribution_number; // 贡献度数量
				TextView tv_award_number; // 获得奖学金数量

			}
		}
}
