/*
 * Shows a grid of pictures that is either a club's album or a user's certificate list, chosen by
 * the "flag" argument. Requests go out through xUtils HttpUtils with a MyHttpRequestCallBack that
 * reports back to one Handler, keyed by the request code in Message.what. The Handler stores the
 * result map in a field and calls the matching handle method. That method turns the "Rows" into
 * Picture objects in the shared pictureLists, which the adapter, the click listeners and deletion
 * all index by grid position. Pull-down reloads page 1, pull-up fetches the next club page while
 * isMore is set, and a long press by the picture's creator offers deletion.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.PictureGridViewAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.ActionSheet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
    * 类描述：club相册图片列表
 */
public class PictureListFragment extends BaseFragment {

	/**
	 * Inner GridView of pullGridView, taken in setData; the item click and long-click listeners
	 * attach here, not to the pull-to-refresh wrapper.
	 */
	private GridView gridView;
	/**
	 * setData calls getRefreshableView on this field straight away, so it must already be injected
	 * when setData runs.
	 */
	@ViewInject(R.id.gv_club_picture_list)
	private PullToRefreshGridView pullGridView;
	private PictureGridViewAdapter gvAdapter;
	/**
	 * These three codes serve both as Message.what values for the Handler and as the request
	 * selector passed to loadData.
	 */
	public final static int REQUEST_CLUB_IMAGE_LIST_HANDLE = 10;// 俱乐部图片
	public final static int REQUEST_CERTIFICATE_IMAGE_HANDLE = 11;// 荣誉
	public final static int REQUEST_DELETE_IMAGE_HANDLE = 12;// 删除图片
	private ListViewEmptyUtils listEmptyUtils;

	/**
	 * Positions in this list match grid positions, and the adapter is built on it, so click,
	 * long-press and delete all index it directly.
	 */
	private List<Picture> pictureLists;
	/**
	 * Page the last club request asked for; the result handler rolls it back by one when a later
	 * page fails.
	 */
	private int pageNo;
	/**
	 * Total row count the server reported for the current query, compared with the list size to
	 * set isMore.
	 */
	private int total;

	private Club club;
	private Map<String, Object> pictureResult;
	private Map<String, Object> certificateResult;
	private Map<String, Object> delPhotoResult;

	private static final String TAG = "PictureListFragment";

