/*
 * Shows a merchant's profile page as a fragment. onCreateView inflates the layout and runs init,
 * setData and addListeners, and setData starts a GET for the member detail keyed by
 * biz.getUcode(). The response comes back through MyHttpRequestCallBack to the shared handler,
 * which stores it in myMessageResult and calls myMessageResultHandle. That method unwraps
 * data.Rows, keeps the first row in item and hands it to showView, which fills the avatar, names
 * and counters. The same request is also issued at the end of addListeners and on every onResume,
 * and the click listeners open the related screens with ucode or userid taken from biz.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.huanxin.ui.ChatActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

/**
 * 商家个人中心
 */
public class Merchant_Center extends BaseFragment {
    /**
     * 请求商家个人信息
     */
    private static final int REQUEST_MERCHANT_MESSAGE_HANDLE = 1;
   private static final String TAG = "Merchant_Center";

    @ViewInject(R.id.Merchant_Center_shezhe)
    private Button button_shezhi;
    @ViewInject(R.id.Merchant_Center_tx)
    private ImageView imageView_TX;
    @ViewInject(R.id.Merchant_Center_gsnickname)
    private TextView textView_gsName;
    @ViewInject(R.id.Merchant_Center_gsjianjie)
    private TextView textView_gsjianjie;
    @ViewInject(R.id.Merchant_Center_nickname)
    private TextView textView_nickname;

    @ViewInject(R.id.Merchant_Center_layoutUser)
    private LinearLayout layout_userxinxi;
    /**
     * First row of the latest successful response, set in myMessageResultHandle and passed to
     * showView; it stays null until a response with at least one row arrives.
     */
    private Map<String, Object> item;

    @ViewInject(R.id.Merchant_Center_tv_my_dynamics)
    private TextView textView_dongtaiNum;
    @ViewInject(R.id.Merchant_Center_tv_my_friend)
    private TextView textView_friendsNum;
    @ViewInject(R.id.Merchant_Center_tv_my_fans)
    private TextView textView_fensNum;
    @ViewInject(R.id.Merchant_Center_tv_my_dianping)
    private TextView textView_dianpingNum;

    @ViewInject(R.id.Merchant_Center_lin_dynamics)
    private LinearLayout layout_dongtai;
    @ViewInject(R.id.Merchant_Center_lin_friends)
    private LinearLayout layout_friends;
    @ViewInject(R.id.Merchant_Center_lin_fans)
    private LinearLayout layout_fens;
    @ViewInject(R.id.Merchant_Center_lin_dianping)
    private LinearLayout layout_dianping;

