/*
 * Shows a pull-to-refresh, paged list of one school's users, 20 per page, fetched by GET with a
 * school id taken from the launching intent. loadData sends the request with a
 * MyHttpRequestCallBack that reports back to handler under FLAG_REQUEST_CLUBS_LIST. handler stores
 * the reply in clubsResult and calls clubsResultResultHandle, which turns each row into a Club,
 * appends it to the list shared with the adapter, and moves pageNo and isMore on. The refresh
 * listeners use that paging state to decide on the next request, and tapping a row opens
 * HisCenterActivity with that row's ucode.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MySchoolStudentActivity extends BaseBackActivity {
	private static final String TAG = "MySchoolStudentActivity";

	/**
	 * Message code for the list reply, and the only flag loadData sends a request for.
	 */
	private static final int FLAG_REQUEST_CLUBS_LIST = 1;

	@ViewInject(R.id.lv_clubs_list)
	private PullToRefreshListView pullList;
	private ListView lvClubList;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;


	private DialogLoad progressDialog;
	private ListViewEmptyUtils listViewEmptyUtils;

	/**
	 * Latest reply from the list request, set by handler just before clubsResultResultHandle reads
	 * it; null when the callback passed no object.
	 */
	private Map<String, Object> clubsResult;


	myadaptera adaptera;
	/**
	 * The same list instance is handed to adaptera in setData, so it must only be cleared or
	 * appended to, never replaced, or the adapter would keep showing the old list.
	 */
	List<Club> clubs;
	private boolean oprateLimitFlag=false;

	/**
	 * Created during activity construction, so it runs on the main looper and all list and dialog
	 * updates happen on the UI thread. Codes: 1 is the list reply, 101 shows the loading dialog,
	 * 102 hides it, 104 ends the pull-to-refresh animation. Exceptions go to ExceptionUtil.handle
	 * instead of propagating.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case FLAG_REQUEST_CLUBS_LIST:
						clubsResult = (Map<String, Object>) msg.obj;
						if (clubsResult != null) {
							LogUtil.i(TAG, "clubsResult" + clubsResult.toString());
						}
						clubsResultResultHandle();
						break;
					case 101:
						// The isShowing checks make repeated 101 or 102 messages harmless.
						if (!progressDialog.isShowing())
							progressDialog.show();
						break;
					case 102:
						if (progressDialog.isShowing())
							progressDialog.dismiss();
						break;
					case 104:
						// 刷新完毕
						pullList.onRefreshComplete();
						break;
					default:
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});
	/**
	 * Both are filled from the "initValues" bundle in setData and stay empty when the bundle or
	 * key is absent; an empty school_id is still sent as the query parameter.
	 */
	private String title="";
	private String school_id="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my_school_student);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			Bundle bundle=getIntent().getBundleExtra("initValues");
			if(null!=bundle){
				if(bundle.containsKey("title")){
					title=bundle.getString("title");
				}
				if(bundle.containsKey("id")){
					school_id=bundle.getString("id");
				}
			}
			if(!title.isEmpty()){
				tv_title.setText(title);
			}else{
				tv_title.setText("本校团员");
			}
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			progressDialog = new DialogLoad(context);

			lvClubList = pullList.getRefreshableView();

			clubs = new ArrayList<>();
			adaptera = new myadaptera(context, clubs);
			lvClubList.setAdapter(adaptera);

			// loadData sends no request for any other flag.
			loadData(FLAG_REQUEST_CLUBS_LIST);

			// Shows the refreshing indicator for the first load; the refresh listeners are not
			// attached yet, since addListeners runs after setData, and the reply's 104 message
			// ends it.
			pullList.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});


			// 下拉刷新，上拉加载更多数据
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
						// Resetting to page 1 makes the next successful reply clear the list
						// before adding rows.
						pageNo = 1;
						loadData(FLAG_REQUEST_CLUBS_LIST);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
						// With no more pages no request is sent, but the pull still needs 104 to
						// stop its spinner.
						if (isMore) {
							loadData(FLAG_REQUEST_CLUBS_LIST);
						} else {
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

	/**
	 * Paging state shared by loadData and the result handler: pageNo is the next page to ask for
	 * and advances only on a reply whose code is "1"; isMore is true while fewer rows are held
	 * than the reply's Total.
	 */
	private boolean isMore = false;
	private int pageNo = 1;

	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// xUtils may answer a repeated identical GET from its cache for 500 ms.
		http.configCurrentHttpCacheExpiry(500);
		RequestParams params = RequestUtils
				.getRequestParams();
		switch (flag) {
			case FLAG_REQUEST_CLUBS_LIST:
				params.addQueryStringParameter("school_id", school_id);
				params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
				params.addQueryStringParameter("pageRows", 20 + "");
				http.send(HttpRequest.HttpMethod.GET,
						RequestConstant.REQUEST_SEARCHE_USER, params, new MyHttpRequestCallBack(
								handler, FLAG_REQUEST_CLUBS_LIST));
				break;
		}
	}

	/**
	 * 本校团员接口返回结果处理
	 */
	@SuppressWarnings({"unchecked"})
	private void clubsResultResultHandle() {
		try {
			// Sent first so the refresh animation stops on every path, including a null reply or a
			// non-success code.
			handler.sendEmptyMessage(104);

			if (clubsResult == null || "".equals(clubsResult)) {
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
				return;
			}
			if ("1".equals(clubsResult.get("code"))) {
				Map<String, Object> list = (Map<String, Object>) clubsResult.get("data");
				// Only a first-page reply replaces the list; later pages append to it.
				if (pageNo == 1){
					if (clubs.size() > 0) {
						clubs.clear();
					}
				}
				int Total= StringUtils.toInt(list.get("Total"));
				// With Total 0 the refresh is ended here, before Rows is read.
				if(Total==0){
					pullList.onRefreshComplete();
				}
				List<Map<String, Object>> clubList = (List<Map<String, Object>>) list.get("Rows");
				for (int i = 0; i < clubList.size(); i++) {
					Map<String, Object> object = clubList.get(i);
					Club clubLists = new Club();
					clubLists.setCategoryccode(StringUtils
							.toString(object.get("categoryccode")));
					clubLists.setClubId(StringUtils.toString(object.get("id")));
					clubLists.setClubName(StringUtils.toString(object.get("name")));
					clubLists.setClubIcon(StringUtils.toString(object.get("icon")));
					clubLists.setSignature(StringUtils.toString(object.get("signature")));
					clubLists.setDescript(StringUtils.toString(object.get("descript")));
					clubLists.setStatus(StringUtils.toString(object.get("status")));
					clubLists.setCnickName(StringUtils.toString(object.get("nickname")));
					clubLists.setSchool_id(StringUtils.toString(object.get("school_id")));
					clubLists.setSchool_name(StringUtils.toString(object.get("school_name")));
					clubLists.setUcode(StringUtils.toString(object.get("ucode")));
					clubs.add(clubLists);
				}
				// Example: with Total 45 and 20 rows per page, 20 rows are held after page 1, so
				// isMore is true; 40 after page 2; 45 after page 3, which sets isMore false so
				// further pull-ups send nothing.
				isMore = (clubs.size() >= Total) ? false : true;
				++pageNo;
				LogUtil.i(TAG, "当前页数据条数：" + clubs.size());
				adaptera.notifyDataSetChanged();

				pullList.onRefreshComplete();
			} else {
				String.valueOf(clubsResult.get("data"));
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Drops queued messages so none reach the views after the activity is gone.
		handler.removeCallbacksAndMessages(null);
	}

	class myadaptera extends BaseAdapter {
		Context context;
		List<Club> clubs;
		public myadaptera(Context context, List<Club> clubs) {
			this.context=context;
			this.clubs = clubs;
		}

		@Override
		public int getCount() {
			return clubs.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is offered; otherwise the ViewHolder
			// stored in the tag is reused, skipping the findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_my_school_student_list_fragment_adapter, null);
				holder = new ViewHolder();
				holder.rl_item_club_list = (RelativeLayout) convertView.findViewById(R.id.rl_item_club_list);
				holder.iv_club_icon = (ImageView) convertView.findViewById(R.id.iv_club_icon);
				holder.tv_club_description = (TextView) convertView.findViewById(R.id.tv_club_description);
				holder.tv_club_cname = (TextView) convertView.findViewById(R.id.tv_club_cname);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Club club = clubs.get(position);
			// Signature and nickname are URL-decoded before display.
			holder.tv_club_description.setText("签名:"+StringUtils.urlDecode(club.getSignature()));
			holder.tv_club_cname.setText("昵称:"+StringUtils.urlDecode(club.getCnickName()));
			// Loads the avatar cropped to a circle, with the default icon on error; into() on a
			// recycled ImageView replaces any earlier load for it.
			Glide.with(context).load(StringUtils.getImgUrl(club.getClubIcon())).error(R.drawable.usericon_default).bitmapTransform(new CropCircleTransformation(context)).crossFade(200).into(holder.iv_club_icon);
			// The listener is set on every bind, not only on inflate, so a recycled row opens the
			// ucode of the club now at its position.
			holder.rl_item_club_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle args = new Bundle();
					args.putString("ucode", club.getUcode());
					enterPage(HisCenterActivity.class,args);
				}
			});

			return convertView;
		}

		class ViewHolder {
			RelativeLayout rl_item_club_list;
			ImageView iv_club_icon;
			TextView tv_club_description;
			TextView tv_club_cname;
		}
	}


}
