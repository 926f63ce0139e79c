/*
 * Shows five age labels in a list and lets exactly one be marked at a time; tapping a row shows
 * its check mark and hides the previous one. The save button returns the marked label under
 * "backstr" with RESULT_OK, while the back button finishes without setting a result.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择年龄
 */
public class ChoiceAgeStage extends BaseBackActivity {


    @ViewInject(R.id.lv_age_stage)
    private ListView lv_choice_age;                             //选择年龄列表
    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;                              //标题
    @ViewInject(R.id.btn_left)
    private Button btnLeft;                                    //返回按钮
    @ViewInject(R.id.btn_right)
    private Button btnRight;                                   //保存按钮
    /**
     * Row order and row count follow this array; getCount returns its length.
     */
    private String[] mStrings = {"大学+", "高中", "初中", "小学", "幼儿"};
    private String[] choicestr = new String[5];
    private ImageView iv_mark;
    private List<ImageView> mImageViews;
    /**
     * Must equal one of the labels so that some row sets iv_mark before the first tap; it starts
     * as the first label.
     */
    private String choise_age = "大学+";
    private StringBuffer choiceAge;
    private String backstr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choice_age_stage);
        try {
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    @Override
    protected void setData() {
        choiceAge = new StringBuffer();
        tvTitle.setText("选择年龄");
        // Resource id 0 removes the button's background.
        btnRight.setBackgroundResource(0);
        btnRight.setText("保存");
        btnRight.setVisibility(View.VISIBLE);
        lv_choice_age.setAdapter(myadapter);
        // The list is created after setAdapter, which is enough because the ListView calls getView
        // during layout, after onCreate has returned.
        mImageViews = new ArrayList<>();

    }

    @Override
    protected void addListeners() {
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("backstr", choise_age);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    BaseAdapter myadapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mStrings.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Each call inflates a new row and stores its check mark in mImageViews at the row
            // index. The click handler uses this row's own mark.
            View view1 = View.inflate(context, R.layout.activity_choice_age_stage_item, null);
            TextView tvage = (TextView) view1.findViewById(R.id.tv_age);
            tvage.setText(mStrings[i]);
            final ImageView iv_right = (ImageView) view1.findViewById(R.id.iv_right);
            // Pads the list with nulls so set(i) stays in range; a first call with i = 3 on an
            // empty list adds four nulls.
            while (mImageViews.size() <= i) {
                mImageViews.add(null);
            }
            mImageViews.set(i, iv_right);
            RelativeLayout rl_chocice_age = (RelativeLayout) view1.findViewById(R.id.rl_choice_age);
            // The row of the selected label is marked and becomes the current mark.
            if (mStrings[i].equals(choise_age)) {
                iv_right.setVisibility(View.VISIBLE);
                iv_mark = iv_right;
            }
            rl_chocice_age.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_right.setVisibility(View.VISIBLE);
                    // Tapping the already marked row changes nothing more; a different row hides
                    // the old mark and records its own label, which save will return.
                    if (!iv_mark.equals(iv_right)) {
                        iv_mark.setVisibility(View.GONE);
                        iv_mark = iv_right;
                        choise_age = mStrings[i];
                    }
                }
            });

            return view1;
        }
    };
}
