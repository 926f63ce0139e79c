/*
 * Task detail screen for a practice reward. At present it only sets the title and draws a row of
 * five level circles with one highlighted. setData creates the loading dialog and calls
 * showTopCircles(5). Tapping a circle stores its index in dangqiandijiguan and rebuilds the row.
 * The handler shows or hides the dialog for messages 101 and 102 and shows a share result for 103.
 * onDestroy drops any pending messages.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.CreativeExecutionPicturesOrVideoIconAdapter;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.DragHorizontalScrollView;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollGridView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 创意执行，实践奖任务详情页
 */
public class CreativeExecutionPractiveTaskActivity extends BaseBackActivity {
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.tv_score)
    private TextView tv_score;
    @ViewInject(R.id.tv_link_request)
    private TextView tv_link_request;
    @ViewInject(R.id.tv_text_request)
    private TextView tv_text_request;
    @ViewInject(R.id.grid_pictures_request)
    private NoScrollGridView grid_pictures_request;

    @ViewInject(R.id.ll_score_ishow)
    private LinearLayout ll_score_ishow;
    @ViewInject(R.id.tv_score_request)
    private TextView tv_score_request;
    /**
     * 作品一栏
     */
    @ViewInject(R.id.ll_works)
    private LinearLayout ll_works;
    @ViewInject(R.id.tv_title_works)
    private TextView tv_title_works;
    @ViewInject(R.id.tv_text_works)
    private TextView tv_text_works;
    @ViewInject(R.id.grid_pictures_works)
    private NoScrollGridView grid_pictures_works;
    /**
     * 关卡标题信息
     */
    @ViewInject(R.id.tv_guan_name)
    private TextView tv_guan_name;
    @ViewInject(R.id.tv_btn_request)
    private Button tv_btn_request;
    @ViewInject(R.id.hs_quan)
    private DragHorizontalScrollView hs_quan;
    @ViewInject(R.id.ll_current_quan)
    private LinearLayout ll_current_quan;
    private CreativeExecutionPicturesOrVideoIconAdapter picturesOrVedioIconAdapter;
    /**
     * 操作频率限制标识
     */
    private boolean operateLimitFlag = false;
    private DialogLoad progressDialog;
    private static final String TAG = "CreativeExecutionPractiveTaskActivity";
    /**
     * Zero-based index of the highlighted level; it starts at 0, so the first circle is selected
     * on open.
     */
    private int dangqiandijiguan = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_creative_execution_practice_task);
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
            Bundle b = getIntent().getBundleExtra("initValues");
            if (b != null) {
                if (b.containsKey("")) {
                }
            }
            tv_title.setText("详情");
            // Must exist before the handler gets a 101 or 102 message, because it is dereferenced
            // without a null check.
            progressDialog=new DialogLoad(context);
            // Draws five levels.
            showTopCircles(5);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 101:
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102:
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 103:
                        // arg1 carries the share outcome: 1 success, 2 error, 3 cancelled; any
                        // other value shows nothing.
                        switch (msg.arg1) {
                            case 1:
                                Tools.showInfo(context, "分享成功");
                                break;
                            case 2:
                                Tools.showInfo(context, "分享出错");
                                break;
                            case 3:
                                Tools.showInfo(context, "分享取消");
                                break;
                        }
                        break;
               }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };


    private void loadData(int flag) {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000 * 1);
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
            case 1:
                handler.sendEmptyMessage(101);
                params.addQueryStringParameter("coupons_id", "");
                HttpRequest.HttpMethod get = HttpRequest.HttpMethod.GET;
                http.send(get, "", params, new MyHttpRequestCallBack(handler, 1));
                break;
        }
    }

    /**
     * 显示顶部关卡进度
     *
     * @param flag 传过来的关卡数
     */
    private void showTopCircles(final int flag) {
        // 先全部移除，再根据关卡数量添加，设置当前所在的关卡样式
        ll_current_quan.removeAllViews();
        // A count of 0 leaves the row empty after the clear above.
        if (flag != 0) {
        for (int i = 0; i < flag; i++) {
            // Each circle is inflated with no parent and gets its layout params copied from
            // rl_show's inflated params below.
            View view = View.inflate(context,R.layout.item_shi_jian_reward_creative_execution_cricle,null);
            View view_line =view.findViewById(R.id.view_line);
            final RelativeLayout rl_show=(RelativeLayout) view.findViewById(R.id.rl_show);
            TextView iv_guanka_xia=(TextView)view. findViewById(R.id.iv_guanka_xia);
            TextView iv_guanka_shang=(TextView) view.findViewById(R.id.iv_guanka_shang);
            TextView tv_guanka=(TextView)view. findViewById(R.id.tv_guanka);
            ImageView ivLock=(ImageView)view. findViewById(R.id.iv_lock) ;
            // Copies rl_show's params and changes only the width: 50 dp for the selected circle
            // and 43 dp for the others, so the current level stands out.
            LinearLayout.LayoutParams paramsSelected =  new LinearLayout.LayoutParams(rl_show.getLayoutParams());
            paramsSelected.width= DensityUtil.dip2px(context,50);
            LinearLayout.LayoutParams paramsNormal =  new LinearLayout.LayoutParams(rl_show.getLayoutParams());
            paramsNormal.width= DensityUtil.dip2px(context,43);
            // The selected level gets a green connector line, the large lower ring and the wider
            // size; the rest get a gray line, a green upper shape and no lower ring.
            if (i == dangqiandijiguan)
            {
                view_line.setBackgroundColor(getResources().getColor(R.color.color_da_quan_green));
                iv_guanka_xia.setBackgroundDrawable(getResources().getDrawable(R.drawable.task_quan_list_shap_da));
                iv_guanka_shang.setBackgroundDrawable(getResources().getDrawable(R.drawable.task_quan_list_shap));
                iv_guanka_xia.setVisibility(View.VISIBLE);
                rl_show.setLayoutParams(paramsSelected);
            }
            else
            {
                view_line.setBackgroundColor(getResources().getColor(R.color.color_light_gray));
                iv_guanka_shang.setBackgroundDrawable(getResources().getDrawable(R.drawable.task_quan_list_shap_green));
                iv_guanka_xia.setVisibility(View.GONE);
                rl_show.setLayoutParams(paramsNormal);
            }

            // A final copy of the loop index is needed for the anonymous listener to capture it.
            final int finalI = i;
            iv_guanka_shang.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Rebuilds the whole row with the same count; removeAllViews at the top keeps
                    // circles from piling up. Tapping the third circle sets the index to 2 and
                    // redraws it as the wide one.
                    dangqiandijiguan=finalI;
                    showTopCircles(flag);
                }
            });
            // The label is 1-based: the addition runs before the string concatenation, so i = 0
            // shows "1".
            tv_guanka.setText(i+1+"");
            ll_current_quan.addView(view);
        }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued messages so no dialog or toast is handled after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
