/*
 * Shows a fixed five-part ability result as a rose chart, with a back button that closes the
 * screen. onCreate runs init, setData and addListeners in order. setData pairs each label with the
 * value at the same index and hands the list to ndg_view.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MNightingaleRoseView;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 测一测结果
 */
public class CeYiCeResultActivity extends BaseBackActivity {
    private static final String TAG = "CeYiCeResultActivity";
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.ndg_view)
    private MNightingaleRoseView ndg_view;

    /**
     * Chart labels; the label at index i pairs with lables_values[i].
     */
    private String[] lables = {"实践能力", "执行能力", "沟通能力", "团队合作能力", "适应能力"};
    /**
     * Fixed values that sum to 100 (15+25+40+15+5).
     */
    private int[] lables_values = {15, 25, 40, 15, 5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_ce_yi_ce_result);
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
            tv_title.setText(R.string.CeYiCeResultActivity);
            ArrayList<MNightingaleRoseView.ViewData> viewDatas = new ArrayList<>();
            // The bound 5 must match the length of both arrays; a shorter array throws
            // ArrayIndexOutOfBoundsException, which the catch passes to ExceptionUtil.
            for (int i = 0; i < 5; i++) {
                MNightingaleRoseView.ViewData viewData = new MNightingaleRoseView.ViewData();
                viewData.setName(lables[i]);
                viewData.setValue(lables_values[i]);
                viewDatas.add(viewData);
            }
            ndg_view.setData(viewDatas);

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

}
