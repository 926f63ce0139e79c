/*
 * Lets the user type a profession and hands it back to the calling activity. setData turns the
 * right title button into a text-only 完成 button. Clicking it rejects empty input with a message
 * from Tools.showInfo; otherwise it returns the text under the key profession with result code
 * 4097 and closes. The left button closes without setting a result.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class MyCenterZhuanYeSelectActivity extends BaseBackActivity {

    private static final String TAG = "MyCenterZhuanYeSelectActivity";
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.btn_right)
    private Button btn_right;
    @ViewInject(R.id.et_text)
    private EditText et_text;


    /**
     * Carries the same API mark as setData, which it calls.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.activiy_my_center_zhuan_ye_select);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * JELLY_BEAN is required because View.setBackground was added in that API level.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void setData() {
        try {
            tv_title.setText(R.string.MyCenterZhuanYeSelectActivity);
            btn_right.setVisibility(View.VISIBLE);
            // A null background leaves only the button's text visible.
            btn_right.setBackground(null);
            btn_right.setText("完成");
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
                    MyCenterZhuanYeSelectActivity.this.finish();
                }
            });
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String s = et_text.getText().toString();
                    // Empty input keeps the screen open so the user can fill in the field.
                    if (StringUtils.isEmpty(s)) {
                        Tools.showInfo(context, "请填写您的专业");
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("profession",s);
                        intent.putExtras(bundle);
                        // The caller must check for result code 4097 and read profession from the
                        // returned extras.
                        setResult(4097,intent);
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
}
