/*
 * Shows a paginated feed of posts by one user: the current user when the "ucode" from the
 * "initValues" bundle equals biz.getUcode(), another user otherwise. onCreate runs init, setData
 * and addListeners, and setData creates the adapter over topicList and sends the first loadData.
 * Its callback posts message 0x000B to handler, which stores the map and calls
 * experiencelistResultHandle to build Topic objects with pictures and optional video data. Item
 * clicks open one of three detail pages, chosen by returntype and video. Pages opened with request
 * code 4097 can trigger a page-1 reload through onActivityResult.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.TaskVideo;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MyAndHeTopicListAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的主题和他的主题
 */
public class MyAndHeTopicListActivity extends BaseBackActivity {
	private final static String TAG = "MyAndHeExperienceListActivity";
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.lv_experience_list)
	private PullToRefreshListView pullList;
	/**
	 * The server's total item count from the last successful parse. It is compared with the size
	 * of topicList to set isMore.
	 */
	private int total;
	private boolean isMore = false;
	private ListView listView;
	private MyAndHeTopicListAdapter myAndHeExperienceListAdapter;
	private List<Topic> topicList; // 用来存放经验列表
	private String sendUcode;
	private ListViewEmptyUtils listViewEmptyUtils;
	private Map<String, Object> experiencelistResult; // 经验列表接口返回结果
	protected int pageNo;
	/**
	 * Returned to handler by MyHttpRequestCallBack as the what value of the response. 0x000B is
	 * 11, which is distinct from 104.
	 */
	public static final int REQUEST_EXPERIENCE_RESULT_HANDLE = 0x000B;// 经验列表接口
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// Posted at the start of every parse and when pull-up has nothing more to load, so
				// the pull indicator stops in both cases.
				case 104:
					pullList.onRefreshComplete();
					break;
				case REQUEST_EXPERIENCE_RESULT_HANDLE:
					experiencelistResult = (Map<String, Object>) msg.obj;
					if (null != experiencelistResult) {
						LogUtil.i(TAG, experiencelistResult.toString());
					}
					experiencelistResultHandle();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_experience_list);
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
			// The right button loses its background and is labelled for publishing. It is set
			// invisible for both the owner and other users in the branches below.
			btnRight.setBackgroundResource(0);
			btnRight.setVisibility(View.INVISIBLE);
			btnRight.setText(R.string.btn_publish);
			// Without the bundle or the key, sendUcode stays null and the equals check picks the
			// other-user title.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (null != bundle) {
				if (bundle.containsKey("ucode")) {
					sendUcode = bundle.getString("ucode");
				}
			}
			if(biz.getUcode().equals(sendUcode)){
				tvTitle.setText("我的动态");
				btnRight.setVisibility(View.INVISIBLE);
			}else{
				tvTitle.setText("TA的动态");
				btnRight.setVisibility(View.INVISIBLE);
			}
			
			listView = pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			topicList = new ArrayList<Topic>();
			myAndHeExperienceListAdapter = new MyAndHeTopicListAdapter(context,
					topicList);
			listView.setAdapter(myAndHeExperienceListAdapter);
			// Puts the list into its refreshing state before the first request; message 104 from
			// the parser ends that state.
			pullList.setRefreshing(false);
			pageNo = 1;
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
			// Opens the publish page with type 2 and frompage 0 under request code 4097, the same
			// code onActivityResult checks before reloading.
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("type", 2);
					bundle.putInt("frompage", 0);
					enterPageForResult(PublishQaAndExperienceActivity2.class,
							bundle, 4097);
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Topic tp=topicList.get(position);
					Bundle bundle=new Bundle();
					// A returntype of "2" opens the community detail page by theme id. Other
					// topics open the post detail when they have no video URL, and the video
					// detail otherwise.
					if("2".equals(tp.getReturntype())){
					    bundle.putString("theme_id", tp.getId());
					    enterPage(AbilityCommunity_detail.class,bundle);
					}else{
					   if(StringUtils.isEmpty(topicList.get(position).getVideo())){
					      //如果不是视频进入帖子详情
						  bundle.putString("raidersid", topicList.get(position).getId());
						  // Post detail is opened for a result with code 4097, so returning from
						  // it without an intent reloads page 1.
						  enterPageForResult(TopicDetailActivity.class,bundle, 4097);
					   }else{
						 //如果是视频进入视频详情
						  bundle.putSerializable("videoitem",topicList.get(position).getTaskVideo());
					      // The TaskVideo passed as videoitem is set only for rows that had both a
					      // video URL and a videoinfo map.
					      bundle.putInt("frompage", 1);
						  bundle.putSerializable("topic", (Serializable) topicList.get(position));
						  enterPage(VideoDetailActivity.class, bundle);
					  }
					}
				}
			});
			// 刷新
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
						// Page 1 makes the parser clear topicList, so a pull-down refresh replaces
						// the list.
						pageNo = 1;
						loadData();
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
						// isMore comes from the last parse. When it is false, no request is sent,
						// so 104 is posted directly to stop the indicator.
						if (true == isMore) {
							pageNo++;
							loadData();
						} else {
							Tools.showInfo(context, R.string.no_more);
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
	 * 加载数据
	 * */
	private void loadData() {
		try {
			HttpUtils http = new HttpUtils();
			// Responses are cached for 3000 ms, so repeating the same page within three seconds
			// may return the cached result.
			http.configCurrentHttpCacheExpiry(3000L); // 设置缓存过期时间
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
			// Page size is 20, sent under the key "PageRows". pubtype is fixed at "2" for this
			// feed.
			params.addQueryStringParameter("PageRows",
					String.valueOf(20));
			params.addQueryStringParameter("ucode", sendUcode);
			params.addQueryStringParameter("pubtype", "2");
			http.send(HttpRequest.HttpMethod.GET, "https://api.host.example/raiders/findSearchRaidersList.do",
					params, new MyHttpRequestCallBack(handler,
							MyAndHeTopicListActivity.REQUEST_EXPERIENCE_RESULT_HANDLE));

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 请求成功处理信息
	 * */
	private void experiencelistResultHandle() {
		try {
			// Ends the pull indicator before parsing, so it stops even when the result is unusable
			// or parsing throws.
			handler.sendEmptyMessage(104);
			// A null result goes to the failure branch. A non-null result with a code other than
			// "1" leaves topicList, total, isMore and pageNo unchanged.
			if (null != experiencelistResult
					&& !"".equals(experiencelistResult)) {
				Object code = experiencelistResult.get("code");
				if ("1".equals(code)) {
					if (1 == pageNo
							&& null != topicList) {
						topicList.clear();
					}
					// 取出data对象
					Map<String, Object> object = (Map<String, Object>) experiencelistResult
							.get("data");
					// total is kept in a field for the isMore check below. A Total of 0 shows the
					// owner's or the other user's empty text, chosen by the same ucode comparison
					// as the title.
					total = StringUtils.toInt(object.get("Total"));
					if (0 == total) {
						if (biz.getUcode().equals(sendUcode)) {
							listViewEmptyUtils.setEmptyTextAndImage(
									R.string.my_experience_no, R.drawable.no_data);
						} else {
							listViewEmptyUtils.setEmptyTextAndImage(
									R.string.his_experience_no, R.drawable.no_data);
						}
					}
					// 取出data中的rows对象
					List<Map<String, Object>> rows = (List<Map<String, Object>>) object
							.get("Rows");
					for (int i = 0; i < rows.size(); i++) {
						Map<String, Object> maps = rows.get(i);
						// 实例化对象
						Topic topic = new Topic();
						// 经验id
						topic.setId(StringUtils.toString(maps.get("id")));
						// 标题
						topic.setTitle(StringUtils.toString(maps.get("title")));
						// 内容
						topic.setContent(StringUtils.toString(maps
								.get("content")));
						// 时间
						topic.setDate(StringUtils.toString(maps
								.get("createtime")));
						// 昵称
						topic.setNickName(StringUtils
								.toString(maps.get("nickname")));
						// 点评
						topic.setCommentNum(StringUtils.toString(maps
								.get("reviews")));
						// 浏览
						topic.setBrowseNum(StringUtils.toString(maps
								.get("browses")));
						// 点赞
						topic.setAgreeNum(StringUtils.toString(maps.get("zans")));
						// 分类id
						topic.setCategorypcode(StringUtils.toString(maps
								.get("categorypcode")));
						// 区分跳转分类：为2跳转详情
						topic.setReturntype(StringUtils.toString(maps
								.get("returntype")));
						// 视频url
						topic.setVideo(StringUtils.toString(maps
								.get("video")));
						// 视频icon url
						topic.setVideoIcon(StringUtils.toString(maps
								.get("videoicon")));
						//视频缩略icon url
						topic.setVideoSicon(StringUtils.toString(maps
								.get("videosicon")));
						topic.setTournament_id(StringUtils.toString(maps
								.get("tournament_id")));
						topic.setObjtype(StringUtils.toString(maps
								.get("objtype")));
						topic.setObjId(StringUtils.toString(maps
								.get("objid")));
						topic.setContent(StringUtils.toString(maps.get("content")));
						topic.setTitle(StringUtils.toString(maps.get("title")));
						// 有视频时解析视频信息
						if(StringUtils.isNotEmpty(StringUtils.toString(maps.get("video")))){
							Map<String, Object> videoInfoMap = (Map<String, Object>)maps.get("videoinfo");
							if(null != videoInfoMap){
								TaskVideo taskVideo = new TaskVideo();
								taskVideo.setObjtype(StringUtils.toString(videoInfoMap.get("objtype")));
								taskVideo.setVid(StringUtils.toString(videoInfoMap.get("vid")));
								taskVideo.setTaskId(StringUtils.toString(videoInfoMap.get("objid")));
								taskVideo.setVideo(StringUtils.toString(videoInfoMap.get("video")));
								topic.setTaskVideo(taskVideo);
							}
						}
						
						// icon and sicon are comma-separated lists paired by index. With icon
						// "a,b,c" and sicon "a1,b1", the third picture gets no small image.
						List<String> picUrls = StringUtils
								.splitByComma(StringUtils.toString(maps
										.get("icon")));
						List<String> picUrlsSmall = StringUtils
								.splitByComma(StringUtils.toString(maps
										.get("sicon")));
						// 图片
						if (null != picUrls) {
							List<Picture> pictures = new ArrayList<Picture>();
							for (int j = 0; j < picUrls.size(); j++) {
								Picture picture = new Picture();
								// 原图
								picture.setIcon(picUrls.get(j));
								// Checks that the small-image list exists and is long enough
								// before indexing into it.
								if (picUrlsSmall != null && picUrlsSmall.size() > j) {
									picture.setSicon(picUrlsSmall.get(j));
								}
								pictures.add(picture);
							}
							topic.setLists(pictures);
						}
						topicList.add(topic);
					}
					LogUtil.i(TAG, "当前页数据条数：" + topicList.size());
					// Compares the accumulated size with total. With a total of 35, holding 20
					// keeps isMore true; after page 2 brings the list to 35, it turns false.
					if (topicList.size() < total) {
						isMore = true;
					} else {
						isMore = false;
					}
					myAndHeExperienceListAdapter.updateData(topicList);
				}
			} else {
				// After a failed pull-up, pageNo is stepped back so the next pull-up requests the
				// same page again. Page 1 is never lowered.
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the started page returns without an intent. Loading restarts at
		// page 1, which replaces the list.
		if (4097 == requestCode && data == null) {
			pageNo = 1;
			loadData();
		}
	}
}
