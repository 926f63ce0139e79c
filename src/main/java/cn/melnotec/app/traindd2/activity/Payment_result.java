/*
 * Shows one of two result panels for a finished payment, chosen from the "type" extra that Payment
 * sends, and closes when its back icon is tapped.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

public class Payment_result extends BaseBackActivity {
    private static final String TAG = "payment_result";
    @ViewInject(R.id.payment_result_back)
    ImageView imageView_back;
    @ViewInject(R.id.payment_result_success)
    LinearLayout layout_success;
    @ViewInject(R.id.payment_result_false)
    LinearLayout layout_false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_result);
        init();
        setData();
        addListeners();
    }
    /**
     * Only the string "0" shows the success panel. Payment sends "1" for a cancelled payment, and
     * that or any other value shows the failure panel.
     */
    @Override
    protected void setData() {
       /*0：支付成功 1：支付失败*/
        if(StringUtils.toString(getIntent().getExtras().get("type")).equals("0")){
            layout_success.setVisibility(View.VISIBLE);
        }else {
            layout_false.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void addListeners() {
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
