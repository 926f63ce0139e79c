/*
 * Shows one club account's home screen: the name, description and a round avatar come from the
 * launching intent, and a GET request for the club's count comes back through the handler to drive
 * a number badge on the messages tile. onCreate runs init, initView, setData and addListeners in
 * that order, so the views are bound before setData fills them and before listeners are attached.
 * The handler stores the response map in a field, and plNum_Resul_get then reads it. The messages,
 * upload and upload-history tiles each open another screen and pass club_id along.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 社团号主页
 */
public class Club_number extends BaseBackActivity {

    ImageView imageView_back;
    TextView textView_title;
    ImageView imageView_icon;
    TextView textView_name;
    TextView textView_detail;
    LinearLayout layout_xiaoxi;
    LinearLayout layout_upload;
    LinearLayout layout_uploadHistory;
    TextView textView_xiaoxiNum;

    /**
     * Latest reply to the count request, taken from msg.obj; plNum_Resul_get treats null as a
     * failed connection.
     */
    Map<String, Object> plNum_Resul;
    /**
     * Message code 100 is the code paired with this handler in getPLNum, so only that reply
     * reaches plNum_Resul_get.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                plNum_Resul = (Map<String, Object>) msg.obj;
                if (plNum_Resul != null) {
                    LogUtil.i(TAG, "" + plNum_Resul.toString());
                }
                plNum_Resul_get();
            }
        }
    };
    String TAG = "Club_number";

    String icon = "";
    String name = "";
    String des = "";
    /**
     * Filled by setData from the intent and reused both as the clubid query parameter and in every
     * bundle passed to the tiles' screens.
     */
    String club_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_number);
        init();
        initView();
        setData();
        addListeners();
    }

    private void initView() {
        imageView_back = (ImageView) findViewById(R.id.Club_number_back);
        textView_title = (TextView) findViewById(R.id.Club_number_title);
        imageView_icon = (ImageView) findViewById(R.id.Club_number_icon);
        textView_name = (TextView) findViewById(R.id.Club_number_name);
        textView_detail = (TextView) findViewById(R.id.Club_number_detail);
        layout_xiaoxi = (LinearLayout) findViewById(R.id.Club_number_layout_xiaoxi);
        textView_xiaoxiNum = (TextView) findViewById(R.id.Club_number_xiaoxiNumber);
        layout_upload = (LinearLayout) findViewById(R.id.Club_number_layout_upload);
        layout_uploadHistory = (LinearLayout) findViewById(R.id.Club_number_layout_uploadHistory);
    }

    @Override
    protected void setData() {
        // The launching intent must carry the "initValues" bundle with the keys icon, name, des
        // and club_id, because the bundle is used here without a null check.
        Bundle bundleIntent = getIntent().getBundleExtra("initValues");
        icon = bundleIntent.getString("icon");
        name = bundleIntent.getString("name");
        des = bundleIntent.getString("des");
        club_id = bundleIntent.getString("club_id");

        textView_name.setText(name);
        textView_detail.setText(des);
        // The icon string goes through StringUtils before loading. If loading fails, the default
        // user icon is shown. The image is cropped to a circle and faded in over 200 ms.
        Glide.with(context).load(StringUtils.getImgUrl(StringUtils
                .toString(icon))).error(R.drawable.usericon_default).bitmapTransform(new CropCircleTransformation(context)).crossFade(200).into(imageView_icon);

        // Started last, after club_id has been read, because the request sends it as clubid.
        getPLNum();
    }

    @Override
    protected void addListeners() {
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        layout_xiaoxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("club_id", club_id);
                enterPage(Club_number_news.class, bundle);
                // The badge is hidden as soon as the message screen opens, without a new count
                // request.
                textView_xiaoxiNum.setVisibility(View.GONE);
            }
        });

        layout_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("type","Club_number");
                bundle.putString("club_id", club_id);
                enterPage(AbilityCommunity_add.class, bundle);
            }
        });
        layout_uploadHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("club_id", club_id);
                enterPage(Club_number_history.class, bundle);
            }
        });
    }



    /**
     * Sends the count query for club_id without waiting; the answer arrives later as message 100
     * on handler, not as a return value.
     */
    public void getPLNum() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("clubid", club_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CLUBNUM_PLNUM_URL,
                params, new MyHttpRequestCallBack(handler, 100));
    }

    public void plNum_Resul_get() {
        // A null reply gives the connection-failed toast and leaves the badge as it was.
        if (plNum_Resul == null || "".equals(plNum_Resul)) {
            Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Object code = plNum_Resul.get("code");
        // The code must be the string "200". Any other value, including a numeric 200, falls
        // through to the load-failed toast.
        if ("200".equals(code)) {
            Map<String, Object> map = (Map<String, Object>) plNum_Resul.get("data");
            // If the reply has no data map, the badge keeps its current state.
            if (map != null) {
                // Example: a POSTSUM of 3 shows the badge with the text "3", while 0 or a negative
                // value hides it.
                int coutn = StringUtils.toInt(map.get("POSTSUM"));
                if (coutn > 0) {
                    textView_xiaoxiNum.setVisibility(View.VISIBLE);
                    textView_xiaoxiNum.setText("" + coutn);
                } else {
                    textView_xiaoxiNum.setVisibility(View.GONE);
                }

            }

        } else {
            Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
        }
    }
}
