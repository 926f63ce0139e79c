/*
 * Shows every club's ranking for one level. setData reads guanka_id and guanka, sets the title,
 * builds the image options and the adapter, and starts loadData. MyHttpRequestCallBack posts the
 * parsed reply to handler under FLAG_REQUEST_CLUB_LIST. clubResultHandle then turns the
 * listClubsGuankaRank rows into Club objects in the shared clubs list, which ClubAdapter draws.
 * Tapping a row opens ClubDetailActivity with that Club.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 关卡能力团排行 (任务页"更多"): 该关卡 (initValues 的 guanka_id) 的全部能力团, 行样式同任务页的前三名;
 * 点一行进能力团详情.
 */
public class TaskClubListActivity extends BaseBackActivity {
	private static final String TAG = "TaskClubListActivity";
	/**
	 * The what code of the reply message; handler reacts only to this value.
	 */
	private static final int FLAG_REQUEST_CLUB_LIST = 45;

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.lv_club_list)
	private ListView lvClubList;

	private String guankaId;
	private String guanka;
	private List<Club> clubs = new ArrayList<Club>();
	private ClubAdapter adapter;
	private ListViewEmptyUtils listViewEmptyUtils;
	/**
	 * Last parsed reply, expected to hold code and data; clubResultHandle treats null as a network
	 * failure.
	 */
	private Map<String, Object> clubResult;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_task_club_list);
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
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("guanka_id")) {
					guankaId = bundle.getString("guanka_id");
				}
				if (bundle.containsKey("guanka")) {
					guanka = bundle.getString("guanka");
				}
			}
			tvTitle.setText("第" + guanka + "关能力团排行");
			// Round icons with a 30 dp corner radius, converted to pixels for this screen. The
			// default user icon shows while loading, for an empty URI and on failure. Images are
			// cached in memory and on disk.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.usericon_default)
					.showImageForEmptyUri(R.drawable.usericon_default)
					.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
					.cacheOnDisk(true)
					.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 30)))
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.build();
			// Built before loadData so the empty-state helper exists when the reply arrives.
			listViewEmptyUtils = new ListViewEmptyUtils(context, lvClubList);
			adapter = new ClubAdapter();
			lvClubList.setAdapter(adapter);
			// The request starts only after the adapter is attached, so a reply needs just
			// notifyDataSetChanged.
			loadData();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// 与任务页相同: 能力团对象放在 Intent 的 extras 里 (不在 initValues 里)
			lvClubList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(context, ClubDetailActivity.class);
					Bundle bundle = new Bundle();
					// clubs.get(position) relies on the ListView having no header rows, so the
					// tapped position equals the list index.
					bundle.putSerializable("clubInfo", clubs.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void loadData() {
		HttpUtils http = new HttpUtils();
		// Cached GET responses for this request expire after 1000 ms, so reopening the page within
		// a second may reuse the last ranking.
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("guanka_id", guankaId);
		http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_USER_GROUP_RAN_LIST_URL, params,
				new MyHttpRequestCallBack(handler, FLAG_REQUEST_CLUB_LIST));
	}

	/**
	 * Created on the activity's main thread, so handleMessage runs there and may touch the list
	 * and views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case FLAG_REQUEST_CLUB_LIST:
					// msg.obj is cast unchecked; a reply of another shape throws and ends in
					// ExceptionUtil.handle.
					clubResult = (Map<String, Object>) msg.obj;
					if (clubResult != null) {
						LogUtil.i(TAG, "能力团排行：" + clubResult.toString());
					}
					clubResultHandle();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	private void clubResultHandle() {
		try {
			if (clubResult != null && !"".equals(clubResult)) {
				// Success is the string 200 in code. Any other code keeps the current rows and
				// shows a toast.
				if ("200".equals(clubResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) clubResult.get("data");
					// Cleared only once the reply is known to be good, so a failed reload leaves
					// the old ranking visible.
					clubs.clear();
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("listClubsGuankaRank");
					for (int index = 0; index < list.size(); index++) {
						Map<String, Object> item = list.get(index);
						Club club = new Club();
						club.setClubId(StringUtils.toInt(item.get("clubsid")) + "");
						club.setClubName(StringUtils.toString(item.get("name")));
						club.setClubIcon(StringUtils.toString(item.get("icon")));
						club.setMileage(StringUtils.toDouble((item.get("totalmileage"))) + "");
						club.setObjtype(StringUtils.toInt(item.get("objtype")) + "");
						club.setCitynames(StringUtils.toString(item.get("citynames")));
						club.setTallScore(StringUtils.toInt(item.get("taskscore")) + "");
						club.setMemberNum(StringUtils.toInt(item.get("usernum")) + "");
						clubs.add(club);
					}
					// Only an empty successful list shows the no-data message. The adapter is
					// notified either way, so cleared rows disappear.
					if (clubs.size() == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("暂无能力团", R.drawable.no_data);
					}
					adapter.notifyDataSetChanged();
				} else {
					Tools.showInfo(context, "加载能力团列表失败");
				}
			} else {
				// A null reply only swaps the empty-view image; clubs is not cleared, so rows
				// already shown stay.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/** 一行一个能力团: 名次, 图标, 名称, 区县, 人数, 跑步里程 (跑团才有), 分数 */
	private class ClubAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return clubs.size();
		}

		@Override
		public Club getItem(int position) {
			return clubs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, and every text, visibility and image is set again on each call,
			// so nothing stale carries over from a reused view.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_guanqia_club_list, null);
			}
			// The rank shown is position + 1, so the server's order is taken as the ranking; the
			// third row shows 3.
			Club club = clubs.get(position);
			((TextView) convertView.findViewById(R.id.tv_num)).setText((position + 1) + "");
			((TextView) convertView.findViewById(R.id.tv_club_name)).setText(club.getClubName());
			((TextView) convertView.findViewById(R.id.tv_address)).setText(club.getCitynames());
			((TextView) convertView.findViewById(R.id.tv_person_number)).setText(club.getMemberNum() + "人");
			((TextView) convertView.findViewById(R.id.tv_score)).setText(club.getTallScore() + "分");
			TextView tvRanKm = (TextView) convertView.findViewById(R.id.tv_ran_km);
			// Mileage shows only for objtype 1. #.## drops trailing zeros and keeps at most two
			// decimals, so 12.50 shows as 12.5km and 3.456 as 3.46km.
			if ("1".equals(club.getObjtype())) {
				tvRanKm.setVisibility(View.VISIBLE);
				tvRanKm.setText(new DecimalFormat("#.##").format(StringUtils.toDouble(club.getMileage())) + "km");
			} else {
				tvRanKm.setVisibility(View.GONE);
			}
			// getImgUrl builds the address to load from the stored icon value; the options above
			// supply the fallback image.
			imageLoader.displayImage(StringUtils.getImgUrl(club.getClubIcon()),
					(ImageView) convertView.findViewById(R.id.iv_club_icon), options);
			return convertView;
		}
	}
}
