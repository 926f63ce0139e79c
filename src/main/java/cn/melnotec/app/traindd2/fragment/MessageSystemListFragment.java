/*
 * Shows a paged, pull-to-refresh list of messages loaded from the member message endpoint, and
 * lets the user open, mark as read or delete them one at a time or in batches. setData reads the
 * "type" argument, binds an adapter to the shared message list and requests page one. Each network
 * call posts its parsed result map to the single handler, whose what code routes it to a matching
 * *ResultHandle method; that method updates message, the adapter and the hosting
 * MessageSystemListActivity. Row taps mark an item read and, for the "myinformation" type, open a
 * screen chosen by the item's objtype. The host activity drives batch mode through editnessage,
 * choiceAll, deletAll and updataAlreadyRead, which share each item's choice flag and the
 * deleteallid and deletemessages fields.
 */
package cn.melnotec.app.traindd2.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entiy.DriverAnswer_entity;
import cn.melnotec.app.entiy.MyMessage;
import cn.melnotec.app.traindd2.MyApplication;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ActivityDetailActivity;
import cn.melnotec.app.traindd2.activity.BigGameDetailActivity1;
import cn.melnotec.app.traindd2.activity.ClubDetailActivity;
import cn.melnotec.app.traindd2.activity.ClubDetailHonorActivity;
import cn.melnotec.app.traindd2.activity.ClubsJoinMessageActivity;
import cn.melnotec.app.traindd2.activity.DaFenActivity;
import cn.melnotec.app.traindd2.activity.HappyNewYearScholarshipActivity2;
import cn.melnotec.app.traindd2.activity.MessageSystemListActivity;
import cn.melnotec.app.traindd2.activity.MyAbilityToListingActivity;
import cn.melnotec.app.traindd2.activity.MySchoolMoneyDetailActivity;
import cn.melnotec.app.traindd2.activity.MyScoreMyCenterActivity;
import cn.melnotec.app.traindd2.activity.OffLineExperienceDetailActivity;
import cn.melnotec.app.traindd2.activity.PinDeZhunDetailActivity;
import cn.melnotec.app.traindd2.activity.PinDeZhunMessageActivity;
import cn.melnotec.app.traindd2.activity.PrePayRewardListActivity2;
import cn.melnotec.app.traindd2.activity.TaskLinkActivity;
import cn.melnotec.app.traindd2.activity.TaskListActivity;
import cn.melnotec.app.traindd2.activity.TiXisDetailActivity;
import cn.melnotec.app.traindd2.activity.ToHonorListActivity;
import cn.melnotec.app.traindd2.activity.TopicDetailActivity;
import cn.melnotec.app.traindd2.activity.problem_detail;
import cn.melnotec.app.traindd2.adapter.MessageListViewAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import edu.swu.pulltorefreshswipemenulistview.library.PullToRefreshSwipeMenuListView;
import edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * Implements IXListViewListener so the list's pull-down and pull-up gestures reach onRefresh and
 * onLoadMore. Several result handlers cast getActivity() to MessageSystemListActivity, so the
 * fragment must be hosted by that activity.
 */
