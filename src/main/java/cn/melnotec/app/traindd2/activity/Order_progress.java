/*
 * Shows the progress of one order. It reads the order id, contact names and phones, and a chat
 * peer from the "initValues" bundle, requests the progress with that id, and fills three counter
 * panels and a list from the reply. Replies come back through the shared Handler: message 100
 * carries the progress map and message 200 carries the reminder reply, and a successful reminder
 * reloads the progress. Each list row can send a reminder or open a detail page, and the contact
 * panel opens a popup of numbers to dial. proid, taken from the last progress reply, is sent back
 * with every reminder.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entiy.HotTopic;
import cn.melnotec.app.entiy.Order_progress_entiy2;
import cn.melnotec.app.huanxin.ui.ChatActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.Order_progress_adapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.NoScrollListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Order_progress extends BaseBackActivity {

    /**
     * Display width in pixels, measured in onCreate before any request and passed to each new list
     * adapter.
     */
    int screenwidth;
    LinearLayout layout_daily, layout_daka, layout_feedback, layout_chat,
            layout_contact;// 日报 打卡 反馈 的总布局
    ImageView imageView_back;
    TextView textView_daka_haveFinish, textView_daka_noFinish,
            textView_daily_haveFinish, textView_daily_noFinish,
            textView_feedback_haveFinish, textView_feedback_noFinish;
    /**
     * Routes replies by msg.what: 100 for the progress request and 200 for the reminder request.
     * Other codes fall through untouched but are still reported as handled by returning true.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 100) {
                // Stored in the shared field first, because progress_ResultHandle reads the field
                // rather than taking a parameter.
                progress_Result = (Map<String, Object>) msg.obj;
                if (progress_Result != null) {
                    LogUtil.i(TAG, "进度列表：" + progress_Result.toString());
                }
                progress_ResultHandle();
            }
            if (msg.what == 200) {
                remind_Result = (Map<String, Object>) msg.obj;
                if (remind_Result != null) {
                    LogUtil.i(TAG, "进度列表：" + remind_Result.toString());
                }

                if (remind_Result != null && !"".equals(remind_Result)) {
                    // Success means the string "200" under "code", so a numeric 200 value would
                    // not match and would be toasted as a failure.
                    if ("200".equals(remind_Result.get("code"))) {
                        Toast.makeText(getApplication(), "提醒成功", Toast.LENGTH_SHORT)
                                .show();
                        // Reloads with the stored couponsid, so the row that was just reminded is
                        // shown in its new state; the adapter is rebuilt from the new reply.
                        load_progress(couponsid);
                    } else {
                        Toast.makeText(getApplication(), "提醒失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(getApplication(), "提醒失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }
            return true;
        }
    });

    /**
     * Latest reply of each request; each one is replaced by the next message carrying its code.
     */
    Map<String, Object> progress_Result, remind_Result;
    String TAG = "Order_progress";
    NoScrollListView listView;
    Order_progress_adapter adapter;
    /**
     * Row data for the adapter. It is cleared and refilled on every successful progress reply, and
     * the row click callbacks look rows up in it by position.
     */
    List<Order_progress_entiy2> list_pro = new ArrayList<Order_progress_entiy2>();
    ListViewEmptyUtils listViewEmptyUtils;
    /**
     * Order id from the launching bundle. It stays empty when the bundle lacks "id", and then no
     * progress request is made.
     */
    String couponsid = "";
    /**
     * Taken from the "proid" entry of the last progress reply and sent with every reminder. It
     * keeps its previous value if a reply lacks the key.
     */
    String proid = "";
    private PopupWindow mPopWindow2;
    /**
     * Read in parallel by the call popup: entry i of names labels entry i of phones.
     */
    private String[] names;
    private String[] phones;
    /**
     * Chat peer id and display name handed to ChatActivity; both stay empty when the bundle lacks
     * them.
     */
    private String easemob_username = "";
    private String nickname = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up in initView before setData can start the first request, and before
        // addListeners attaches click handlers to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_progress);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenwidth = outMetrics.widthPixels;
        init();
        initView();
        setData();
        addListeners();
    }

    private void initView() {
        imageView_back = (ImageView) findViewById(R.id.imageview_back);
        layout_daily = (LinearLayout) findViewById(R.id.layout_daily);
        textView_daily_haveFinish = (TextView) findViewById(R.id.textView_daily_haveFinish);
        textView_daily_noFinish = (TextView) findViewById(R.id.textView_daily_noFinish);
        layout_daka = (LinearLayout) findViewById(R.id.layout_daka);
        textView_daka_haveFinish = (TextView) findViewById(R.id.TextView_daka_haveFinish);
        textView_daka_noFinish = (TextView) findViewById(R.id.TextView_daka_noFinish);
        layout_feedback = (LinearLayout) findViewById(R.id.layout_feedback);
        textView_feedback_haveFinish = (TextView) findViewById(R.id.textView_feedback_haveFinish);
        textView_feedback_noFinish = (TextView) findViewById(R.id.textView_feedback_noFinish);
        listView = (NoScrollListView) findViewById(R.id.NoScrollListView);
        layout_chat = (LinearLayout) findViewById(R.id.layout_chat);
        layout_contact = (LinearLayout) findViewById(R.id.layout_contact);
        // Binds the empty-state text and image to the list; it is used when the reply has no rows
        // or no reply map arrived.
        listViewEmptyUtils = new ListViewEmptyUtils(context, listView);

    }

    @Override
    protected void setData() {

        // Every key is optional, and a missing key leaves its field at its default.
        Bundle bundle = getIntent().getBundleExtra("initValues");
        if (bundle != null) {
            if (bundle.containsKey("id")) {
                couponsid = bundle.getString("id");
                // The request is sent before names and phones are read. Its reply is handled later
                // through the handler, so the rest of the bundle is still read first.
                load_progress(couponsid);
            }
            if (bundle.containsKey("name")) {
                names = bundle.getStringArray("name");
            }
            if (bundle.containsKey("phones")) {
                phones = bundle.getStringArray("phones");
            }
            if (bundle.containsKey("easemob_username")) {
                easemob_username = bundle.getString("easemob_username");
            }
            if (bundle.containsKey("nickname")) {
                nickname = bundle.getString("nickname");
            }
        }
    }

    @Override
    protected void addListeners() {
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        layout_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatActivity.class);
                // Extras passed to ChatActivity: frompage 1 and chatType 1, plus the peer id and
                // nickname from the bundle.
                intent.putExtra("frompage", 1);
                intent.putExtra("chatType", 1);
                intent.putExtra("userId", easemob_username);
                intent.putExtra("to_nickname", nickname);
                startActivity(intent);

            }
        });
        layout_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createCallAlertDialog();
            }
        });
    }


    /**
     * Sends a GET with ucode and couponid, and hands the callback the handler and code 100. The
     * handler's first branch takes that result and calls progress_ResultHandle. The xUtils cache
     * expiry for this request is set to 5 * 1000 = 5000 ms.
     */
    public void load_progress(String couponid) {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(5 * 1000);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("ucode", biz.getUcode());
        params.addQueryStringParameter("couponid", couponid);
        http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ORDER_PROGRESS_URL,
                params, new MyHttpRequestCallBack(handler, 100));
        // Logs the full request URL, built from the same params.
        LogUtil.i(TAG,
                Tools.getRequstUrl(params,
                        RequestConstant.REQUEST_ORDER_PROGRESS_URL));
    }

    /**
     * Turns the stored progress reply into UI. On code "200" it refreshes proid, shows each
     * counter panel whose done-count key is present, and rebuilds list_pro and the adapter from
     * data.conList. On another code it only toasts. With no reply map it toasts and shows the
     * empty state.
     */
    public void progress_ResultHandle() {
        if (progress_Result != null && !"".equals(progress_Result)) {
            if ("200".equals(progress_Result.get("code"))) {
                Map<String, Object> data = (Map<String, Object>) progress_Result
                        .get("data");
                // Cleared before parsing, so a reload replaces the rows instead of appending to
                // them.
                list_pro.clear();
                if (data.containsKey("proid")) {
                    proid = StringUtils.toString(data.get("proid"));
                    Log.e("proid", proid);
                }
                // 打卡
                if (data.containsKey("signedNum")) {
                    // A panel is shown only when its done key is present; its to-do key is read
                    // alongside it. Both values pass through StringUtils.toInt, so signedNum 3 and
                    // signToDo 2 display as "3" and "2".
                    layout_daka.setVisibility(View.VISIBLE);
                    textView_daka_haveFinish.setText(""
                            + StringUtils.toInt(data.get("signedNum")));
                    textView_daka_noFinish.setText(""
                            + StringUtils.toInt(data.get("signToDo")));
                }
                // 日报
                if (data.containsKey("paperNum")) {
                    layout_daily.setVisibility(View.VISIBLE);
                    textView_daily_haveFinish.setText(""
                            + StringUtils.toInt(data.get("paperNum")));
                    textView_daily_noFinish.setText(""
                            + StringUtils.toInt(data.get("paperToDo")));
                }

                // 报告
                if (data.containsKey("reportedNum")) {
                    layout_feedback.setVisibility(View.VISIBLE);
                    textView_feedback_haveFinish.setText(""
                            + StringUtils.toInt(data.get("reportedNum")));
                    textView_feedback_noFinish.setText(""
                            + StringUtils.toInt(data.get("reportToDo")));
                }

                // The reply must carry a conList list, since its size is read directly. Each entry
                // becomes one row, in order.
                List<Map<String, Object>> lists = (List<Map<String, Object>>) data
                        .get("conList");
                for (int i = 0; i < lists.size(); i++) {
                    Map<String, Object> item = lists.get(i);
                    Order_progress_entiy2 entiy2 = new Order_progress_entiy2();
                    entiy2.setProgress(StringUtils.toInt(item.get("progress")));
                    entiy2.setTodoNum(StringUtils.toInt(item.get("todoNum")));
                    entiy2.setGuanka(StringUtils.toInt(item.get("guanka")));
                    entiy2.setMODEL(StringUtils.toInt(item.get("MODEL")));
                    entiy2.setDoneNum(StringUtils.toInt(item.get("doneNum")));
                    entiy2.setID(StringUtils.toInt(item.get("ID")));
                    entiy2.setCATEGORYPCODE(StringUtils.toInt(item.get("CATEGORYPCODE")));
                    entiy2.setCOUPONS_ID(StringUtils.toInt(item.get("COUPONS_ID")));
                    entiy2.setCONTENT(StringUtils.toString(item.get("CONTENT")));
                    entiy2.setContentType(StringUtils.toString(item
                            .get("contentType")));
                    // isSend is normalised through toInt, so the stored string is the integer's
                    // text, for example "1".
                    entiy2.setIsSend(""
                            + StringUtils.toInt(item.get("isSend")));

                    // contentType decides how proList is read. Types "1" and "5" take personal
                    // icons with ID, type "2" takes video covers with CONDITION_ID, type "4" reads
                    // a score, and any other type gets no pictures. Every branch sets a picture
                    // list, possibly empty, so every row leaves this step with one.
                    if (entiy2.getContentType().equals("1")) {
                        // 头像
                        if (item.containsKey("proList")) {
                            // Each proList entry becomes a HotTopic holding a full icon, a small
                            // icon and an id.
                            List<HotTopic> list_pic = new ArrayList<HotTopic>();
                            List<Map<String, Object>> list_have = (List<Map<String, Object>>) item
                                    .get("proList");
                            for (int w = 0; w < list_have.size(); w++) {
                                HotTopic topic_have = new HotTopic();
                                Map<String, Object> item_have = list_have
                                        .get(w);
                                topic_have.setIcon(StringUtils
                                        .toString(item_have
                                                .get("PERSONAL_ICON")));
                                topic_have.setSicon(StringUtils
                                        .toString(item_have
                                                .get("PERSONAL_SICON")));
                                topic_have.setId(StringUtils.toString(item_have
                                        .get("ID")));
                                list_pic.add(topic_have);
                            }
                            entiy2.setHotTopics(list_pic);
                        } else {
                            List<HotTopic> list_pic = new ArrayList<HotTopic>();
                            entiy2.setHotTopics(list_pic);
                        }
                    }
                    // 拉标签
                    else if (entiy2.getContentType().equals("2")) {
                        // 视频封面
                        if (item.containsKey("proList")) {
                            List<HotTopic> list_pic = new ArrayList<HotTopic>();
                            List<Map<String, Object>> list_have = (List<Map<String, Object>>) item
                                    .get("proList");
                            for (int w = 0; w < list_have.size(); w++) {
                                HotTopic topic_have = new HotTopic();
                                Map<String, Object> item_have = list_have
                                        .get(w);
                                // Video covers use VIDEOICON and VIDEOSICON, and take their id
                                // from CONDITION_ID rather than ID.
                                topic_have.setIcon(StringUtils
                                        .toString(item_have.get("VIDEOICON")));
                                topic_have
                                        .setSicon(StringUtils
                                                .toString(item_have
                                                        .get("VIDEOSICON")));
                                topic_have
                                        .setId(StringUtils.toString(item_have
                                                .get("CONDITION_ID")));
                                list_pic.add(topic_have);
                            }
                            entiy2.setHotTopics(list_pic);
                        } else {
                            List<HotTopic> list_pic = new ArrayList<HotTopic>();
                            entiy2.setHotTopics(list_pic);
                        }
                    }
                    // 评分 关卡
                    else if (entiy2.getContentType().equals("4")) {
                        // The score is stored as the text of its integer value, and type "4" rows
                        // carry an empty picture list.
                        entiy2.setScore(""
                                + StringUtils.toInt(item.get("score")));
                        List<HotTopic> list_pic = new ArrayList<HotTopic>();
                        entiy2.setHotTopics(list_pic);
                    }
                    // 拉标签
                    else if (entiy2.getContentType().equals("5")) {
                        // 头像
                        if (item.containsKey("proList")) {
                            List<HotTopic> list_pic = new ArrayList<HotTopic>();
                            List<Map<String, Object>> list_have = (List<Map<String, Object>>) item
                                    .get("proList");
                            for (int w = 0; w < list_have.size(); w++) {
                                HotTopic topic_have = new HotTopic();
                                Map<String, Object> item_have = list_have
                                        .get(w);
                                topic_have.setIcon(StringUtils
                                        .toString(item_have
                                                .get("PERSONAL_ICON")));
                                topic_have.setSicon(StringUtils
                                        .toString(item_have
                                                .get("PERSONAL_SICON")));
                                topic_have.setId(StringUtils.toString(item_have
                                        .get("ID")));
                                list_pic.add(topic_have);
                            }
                            entiy2.setHotTopics(list_pic);
                        } else {
                            List<HotTopic> list_pic = new ArrayList<HotTopic>();
                            entiy2.setHotTopics(list_pic);
                        }
                    } else {
                        List<HotTopic> list_pic = new ArrayList<HotTopic>();
                        entiy2.setHotTopics(list_pic);
                    }
                    list_pro.add(entiy2);
                }

                // A new adapter is built on every successful reply, so the click callbacks are
                // attached again each time.
                if (list_pro.size() > 0) {
                    adapter = new Order_progress_adapter(screenwidth, list_pro);
                    listView.setAdapter(adapter);
                    // Both callbacks receive the row position and resolve it against list_pro, the
                    // list the adapter was built from.
                    adapter.remind_click(new Order_progress_adapter.remind_click() {

                        @Override
                        public void Onclick(int po) {
                            // Sends the shared proid with the row's COUPONS_ID and contentType.
                            // For example, a row with COUPONS_ID 12 and type "4" sends couponid=12
                            // and ispaper=1.
                            remind(proid,
                                    "" + list_pro.get(po).getCOUPONS_ID(),
                                    list_pro.get(po).getContentType());

                        }

                        @Override
                        public void goclick(int po,
                                            Order_progress_entiy2 item) {
                            // Rapid repeat taps are ignored, and only rows with progress 0 open
                            // the detail page. The page gets a Coupon that carries just the row's
                            // COUPONS_ID under "couponDetail", and 4097 is the request code for
                            // its result.
                            if (!isSoFastClick()) {
                                if (item.getProgress() == 0) {
                                    Bundle bundle = new Bundle();
                                    Coupon coupon = new Coupon();
                                    coupon.setCouponsid("" + item.getCOUPONS_ID());
                                    bundle.putSerializable("couponDetail", coupon);
                                    enterPageForResult(Scene_experience_detail.class, bundle, 4097);
                                }
                            }
                        }
                    });

                } else {
                    // With no rows, the empty-state text and image are shown and no new adapter is
                    // set.
                    listViewEmptyUtils.setEmptyTextAndImage("暂时没有数据",
                            R.drawable.no_data);
                }
            } else {
                // A reply with another code only toasts; the counters keep whatever they last
                // showed.
                Toast.makeText(getApplicationContext(), "加载数据失败",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "加载数据失败",
                    Toast.LENGTH_SHORT).show();
            listViewEmptyUtils.setEmptyTextAndImage("加载数据失败",
                    R.drawable.no_data);
        }

    }

    /**
     * Asks the server to review a step. It sends ucode only when non-empty, plus proid and
     * couponid. It adds ispaper=1 only when the row type passed in is "4", and the reply returns
     * as message 200. ispaper receives the row's contentType and must not be null, since equals is
     * called on it.
     */
    public void remind(String proid, String couponid, String ispaper) {
        // 审核申请
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(5 * 1000);
        RequestParams params = RequestUtils.getRequestParams();
        if (StringUtils.isNotEmpty(biz.getUcode())) {
            params.addQueryStringParameter("ucode", biz.getUcode());
        }
        params.addQueryStringParameter("proid", proid);
        params.addQueryStringParameter("couponid", couponid);
        if (ispaper.equals("4")) {
            params.addQueryStringParameter("ispaper", "1");
        }
        http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SHENHE_URL, params,
                new MyHttpRequestCallBack(handler, 200));
        LogUtil.i(TAG,
                Tools.getRequstUrl(params,
                        RequestConstant.REQUEST_SHENHE_URL));
    }

    /**
     * 创建联系电话弹出框
     */
    private void createCallAlertDialog() {
        // Builds the contact popup: a full-width, wrap-height, focusable window listing the names
        // and phones.
        View contentView = LayoutInflater.from(this).inflate(R.layout.call_dialog, null);
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha is set to 1 both here and on dismiss, so the activity window is not dimmed while
        // the popup shows.
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
        mPopWindow2 = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow2.setAnimationStyle(R.style.contextMenuAnim);
        mPopWindow2.setContentView(contentView);
        mPopWindow2.setOutsideTouchable(true);
        mPopWindow2.setTouchable(true);
        mPopWindow2.setFocusable(true);
        mPopWindow2.setSplitTouchEnabled(true);
        // A background drawable is set so that touches outside the popup and the Back key can
        // dismiss it.
        mPopWindow2.setBackgroundDrawable(new BitmapDrawable());
        // 当PopupWindow消失时,恢复其为原来的颜色
        mPopWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        // The cancel icon only dismisses, which also runs the dismiss listener that resets the
        // alpha.
        ImageView iv_cancel = (ImageView) contentView
                .findViewById(R.id.iv_cancel);
        ListView lv_call = (ListView) contentView.findViewById(R.id.lv_call);
        lv_call.setAdapter(new CallListAdapter());
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow2.dismiss();
            }
        });

        // 在正中央显示
        View rootview = LayoutInflater.from(context).inflate(
                R.layout.activity_shi_jian_reward_detail, null);
        mPopWindow2.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }

    /**
     * Row count comes from names, and each row reads phones at the same index, so phones needs at
     * least as many entries. Both arrays come from the bundle and must be set before the popup
     * opens.
     */
    private class CallListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            return names[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a new view and holder are made only when no convertView is
            // offered.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.call_dialog_item, null);
                viewHolder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                viewHolder.tv_phone = (TextView) convertView
                        .findViewById(R.id.tv_phone);
                viewHolder.tv_call = (TextView) convertView
                        .findViewById(R.id.tv_call);
                convertView.setTag(viewHolder); // 将viewHolder存入convertView

            } else {
                viewHolder = (ViewHolder) convertView.getTag(); // 取出viewHolder实例。
            }
            viewHolder.tv_name.setText(names[i] + ":");
            viewHolder.tv_phone.setText(phones[i]);
            // A new listener is set on every bind and captures this row's index, so a recycled
            // view dials the number of the row it now shows.
            viewHolder.tv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in and leaves placing
                    // the call to the user.
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + phones[i]));
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    // The popup closes after the dialer starts, and its dismiss listener restores
                    // the window alpha.
                    mPopWindow2.dismiss();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            TextView tv_name;
            TextView tv_phone;
            TextView tv_call;
        }
    }
}
