/*
 * Builds a screen that shows a header of hot topics above a pull-to-refresh list of posts, and
 * lets the user follow topics and like posts. onCreateView inflates the layout and header, then
 * setData creates the adapter and requests the hot topics. Every HTTP reply comes back through the
 * shared handler, keyed by its request code; the handler stores the reply map in a field and calls
 * the matching result method. The hot-topic reply rebuilds the header and, only when it has rows,
 * triggers the post-list request, so posts always load after topics. Follow and like clicks store
 * their target view, post and position in temp fields, which the reply handlers read back.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.CanChatTopic;
import cn.melnotec.app.entiy.HotTopic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.CanchatHotTopicPublishActivity;
import cn.melnotec.app.traindd2.activity.HotTopiDetilActivity;
import cn.melnotec.app.traindd2.activity.HotTopicListActivity;
import cn.melnotec.app.traindd2.adapter.CanChatListFragment2Adapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CanChatFragment extends BaseFragment {

	private static final String TAG = "CanChatFragment";
	/**
	 * Used both as the request selector in requestDataHandle and as the handler message code, so
	 * it must stay distinct from 0, 3, 4, 101, 102 and 104.
	 */
	protected static final int REQUEST_CAN_CHAT_TOPIC_LIST_HANDLE = 1;
	private ListViewEmptyUtils listViewEmptyUtils;
	private DialogLoad progressDialog;
	/**
	 * Lets onResume skip its reload on the first show, because setData has already requested the
	 * hot topics by then.
	 */
	private boolean isfirstOpen = true;
	private DisplayImageOptions options;
	/**
	 * Message code for follow replies, sent only by RequestAddAndCancleAttention.
	 */
	private static final int REQUEST_ADD_OR_CANCEL_ATTENTION = 3;
	private ListView li_can_chat;
	@ViewInject(R.id.li_can_chat)
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Raw post-list reply, written by the handler just before canChatListResultHanlde reads it.
	 */
	private Map<String, Object> canChatTopiclist;
	/**
	 * Shared by both result methods; after a post-list reply it is compared with ccts.size() to
	 * set isMore.
	 */
	private int total;
	/**
	 * Page sent with the post-list request; when it is 1, canChatListResultHanlde clears ccts
	 * before appending, so a refresh replaces the list.
	 */
	private int pageNo = 1;
	private String teamHotTopicId;
	@ViewInject(R.id.lin_can_chat_headview)
	LinearLayout lin_add_headView;
	@ViewInject(R.id.btn_publish)
	private Button btn_publish;
	@ViewInject(R.id.rl_can_chat_more)
	RelativeLayout rl_can_chat_more;
	/**
	 * Value 0 doubles as the handler message code for hot-topic replies.
	 */
	protected static final int REQUEST_HOT_TOPIC = 0;
	private Map<String, Object> hotTopicResult;
	private Map<String, Object> attentionResult;
	public static final int REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE = 4;
	private Map<String, Object> commentZanResult;
	/**
	 * True while the server reports more posts than ccts holds; read by the pull-up listener.
	 */
	private boolean isMore = false;
	private List<HotTopic> hotTopics;
	private List<CanChatTopic> ccts;
	private CanChatListFragment2Adapter cclfadapter;
	private List<TextView> attentions;
	/**
	 * Follow label last clicked; attentionResultHandle relabels it when the reply arrives.
	 */
	private TextView tempTv;
	/**
	 * State of the clicked follow label at the time of the click, taken from its text; flipped
	 * when the reply succeeds.
	 */
	private Boolean tempisAttention = false;
	/**
	 * Index into ccts of the last liked post; the like reply writes tempCCt back at this index.
	 */
	public int tempPosition;
	public CanChatTopic tempCCt;
	/**
	 * Set while a like request is in flight, so further like clicks are ignored until
	 * commentZanResultHandle clears it.
	 */
	private boolean operateLimitFlag = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_can_chat, container, false);
			init();
			View view = View.inflate(context, R.layout.fragment_can_chat_head, null);
			// Binds the annotated header fields (lin_add_headView, btn_publish, rl_can_chat_more)
			// to views inside the inflated header.
			ViewUtils.inject(this, view);
			li_can_chat = mPullToRefreshListView.getRefreshableView();
			// The header is added before setData calls setAdapter, which older ListView versions
			// require.
			li_can_chat.addHeaderView(view);
			// setData needs li_can_chat from the line above, and addListeners needs the adapter
			// that setData creates, so this order must hold.
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	protected void setData() {
		attentions = new ArrayList<TextView>();
		progressDialog = new DialogLoad(context);
		// Every image state falls back to the same placeholder, images are cached in memory and on
		// disk, and corners are rounded with radius 20.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.course_default)
				.showImageOnLoading(R.drawable.course_default).showImageOnFail(R.drawable.course_default)
				.cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(20))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		try {
			hotTopics = new ArrayList<HotTopic>();
			ccts = new ArrayList<CanChatTopic>();
			// The adapter holds ccts itself; later result methods mutate that list and then call
			// updateData.
			cclfadapter = new CanChatListFragment2Adapter(context, ccts);
			li_can_chat.setAdapter(cclfadapter);
			listViewEmptyUtils = new ListViewEmptyUtils(context, li_can_chat);
			// Only the hot topics are requested here; the post list is requested from
			// hotTopicResultHanlde once topics arrive.
			requestDataHandle(REQUEST_HOT_TOPIC);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	public void onResume() {
		super.onResume();
		// Reloads topics on every return to the screen, for example after the publish page, but
		// not on the first resume.
		if (!isfirstOpen) {
			requestDataHandle(REQUEST_HOT_TOPIC);
		}
		isfirstOpen = false;
	}

	public void requestDataHandle(int request) {
		HttpUtils http = new HttpUtils();
		// Sets HTTP cache expiry to 1000 ms, so repeated identical requests within a second may be
		// served from cache.
		http.configCurrentHttpCacheExpiry(1000 * 1);
		switch (request) {
		case REQUEST_HOT_TOPIC:

			RequestParams params = RequestUtils.getRequestParams();
			// Hot topics always use page 1 with 10 rows, so the header shows at most ten topics.
			params.addQueryStringParameter("pageNo", "1");
			params.addQueryStringParameter("pageRows", "10");
			params.addQueryStringParameter("ucode", biz.getUcode());

			http.send(HttpRequest.HttpMethod.POST, "http://api.example/theme/findTheme.do", params,
					new MyHttpRequestCallBack(handler, REQUEST_HOT_TOPIC));
			break;
		case REQUEST_CAN_CHAT_TOPIC_LIST_HANDLE:
			RequestParams params2 = RequestUtils.getRequestParams();
			params2.addQueryStringParameter("pageNo", "" + pageNo);
			params2.addQueryStringParameter("pageRows", "20");
			// A logged-in user is identified by ucode; otherwise the device MAC address from
			// StringUtils is sent instead.
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				params2.addQueryStringParameter("ucode", biz.getUcode());
			} else {
				params2.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
			}
			http.send(HttpRequest.HttpMethod.POST, "http://api.example/theme/findThemePostList.do", params2,
					new MyHttpRequestCallBack(handler, REQUEST_CAN_CHAT_TOPIC_LIST_HANDLE));
			LogUtil.i(TAG,Tools.getRequstUrl(params2, "http://api.example/theme/findThemePostList.do"));
			break;
		case REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE:
			RequestParams params4 = RequestUtils.getRequestParams();

			if (!StringUtils.isEmpty(biz.getUcode())) {
				params4.addQueryStringParameter("ucode", biz.getUcode());
			}
			// tempCCt must already be set; the adapter's addtention callback assigns it before
			// calling this case.
			params4.addQueryStringParameter("objid", tempCCt.getId());
			params4.addQueryStringParameter("objtype", "11");
			// Sends the post's current iszaned value; the reply handler then flips it locally on
			// success.
			params4.addQueryStringParameter("opttype", tempCCt.getIszaned());

			http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params4,
					new MyHttpRequestCallBack(handler, REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE));
			
			LogUtil.i(TAG,Tools.getRequstUrl(params4, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL));
			break;
		default:
			break;
		}
	}

	private void RequestAddAndCancleAttention(HotTopic ht, boolean isAttentiion) {

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000 * 1);
		// This later call replaces the 1000 ms set just above, so the effective expiry is 100 ms.
		http.configCurrentHttpCacheExpiry(100);
		RequestParams params4 = RequestUtils.getRequestParams();
		params4.addQueryStringParameter("ucode", biz.getUcode());
		params4.addQueryStringParameter("objid", ht.getId());
		params4.addQueryStringParameter("objtype", "2");
		params4.addQueryStringParameter("fromapp", "1");

		// A currently followed topic sends opttype "1", an unfollowed one sends "0".
		if (isAttentiion) {
			params4.addQueryStringParameter("opttype", "1");
		} else {
			params4.addQueryStringParameter("opttype", "0");
		}

		http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/addAttention.do", params4,
				new MyHttpRequestCallBack(handler, REQUEST_ADD_OR_CANCEL_ATTENTION));
		LogUtil.i(TAG,Tools.getRequstUrl(params4, "http://api.example/members/addAttention.do"));
	}

	/**
	 * On code "1", flips the stored state and relabels tempTv: a "+关注" click has tempisAttention
	 * false, which flips to true and shows "已关注"; both temp fields are then reset. On error data
	 * "109" it makes the same flip but keeps the temp fields.
	 */
	private void attentionResultHandle() {
		try {
			if (attentionResult != null && !"".equals(attentionResult)) {
				if ("1".equals(attentionResult.get("code"))) {
					tempisAttention = tempisAttention ? false : true;
					if (tempisAttention) {
						tempTv.setText("已关注");
					} else {
						tempTv.setText("+关注");
					}
					tempisAttention = false;
					tempTv = null;

				} else {
					String errorCode = String.valueOf(attentionResult.get("data"));
					if ("109".equals(errorCode)) {
						tempisAttention = tempisAttention ? false : true;
						if (tempisAttention) {
							tempTv.setText("已关注");
						} else {
							tempTv.setText("+关注");
						}

					}
				}

			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Rebuilds the header with one inflated item per hot topic; child i always matches
	 * hotTopics.get(i), which initView relies on.
	 */
	public void createHeadView() {
		// 先移除所有子view;
		if (lin_add_headView.getChildCount() != 0) {
			lin_add_headView.removeAllViews();
		}
		for (int i = 0; i < hotTopics.size(); i++) {

			View view = View.inflate(context, R.layout.fragment_can_chat_head_item, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(layoutParams);
			lin_add_headView.addView(view);
			// Called right after addView, so the child at index i exists when initView looks it
			// up.
			initView(i);
		}
	}

	public void initView(int position) {
		// Finds the item by index, so lin_add_headView must hold no children other than those
		// added by createHeadView.
		View view = lin_add_headView.getChildAt(position);
		final HotTopic ht = hotTopics.get(position);
		if (StringUtils.isNotEmpty(teamHotTopicId)) {
			teamHotTopicId = null;
		}
		// After the whole loop, teamHotTopicId holds the id of the last topic.
		teamHotTopicId = ht.getId();
		LinearLayout lin_view_head = (LinearLayout) view.findViewById(R.id.lin_view_head);
		ImageView ivsicon = (ImageView) view.findViewById(R.id.iv_view_icon);
		ImageView ivhotsicon = (ImageView) view.findViewById(R.id.iv_view_hot_sicon);
		String istop = ht.getIstop();
		// istop "1" shows the hot badge; any other value hides it.
		if ("1".equals(istop)) {
			ivhotsicon.setVisibility(View.VISIBLE);
		} else {
			ivhotsicon.setVisibility(View.GONE);
		}
		TextView tv_browser = (TextView) view.findViewById(R.id.tv_view_browser);
		TextView tv_airticle = (TextView) view.findViewById(R.id.tv_view_article);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_view_title);

		TextView tv_content = (TextView) view.findViewById(R.id.tv_view_content);
		final TextView tv_add_attention = (TextView) view.findViewById(R.id.tv_view_add_attention);

		lin_view_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 调转话题详情
				Bundle bundle = new Bundle();
				bundle.putSerializable("hottopic", ht);
				enterPage(HotTopiDetilActivity.class, bundle);
			}
		});
		// A topic without sicon hides its image view instead of showing the placeholder.
		if (StringUtils.isNotEmpty(ht.getSicon())) {
			imageLoader.displayImage(StringUtils.getImgUrl(ht.getSicon()), ivsicon, options);
		} else {
			ivsicon.setVisibility(View.GONE);
		}

		// The initial label comes from isattened; after that the label text itself is treated as
		// the follow state.
		if ("1".equals(ht.getIsattened())) {
			tv_add_attention.setText("已关注");
		} else {
			tv_add_attention.setText("+关注");
		}

		tv_add_attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// tempTv is stored before the login check, so it is set even when the user is sent
				// to log in.
				tempTv = tv_add_attention;
				String text = tv_add_attention.getText().toString();
				if (StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
				} else {
					// The follow state is read back from the label text, so the labels set here
					// and in attentionResultHandle must match exactly.
					tempisAttention = text.equals("已关注") ? true : false;
					RequestAddAndCancleAttention(ht, tempisAttention);
				}
			}
		});
		tv_title.setText(ht.getTitle());
		tv_content.setText(ht.getContent());
		tv_browser.setText(ht.getBrowse_num());
		tv_airticle.setText(ht.getPost_num());

	}

	/**
	 * Parses the post-list reply into CanChatTopic objects and hands them to the adapter.
	 */
	public void canChatListResultHanlde() {
		// Ends the pull-to-refresh animation first, whatever the reply contains.
		handler.sendEmptyMessage(104);
		if (canChatTopiclist != null && !"".equals(canChatTopiclist)) {
			if ("1".equals(canChatTopiclist.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) canChatTopiclist.get("data");
				if (pageNo == 1 && ccts != null && ccts.size() > 0) {
					ccts.clear();
				}
				// Example: Total 45 and a first page of 20 rows leaves ccts at 20, so isMore
				// becomes true.
				total = StringUtils.toInt(data.get("Total"));
				LogUtil.i(TAG, "能聊总数目***********************" + total);
				if (total == 0) {

				}
				// Each Rows entry is copied field by field, with every value converted to a
				// string.
				List<Map<String, Object>> lists = (List<Map<String, Object>>) data.get("Rows");
				for (int i = 0; i < lists.size(); i++) {
					Map<String, Object> item = lists.get(i);
					CanChatTopic cct = new CanChatTopic();
					cct.setId(StringUtils.toString(item.get("id")));
					cct.setIstop(StringUtils.toString(item.get("istop")));
					cct.setNickname(StringUtils.toString(item.get("nickname")));
					cct.setSicon(StringUtils.toString(item.get("sicon")));
					cct.setIcon(StringUtils.toString(item.get("icon")));
					cct.setCreate_userid(StringUtils.toString(item.get("create_userid")));
					cct.setContent(StringUtils.toString(item.get("content")));
					cct.setCreate_time(StringUtils.toString(item.get("create_time")));
					cct.setReview_num(StringUtils.toString(item.get("review_num")));
					cct.setZan_num(StringUtils.toString(item.get("zan_num")));
					cct.setTheme_id(StringUtils.toString(item.get("theme_id")));
					cct.setUicon(StringUtils.toString(item.get("uicon")));
					cct.setBrowse_num(StringUtils.toString(item.get("browse_num")));
					cct.setUsicon(StringUtils.toString(item.get("usicon")));
					cct.setUcode(StringUtils.toString(item.get("ucode")));
					cct.setTitle(StringUtils.toString(item.get("title")));
					cct.setAddress(StringUtils.toString(item.get("address")));
					cct.setMlevel(StringUtils.toString(item.get("mlevel")));
					cct.setIszaned(StringUtils.toString(item.get("iszaned")));
					ccts.add(cct);
				}
				// A size greater than total, for example after appending to an unrefreshed list,
				// also counts as no more.
				if (ccts.size() >= total) {
					isMore = false;
				} else {
					isMore = true;
				}
				cclfadapter.updateData(ccts);
			}
		} else {
			Tools.showInfo(context, R.string.network_not_work);
		}
	}

	/**
	 * Parses the hot-topic reply, rebuilds the header, then starts the post-list request.
	 */
	public void hotTopicResultHanlde() {
		if (hotTopicResult != null && !"".equals(hotTopicResult)) {
			if ("1".equals(hotTopicResult.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) hotTopicResult.get("data");
				if (hotTopics != null && hotTopics.size() > 0) {
					hotTopics.clear();
				}
				total = StringUtils.toInt(data.get("Total"));
				// With Total 0 the list shows the empty hint and image; the header is still
				// rebuilt below and ends up empty.
				if (total == 0) {
					listViewEmptyUtils.setEmptyTextAndImage(R.string.publish_hot_topic_info, R.drawable.no_data);
				}
				List<Map<String, Object>> lists = (List<Map<String, Object>>) data.get("Rows");
				for (int i = 0; i < lists.size(); i++) {
					Map<String, Object> item = lists.get(i);
					HotTopic ht = new HotTopic();
					ht.setId(StringUtils.toString(item.get("id")));
					ht.setIstop(StringUtils.toString(item.get("istop")));
					ht.setNickname(StringUtils.toString(item.get("nickname")));
					ht.setSicon(StringUtils.toString(item.get("sicon")));
					ht.setIcon(StringUtils.toString(item.get("icon")));
					ht.setCreate_userid(StringUtils.toString(item.get("create_userid")));
					ht.setPost_num(StringUtils.toString(item.get("post_num")));
					ht.setContent(StringUtils.toString(item.get("content")));
					ht.setIs_show(StringUtils.toString(item.get("is_show")));
					ht.setTitle(StringUtils.toString(item.get("title")));
					ht.setCreate_time(StringUtils.toString(item.get("create_time")));
					ht.setUicon(StringUtils.toString(item.get("uicon")));
					ht.setBrowse_num(StringUtils.toString(item.get("browse_num")));
					ht.setUsicon(StringUtils.toString(item.get("usicon")));
					ht.setUcode(StringUtils.toString(item.get("ucode")));
					ht.setIsattened(StringUtils.toString(item.get("isattened")));
					hotTopics.add(ht);
				}
				// Runs even for an empty result, so old header items are removed.
				createHeadView();
				// With no topics, no post-list request is sent and ccts keeps its previous
				// contents.
				if (hotTopics.size() > 0) {
					requestDataHandle(REQUEST_CAN_CHAT_TOPIC_LIST_HANDLE);
				}

			} else {
				Tools.showInfo(context, R.string.get_hot_topic_false);
			}
		} else {
			Tools.showInfo(context, R.string.network_not_work);
		}
	}

	private void commentZanResultHandle() {
		try {
			// Cleared before anything else, so a new like is allowed even if the steps below
			// throw.
			operateLimitFlag = false;
			// Message 102 dismisses the progress dialog.
			handler.sendEmptyMessage(102);
			if (commentZanResult != null && !"".equals(commentZanResult)) {
				if ("1".equals(commentZanResult.get("code"))) {
					String data = StringUtils.toString(commentZanResult.get("data"));
					// On "true", toggles iszaned and moves zan_num by one: iszaned "0" with
					// zan_num "7" becomes "1" and "8".
					if ("true".equals(data)) {
						if ("0".equals(tempCCt.getIszaned())) {
							tempCCt.setIszaned("1");
							tempCCt.setZan_num("" + (StringUtils.toInt(tempCCt.getZan_num()) + 1));
						} else {
							tempCCt.setIszaned("0");
							tempCCt.setZan_num("" + (StringUtils.toInt(tempCCt.getZan_num()) - 1));
						}
						// tempCCt is the same object taken from ccts at tempPosition, so this
						// keeps the list and the adapter in step.
						ccts.set(tempPosition, tempCCt);
						cclfadapter.updateData(ccts);
					}
				} else {

					String errorCode = String.valueOf(commentZanResult.get("data"));
					if ("108".equals(errorCode)) {// 已经点赞
						tempCCt.setIszaned("1");
						ccts.set(tempPosition, tempCCt);
						cclfadapter.updateData(ccts);
					} else if ("109".equals(errorCode)) {
						tempCCt.setIszaned("0");
						ccts.set(tempPosition, tempCCt);
						cclfadapter.updateData(ccts);
					}
				}

			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Created with the fragment on the main thread, so replies and UI updates all run there; 101
	 * and 102 show and hide the dialog, 104 ends the refresh, and the other codes carry a reply
	 * map in obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 102:// 隐藏dialog
					progressDialog.dismiss();
					break;
				case 101:// 显示dialog
					progressDialog.show();
					break;
				case REQUEST_HOT_TOPIC:// 热门话题
					// The reply is stored in its field before the result method runs, because
					// those methods read the field rather than a parameter.
					hotTopicResult = (Map<String, Object>) msg.obj;
					if (null != hotTopicResult) {
					}
					hotTopicResultHanlde();
					break;
				case REQUEST_CAN_CHAT_TOPIC_LIST_HANDLE:
					canChatTopiclist = (Map<String, Object>) msg.obj;
					if (null != canChatTopiclist) {
						LogUtil.i(TAG, "能聊话题" + canChatTopiclist.toString());
					}
					canChatListResultHanlde();
					break;
				case REQUEST_ADD_OR_CANCEL_ATTENTION:// 取消或者关注
					attentionResult = (Map<String, Object>) msg.obj;
					if (null != attentionResult) {
						LogUtil.i(TAG, "attentionResult:" + attentionResult.toString());
					}
					attentionResultHandle();
					break;
				case REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE:// 评论点赞返回结果处理
					commentZanResult = (Map<String, Object>) msg.obj;
					if (null != commentZanResult) {
						LogUtil.i(TAG, "评论点赞" + commentZanResult.toString());
					}
					commentZanResultHandle();
					break;
				// Sent by canChatListResultHanlde and by the pull-up listener to stop the refresh
				// indicator.
				case 104:
					mPullToRefreshListView.onRefreshComplete();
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
	protected void addListeners() {
		try {
			// The adapter reports the tapped post's position; a user who is not logged in goes to
			// login, and a logged-in user's like is dropped while another is pending.
			cclfadapter.setItemClickListener(new CanChatListFragment2Adapter.ItemClickListener() {
				@Override
				public void addtention(int position) {
					LogUtil.i(TAG, "点咱" + position);
					tempPosition = position;
					tempCCt = ccts.get(position);
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else {
						if (!operateLimitFlag) {
							operateLimitFlag = true;
							requestDataHandle(REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE);
						}
					}
				}
			});

			// Publishing requires login; a user without a ucode goes to login instead.
			btn_publish.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 调转发布界面
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else {
						enterPage(CanchatHotTopicPublishActivity.class);
					}
				}
			});
			rl_can_chat_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 调转话题提标界面
					enterPage(HotTopicListActivity.class);
				}
			});

			mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					LogUtil.i(TAG, "上拉刷新");
					// Resetting to page 1 makes the result method clear ccts, so pull-down reloads
					// the list from the start.
					pageNo = 1;
					requestDataHandle(REQUEST_CAN_CHAT_TOPIC_LIST_HANDLE);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					LogUtil.i(TAG, "下拉更多");
					// Both branches only end the refresh indicator and request no further page;
					// when isMore is false the user is also told there is nothing more.
					if (isMore) {
						handler.sendEmptyMessage(104);
					} else {
						Tools.showInfo(context, R.string.no_more);
						handler.sendEmptyMessage(104);
					}
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending messages so replies arriving after destroy are not processed against
		// released views.
		handler.removeCallbacksAndMessages(null);
	}
}