public class MessageSystemListFragment extends BaseFragment implements
		IXListViewListener {

	public static final String TAG = "MessageSystemListFragment";

	/**
	 * Bound through xUtils view injection; setData and addListeners dereference it, so injection
	 * must already have happened when they run.
	 */
	@ViewInject(R.id.lv_message_list)
	private PullToRefreshSwipeMenuListView mListView;

	/**
	 * The list adapter, not a single message; every change to message is pushed to it through
	 * updateData.
	 */
	private MessageListViewAdapter myMessage;

	/**
	 * Backing list shared with the adapter. commentResultHandle clears it for page 1 and appends
	 * later pages, and the delete handlers remove items from it.
	 */
	private List<MyMessage> message;

	/**
	 * Flipped by onScroll whenever the last row is visible; onLoadMore shows the "no more data"
	 * toast only while it is true.
	 */
	private boolean isShowLastToast = false;

	/**
	 * One-based page number sent as pageNo; refresh and a successful batch mark-read reset it to
	 * 1.
	 */
	private int pageNo = 1;

	/**
	 * Server-reported message count, compared with the loaded count to decide isMore.
	 */
	private int total;

	/**
	 * True while fewer items are loaded than total; gates whether onLoadMore requests another
	 * page.
	 */
	private boolean isMore = false;

	/**
	 * "myinformation" selects opttype 3 for the list request and turns on navigation from taps;
	 * any other value, including null when no argument is given, selects opttype 5.
	 */
	private String type;

	/**
	 * Each result map is stored in a field by the handler before its handle method runs, because
	 * those methods read the field rather than the Message.
	 */
	private Map<String, Object> messageResult;

	private Map<String, Object> deleteMessageResult;

	private Map<String, Object> deleteMessageAllResult;

	private Map<String, Object> joinClubResult;

	private Map<String, Object> unReadMessageResult;

	private Map<String, Object> unReadMessageResult1;

	/**
	 * Id of the row swiped for deletion; deleteData sends it as sid.
	 */
	private String messageId;

	/**
	 * Batch-delete dialog built by createAlertDialog; deleteAllResultHandle dismisses it on
	 * success, so a successful batch delete relies on the dialog having been created.
	 */
	private AlertDialog dlg;

	/**
	 * 0：系统通知类消息 1：其他
	 */
	private int opttype;

	/**
	 * These codes serve both as the loadData flag and as the Message.what that
	 * MyHttpRequestCallBack posts back to handler, so each value must stay unique.
	 */
	public static final int REQUEST_MESSAGE_RESULT_HANDLE = 11;

	public static final int REQUEST_MESSAGE_DELETE_RESULT_HANDLE = 10;

	public static final int REQUEST_MESSAGE_DELETE_ALL_RESULT_HANDLE = 100;

	public static final int REQUEST_UNREADMESSAGE_RESULT_HANDLE = 12;

	public static final int REQUEST_UNREADMESSAGE_RESULT_HANDLE1 = 14;

	public static final int REQUEST_JOIN_CLUB_HANDLER = 13;

	/**
	 * The swiped item. deleteResultHandle removes this object from message after the server
	 * confirms, so the row is matched by object rather than by position.
	 */
	private MyMessage messageMyMessage;

	/**
	 * Zero-based index in message of the last tapped row; unReadMessageResultHandle reads it when
	 * the reply arrives, so a second tap before then changes which item it updates.
	 */
	private int indexItem;

	/**
	 * 新加载条目的选择状态
	 */
	private String temptag = "0";

	/**
	 * 1：删除的是未读消息
	 */
	private int tempdeletestate = 0;

	/**
	 * 非编辑状态下单击条目才执行操作 默认为 true
	 */
	private boolean isSingleClickUpdate = true;

	/**
	 * Converts density-independent pixels to pixels for the current display and truncates. With a
	 * density of 2.0, dp2px(90) gives 180.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	/**
	 * init, setData and addListeners run in that order because setData configures mListView and
	 * creates message, and addListeners' callbacks read both. An exception in any step is passed
	 * to ExceptionUtil, and the inflated view is still returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_message_list,
					container, false);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	/**
	 * @describe 获取数据
	 */
	@Override
	protected void setData() {
		try {
			Bundle bundle = getArguments();
			// Without a "type" argument the field stays null, which behaves like the
			// non-"myinformation" case everywhere it is tested.
			if (bundle != null && bundle.containsKey("type")) {
				type = bundle.getString("type");
			}
			// 用于实现上拉与下拉效果
			mListView.setPullRefreshEnable(true);
			mListView.setPullLoadEnable(true);
			// Passing this routes pull-to-refresh to onRefresh and pull-up to onLoadMore.
			mListView.setXListViewListener(this);

			// Each row's swipe menu holds a single red delete item 90dp wide, so onMenuItemClick
			// never inspects the menu index.
			SwipeMenuCreator creator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					SwipeMenuItem deleteItem = new SwipeMenuItem(context);
					deleteItem.setBackground(new ColorDrawable(Color.rgb(249,
							63, 37)));
					deleteItem.setWidth(dp2px(90));
					deleteItem.setIcon(R.drawable.ic_delete);
					menu.addMenuItem(deleteItem);
				}
			};
			// 设置 creator
			mListView.setMenuCreator(creator);

			// The list is created once here and shared with the adapter; later loads clear it and
			// refill it instead of replacing it.
			message = new ArrayList<MyMessage>();
			myMessage = new MessageListViewAdapter(context, message, false, 1);
			mListView.setAdapter(myMessage);
			pageNo = 1;
			// Requests the first page; the reply comes back to the handler as
			// REQUEST_MESSAGE_RESULT_HANDLE and is parsed by commentResultHandle.
			loadData(REQUEST_MESSAGE_RESULT_HANDLE, null, null);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * @describe 添加监听事件
	 */
	@Override
	protected void addListeners() {

		try {
			// 设置右划删除
			mListView
					.setOnMenuItemClickListener(new OnMenuItemClickListener() {

						@Override
						public void onMenuItemClick(int position, SwipeMenu menu,
								int index) {
							LogUtil.i(TAG, "删除了条目----------------" + position);
							// The swipe position is used directly as an index into the adapter and
							// into message.
							messageMyMessage = myMessage.getItem(position);
							messageId = messageMyMessage.getMessageid();

							MyMessage ms = message.get(position);
							// commentResultHandle stores "3" or "5" as the opttype of every loaded
							// item, so items from the list take the opttype = 0 branch, which
							// deleteData then sends.
							if ("3".equals(ms.getOpttype())
									|| "5".equals(ms.getOpttype())) {
								opttype = 0;
							} else {
								opttype = 1;
							}
							// 查看是否是未读的
							if ("0".equals(ms.getStatus())) {
								tempdeletestate = 1;

							}

							// Sends the delete request at once, with no confirmation; the row
							// stays in the list until the server replies with code "1".
							deleteData();
						}
					});

			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

					// The last row is visible when first + visible equals the total, e.g. 15 + 5
					// == 20. Each such callback flips the flag, so it alternates while the list
					// sits at the bottom and clears once the bottom scrolls out of view.
					if (firstVisibleItem + visibleItemCount == totalItemCount) {

						isShowLastToast = isShowLastToast ? false : true;
					} else {

						isShowLastToast = false;
					}

				}
			});

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Subtracts one to map the list position to a message index: position 3 reads
					// message.get(2).
					indexItem = position - 1;
					// if message is unread
					if ("0".equals(message.get(indexItem).getStatus())) {
						MyMessage ms = message.get(indexItem);

						if ("3".equals(ms.getOpttype())
								|| "5".equals(ms.getOpttype())) {
							opttype = 0;
						} else {
							opttype = 1;
						}
						// 批量
						if ("2".equals(ms.getChoice())) {
							ms.setChoice("1");
						} else if ("1".equals(ms.getChoice())) {
							ms.setChoice("2");
						}

						// 用于标示编辑布局时不进行任何操作
						if (!isSingleClickUpdate) {
							LogUtil.i(TAG,
									"编辑布局展开无动作1---------------------------------"
											+ indexItem);
							myMessage.updateData(message);
							return;
						}

						LogUtil.i(TAG, "修改未读消息的状态1---------------------------------"
								+ indexItem);
						// Sends the mark-read request. The status is also set to "1" locally at
						// once, and the reply handler sets it again and decrements the
						// application's unread count.
						lodeData(indexItem);

						message.get(indexItem).setStatus("1");
						myMessage.updateData(message);
						// A message whose content contains this phrase opens the score centre and
						// returns, skipping the objtype routing below.
						if (message.get(indexItem).getContent()
								.indexOf("您获得了学币") != -1) {
							Bundle bundle = new Bundle();
							enterPage(MyScoreMyCenterActivity.class, bundle);
							return;
						}

					} else {
						// Item already read: the selection toggle and edit-mode check repeat, but
						// no server call is made.
						MyMessage ms = message.get(indexItem);

						// 批量
						if ("2".equals(ms.getChoice())) {
							ms.setChoice("1");
						} else if ("1".equals(ms.getChoice())) {
							ms.setChoice("2");
						}

						// 用于标示编辑布局时不进行任何操作
						if (!isSingleClickUpdate) {
							LogUtil.i(TAG,
									"编辑布局展开无动作2---------------------------------"
											+ indexItem);
							myMessage.updateData(message);
							return;
						}

						LogUtil.i(TAG, "修改未读消息的状态2---------------------------------"
								+ indexItem);
						message.get(indexItem).setStatus("1");
						myMessage.updateData(message);
					}

					// enter relation page
					if ("myinformation".equals(type)) {

						String objtype = myMessage.getItem(indexItem)
								.getObjtype();
						String objid = myMessage.getItem(indexItem).getObjid();
						// This local shadows the messageId field and is used only by case 47.
						String messageId = myMessage.getItem(indexItem)
								.getMessageid();
						String roomid = myMessage.getItem(indexItem)
								.getRoomid();
						LogUtil.i(TAG,
								"点击时objtype---------------------------------"
										+ objtype);
						// objtype chooses the destination screen; values without a case fall to
						// default and do nothing.
						switch (StringUtils.toInt(objtype)) {

						// Opens club details on page 0 with a Club that carries only the id.
						case 1: {
							Bundle bundle = new Bundle();
							Club clubInfo = new Club();
							clubInfo.setClubId(objid);
							bundle.putInt("page", 0);
							bundle.putSerializable("clubInfo", clubInfo);
							Intent intent = new Intent(context,
									ClubDetailActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
							break;
						// Cases 2, 3 and 4 each open the same activity-detail screen with objid as
						// courseid.
						case 2: {
							Bundle bundle = new Bundle();
							bundle.putString("courseid", objid);
							enterPage(ActivityDetailActivity.class, bundle);
						}
							break;
						case 3: {
							Bundle bundle = new Bundle();
							bundle.putString("courseid", objid);
							enterPage(ActivityDetailActivity.class, bundle);
						}
							break;
						case 4: {
							Bundle bundle = new Bundle();
							bundle.putString("courseid", objid);
							enterPage(ActivityDetailActivity.class, bundle);
						}
							break;
						case 5: {
							Bundle bundle = new Bundle();
							bundle.putString("courseid", objid);
							bundle.putInt("position", 1);
							enterPage(OffLineExperienceDetailActivity.class,
									bundle);
						}
							break;
						case 6: {// 进入话题
							Bundle bundle = new Bundle();
							bundle.putString("raidersid", objid);
							bundle.putInt("frompage", 1);
							enterPage(TopicDetailActivity.class, bundle);
						}
							break;
						case 7: {
							Bundle bundle = new Bundle();
							bundle.putString("taskid", objid);
							enterPage(DaFenActivity.class, bundle);
						}
							break;
						// Besides the task id, passes the message's userid to the task link
						// screen.
						case 8: {
							Bundle bundle = new Bundle();
							bundle.putString("taskid", objid);
							bundle.putString("userid", message.get(indexItem)
									.getUserid());
							enterPage(TaskLinkActivity.class, bundle);
						}
							break;
						case 9: {
							Bundle bundle = new Bundle();
							bundle.putString("title", message.get(indexItem)
									.getContent());
							bundle.putString("raidersid",
									message.get(indexItem).getObjid());
							enterPage(TopicDetailActivity.class, bundle);
						}
							break;
						// Passes the message id under the key tournament_id, alongside the task id
						// and the message's ucode.
						case 10: {
							Bundle bundle = new Bundle();
							bundle.putString("taskid",
									message.get(indexItem).getObjid());
							bundle.putString("ucode",
									message.get(indexItem).getUcode());
							bundle.putString("tournament_id",
									message.get(indexItem).getMessageid());
							enterPage(TaskLinkActivity.class, bundle);
						}
							break;
						// Opens club details on page 3, passing the message content as title and
						// objid under "objids" instead of a Club object.
						case 11: {
							Bundle bundle = new Bundle();
							bundle.putString("title", message.get(indexItem)
									.getContent());
							bundle.putString("objids", objid);
							bundle.putInt("page", 3);
							Intent intent = new Intent(context,
									ClubDetailActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
							break;
						case 14: {
							Bundle bundle = new Bundle();
							bundle.putString("content", message.get(indexItem)
									.getContent());
							bundle.putString("objid", objid);
							enterPage(ToHonorListActivity.class, bundle);
						}
							break;
						case 15:
							enterPage(MySchoolMoneyDetailActivity.class);
							break;
						// Every tap that reaches this switch has already set the item's status to
						// "1", so the join dialog is shown; the message's conobj is passed as the
						// room id.
						case 16:
							// 加入能力团
							if (!"0".equals(
									message.get(indexItem).getStatus())) {
								createJoinDialog(
										message.get(indexItem).getObjid(),
										message.get(indexItem).getConobj());
							}
							break;
						case 18: {
							Bundle bundle = new Bundle();
							BigGameInfo bgitem = new BigGameInfo();
							bgitem.setTid(objid);
							bundle.putSerializable("bgitem", bgitem);
							enterPage(BigGameDetailActivity1.class, bundle);
						}
							break;
						// Builds the game info from conobj while taskid comes from objid, and
						// passes frompage as the string "1".
						case 21: {
							Bundle bundle = new Bundle();
							bundle.putString("taskid", message.get(indexItem)
									.getObjid());
							bundle.putString("ucode", message.get(indexItem)
									.getUcode());
							BigGameInfo bgitem = new BigGameInfo();
							bgitem.setTid(message.get(indexItem).getConobj());
							bundle.putSerializable("gameinfo", bgitem);
							bundle.putString("frompage", "1");
							enterPage(TaskListActivity.class, bundle);
						}
							break;
						case 27: {
							Bundle bundle = new Bundle();
							BigGameInfo bgitem = new BigGameInfo();
							bgitem.setTid(objid);
							bundle.putSerializable("bgitem", bgitem);
							enterPage(BigGameDetailActivity1.class, bundle);
						}
							break;
						// Case 32 fills a Club object that is never put into the bundle; the honor
						// screen receives only the clubsid string.
						case 32: {
							Bundle bundle = new Bundle();
							Club clubInfo = new Club();
							clubInfo.setClubId(objid);
							bundle.putString("clubsid", objid);
							enterPage(ClubDetailHonorActivity.class, bundle);
						}
							break;
						case 33: {
							enterPage(PrePayRewardListActivity2.class);
						}
							break;
						case 34: {
							// 进入社团
							Intent intent = new Intent(context,
									ClubDetailActivity.class);
							Bundle bundle = new Bundle();
							Club clubInfo = new Club();
							clubInfo.setClubId(objid);
							bundle.putSerializable("clubInfo", clubInfo);
							intent.putExtras(bundle);
							startActivity(intent);
						}
							break;
						case 35: {
							Coupon couponIntent = new Coupon();
							couponIntent.setCouponsid(objid);
							Bundle bundle = new Bundle();
							bundle.putSerializable("couponIntent", couponIntent);
							enterPage(HappyNewYearScholarshipActivity2.class, bundle);
						}
							break;
						case 37: {
							// 进入社团
							Intent intent = new Intent(context,
									ClubDetailActivity.class);
							Bundle bundle = new Bundle();
							Club clubInfo = new Club();
							clubInfo.setClubId(objid);
							bundle.putSerializable("clubInfo", clubInfo);
							intent.putExtras(bundle);
							startActivity(intent);
						}
							break;
						case 38: {
							Bundle bundle = new Bundle();
							bundle.putString("objid", objid);
							enterPage(PinDeZhunMessageActivity.class, bundle);
						}
							break;
						case 39: {
							Bundle bundle = new Bundle();
							bundle.putString("clubsid", objid);
							bundle.putString("roomid", roomid);
							enterPage(ClubsJoinMessageActivity.class, bundle);
						}
							break;
						// Cases 45 and 46 both open the same detail screen with a Coupon carrying
						// objid and a category code.
						case 45: {
							// 进入详情
							Coupon couponIntent = new Coupon();
							couponIntent.setCouponsid(objid);
							Bundle bundle = new Bundle();
							bundle.putSerializable("couponIntent", couponIntent);
							if ("http://testapi.example/".equals(
									"http://api.example/")) {
								couponIntent.setCategorypcode("107300");
							} else {
								couponIntent.setCategorypcode("108300");
							}
							enterPage(PinDeZhunDetailActivity.class, bundle);
							break;
						}
						case 46: {
							// 进入详情
							Coupon couponIntent = new Coupon();
							couponIntent.setCouponsid(objid);
							Bundle bundle = new Bundle();
							bundle.putSerializable("couponIntent", couponIntent);
							if ("http://testapi.example/".equals(
									"http://api.example/")) {
								couponIntent.setCategorypcode("107300");
							} else {
								couponIntent.setCategorypcode("108300");
							}
							enterPage(PinDeZhunDetailActivity.class, bundle);
							break;
						}
						// Uses the local messageId read from the tapped item, not the field used
						// for swipe deletion.
						case 47:
							createApplyDialog(messageId);
							break;
						case 48:// 跳转到问题详情
						{
							Bundle bundle = new Bundle();
							DriverAnswer_entity data = new DriverAnswer_entity();
							data.setQuestionid(objid);
							bundle.putSerializable("data", data);
							enterPage(problem_detail.class, bundle);
							break;
						}
						// objid is a String, so putSerializable stores it under "couponsid" like
						// an ordinary string extra.
						case 55: {
							Bundle bundle = new Bundle();
							bundle.putSerializable("couponsid", objid);
							enterPage(TiXisDetailActivity.class, bundle);
							break;
						}
						default:
							break;
						}
					}
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * @describe handler operation result
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		// The handler is created while the fragment is constructed, so it uses that thread's
		// looper and every result method runs there. Codes without a case, such as the 0 that
		// agree_view posts, are ignored. Returning false lets the Handler fall through to its own
		// handleMessage.
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_MESSAGE_RESULT_HANDLE:
					// msg.obj may be null when the request fails; commentResultHandle treats a
					// null map as a network failure.
					messageResult = (Map<String, Object>) msg.obj;
					if (messageResult != null) {
						LogUtil.i(TAG, "消息列表" + messageResult.toString());
					}
					commentResultHandle();
					break;
				case REQUEST_MESSAGE_DELETE_RESULT_HANDLE:
					deleteMessageResult = (Map<String, Object>) msg.obj;
					if (deleteMessageResult != null) {
						LogUtil.i(TAG, "删除单条" + deleteMessageResult.toString());
					}
					deleteResultHandle();
					break;
				case REQUEST_MESSAGE_DELETE_ALL_RESULT_HANDLE:
					deleteMessageAllResult = (Map<String, Object>) msg.obj;
					if (deleteMessageAllResult != null) {
						LogUtil.i(TAG,
								"删除标记" + deleteMessageAllResult.toString());
					}
					deleteAllResultHandle();
					break;
				case REQUEST_UNREADMESSAGE_RESULT_HANDLE:
					// 修改未读消息的结果
					unReadMessageResult = (Map<String, Object>) msg.obj;
					if (unReadMessageResult != null) {
						LogUtil.i(TAG, "修改单条" + unReadMessageResult.toString());
					}
					unReadMessageResultHandle();
					break;
				case REQUEST_UNREADMESSAGE_RESULT_HANDLE1:
					// 修改批量的未读消息的结果
					unReadMessageResult1 = (Map<String, Object>) msg.obj;
					if (unReadMessageResult1 != null) {
						LogUtil.i(TAG, "修改标记" + unReadMessageResult1.toString());
					}
					unReadMessageResultHandle1();
					break;
				case REQUEST_JOIN_CLUB_HANDLER:
					// 加入能力团
					joinClubResult = (Map<String, Object>) msg.obj;
					if (joinClubResult != null) {
						LogUtil.i(TAG, "加入能力团" + joinClubResult.toString());
					}
					handleJoinClubResult();
					break;

				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});

	/***
	 * 拉取更多
	 */
	@Override
	public void onLoadMore() {
		// Waits two seconds before acting. If more pages remain, it increments pageNo and requests
		// it; otherwise it stops the footer spinner and shows a toast when isShowLastToast is set.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					if (isMore) {
						pageNo++;
						loadData(REQUEST_MESSAGE_RESULT_HANDLE, null, null);
					} else {
						mListView.stopLoadMore();
						if (isShowLastToast) {
							Tools.showInfo(context, "没有更多数据了");
						}
					}
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
			}
		}, 2000);
	}

	/***
	 * 重新刷新
	 */
	@Override
	public void onRefresh() {
		// After the same two-second delay, restarts from page 1; commentResultHandle clears the
		// list when that page arrives.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					pageNo = 1;
					loadData(REQUEST_MESSAGE_RESULT_HANDLE, null, null);
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
			}
		}, 2000);
	}

	/**
	 * 加载说有的网络请求的数据
	 * 
	 * @param flag
	 */
	private void loadData(int flag, String roomid, String clubsid) {
		// flag selects the request; roomid and clubsid are used only by the join request, and a
		// flag without a case sends nothing. The cache expiry is set to one second.
		try {
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(1000 * 1);
			RequestParams params = RequestUtils.getRequestParams();
			switch (flag) {
			case REQUEST_MESSAGE_RESULT_HANDLE:
				// opttype 3 for the "myinformation" list, 5 otherwise; commentResultHandle stores
				// the same value on each parsed item.
				if ("myinformation".equals(type)) {
					params.addQueryStringParameter("opttype", "3");
				} else {
					params.addQueryStringParameter("opttype", "5");
				}
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter(new BasicNameValuePair("pageNo",
						String.valueOf(pageNo)));
				// Pages hold 20 rows, so pageNo 3 asks for rows 41 to 60.
				params.addQueryStringParameter(new BasicNameValuePair(
						"pageRows", String.valueOf(20)));
				LogUtil.i(TAG, "pa-------" + params);
				// The callback posts the parsed result to handler with what 11, which routes it to
				// commentResultHandle.
				http.send(HttpRequest.HttpMethod.GET,
						"http://api.example/members/findMemberMessageList.do",
						params, new MyHttpRequestCallBack(handler,
								REQUEST_MESSAGE_RESULT_HANDLE));
				break;

			case REQUEST_JOIN_CLUB_HANDLER:

				// Join request; its result goes to handleJoinClubResult through code 13.
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("clubsid", clubsid);
				params.addQueryStringParameter("roomid", roomid);
				http.send(HttpRequest.HttpMethod.GET,
						"http://api.example/clubs/addClubsMembers.do", params,
						new MyHttpRequestCallBack(handler,
								REQUEST_JOIN_CLUB_HANDLER));
				break;

			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * @describe mark a single message as read
	 * @param index
	 */

	private void lodeData(int index) {
		// Marks one message read: sid is the id of message[index], opttype is 0 or 1 from the
		// opttype field, and the reply is routed to unReadMessageResultHandle through code 12.
		try {
			HttpUtils http = new HttpUtils();

			http.configCurrentHttpCacheExpiry(500);
			RequestParams params = RequestUtils.getRequestParams();
			if (opttype == 0) {
				params.addQueryStringParameter("opttype", "0");
			} else {
				params.addQueryStringParameter("opttype", "1");
			}
			params.addQueryStringParameter("sid", message.get(index)
					.getMessageid());

			http.send(HttpRequest.HttpMethod.GET,
					"http://api.example/members/updateSystemMessage.do",
					params, new MyHttpRequestCallBack(handler,
							REQUEST_UNREADMESSAGE_RESULT_HANDLE));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * @describe mark the selected messages as read
	 * @param ids
	 */
	private void lodeDataAlready(String ids) {
		// Batch mark-read: ids is the comma-joined list built by updataAlreadyRead, opttype is
		// always "0", and the reply is routed to unReadMessageResultHandle1 through code 14.
		try {
			HttpUtils http = new HttpUtils();

			http.configCurrentHttpCacheExpiry(500);
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("opttype", "0");
			params.addQueryStringParameter("sid", ids);

			http.send(HttpRequest.HttpMethod.GET,
					"http://api.example/members/updateSystemMessage.do",
					params, new MyHttpRequestCallBack(handler,
							REQUEST_UNREADMESSAGE_RESULT_HANDLE1));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * @describe 进行消息的删除
	 */
	protected void deleteData() {

		// Uses the same endpoint as mark-read; type "1" marks it as a single delete and sid
		// carries messageId set by the swipe listener.
		HttpUtils http = new HttpUtils();

		http.configCurrentHttpCacheExpiry(500);
		RequestParams params = RequestUtils.getRequestParams();
		if (opttype == 0) {
			params.addQueryStringParameter("opttype", "0");
		} else {
			params.addQueryStringParameter("opttype", "1");
		}
		// 删除一条 1 ；删除多条 2
		params.addQueryStringParameter("type", "1");
		params.addQueryStringParameter("sid", messageId);

		LogUtil.i(TAG,
				"params---"
						+ Tools.getRequstUrl(params,
								"http://api.example/members/updateSystemMessage.do"));
		http.send(HttpRequest.HttpMethod.GET,
				"http://api.example/members/updateSystemMessage.do", params,
				new MyHttpRequestCallBack(handler,
						REQUEST_MESSAGE_DELETE_RESULT_HANDLE));

	}

	/**
	 * Comma-joined ids of the selected messages, such as "a,b", built by deletAll or
	 * updataAlreadyRead.
	 */
	String deleteallid;

	/**
	 * @describe 删除多条消息
	 */
	protected void deleteAllData() {

		// Batch delete: type "2" with the ids in deleteallid and opttype fixed at "0"; the result
		// goes to deleteAllResultHandle.
		HttpUtils http = new HttpUtils();

		http.configCurrentHttpCacheExpiry(500);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("opttype", "0");
		// 删除一条 1 ；删除多条 2
		params.addQueryStringParameter("type", "2");
		params.addQueryStringParameter("sid", deleteallid);

		LogUtil.i(TAG,
				"params---"
						+ Tools.getRequstUrl(params,
								"http://api.example/members/updateSystemMessage.do"));
		http.send(HttpRequest.HttpMethod.GET,
				"http://api.example/members/updateSystemMessage.do", params,
				new MyHttpRequestCallBack(handler,
						REQUEST_MESSAGE_DELETE_ALL_RESULT_HANDLE));

	}

	/**
	 * @describe handle message result
	 */
	@SuppressWarnings("unchecked")
	protected void commentResultHandle() {
		// Stops both spinners first so the refresh header and load footer close even when parsing
		// fails or the server reports an error.
		try {
			// stop handle
			mListView.stopRefresh();
			mListView.stopLoadMore();
			// if network error
			if (messageResult != null && !"".equals(messageResult)) {
				// code 1 success 0 fail
				if ("1".equals(messageResult.get("code"))) {

					// definition return data object
					Map<String, Object> data = (Map<String, Object>) messageResult
							.get("data");

					// Page 1 replaces the list; later pages are appended without any duplicate
					// check.
					if (pageNo == 1) {
						if (message != null && message.size() > 0) {
							message.clear();
						}
					}
					// total drives isMore; zero is only logged, and the list stays empty.
					total = StringUtils.toInt(data.get("Total"));
					// no data
					if (total == 0) {
						LogUtil.i(TAG, "数据总数为--------------------------------"
								+ total);
					}
					// Each row map becomes a MyMessage; server keys such as "id" and "room_id" map
					// to messageid and roomid.
					List<Map<String, Object>> list = (List<Map<String, Object>>) data
							.get("Rows");

					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> comment = list.get(i);
						MyMessage mymessage = new MyMessage();

						mymessage.setConobj(StringUtils.toString(comment
								.get("conobj")));
						mymessage.setIcon(StringUtils.toString(comment
								.get("icon")));
						mymessage.setCreateid(StringUtils.toString(comment
								.get("createid")));
						mymessage.setNickname(StringUtils.toString(comment
								.get("nickname")));
						mymessage.setMessageid(StringUtils.toString(comment
								.get("id")));
						mymessage.setContent(StringUtils.toString(comment
								.get("content")));
						mymessage.setCreateTime(StringUtils.toString(comment
								.get("createtime")));
						mymessage.setStatus(StringUtils.toString(comment
								.get("status")));
						mymessage.setUcode(StringUtils.toString(comment
								.get("ucode")));
						mymessage.setObjid(StringUtils.toString(comment
								.get("objid")));
						mymessage.setObjtype(StringUtils.toString(comment
								.get("objtype")));
						mymessage.setRoomid(StringUtils.toString(comment
								.get("room_id")));
						// New items take the current selection tag so pages loaded during edit or
						// select-all mode match the items already shown.
						mymessage.setChoice(temptag);
						// Opttype comes from the fragment's type, not from the row.
						String optType = "myinformation".equals(type) ? "3"
								: "5";
						mymessage.setOpttype(optType);
						message.add(mymessage);
					}
					LogUtil.i(TAG, "当前页数据条数：" + message.size());
					// With total 45, two pages give 40 < 45, so isMore is true; the third page
					// brings 45 and it becomes false.
					isMore = message.size() < total;
					myMessage.updateData(message);
				} else {
					Tools.showInfo(context, "加载消息失败");
				}
			} else {
				LogUtil.i(TAG, "网络连接失败");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * @describe modify unread
	 */
	private void unReadMessageResultHandle() {
		// Success needs code "1" and data "true". The tapped item is then marked read again
		// locally and the host activity is told to update.
		try {
			if (unReadMessageResult != null && !"".equals(unReadMessageResult)) {
				if ("1".equals(unReadMessageResult.get("code"))) {
					String data = StringUtils.toString(unReadMessageResult
							.get("data"));

					if ("true".equals(data)) {
						int count = MyApplication.getInstance()
								.getUnreadMessage();
						message.get(indexItem).setStatus("1");
						myMessage.updateData(message);

						// Keeps the application's unread count from going below zero: 3 becomes 2,
						// and 0 stays 0.
						if (count > 0) {
							MyApplication.getInstance().setUnreadMessage(
									count - 1);
						}

						MessageSystemListActivity messageListActivity = (MessageSystemListActivity) getActivity();
						messageListActivity.update();
					} else {
						LogUtil.i(TAG, "改变单条的未读消息失败");
					}
				} else {
					LogUtil.i(TAG, "改变单条的未读消息--检查网络");
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * @describe modify unread with batch
	 */
	private void unReadMessageResultHandle1() {
		// On success the list is reloaded from page 1 instead of editing items locally, and the
		// host activity updates and leaves edit mode through dismiss().
		try {
			if (unReadMessageResult1 != null
					&& !"".equals(unReadMessageResult1)) {
				if ("1".equals(unReadMessageResult1.get("code"))) {
					String data = StringUtils.toString(unReadMessageResult1
							.get("data"));

					if ("true".equals(data)) {
						// Resetting pageNo makes commentResultHandle clear the list before adding
						// the fresh rows.
						pageNo = 1;
						loadData(REQUEST_MESSAGE_RESULT_HANDLE, null, null);
						MessageSystemListActivity messageListActivity = (MessageSystemListActivity) getActivity();
						messageListActivity.update();
						messageListActivity.dismiss();
					} else {
						LogUtil.i(TAG, "改变标记的未读消息失败");
					}
				} else {
					LogUtil.i(TAG, "改变标记的未读消息失败--检查网络");
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * @describe handle delete result
	 */
	protected void deleteResultHandle() {

		// Removes the swiped item only when the server returns code "1"; any other reply leaves
		// the list unchanged without a message.
		if (deleteMessageResult != null && !"".equals(deleteMessageResult)) {
			// deleted message
			if ("1".equals(deleteMessageResult.get("code"))) {
				// Removal relies on messageMyMessage still being in the list; a reload between the
				// swipe and the reply replaces the objects.
				message.remove(messageMyMessage);
				myMessage.updateData(message);

				if (message.size() <= 0) {
					LogUtil.i(TAG, "数据总数为0，删空！！");
				}
				// Only deleting an unread item needs the host's count refreshed.
				if (tempdeletestate == 1) {
					MessageSystemListActivity messageListActivity = (MessageSystemListActivity) getActivity();
					// 更新标题
					messageListActivity.update();

				}
			}
		}
	}

	/**
	 * @describe 删除多条
	 */
	protected void deleteAllResultHandle() {

		// On code "1" removes every item gathered by deletAll, closes the bottom dialog and the
		// host's edit mode, and shows a success toast.
		if (deleteMessageAllResult != null && !"".equals(deleteMessageAllResult)) {
			// deleted message
			if ("1".equals(deleteMessageAllResult.get("code"))) {
				// Removes the same objects deletAll collected into deletemessages; it is replaced
				// on each deletAll or updataAlreadyRead call.
				message.removeAll(deletemessages);
				myMessage.updateData(message);
				dlg.dismiss();
				MessageSystemListActivity ms = (MessageSystemListActivity) getActivity();
				ms.update();
				ms.dismiss();
				Tools.showInfo(context, "删除消息成功！");
				if (message.size() <= 0) {
					LogUtil.i(TAG, "数据总数为0，删空！！");

				}
			}
		}
	}

	/**
	 * @describe 指定删除、标记
	 */
	public void editnessage(String tag) {
		// Tag "2" enters edit mode, where taps only toggle selection; any other tag leaves it.
		// Every loaded item takes the tag, and temptag passes it on to pages loaded later.
		temptag = tag;
		if ("2".equals(tag)) {
			isSingleClickUpdate = false;
		} else {
			isSingleClickUpdate = true;
		}
		if (message != null && message.size() > 0) {

			for (MyMessage mess : message) {
				mess.setChoice(tag);
			}
			myMessage.updateData(message);
		}
	}

	/**
	 * @describe 实现全选、取消全选
	 */
	public void choiceAll(String tag) {
		// Sets every item to tag, e.g. "1" to select all; temptag makes later pages follow.
		LogUtil.i(TAG, "choiceall");
		temptag = tag;
		if (message.size() > 0) {
			for (MyMessage mess : message) {
				mess.setChoice(tag);
			}
			myMessage.updateData(message);
		}
	}

	ArrayList<MyMessage> deletemessages;

	/**
	 * @describe 删除所有和批量删除
	 */

	public void deletAll() {
		// Collects items whose choice is "1" and asks for confirmation; the request is sent only
		// when the count text in the dialog is tapped. With an empty list nothing happens, not
		// even the toast.
		StringBuffer strsub = new StringBuffer();
		deletemessages = new ArrayList<MyMessage>();
		if (deletemessages.size() > 0) {
			deletemessages.clear();
		}
		if (message.size() > 0) {
			for (MyMessage mess : message) {
				// 1:选择
				if (mess.getChoice().equals("1")) {
					// Appends each id followed by a comma; the trailing comma is removed below, so
					// "a,b," becomes "a,b".
					strsub.append(mess.getMessageid() + ",");
					deletemessages.add(mess);
				}
			}
			String str = strsub.toString();
			if (StringUtils.isNotEmpty(str) && deletemessages.size() > 0) {
				LogUtil.i(TAG, "choiceitem"
						+ str.substring(0, str.length() - 1));
				// The same comma-joined ids are read later by deleteAllData when the dialog is
				// confirmed.
				deleteallid = str.substring(0, str.length() - 1);
				LogUtil.i(TAG, "标价删除ids----------------" + deleteallid);
				createAlertDialog(deletemessages.size());

			} else {
				Tools.showInfo(context, "请选择要删除的数据");
			}
		}

	}

	/**
	 * @describe 将所有批量已读
	 */
	public void updataAlreadyRead() {

		// Builds the same selection as deletAll but sends the mark-read request at once, with no
		// dialog, reusing deletemessages and deleteallid.
		StringBuffer strsub = new StringBuffer();
		deletemessages = new ArrayList<MyMessage>();
		if (deletemessages.size() > 0) {
			deletemessages.clear();
		}
		if (message.size() > 0) {
			for (MyMessage mess : message) {
				// 1:选择
				if (mess.getChoice().equals("1")) {
					strsub.append(mess.getMessageid() + ",");
					deletemessages.add(mess);
				}
			}
			String str = strsub.toString();
			if (StringUtils.isNotEmpty(str) && deletemessages.size() > 0) {
				LogUtil.i(TAG, "choiceitem"
						+ str.substring(0, str.length() - 1));
				deleteallid = str.substring(0, str.length() - 1);
				// The reply reloads page 1 in unReadMessageResultHandle1, so local items are not
				// edited here.
				lodeDataAlready(deleteallid);
				LogUtil.i(TAG, "标价已读ids----------------" + deleteallid);
			} else {
				Tools.showInfo(context, "请选择需要标记的数据");
			}
		}

	}

	/**
	 * @descripe 处理结果
	 */
	private void handleJoinClubResult() {
		// Code "1" shows a success toast. Otherwise data "106" shows an already-joined toast, and
		// any other failure is silent.
		try {
			if (joinClubResult != null && !"".equals(joinClubResult)) {
				if ("1".equals(joinClubResult.get("code"))) {
					Tools.showInfo(context, "加入成功！");
				} else if ("106".equals(joinClubResult.get("data"))) {
					Tools.showInfo(context, "您已加入该团！");
				}

			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * @describe 批量删除时 ，弹出对话框
	 */
	private void createAlertDialog(int number) {
		// Stores the dialog in the dlg field so deleteAllResultHandle can dismiss it. The content
		// view is set after show(), placed at the bottom, and sized to the window width.
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();

		Window window = dlg.getWindow();
		// setContentView放在show和window之间
		window.setContentView(R.layout.deletedialog);
		// 设置显示在底部
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();

		// Get window width
		lp.width = DensityUtil.getWindowsWidth(getActivity());
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		window.setAttributes(lp);

		TextView tv_nunber = (TextView) window
				.findViewById(R.id.tv_choice_number);
		TextView tv_delete = (TextView) window
				.findViewById(R.id.tv_choice_last_delete);
		// The count text doubles as the confirm button; its click sends deleteAllData, and the
		// dialog stays open until the success reply closes it.
		tv_nunber.setText("删除" + number + "条消息");

		tv_nunber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the ids built by deletAll; repeated taps before the reply each send
				// another request.
				deleteAllData();

			}
		});
		tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dlg.dismiss();

			}
		});
	}

	/**
	 * 加入能力团的弹框
	 * 
	 * @param clubId
	 * @param roomId
	 */
	private void createJoinDialog(final String clubId, final String roomId) {
		try {
			// This local dialog shadows the dlg field, so deleteAllResultHandle never dismisses
			// it.
			final AlertDialog dlg = new AlertDialog.Builder(context).create();
			dlg.show();

			Window window = dlg.getWindow();
			// setContentView放在show和window之间
			window.setContentView(R.layout.exitdialog);
			TextView tvTitle = (TextView) window
					.findViewById(R.id.tv_exit_title);
			tvTitle.setTextColor(Color.BLACK);
			tvTitle.setText("提示");

			// 显示消息
			TextView tvMessage = (TextView) window
					.findViewById(R.id.tv_exit_message);
			tvMessage.setText("是否加入能力团？");
			tvMessage.setTextColor(Color.BLACK);

			// 确定按钮
			Button btnConfirm = (Button) window
					.findViewById(R.id.btn_exit_confirm);
			btnConfirm.setText("加入");
			btnConfirm.setTextColor(Color.BLACK);
			btnConfirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Argument order follows loadData(flag, roomid, clubsid), so roomId is passed
					// before clubId.
					loadData(REQUEST_JOIN_CLUB_HANDLER, roomId, clubId);
					dlg.dismiss();

				}
			});

			Button btn_exit_cancel = (Button) window
					.findViewById(R.id.btn_exit_cancel);
			btn_exit_cancel.setTextColor(Color.BLACK);
			btn_exit_cancel.setText("取消");
			btn_exit_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();

				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 能力档案查看申请
	 * 
	 * @param messageId
	 */
	private void createApplyDialog(final String messageId) {
		try {
			// Agree sends the approval for this message id; View opens the current user's own
			// ability listing, using biz's ucode and userid as the "his" values.
			final AlertDialog dlg = new AlertDialog.Builder(context).create();
			dlg.show();

			Window window = dlg.getWindow();
			// setContentView放在show和window之间
			window.setContentView(R.layout.message_center_apply_dialog);
			TextView tvTitle = (TextView) window.findViewById(R.id.tv_title);
			Button btn_agree = (Button) window.findViewById(R.id.btn_agree);
			Button btn_view = (Button) window.findViewById(R.id.btn_view);
			tvTitle.setTextColor(Color.BLACK);
			tvTitle.setText("想要查看你的能力档案，是否允许？");
			btn_agree.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					agree_view(messageId);
					dlg.dismiss();
				}
			});
			// 查看按钮
			btn_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// isSoFastClick drops rapid repeat taps, so the listing screen is not opened
					// twice.
					if (isSoFastClick())
						return;
					Bundle bundle = new Bundle();
					bundle.putString("hisUcode", biz.getUcode());
					bundle.putString("hisId", biz.getUserid());
					bundle.putString("frompage", "1");
					enterPage(MyAbilityToListingActivity.class, bundle);
					dlg.dismiss();
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 同意能力档案查看请求
	 * 
	 * @param objid
	 */
	private void agree_view(final String objid) {

		// Sends the approval with the message id as systemId.
		HttpUtils http = new HttpUtils();// 创建http工具

		http.configCurrentHttpCacheExpiry(500);
		// params
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("systemId", objid);

		LogUtil.i(TAG, "http:"
				+ Tools.getRequstUrl(params, RequestConstant
						.REQUEST_VIEW_AGREE));
		// The reply is posted with what 0, which has no case in the handler, so it is ignored.
		http.send(HttpRequest.HttpMethod.GET,
				RequestConstant.REQUEST_VIEW_AGREE, params,
				new MyHttpRequestCallBack(handler, 0));
	}
}
