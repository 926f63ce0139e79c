/*
 * Offers three levels, school, city and province, and gives the checked level a text color
 * different from the other two. Only the check listener does any work: setData is empty, and
 * nothing is sent or stored.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

public class ApplyLeaderActivity extends BaseBackActivity{
    private static final String TAG = "ApplyLeaderActivity";
    @ViewInject(R.id.rg_select_level)
    private RadioGroup rg_select_level;
    @ViewInject(R.id.rb_school)
    private RadioButton rb_school;
    @ViewInject(R.id.rb_city)
    private RadioButton rb_city;
    @ViewInject(R.id.rb_province)
    private RadioButton rb_province;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_apply_leader);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Left empty: the screen loads no initial data.
     */
    @Override
    protected void setData() {
    }

    @Override
    protected void addListeners() {
        rg_select_level.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each case sets all three buttons, so the highlight always follows the latest
                // check; an id outside the three leaves the colors as they were.
                switch (i){
                    case R.id.rb_school:
                        rb_city.setTextColor(0xffbd7cd1);
                        rb_province.setTextColor(0xffbd7cd1);
                        rb_school.setTextColor(0xffffffff);
                        break;
                    case R.id.rb_city:
                        rb_school.setTextColor(0xffbd7cd1);
                        rb_province.setTextColor(0xffbd7cd1);
                        rb_city.setTextColor(0xffffffff);
                        break;
                    case R.id.rb_province:
                        rb_school.setTextColor(0xffbd7cd1);
                        rb_city.setTextColor(0xffbd7cd1);
                        rb_province.setTextColor(0xffffffff);
                        break;
                }
            }
        });
    }
}
