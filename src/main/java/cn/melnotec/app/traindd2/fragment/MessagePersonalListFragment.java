/*
 * Shows a paged list of member messages in a pull-to-refresh list with a swipe menu, and lets the
 * user delete an entry by swiping, mark an unread entry read by tapping it, and reply through a
 * dialog. Every server call builds a new HttpUtils with a MyHttpRequestCallBack bound to the
 * shared handler and a request code. The handler stores the response map in the matching field and
 * calls the matching result method. Fields carry state between a click and its response: pageNo
 * and isMore drive paging, message backs the adapter, and messageMyMessage, messageId, opttype and
 * indexItem are set before the request that reads them.
 */
package cn.melnotec.app.traindd2.fragment;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.MyMessage;
import cn.melnotec.app.traindd2.MyApplication;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.MessageListActivity;
import cn.melnotec.app.traindd2.adapter.MessageListViewAdapter;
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
 * 类的说明：消息片段
 */
public class MessagePersonalListFragment extends BaseFragment implements IXListViewListener {

    /**
     * Tag passed to every LogUtil call in this class.
     */
    public static final String TAG = "MessagePersonalListFragment";// 定义此类的名

    /**
     * Injected through the ViewInject annotation from R.id.lv_message_list; setData uses it
     * straight away, so it must be bound before setData runs.
     */
    @ViewInject(R.id.lv_message_list)
    private PullToRefreshSwipeMenuListView mListView;
    /**
     * Adapter built in setData over the same list object as message; every change to message is
     * followed by updateData so the rows redraw.
     */
    private MessageListViewAdapter myMessage;
    /**
     * Backing list shared by the adapter and the click listeners; its indexes are the positions
     * used by loadData(int) and by unReadMessageResultHandle.
     */
    private List<MyMessage> message;// 消息列表
    /**
     * Blocks a second reply send: confirm sets it true, and it is reset on cancel, on failed
     * validation, or when the send result arrives.
     */
    private boolean operationLimit = false;// 操作限制
    /**
     * Read from the "type" argument; "myinformation" selects adapter flag true and query opttype
     * "2", any other value including null selects "4".
     */
    private String type;// 消息类型

    /**
     * Input of the most recent reply dialog; privateLetterResultHandle clears it after a success
     * or when the server returns data "109".
     */
    private EditText etContent;

    /**
     * Request codes given to MyHttpRequestCallBack and matched in the handler's switch, so each
     * must differ from the others.
     */
    private static final int REQUEST_MESSAGE_DELETE_RESULT_HANDLE = 10;
    public static final int REQUEST_MESSAGE_RESULT_HANDLE = 11;
    public static final int REQUEST_UNREADMESSAGE_RESULT_HANDLE = 12;
    private static final int REQUEST_SEND_PRIVATE_LETTER = 6;

    /**
     * Last response of each request kind, stored by the handler just before the matching handle
     * method reads it; null means no map was delivered.
     */
    private Map<String, Object> messageResult;// 获取列表
    private Map<String, Object> messageMyDeleteResult;// 状态
    private Map<String, Object> unReadMessageResult;// 未读
    private Map<String, Object> privateLetterResult;// 私信

    /**
     * Taken from data "Total"; commentResultHandle compares the number of loaded rows against it
     * to set isMore.
     */
    private int total;// 总条数
    /**
     * One-based page number; setData and onRefresh reset it to 1, and only onLoadMore increments
     * it, and only while isMore is true.
     */
    private int pageNo = 1;// 当前页
    private boolean isMore = false;// 是否有更多
    /**
     * Recomputed on every scroll callback and read by onLoadMore to decide whether to show the
     * end-of-list toast.
     */
    private boolean isShowLastToast = false;// 是否显示最后一条

    // 删除操作的对象
    private MyMessage messageMyMessage;
    /**
     * Set by the swipe or tap listener before a request; loadData(int) sends 0 or 1 from it, while
     * deleteData sends its own fixed values.
     */
    private int opttype;// 操作类型
    private String messageId;// 消息ID
    /**
     * Index into message of the tapped row; unReadMessageResultHandle marks the row at this index,
     * so it must still point at that row when the reply arrives.
     */
    private int indexItem;// 点击的条目