	/**
	 * Index saved by the long press; the delete request and the later removal both read it.
	 */
	private int mPosition;
	private boolean isMore = false;
	/**
	 * Empty by default, in which case setData loads nothing, while pull-down falls to the club
	 * branch.
	 */
	private String flag = "";
	private String ucode;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
	 * result handling and UI updates run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Every branch is inside the try, so a malformed result map is passed to
				// ExceptionUtil instead of ending the app.
				switch (msg.what) {
				case REQUEST_CLUB_IMAGE_LIST_HANDLE:
					pictureResult = (Map<String, Object>) msg.obj;
					if (pictureResult != null) {
						LogUtil.i(TAG, pictureResult.toString());
					}
					clubPictureResultHandle();
					break;
				case REQUEST_CERTIFICATE_IMAGE_HANDLE:
					certificateResult = (Map<String, Object>) msg.obj;
					if (certificateResult != null) {
						LogUtil.i(TAG, certificateResult.toString());
					}
					certificateResultHandle();
					break;
				case REQUEST_DELETE_IMAGE_HANDLE:
					delPhotoResult = (Map<String, Object>) msg.obj;
					if (delPhotoResult != null) {
						LogUtil.i(TAG, delPhotoResult.toString());
					}
					delPhotoResultHandle();
					break;
				// Code 104 only ends the pull-to-refresh animation; the result handlers and
				// pull-up send it.
				case 104:
					pullGridView.onRefreshComplete();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: setData creates gridView and pictureLists, which addListeners then
		// uses.
		try {
			thisView = inflater.inflate(R.layout.fragment_picture_list,
					container, false);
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
			gridView = pullGridView.getRefreshableView();
			listEmptyUtils = new ListViewEmptyUtils(context, pullGridView);
			// Each argument is optional; a missing "club" leaves club null, which the club request
			// and its empty-text check dereference.
			Bundle bundle = getArguments();
			if (bundle != null) {
				if (bundle.containsKey("club")) {
					club = (Club) bundle.getSerializable("club");
				}
				if (bundle.containsKey("flag")) {
					flag = bundle.getString("flag");
				}
				if (bundle.containsKey("ucode")) {
					ucode = bundle.getString("ucode");
				}
			}
			pictureLists = new ArrayList<Picture>();
			gvAdapter = new PictureGridViewAdapter(context, pictureLists);
			gridView.setAdapter(gvAdapter);
			// pageNo is set before the first request, so it asks for page 1 and the first page
			// clears the list.
			pageNo = 1;
			// A flag other than the two known values starts no request and leaves the grid empty.
			if ("certificate".equals(flag)) {
				loadData(REQUEST_CERTIFICATE_IMAGE_HANDLE);
			} else if ("club".equals(flag)) {
				loadData(REQUEST_CLUB_IMAGE_LIST_HANDLE);
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	@Override
	protected void addListeners() {
		try {
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// The position indexes pictureLists directly because the adapter is built on
					// that list.
					Picture picture = pictureLists.get(position);
					// A non-empty videoicon marks the item as a video, so it opens the player with
					// its video URL instead of the picture viewer.
					if (StringUtils.isNotEmpty(picture.getVideoicon())) {
						Intent intent = new Intent(context,
								VideoPlayActivity.class);
						Bundle bundle = new Bundle();
						LogUtil.i("tag", picture.getVideourl());
						bundle.putString("playurl", picture.getVideourl());
						enterPage(VideoPlayActivity.class, bundle);
					} else {
						// 打开相册查看图片
						Bundle b = new Bundle();
						// The whole list and the tapped index are handed over so the viewer can
						// page through every loaded picture.
						b.putSerializable("pictureLists", (Serializable) pictureLists);
						b.putInt("position", position);
						enterPage(PictureManagerActivity.class, b);
					}

				}
			});

			gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					// Only in club mode and only for the user who created the picture is the press
					// consumed and the delete sheet shown; otherwise false leaves the event
					// unconsumed.
					boolean isHandledEvent = false;
					if ("club".equals(flag)) {
						if (pictureLists.get(position).getCreateuserid()
								.equals(biz.getUserid())) {
							mPosition = position;
							showActionSheet();
							isHandledEvent = true;
						}
					}
					return isHandledEvent;
				}
			});

			//上拉和下拉刷新
			pullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
					try {
						// equals on the field is safe from null here because flag starts as "" and
						// only a bundle value replaces it.
						if(flag.equals("certificate")){
							pageNo = 1;
							loadData(REQUEST_CERTIFICATE_IMAGE_HANDLE);
						}else{
							pageNo = 1;
							loadData(REQUEST_CLUB_IMAGE_LIST_HANDLE);
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
				
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
					try {
						// The certificate list arrives as one page, so pull-up only stops the
						// refresh indicator.
						if(flag.equals("certificate")){
							handler.sendEmptyMessage(104);
						}else{
							if (isMore) {
								pageNo++;
								loadData(REQUEST_CLUB_IMAGE_LIST_HANDLE);
							} else {
								Tools.showInfo(context, R.string.no_more);
								handler.sendEmptyMessage(104);
							}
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
	 * The int parameter hides the String field of the same name; here it is the request code, not
	 * the mode.
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// Sets HttpUtils' cache expiry to 1000 ms, so a repeat of the same GET within a second may
		// be served from cache.
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case REQUEST_CLUB_IMAGE_LIST_HANDLE:
			params.addQueryStringParameter("clubsid", club.getClubId());
			params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
			params.addQueryStringParameter("pageRows",
					String.valueOf(20));
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CLUB_IMAGE_LIST_URL, params,
					new MyHttpRequestCallBack(handler,
							REQUEST_CLUB_IMAGE_LIST_HANDLE));
			break;
		case REQUEST_CERTIFICATE_IMAGE_HANDLE:
			params.addQueryStringParameter("opttype", "3");
			params.addQueryStringParameter("ucode", ucode);
			// A fixed first page with a very large row count fetches the whole certificate list in
			// one request.
			params.addQueryStringParameter("pageNo", "1");
			params.addQueryStringParameter("pageRows", "1000000");
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/teachers/findIdentityList.do", params,
					new MyHttpRequestCallBack(handler, REQUEST_CERTIFICATE_IMAGE_HANDLE));
			break;
		case REQUEST_DELETE_IMAGE_HANDLE:
			handler.sendEmptyMessage(102);
			// Both values come from the item saved in mPosition at long-press time.
			params.addQueryStringParameter("oldIcon", pictureLists
					.get(mPosition).getIcon());
			params.addQueryStringParameter("ciid", pictureLists.get(mPosition)
					.getId());
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/delClubsIcons.do", params,
					new MyHttpRequestCallBack(handler,
							REQUEST_DELETE_IMAGE_HANDLE));
			break;
		default:
			break;
		}
	}

	/**
	 * This reloads from page 1, which clears the list before the rows are added again.
	 */
	public void updateData() {
		pageNo = 1;
		loadData(REQUEST_CLUB_IMAGE_LIST_HANDLE);
	}

	private void clubPictureResultHandle() {
		try {
			// The refresh indicator is stopped first so it ends whether the result is good, bad or
			// throws.
			handler.sendEmptyMessage(104);
			if (pictureResult != null && !"".equals(pictureResult)) {
				if ("1".equals(pictureResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) pictureResult
							.get("data");
					// Only page 1 clears the list, so later pages are appended behind what is
					// already loaded.
					if (pageNo == 1 && pictureLists != null
							&& pictureLists.size() > 0) {
						pictureLists.clear();
					}
					total = StringUtils.toInt(data.get("Total"));
					if (total == 0) {
						// Both branches set the same text and image, so the club identity does not
						// change what is shown.
						if ("1".equals(club.getIdentitys())
								|| "3".equals(club.getIdentitys())) {
							listEmptyUtils.setEmptyTextAndImage(
									"这里还没有内容哦，点击【上传】按钮把好内容分享出来吧！",
									R.drawable.no_data);
						} else {
							listEmptyUtils.setEmptyTextAndImage(
									"这里还没有内容哦，点击【上传】按钮把好内容分享出来吧！", R.drawable.no_data);
						}
					}
					List<Map<String, Object>> rows = (List<Map<String, Object>>) data
							.get("Rows");
					// Each row becomes one Picture, with the server's "userid" stored as the
					// creator checked on long press.
					for (int i = 0; i < rows.size(); i++) {
						Map<String, Object> clubPicMap = rows.get(i);
						Picture picture = new Picture();
						picture.setId(StringUtils.toString(clubPicMap.get("id")));
						picture.setCreatetime(StringUtils.toString(clubPicMap
								.get("createtime")));
						picture.setIcon(StringUtils.toString(clubPicMap.get("icon")));
						picture.setSicon(StringUtils.toString(clubPicMap.get("sicon")));
						picture.setNickname(StringUtils.toString(clubPicMap.get("name")));
						picture.setCreateuserid(StringUtils.toString(clubPicMap.get("userid")));
						picture.setVideoicon(StringUtils.toString(clubPicMap.get("videoicon")));
						picture.setVideourl(StringUtils.toString(clubPicMap.get("video")));
						pictureLists.add(picture);
					}
					// With total 45 and 20 rows a page, page 2 leaves 40 items, so isMore is true;
					// page 3 adds 5 to reach 45, so it turns false.
					isMore = pictureLists.size() >= total ? false : true;
					gvAdapter.updateData(pictureLists);
				} else {
					// Rolling back keeps the next pull-up on the same page: page 3 fails, pageNo
					// becomes 2, and the next pull-up asks for 3 again.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, R.string.load_picture_failed);
				}
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				// A null result map is treated as a network failure and shown as the no-network
				// empty image.
				listEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Works like the club handler but never changes isMore or pageNo, and it tags each picture
	 * with the current flag.
	 */
	private void certificateResultHandle() {
		try {
			handler.sendEmptyMessage(104);
			if (certificateResult != null && !"".equals(certificateResult)) {
				if ("1".equals(certificateResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) certificateResult
							.get("data");
					if (pageNo == 1 && pictureLists != null
							&& pictureLists.size() > 0) {
						pictureLists.clear();
					}
					total = StringUtils.toInt(data.get("Total"));
					if (total == 0) {
						if ("certificate".equals(flag)) {
							// The current user's ucode is compared with the viewed ucode to choose
							// between the own-honor and other-user empty texts.
							if(biz.getUcode().equals(ucode)){
								listEmptyUtils.setEmptyTextAndImage(R.string.my_honor_no, R.drawable.no_data);
							}else {
								listEmptyUtils.setEmptyTextAndImage(R.string.his_honor_no, R.drawable.no_data);
							}
						} else {
							listEmptyUtils.setEmptyImage(R.drawable.no_data);
						}
					}
					List<Map<String, Object>> rows = (List<Map<String, Object>>) data
							.get("Rows");
					for (int i = 0; i < rows.size(); i++) {
						Map<String, Object> clubPicMap = rows.get(i);
						Picture picture = new Picture();
						picture.setId(StringUtils.toString(clubPicMap.get("id")));
						picture.setCreatetime(StringUtils.toString(clubPicMap.get("createtime")));
						picture.setIcon(StringUtils.toString(clubPicMap.get("icon")));
						picture.setSicon(StringUtils.toString(clubPicMap.get("sicon")));
						picture.setNickname(StringUtils.toString(clubPicMap.get("name")));
						picture.setFlag(flag);
						pictureLists.add(picture);
					}
					gvAdapter.updateData(pictureLists);
					handler.sendEmptyMessage(104);
				} else {
					Tools.showInfo(context, R.string.load_picture_failed);
				}
			} else {
				listEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * actionsheet删除图片
	 */
	private void showActionSheet() {
		// The theme is set on the context before the builder creates the sheet, so the sheet uses
		// that style.
		context.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet
				.createBuilder(context, getFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("删除")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
							int index) {
						// Index 0 is the single extra button, which sends the delete request for
						// the item at mPosition.
						switch (index) {
						case 0:
							loadData(REQUEST_DELETE_IMAGE_HANDLE);
							break;
						default:
							break;
						}
					}

					@Override
					public void onDismiss(ActionSheet actionSheet,
							boolean isCancel) {
					}
				}).show();
	}

	/**
	 * The item is removed only when the server returns code "1"; a null result shows the network
	 * message instead.
	 */
	private void delPhotoResultHandle() {
		try {
			handler.sendEmptyMessage(102);
			if (delPhotoResult != null && !"".equals(delPhotoResult)) {
				if ("1".equals(delPhotoResult.get("code"))) {
					// This removes the right item only if pictureLists has not changed between the
					// long press and this reply.
					pictureLists.remove(mPosition);
					gvAdapter.updateData(pictureLists);
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
}
