/*
 * Shows one ExtensionDetailFragment, built with the intent's "initValues" bundle, under a fixed
 * title and a share button. Pressing share builds a link from static fields of
 * ExtensionDetailFragment and hands it, with this activity's handler, to ShareUtils.showShare. The
 * outcome comes back as message 103 with arg1 as the result, and a success is also reported to
 * AnalysisTools.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.fragment.ExtensionDetailFragment;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class ExtensionWorksDetailActivity extends BaseBackActivity {
    private static final String TAG = "ExtensionWorksDetailActivity";
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.btn_right)
    private Button btn_right;
    private String title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // super.onCreate is inside the try, so a failure there is also passed to
            // ExceptionUtil.handle.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_extension_works_detail);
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
            tv_title.setText("推广作品");
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setBackgroundResource(R.drawable.btn_share);

            // May be null when the intent has no initValues extra. The fragment then gets null
            // arguments.
            Bundle bundle = getIntent().getBundleExtra("initValues");

            FragmentManager fm = getSupportFragmentManager();
            ExtensionDetailFragment extensionDetailFragment = new ExtensionDetailFragment();
            extensionDetailFragment.setArguments(bundle);
            // The fragment replaces whatever is in the fl container. commit() is applied
            // asynchronously, not before setData returns.
            fm.beginTransaction().replace(R.id.fl, extensionDetailFragment).commit();

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    /**
     * Receives share outcomes from ShareUtils.showShare: arg1 1 is success, 2 is an error, and 3
     * is a cancel. Other message codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    //分享结果回调
                    case 103:
                        switch (msg.arg1)
                        {
                            case 1:
                                Tools.showInfo(context, "分享成功");
                                // A success is reported with the coupon id from
                                // ExtensionDetailFragment.COUPONS_ID and the current ucode.
                                AnalysisTools.shareSuccess(context, "12", ExtensionDetailFragment.COUPONS_ID, biz.getUcode(), "");
                                break;
                            case 2:
                                Tools.showInfo(context, "分享出错");
                                break;
                            case 3:
                                Tools.showInfo(context, "分享取消");
                                break;
                            default:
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
                    // Share icon path from StringUtils.getAssetsCacheFile for the ic_launcher.png
                    // asset.
                    String shareIcon= StringUtils.getAssetsCacheFile(context,"ic_launcher.png");
                    // The link is baseUrl plus the practicedetails query, with cid taken from
                    // COUPONS_ID and pro_id from PRODUCTIONID. Passing handler is what routes the
                    // share result back to the 103 case above.
                    ShareUtils.showShare(false, null, getApplicationContext(),
                            handler, "能go", ExtensionDetailFragment.CONTENT, shareIcon, RequestConstant.baseUrl + "index.php?c=community&m=practicedetails&cid=" + ExtensionDetailFragment.COUPONS_ID + "&pro_id=" +
                                    ExtensionDetailFragment.PRODUCTIONID, false);

                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
}