    /**
     * dp转为px
     */
    private int dp2px(int dp) {
        // applyDimension scales by screen density and the cast truncates; for example 90dp at
        // density 2.0 gives 180px, and at 1.5 gives 135px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    //	初始化布局和数据 必要步骤
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates first so thisView exists, then runs init, setData and addListeners in that
        // order, because addListeners registers on the adapter that setData creates.
        try {
            thisView = inflater.inflate(R.layout.fragment_message_list, container, false);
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
            // With no arguments type stays null, which falls to the non-"myinformation" branches
            // everywhere.
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey("type")) {
                    type = bundle.getString("type");
                }
                LogUtil.i(TAG, "type" + "----------------" + type);
            }

            // ---------------------------------开启加载框---------------------------------------------------------//
            mListView.setPullRefreshEnable(true);
            mListView.setPullLoadEnable(true);
            mListView.setXListViewListener(this);

            // step 1. create a MenuCreator
            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    // Every row gets one delete item, 90dp wide on a red background, so a tap on
                    // it reaches onMenuItemClick.
                    SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                    // set item background
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                    // set item width
                    deleteItem.setWidth(dp2px(90));
                    // set a icon
                    deleteItem.setIcon(R.drawable.ic_delete);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }
            };
            // set creator
            mListView.setMenuCreator(creator);

            // A new list is made each time setData runs; the adapter is built on this instance, so
            // later code must mutate it rather than replace it.
            message = new ArrayList<MyMessage>();
            if ("myinformation".equals(type)) {
                myMessage = new MessageListViewAdapter(context, message, true, 2);// 设置我的信息
            } else {
                myMessage = new MessageListViewAdapter(context, message, false, 2);
            }

            // With the adapter attached, the first page is requested; the rows appear once
            // commentResultHandle runs.
            mListView.setAdapter(myMessage);

            // 从第一页数据开始加载数据
            pageNo = 1;

            // 加载数据
            loadData();

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            // replyClick opens the reply dialog for the adapter item at that position and then
            // calls openkeybord; choice does nothing.
            myMessage.setItemClickListener(new MessageListViewAdapter.ItemClickListener() {

                @Override
                public void replyClick(int position) {
                    LogUtil.i(TAG, "回复的条目" + "----------------" + position);
                    createAlertDialog(myMessage.getItem(position));// 显示回复的信息
                    openkeybord();
                }

                @Override
                public void choice(int position) {

                }
            });

            mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {

                @Override
                public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                    LogUtil.i(TAG, "删除了条目" + "----------------" + position);
                    // The adapter item is kept so deleteResultHandle can remove the same object
                    // later; opttype becomes 0 when the row's opttype is "3" or "5", otherwise 1.
                    messageMyMessage = myMessage.getItem(position);
                    messageId = messageMyMessage.getMessageid();// 获取消息的ID
                    MyMessage ms = message.get(position);
                    if ("3".equals(ms.getOpttype()) || "5".equals(ms.getOpttype())) {
                        opttype = 0;
                    } else {
                        opttype = 1;
                    }
                    deleteData();
                }
            });

            //			 列表向下滚动监听事件
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // 判断最后一行可见就不提示信息给用户,提示完只要提示一次就不会再提示
                    isShowLastToast = ((firstVisibleItem + visibleItemCount) == totalItemCount) && !(isShowLastToast);
                }
            });

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Subtracts one from the list view position to index message, so position 1
                    // maps to row 0; only rows with status "0" send a request, with opttype 0 when
                    // createid is "0", otherwise 1.
                    indexItem = position - 1;
                    LogUtil.i(TAG, "点击了条目---------------------------------" + indexItem);
                    if ("0".equals(message.get(indexItem).getStatus())) {// 当消息是未读时
                        if ("0".equals(message.get(indexItem).getCreateid())) {
                            opttype = 0;
                        } else {
                            opttype = 1;
                        }
                        loadData(indexItem);
                    }
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        LogUtil.i(TAG, "向下拉刷新--------------------------");
        // The reload runs 2000 ms later on the handler's thread; resetting pageNo to 1 makes
        // commentResultHandle clear the old rows before adding new ones.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    pageNo = 1;
                    loadData();
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
            }
        }, 2000);
    }

    // 上拉刷新
    @Override
    public void onLoadMore() {
        LogUtil.i(TAG, "向上拉刷新--------------------------");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // With more data the next page is requested; otherwise the footer stops at
                    // once and the toast appears only if isShowLastToast is true at that moment.
                    if (isMore) {
                        pageNo++;
                        // 加载数据
                        loadData();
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

    // 加载消息列表
    private void loadData() {
        try {
            // ------------------------------------------------------------------------------------ //
            HttpUtils http = new HttpUtils();
            // The cache expiry applies to this HttpUtils instance only; each request builds its
            // own instance.
            http.configCurrentHttpCacheExpiry(1000L);
            // ------------------------------------------------------------------------------------ //
            RequestParams params = RequestUtils.getRequestParams();
            // Query carries the list kind from type, the user's ucode from biz, the page number
            // and a fixed page size of 20.
            if ("myinformation".equals(type)) {
                params.addQueryStringParameter("opttype", "2");
            } else {
                params.addQueryStringParameter("opttype", "4");
            }
            params.addQueryStringParameter("ucode", biz.getUcode());
            params.addQueryStringParameter(new BasicNameValuePair("pageNo", "" + pageNo));
            params.addQueryStringParameter(new BasicNameValuePair("pageRows", "20"));

            // The reply returns through the handler under REQUEST_MESSAGE_RESULT_HANDLE and ends
            // in commentResultHandle.
            http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/findMemberMessageList.do",
                    params, new MyHttpRequestCallBack(handler, REQUEST_MESSAGE_RESULT_HANDLE));
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    // 加載數據
    private void loadData(int position) {
        try {
            HttpUtils http = new HttpUtils();
            // 设置缓存,缓存时间
            http.configCurrentHttpCacheExpiry(500L);
            RequestParams params = RequestUtils.getRequestParams();
            // opttype was chosen by the tap listener; the sid is read from message at request
            // time.
            if (opttype == 0) {
                params.addQueryStringParameter("opttype", "0");
            } else {
                params.addQueryStringParameter("opttype", "1");
            }
            params.addQueryStringParameter("sid", message.get(position).getMessageid());

            // Same endpoint as deleteData but a different request code, so the reply goes to
            // unReadMessageResultHandle.
            http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/updateSystemMessage.do", params,
                    new MyHttpRequestCallBack(handler, REQUEST_UNREADMESSAGE_RESULT_HANDLE));
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    // 删除消息
    protected void deleteData() {
        // Sends messageId captured by the swipe listener with fixed opttype "1" and type "1"; the
        // reply goes to deleteResultHandle under REQUEST_MESSAGE_DELETE_RESULT_HANDLE.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(500L);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("opttype", "1");
        params.addQueryStringParameter("type", "1");
        params.addQueryStringParameter("sid", messageId);
        LogUtil.i(TAG, "params" + "---" + params);
        http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/updateSystemMessage.do", params,
                new MyHttpRequestCallBack(handler, REQUEST_MESSAGE_DELETE_RESULT_HANDLE));
    }

    /**
     * 发送私信
     */
    private void loadData(String ucode, String content) {
        // Posts the reply as body parameters: sender from biz, receiver from the replied message's
        // ucode, the content, and fixed fromapp and opttype values.
        try {
            // ------------------------------------------------------------------------------------ //
            HttpUtils http = new HttpUtils();
            // 设置缓存,缓存时间
            http.configCurrentHttpCacheExpiry(500L);
            RequestParams params = RequestUtils.getRequestParams();
            // This second call replaces the 500 ms expiry set just above, so 1000 ms applies.
            http.configCurrentHttpCacheExpiry(1000L);// 缓存1秒钟
            params.addBodyParameter("sucode", biz.getUcode());// 发送者
            params.addBodyParameter("rucode", ucode);// 接收者
            params.addBodyParameter("content", content);// 发送的内容
            params.addBodyParameter("fromapp", "1");// 客户端来源标识
            params.addBodyParameter("opttype", "0");
            http.send(HttpRequest.HttpMethod.POST, "http://api.example/members/sendMemberMessage.do", params,
                    new MyHttpRequestCallBack(handler, REQUEST_SEND_PRIVATE_LETTER));
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    // 加载消息列表的结果处理
    protected void commentResultHandle() {
        try {
            // Both indicators stop before any parsing, so the footer and header stop spinning
            // whether the request succeeded or failed.
            mListView.stopRefresh();
            mListView.stopLoadMore();
            if (messageResult != null && !"".equals(messageResult)) {
                // Only code "1" is parsed; data is expected to hold "Total" and a "Rows" list of
                // row maps.
                if ("1".equals(messageResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) messageResult.get("data");

                    // Page 1 replaces the old rows; later pages append to them.
                    if (pageNo == 1) {
                        if (message != null && message.size() > 0) {
                            message.clear();// 清空旧数据
                        }
                    }

                    total = StringUtils.toInt(data.get("Total"));
                    if (total == 0) {
                        LogUtil.i(TAG, "数据总数为" + "--------------------------------" + total);
                    }
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");

                    // Each row map is copied into a MyMessage through StringUtils.toString, and
                    // every new row starts with choice "0".
                    for (int index = 0; index < list.size(); index++) {
                        Map<String, Object> item = list.get(index);
                        MyMessage mymessage = new MyMessage();
                        mymessage.setIcon(StringUtils.toString(item.get("icon")));
                        mymessage.setCreateid(StringUtils.toString(item.get("createid")));
                        mymessage.setNickname(StringUtils.toString(item.get("nickname")));
                        mymessage.setMessageid(StringUtils.toString(item.get("id")));// 信息ID
                        mymessage.setContent(StringUtils.toString(item.get("content")));
                        mymessage.setCreateTime(StringUtils.toString(item.get("createtime")));
                        mymessage.setStatus(StringUtils.toString(item.get("status")));// 未阅读0,已阅读1
                        mymessage.setUcode(StringUtils.toString(item.get("ucode")));

                        mymessage.setChoice("0");
                        message.add(mymessage);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + message.size());

                    // More pages exist while loaded rows are fewer than Total; with Total 45 and
                    // 20 per page, after page 2 it is 40 < 45 so true, and after page 3 it is 45
                    // so false.
                    isMore = message.size() >= total ? false : true;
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

    private void unReadMessageResultHandle() {
        try {
            // Posts message 102 to the handler before the result is examined.
            handler.sendEmptyMessage(102);
            if (unReadMessageResult != null && !"".equals(unReadMessageResult)) {
                if ("1".equals(unReadMessageResult.get("code"))) {

                    String data = StringUtils.toString(unReadMessageResult.get("data"));
                    // Only data "true" marks row indexItem as read, lowers the app-wide unread
                    // count by one without going below zero (3 becomes 2, 0 stays 0), and calls
                    // update(2, 1) on the hosting MessageListActivity.
                    if ("true".equals(data)) {
                        int unReadMessage = MyApplication.getInstance().getUnreadMessage();// 得到未读消息
                        message.get(indexItem).setStatus("1");// 设置为已读信息，并更新
                        myMessage.updateData(message);

                        if (unReadMessage > 0) {
                            MyApplication.getInstance().setUnreadMessage(unReadMessage - 1);
                        }
                        ((MessageListActivity) getActivity()).update(2, 1);// 点击了这条刷新未读消息
                    } else {
                        LogUtil.i(TAG, "faild");
                    }
                } else {
                    LogUtil.i(TAG, "faild" + "--失败");
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);// 没有网络
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void privateLetterResultHandle() {
        try {
            // The send guard is released whatever the outcome, so the confirm button works again.
            operationLimit = false;
            if (privateLetterResult != null && !"".equals(privateLetterResult)) {
                if ("1".equals(privateLetterResult.get("code"))) {// 发送成功
                    Tools.showInfo(context, "发送成功");
                    etContent.getText().clear();
                } else {
                    // On a non-"1" code, data "109" clears the input without a toast; any other
                    // value shows the failure message and keeps the text.
                    String errorCode = String.valueOf(privateLetterResult.get("data"));
                    if ("109".equals(errorCode)) {
                        etContent.getText().clear();
                    } else {
                        Tools.showInfo(context, "发送失败");
                    }
                }
            } else {
                Tools.showInfo(context, "没有网络");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    // 删除操作
    protected void deleteResultHandle() {
        // Removes by object, the one captured when the swipe happened, not by position; a response
        // without code "1" leaves the list unchanged.
        if (messageMyDeleteResult != null && !"".equals(messageMyDeleteResult)
                && "1".equals(messageMyDeleteResult.get("code"))) {
            // 从列表中移除
            message.remove(messageMyMessage);
            myMessage.updateData(message);
            if (message.size() <= 0) {
                LogUtil.i(TAG, "数据总数为0，删空！！");
            }

        }
    }

    // 回复
    private void createAlertDialog(final MyMessage message) {
        // The dialog is shown before its window is configured; clearing the two flags lets the
        // EditText take focus and show the soft keyboard, which SOFT_INPUT_STATE_VISIBLE then
        // requests.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        Window window = dlg.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        window.setContentView(R.layout.popupwindow_privateletter);
        TextView tvTitle = (TextView) window.findViewById(R.id.tv_popupwindow_title);
        // The title names the nickname of the message being answered; the reply is sent to that
        // message's ucode.
        tvTitle.setText("回复@" + message.getNickname() + ":");
        etContent = (EditText) window.findViewById(R.id.et_popupwindow_content);
        etContent.setFocusable(true);
        Button btnCancel = (Button) window.findViewById(R.id.btn_popupwindow_cancel);
        Button btnConfirm = (Button) window.findViewById(R.id.btn_popupwindow_operate);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationLimit = false;
                dlg.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input and input where containsEmoji is true are rejected and release the
                // guard; only valid input dismisses the dialog and sends, keeping the guard set
                // until privateLetterResultHandle runs.
                if (!operationLimit) {
                    operationLimit = true;
                    if (StringUtils.isEmpty(etContent.getText().toString())) {
                        operationLimit = false;
                        Tools.showInfo(context, "请输入要发送的内容");
                    } else if (containsEmoji(etContent.getText().toString())) {
                        Tools.showInfo(context, "不能含有表情符号，请您重新编辑");
                        operationLimit = false;
                    } else {// 调用发送私信
                        dlg.dismiss();
                        loadData(message.getUcode(), etContent.getText().toString());
                    }
                }
            }
        });
    }

    // 删除
    protected void createAlterDialog() {
        // Confirmation dialog whose confirm button calls deleteData, which uses whatever messageId
        // was last set.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.exitdialog);
        TextView tvTitle = (TextView) window.findViewById(R.id.tv_exit_title);
        tvTitle.setText("删除");
        TextView tvMessage = (TextView) window.findViewById(R.id.tv_exit_message);
        tvMessage.setText("确定要删除吗？");
        Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                deleteData();// 删除选择的消息
            }
        });

        Button btn_exit_cancel = (Button) window.findViewById(R.id.btn_exit_cancel);
        btn_exit_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * Created with the fragment, so results are delivered on the thread that built it; each case
     * stores msg.obj as a map, logs it when not null, then calls the matching handle method.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_SEND_PRIVATE_LETTER:// 发送私信
                        privateLetterResult = (Map<String, Object>) msg.obj;
                        if (privateLetterResult != null) {
                            LogUtil.i(TAG, "privateLetterResult:" + privateLetterResult.toString());
                        }
                        privateLetterResultHandle();
                        break;
                    case REQUEST_MESSAGE_DELETE_RESULT_HANDLE:// 删除结果
                        messageMyDeleteResult = (Map<String, Object>) msg.obj;
                        if (messageMyDeleteResult != null) {
                            LogUtil.i(TAG, messageMyDeleteResult.toString());
                        }
                        deleteResultHandle();
                        break;
                    case REQUEST_MESSAGE_RESULT_HANDLE:
                        messageResult = (Map<String, Object>) msg.obj;
                        if (messageResult != null) {
                            LogUtil.i(TAG, messageResult.toString());
                        }
                        commentResultHandle();
                        break;
                    case REQUEST_UNREADMESSAGE_RESULT_HANDLE:
                        unReadMessageResult = (Map<String, Object>) msg.obj;
                        if (unReadMessageResult != null) {
                            LogUtil.i(TAG, unReadMessageResult.toString());
                        }
                        unReadMessageResultHandle();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };
}
