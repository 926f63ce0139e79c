/*
 * Shows the details of a Coupon passed in the launching intent, with a share button and a button
 * that opens the application form. setData reads the Coupon from the "initValues" bundle, fills
 * the header image and text views, then sends a GET for the category list. The reply comes back
 * through handler as message 1. resultHandle then splits its rows into parent and child
 * ChannelItem lists, and showKind looks up the coupon's two category codes to print "parent-child"
 * names. The same handler also receives share outcomes as message 103. setData runs before
 * addListeners, so couponIntent is already set when the apply button copies it.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * 一建申请 申请学金详情
 */
public class ApplyScholarshipDetailActivitv extends BaseBackActivity {

    private static final String TAG = "PinDeZhunDetailActivity";
    /**
     * Used as the request selector in loaddata, passed to MyHttpRequestCallBack, and matched in
     * handler, so all three uses must keep the same value.
     */
    private static final int REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE = 1;// 未登录分类查询

    @ViewInject(R.id.iv_top_show)
    private ImageView iv_top_show;
    /**
     * Built in setData: one placeholder drawable for loading, empty URI and failure, with caching
     * in memory and on disk.
     */
    private DisplayImageOptions options;

    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.btn_right)
    private Button btn_right;
    @ViewInject(R.id.btn_get)
    private Button btn_get;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;// 标题

    @ViewInject(R.id.tv_position_name)
    private TextView tv_position_name;// 名称
    @ViewInject(R.id.tv_position_reward)
    private TextView tv_position_reward;// 奖励
    @ViewInject(R.id.tv_position_time)
    private TextView tv_position_time;// 有效时间
    @ViewInject(R.id.tv_position_describe)
    private TextView tv_position_describe;// 活动描述
    @ViewInject(R.id.tv_work_kind)
    private TextView tv_work_kind;// 工作类型
    /**
     * Both lists are filled only by resultHandle and read only by showKind.
     */
    private ArrayList<ChannelItem> userChannelList;// 存储工作类型中的父级项
    private ArrayList<ChannelItem> userChannelList2;// 存储工作类型中的子级项
    /**
     * Raw reply map stored by handler just before resultHandle reads it.
     */
    private Map<String, Object> userMainResult;// 请求回来的结果

    /**
     * Stays null when the bundle lacks "couponIntent".
     */
    private Coupon couponIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_apply_scholarship_detail);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /***
     * 初始化数据
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void setData() {
        try {
            // If the bundle or its "couponIntent" key is missing, couponIntent stays null. The
            // first getter below then throws, the catch hands the error to ExceptionUtil, and the
            // category request is never sent.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (null != bundle && bundle.containsKey("couponIntent")) {
                couponIntent = (Coupon) bundle.getSerializable("couponIntent");
            }
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.recommend_default)
                    .showImageForEmptyUri(R.drawable.recommend_default).showImageOnFail(R.drawable.recommend_default)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
            userChannelList = new ArrayList<>();

            userChannelList2 = new ArrayList<>();

            tv_title.setText(couponIntent.getTitle());
            // StringUtils.getImgUrl turns the coupon's icon value into the address the loader
            // fetches; options supply the placeholder shown while loading or on failure.
            imageLoader.displayImage(StringUtils.getImgUrl(couponIntent.getIcon()), iv_top_show, options);
            tv_position_name.setText(couponIntent.getTitle());
            tv_position_reward.setText(couponIntent.getAmount());
            tv_position_time.setText(couponIntent.getStarttime() + "-" + couponIntent.getEndtime());
            tv_position_describe.setText(couponIntent.getContent());
            // 未登录一级分类查询
            loaddata(REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 事件监听
     */
    @Override
    protected void addListeners() {
        try {
            btn_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            btn_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The base class's fast-click check drops repeated taps.
                    if (!isSoFastClick()) {
                        LogUtil.i(TAG, "一键申请奖学金分享");
                        // The share icon is read from an assets cache file. handler is passed in
                        // so the share result comes back as message 103.
                        String shareIcon = StringUtils.getAssetsCacheFile(context, "img_one_key_apply_award.png");
                        ShareUtils.showShare(false, null, getApplicationContext(), handler, "一建申请社团经费", "申请经费", shareIcon, RequestConstant.baseUrl + "index.php?c=community&m=keyscholarship", false);
                    }
                }
            });
            btn_get.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The form receives the same coupon plus frompage "1".
                    Bundle b = new Bundle();
                    b.putSerializable("couponIntent", couponIntent);
                    b.putString("frompage", "1");
                    enterPage(ApplyScholarshipActivity.class, b);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /***
     * 加载数据
     */
    private void loaddata(int what) {
        HttpUtils http = new HttpUtils();
        // 1000 * 5 ms gives a five-second cache expiry for this request.
        http.configCurrentHttpCacheExpiry(1000 * 5);
        // 获取参数
        RequestParams params = RequestUtils.getRequestParams();

        // Only selector 1 sends a request; any other value does nothing.
        switch (what) {
            case REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE:// 未登录分类查询
                http.send(HttpRequest.HttpMethod.GET, "http://api.sample-host.example/risezs/findTestCategoryList.do",
                        params, new MyHttpRequestCallBack(handler, REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE));
                break;
        }
    }

    /***
     * 处理分类结果
     */
    @SuppressWarnings("unchecked")
    private void resultHandle() {
        try {
            // A null reply shows the network toast. A reply whose code is not "1" is ignored
            // without a message.
            if (null != userMainResult && !"".equals(userMainResult)) {
                if ("1".equals(userMainResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) userMainResult.get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
                    // Each row becomes a ChannelItem whose id is the row index, with orderId and
                    // selected fixed at 1.
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> cate = list.get(i);
                        ChannelItem item = new ChannelItem();
                        item.setName(StringUtils.toString(cate.get("name")));
                        item.setOneCode(StringUtils.toString(cate.get("code")));
                        item.setChildCode(StringUtils.toString(cate.get("pcode")));
                        item.setOrderId(1);
                        item.setSelected(1);
                        item.setId(i);
                        // Type "1" rows are parents and type "2" rows are children; any other type
                        // is dropped. Example: a row with type "2", code "c7" and name "X" goes to
                        // userChannelList2 and supplies "X" when the coupon's categoryccode is
                        // "c7".
                        if ("1".equals(cate.get("type"))) {
                            userChannelList.add(item);
                        } else if ("2".equals(cate.get("type"))) {
                            userChannelList2.add(item);
                        }
                    }
                    showKind();
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /***
     * 显示工作类型--父子级
     */
    private void showKind() {
        String pname = "";
        String cname = "";
        // Skipped when there are no parent rows, leaving tv_work_kind unchanged. Child names are
        // still looked up even if the child list is empty.
        if (null != userChannelList && userChannelList.size() > 0) {
            for (int i = 0; i < userChannelList.size(); i++) {
                // Both loops compare against the row's "code" (oneCode) and do not break, so the
                // last match wins. No match leaves the name empty.
                if (couponIntent.getCategorypcode().equals(userChannelList.get(i).getOneCode())) {
                    pname = userChannelList.get(i).getName();
                }
            }
            for (int i = 0; i < userChannelList2.size(); i++) {
                if (couponIntent.getCategoryccode().equals(userChannelList2.get(i).getOneCode())) {
                    cname = userChannelList2.get(i).getName();
                }
            }
            // Example: parent "A" found but no child match gives "A-".
            tv_work_kind.setText(pname + "-" + cname);
        }
    }

    /**
     * 分类查询及分享回调
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                // 处理消息
                switch (msg.what) {
                    // msg.obj is cast to the reply map. A null map still reaches resultHandle,
                    // which shows the network toast.
                    case REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE:// 一级分类查询回传值
                        userMainResult = (Map<String, Object>) msg.obj;
                        if (null != userMainResult) {
                            LogUtil.i(TAG, "分类：" + userMainResult.toString());
                        }
                        resultHandle();
                        break;
                    // Share callback from ShareUtils: arg1 is 1 for success, 2 for error and 3 for
                    // cancel; other values are ignored.
                    case 103:// 分享
                        Platform platform = (Platform) msg.obj;
                        switch (msg.arg1) {
                            case 1:// 成功
                            {
                                Tools.showInfo(context, "分享成功");
                                // A successful share is also recorded through AnalysisTools with
                                // the current user's ucode from biz.
                                AnalysisTools.shareSuccess(context, "9", "0", biz.getUcode(), "");//分享统计
                            }
                            break;
                            case 2:// 失败
                            {
                                Tools.showInfo(context, "分享出错");
                            }
                            break;
                            case 3:// 取消
                            {
                                Tools.showInfo(context, "分享取消");
                            }
                            break;
                        }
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
    protected void onDestroy() {
        super.onDestroy();
    }
}
