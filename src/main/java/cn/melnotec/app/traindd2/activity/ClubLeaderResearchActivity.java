/*
 * Shows the current user's submitted survey entry for one item and opens the upload or edit page
 * for it. setData reads objid, installs the picture adapter and calls loadData. The GET reply
 * reaches the handler, and showResearch either resets the page to the empty state or builds a
 * TaskLinkItem and the picture list from the data. The right button passes objid as hrid, plus the
 * mode and, in edit mode, that TaskLinkItem. When that page returns the saved result code,
 * loadData runs again. research and pictures are shared by the reply, the button and the adapter.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.NoScrollGridView;

/**
 * 团长调研：社团小礼券里要做调研的那一项（"objid"：礼券id，即调研的 hrid）。显示团长已交的调研（文字、图片、视频），
 * 没交过时右上角"上传"、交过后"编辑"，都打开 ClubLeaderResearchUploadOrEditActivity；那边保存成功（结果码 4100）后重新读取。
 */
public class ClubLeaderResearchActivity extends BaseBackActivity {

	private static final String TAG = "ClubLeaderResearchActivity";
	/** 读取本人对这项调研交的内容（与上传、编辑同属 research 模块） */
	private static final String GET_CLUB_RESEARCH_URL = RequestConstant.baseUrl + "index.php?c=research&m=get_club_research";
	private static final int REQUEST_RESEARCH_HANDLE = 1;
	/** 上传/编辑页保存成功时的结果码 */
	private static final int RESULT_RESEARCH_SAVED = 4100;

	@ViewInject(R.id.btn_left) private Button btn_left;
	@ViewInject(R.id.btn_right) private Button btn_right;
	@ViewInject(R.id.tv_research_content) private TextView tv_research_content;
	@ViewInject(R.id.tv_research_video) private TextView tv_research_video;
	@ViewInject(R.id.gv_research_pictures) private NoScrollGridView gv_research_pictures;

	private String objid;
	/** 已交的调研，没交过为 null */
	private TaskLinkItem research;
	/**
	 * Image paths shown by PictureAdapter, rebuilt by showResearch together with research's icon
	 * list.
	 */
	private final List<String> pictures = new ArrayList<String>();
	private PictureAdapter pictureAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_club_leader_research);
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
			if (bundle != null && bundle.containsKey("objid")) {
				// 有的打开者用 putSerializable 放的，值同样是 String
				objid = String.valueOf(bundle.get("objid"));
			}
			pictureAdapter = new PictureAdapter();
			gv_research_pictures.setAdapter(pictureAdapter);
			loadData();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Users who are not logged in are sent to login instead of the editor.
				if (StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("hrid", objid);
				if (research == null) {
					// typeCtrl 1 opens in upload mode with no item; 2 opens in edit mode with the
					// current item.
					bundle.putInt("typeCtrl", 1);
				} else {
					// 作品类型：1 视频，3 图片，6 只有文字
					bundle.putInt("typeCtrl", 2);
					bundle.putSerializable("linkItem", research);
					// Video is checked before pictures, so an entry with both is passed as type 1.
					if (StringUtils.isNotEmpty(research.getVideo())) {
						bundle.putInt("typeZuoPin", 1);
					} else if (research.getIconlst() != null && research.getIconlst().size() > 0) {
						bundle.putInt("typeZuoPin", 3);
					} else {
						bundle.putInt("typeZuoPin", 6);
					}
				}
				// The reply is handled in onActivityResult.
				enterPageForResult(ClubLeaderResearchUploadOrEditActivity.class, bundle, RESULT_RESEARCH_SAVED);
			}
		});
	}

	private void loadData() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("ucode", biz.getUcode());
		params.addQueryStringParameter("hrid", objid);
		LogUtil.i(TAG, Tools.getRequstUrl(params, GET_CLUB_RESEARCH_URL));
		http.send(HttpRequest.HttpMethod.GET, GET_CLUB_RESEARCH_URL, params,
				new MyHttpRequestCallBack(handler, REQUEST_RESEARCH_HANDLE));
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				// Only the research reply is handled.
				if (msg.what != REQUEST_RESEARCH_HANDLE) {
					return;
				}
				Map<String, Object> result = (Map<String, Object>) msg.obj;
				if (result == null) {
					Tools.showInfo(context, R.string.network_not_work);
				} else if ("200".equals(result.get("code")) && result.get("data") instanceof Map) {
					showResearch((Map<String, Object>) result.get("data"));
				} else {
					// 还没交过
					showResearch(null);
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	private void showResearch(Map<String, Object> data) {
		// Cleared first so a reload after editing does not stack the old pictures.
		pictures.clear();
		if (data == null) {
			research = null;
			tv_research_content.setText("还没有提交调研内容");
			tv_research_video.setVisibility(View.GONE);
			btn_right.setText("上传");
		} else {
			research = new TaskLinkItem();
			research.setId(StringUtils.toString(data.get("id")));
			research.setContent(StringUtils.toString(data.get("content")));
			research.setVideo(StringUtils.toString(data.get("video")));
			// 图片地址以逗号分隔
			List<Picture> iconlst = new ArrayList<Picture>();
			// Each comma-separated path becomes both a Picture in research's icon list and an
			// entry in pictures; for example, "a.jpg,b.jpg" gives two of each.
			for (String icon : StringUtils.splitByComma(StringUtils.toString(data.get("icons")))) {
				Picture picture = new Picture();
				picture.setIcon(icon);
				iconlst.add(picture);
				pictures.add(icon);
			}
			research.setIconlst(iconlst);
			tv_research_content.setText(research.getContent());
			// The video label shows only when a video path is present.
			tv_research_video.setVisibility(StringUtils.isNotEmpty(research.getVideo()) ? View.VISIBLE : View.GONE);
			btn_right.setText("编辑");
		}
		// Called after either branch, so an emptied list also redraws.
		pictureAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any child that returns 4100 triggers a reload.
		if (resultCode == RESULT_RESEARCH_SAVED) {
			loadData();
		}
	}

	private class PictureAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public String getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_check_more_picture, parent, false);
			}
			// Each path goes through StringUtils.getImgUrl before imageLoader draws it into the
			// cell.
			imageLoader.displayImage(StringUtils.getImgUrl(getItem(position)), (ImageView) convertView.findViewById(R.id.iv_picture));
			return convertView;
		}
	}
}
