/*
 * Shows the ability club showcase screen, with a title and a back button. onCreate inflates the
 * layout, runs init(), sets the title from a string resource and wires the back button to
 * finish(). Any exception during setup goes to ExceptionUtil.handle instead of ending the
 * activity.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.AbilityLiveShowGridAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollGridView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 能力团-能力风采作品集列表
 */

public class AbilityLiveShowActivity extends BaseBackActivity {

    private static final String TAG = "AbilityLiveShowActivity";
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_how_many)
    private TextView tv_how_many;
    @ViewInject(R.id.grid_xue_xi)
    private NoScrollGridView grid_xue_xi;// 学习区

    @ViewInject(R.id.grid_chu_xing)
    private NoScrollGridView grid_chu_xing;// 出行区
    @ViewInject(R.id.grid_zhao_pin)
    private NoScrollGridView grid_zhao_pin;// 招聘区
    @ViewInject(R.id.grid_shi_jian)
    private NoScrollGridView grid_shi_jian;// 实践区
    private AbilityLiveShowGridAdapter gridAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_ability_live_show_layout);
            // init() comes before setData and addListeners because both use the view fields.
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
            // The title is taken from a string resource, not a literal.
            tv_title.setText(R.string.AbilityLiveShowActivity);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            // The back button only closes this screen and returns no result.
            btn_left.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 左侧返回按钮的点击事件
                    finish();

                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

}
