/*
 * Lets the user type a specialty and returns it to the caller. setData turns the right button into
 * a "完成" text button with no background. Clicking it checks that the text is non-empty, then
 * finishes with result code 4098 and the text under "specialty". The left button just finishes
 * with no result.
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

public class MyCenterTeChangSelectActivity extends BaseBackActivity {

    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.et_text)
    private EditText et_text;
    @ViewInject(R.id.btn_right)
    private Button btn_right;
    private final static String TAG = "MyCenterTeChangSelectActivity";//获取当前类名称
    /**
     * setData calls View.setBackground, which exists only from API 16, and onCreate calls setData,
     * so both carry this annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activiy_my_center_te_chang_select);
            init();
            setData();
            addListeners();
        } catch (Exception e) {

            ExceptionUtil.handle(e);
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void setData() {
        try {
            // setData and addListeners use the injected view fields, so they run after
            // setContentView and init.
            tv_title.setText(R.string.MyCenterTeChangSelectActivity);
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setBackground(null);
            btn_right.setText("完成");

        } catch (Exception e) {

            ExceptionUtil.handle(e);
        }

    }

    @Override
    protected void addListeners() {
        try {
            btn_left.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    MyCenterTeChangSelectActivity.this.finish();
                }
            });
            btn_right.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    String specialty = et_text.getText().toString();
                    // Empty input shows a prompt and keeps the screen open; no result is set.
                    if(StringUtils.isEmpty(specialty)){
                        Tools.showInfo(context, "请填写您的特长");
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("specialty", specialty);
                        intent.putExtras(bundle);
                        // The caller tells this result apart by code 4098 and reads the text from
                        // the extras under "specialty".
                        setResult(4098, intent);
                        MyCenterTeChangSelectActivity.this.finish();

                    }
                }
            });
        } catch (Exception e) {

            ExceptionUtil.handle(e);
        }
    }
}
