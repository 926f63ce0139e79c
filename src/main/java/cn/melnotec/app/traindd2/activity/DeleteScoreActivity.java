/*
 * Shows the details of a score deduction. Name, score and totalscore strings come from the
 * "initValues" bundle, and the deducted score is rendered twice: once plainly and once after a
 * colored label built with Html.fromHtml.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 删除收获
 *
 */
public class DeleteScoreActivity extends BaseBackActivity {
    /**
     * Set only from the bundle keys; a missing key leaves the field null, and its text view then
     * shows empty text.
     */
    private String name;
    private String score;
    private String totalScore;

    @ViewInject(R.id.tv_cancle_score)
    private TextView tv_cancle_score;
    @ViewInject(R.id.tv_confir_score)
    private TextView tv_confir_score;


    @ViewInject(R.id.tv_tasktotal_name)
    private TextView tv_tasktotal_name;
    @ViewInject(R.id.tv_task_delete_score)
    private TextView tv_task_delete_score;
    @ViewInject(R.id.tv_task_name)
    private TextView tv_task_name;
    @ViewInject(R.id.tv_task_score)
    private TextView tv_task_score;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before setData so the injected text views exist when their text is set.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_delete_score);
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
            // Keys are "name", "score" and "totalscore", all read as strings.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("name")) {
                    name = bundle.getString("name");
                }
                if (bundle.containsKey("score")) {
                    score = bundle.getString("score");
                }
                if (bundle.containsKey("totalscore")) {
                    totalScore = bundle.getString("totalscore");
                }
            }
            tv_tasktotal_name.setText(totalScore);
            // The label and the score use separate font colors; a null score would appear as the
            // text "null" here.
            tv_task_delete_score.setText(Html.fromHtml("<font color='#fe9f07'>扣除学币</font><font color='#666666'>"+score+"</font>"));
            tv_task_score.setText(score);
            tv_task_name.setText(name);

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            tv_cancle_score.setOnClickListener(new View.OnClickListener() {//取消
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                }
            });

            tv_confir_score.setOnClickListener(new View.OnClickListener() {//确认删除
                @Override
                public void onClick(View view) {

                }
            });


        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


}