    @ViewInject(R.id.Merchant_Center_layoutGNJ)
    private LinearLayout layout_GNJ;
    @ViewInject(R.id.Merchant_Center_layoutNLT)
    private LinearLayout layout_NLT;
    @ViewInject(R.id.Merchant_Center_layoutGZ)
    private LinearLayout layout_GZ;
    @ViewInject(R.id.Merchant_Center_layoutWXN)
    private LinearLayout layout_WXN;
    @ViewInject(R.id.Merchant_Center_layoutFK)
    private LinearLayout layout_FK;
    /**
     * 商家信息
     */
    private Map<String, Object> myMessageResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // With a null parent, the layout_* attributes on the XML root are not applied against
            // the container; any exception in these steps goes to ExceptionUtil.handle and
            // whatever thisView holds is still returned.
            thisView = inflater.inflate(R.layout.activity_merchant_center,
                    null);
            init();
            setData();
            // addListeners dereferences the @ViewInject view fields, so it has to run after they
            // are bound.
            addListeners();

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;

    }

    @Override
    protected void setData() {
        try {
            // This only starts the request; the views are filled later, when the response message
            // reaches handler on the thread whose Looper it uses.
            loadData(REQUEST_MERCHANT_MESSAGE_HANDLE);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            // Every listener below acts only when isSoFastClick() returns false, so a click it
            // flags does nothing.
            button_shezhi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                    enterPage(MySetingActivity.class);
                    }
                }
            });
            layout_userxinxi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                    Bundle bundle = new Bundle();
                    // The bundle is passed empty, so MyMerchantCenterEditor gets no ucode or
                    // userid from here.
                    enterPage(MyMerchantCenterEditor.class, bundle);
                    }
                }
            });
            layout_dongtai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                    Bundle bundle = new Bundle();
                    // biz.getUcode() is read at click time, not when the listener is attached.
                    bundle.putString("ucode", biz.getUcode());
                    enterPage(MyAndHeTopicListActivity.class, bundle);
                    }
                }
            });
            layout_friends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ucode", biz.getUcode());
                    enterPage(AttentionListActivity.class, bundle);
                    }
                }
            });
            layout_fens.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ucode", biz.getUcode());
                    enterPage(FansListActivity.class, bundle);
                    }
                }
            });
            layout_dianping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                    Bundle bundle = new Bundle();
                    // As with the editor, an empty bundle is passed to GameTaskCommentActivity2.
                    enterPage(GameTaskCommentActivity2.class, bundle);
                    }
                }
            });
            layout_GNJ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ucode", biz.getUcode());
                    bundle.putString("userid", biz.getUserid());
                    // This screen is the only one here that receives both ucode and userid.
                    enterPage(Business_Order_management.class, bundle);
                    }
                }
            });
            layout_NLT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("userid", biz.getUserid());
                        // Only userid is passed here, not ucode.
                        enterPage(MerchantCenterZhaoPinMyPublishActivity.class, bundle);
                    }
                }
            });
            layout_GZ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ucode", biz.getUcode());
                    enterPage(MyDianDengListActivity.class, bundle);
                    }
                }
            });
            layout_WXN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                    // The chat screen is opened with a direct Intent instead of enterPage, with
                    // the fixed peer id "helpdesk_user" and both frompage and chatType set to 1.
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("frompage", 1);
                    intent.putExtra("chatType", 1);
                    intent.putExtra("userId", "helpdesk_user");
                    startActivity(intent);
                    }
                }
            });
            layout_FK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                    enterPage(FeedbackActivity.class);
                    }
                }
            });
            // The profile request is issued again here, after setData already issued it; each
            // request that answers repaints the views when its message is handled.
            loadData(REQUEST_MERCHANT_MESSAGE_HANDLE);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 数据加载
     *
     * @param loaderType
     */
    private void loadData(int loaderType) {
            HttpUtils http = new HttpUtils();
            switch (loaderType) {
                case REQUEST_MERCHANT_MESSAGE_HANDLE:// 商家信息
                    // what=101 is posted before the request, and myMessageResultHandle posts 102
                    // once a response is processed; the handler here has no case for either, so
                    // both reach its default branch.
                    handler.sendEmptyMessage(101);

                    // Sets this HttpUtils' xUtils response-cache expiry to 2000 ms, so an
                    // identical GET repeated within that window, such as the near back-to-back
                    // calls from setData, addListeners and onResume, may be answered from cache.
                    http.configCurrentHttpCacheExpiry(2000);
                    RequestParams params1 = RequestUtils.getRequestParams();
                    // ucode is the only query parameter added on top of the common set from
                    // RequestUtils.getRequestParams().
                    params1.addQueryStringParameter("ucode", biz.getUcode());
                    // The callback gets this handler and REQUEST_MERCHANT_MESSAGE_HANDLE, and the
                    // handler's case for that code reads msg.obj as the parsed response Map.
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/findMemberDetail.do", params1,
                            new MyHttpRequestCallBack(handler,
                                    REQUEST_MERCHANT_MESSAGE_HANDLE)
                    );
                    break;
                default:
                    break;
            }
    }

    /**
     * handle 响应
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // 请求商家个人信息
                    case REQUEST_MERCHANT_MESSAGE_HANDLE:
                        // A null obj is still passed on, so myMessageResultHandle can show the
                        // network error toast.
                        myMessageResult = (Map<String, Object>) msg.obj;
                        if (myMessageResult != null) {
                            LogUtil.i(TAG,
                                    "商家信息："
                                            + myMessageResult.toString()
                            );
                        }
                        myMessageResultHandle();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            // Returning false lets Handler.dispatchMessage go on to the Handler's own
            // handleMessage, which does nothing on this plain Handler.
            return false;
        }
    });

    /**
     * 处理商家信息的返回结果
     */
    @SuppressWarnings({"unchecked"})
    protected void myMessageResultHandle() {
        try {
            handler.sendEmptyMessage(102);
            if (myMessageResult == null || "".equals(myMessageResult)) {
                // A null result shows the network_not_work string and leaves the views as they
                // were.
                Tools.showInfo(context, R.string.network_not_work);
            } else {
                // Only a code equal to the string "1" counts as success; a numeric 1 or any other
                // value takes the failure toast below.
                if ("1".equals(myMessageResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) myMessageResult
                            .get("data");
                    // 释放内存
                    if (myMessageResult != null
                            && !"".equals(myMessageResult)) {
                        // The outer response map is cleared after data has been read from it; the
                        // data map was fetched by reference before the clear and stays intact, but
                        // myMessageResult is empty from here on.
                        myMessageResult.clear();
                    }
                    // If data is missing this call throws, and the catch hands the exception to
                    // ExceptionUtil, so no toast is shown.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data
                            .get("Rows");
                    // Only the first row is used; an empty or absent Rows list leaves the views
                    // unchanged and shows no message.
                    if (list != null && list.size() > 0) {
                        item = list.get(0);
                        showView(item);
                    }
                } else {
                    Tools.showInfo(context, R.string.my_load_selfinfor_faile);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void showView(Map<String, Object> item) {
        String icon = StringUtils.toString(item.get("icon"));
        // StringUtils.getImgUrl turns the icon value into a URL, and Glide loads it at 120x120,
        // centre-cropped, showing sperror2 both while loading and on failure;
        // DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
        Glide.with(context).load(StringUtils.getImgUrl(icon))
                .placeholder(R.drawable.sperror2).error(R.drawable.sperror2).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(120, 120).into(imageView_TX);

        String usernickname = StringUtils.toString(item.get("nickname"));
        // The nickname is overwritten only when non-empty, so an empty value leaves the text the
        // view already had.
        if (StringUtils.isNotEmpty(usernickname)) {
            textView_nickname.setText(usernickname);
        }
        String compname = StringUtils.toString(item.get("compname"));
        // Company name and signature are set unconditionally, so an empty signature shows just the
        // "签名:" prefix.
        textView_gsName.setText(compname);
        String compdesc = StringUtils.toString(item.get("signature"));
        textView_gsjianjie.setText("签名:" + compdesc);

        String stage = StringUtils.toString(item.get("stage"));
        // The stage field is stored on biz through setCheckAge, so biz carries the value from the
        // latest response.
        biz.setCheckAge(stage);
        String trendscount = StringUtils.toString(item.get("trendscount"));
        // Each counter falls back to "0" when its field is missing or empty, so a missing
        // trendscount shows 0 rather than a blank.
        if (StringUtils.isNotEmpty(trendscount)) {
            textView_dongtaiNum.setText(trendscount);
        } else {
            textView_dongtaiNum.setText("0");
        }
        // The friends counter is filled from the pattentions field.
        String attentionNum = StringUtils.toString(item.get("pattentions"));
        if (StringUtils.isNotEmpty(attentionNum)) {
            textView_friendsNum.setText(attentionNum);
        } else {
            textView_friendsNum.setText("0");
        }
        String fansNum = StringUtils.toString(item.get("fans"));
        if (StringUtils.isNotEmpty(fansNum)) {
            textView_fensNum.setText(fansNum);
        } else {
            textView_fensNum.setText("0");
        }


        // comments is converted with StringUtils.toInt and written back as decimal text, so a
        // value of "12" shows 12.
        int comments = StringUtils.toInt(item.get("comments"));
        if (StringUtils.isNotEmpty(comments + "")) {
            textView_dianpingNum.setText(comments + "");
        } else {
            textView_dianpingNum.setText("0");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
            // The profile is re-requested every time the fragment resumes, so counts changed on
            // the screens opened from here appear on return.
            loadData(REQUEST_MERCHANT_MESSAGE_HANDLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every message still queued on handler, so none is dispatched after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
