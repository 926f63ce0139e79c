/*
 * Screen with only a back button that finishes the activity. Its setData is empty.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;

public class MySchool_none extends BaseBackActivity {
    Button button_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_school_none);
        // init() comes from BaseBackActivity and runs before the views are looked up.
        init();
        initview();
        setData();
        addListeners();
    }
    private  void initview(){
        button_back = (Button) findViewById(R.id.MySchool_none_back);
    }

    protected void setData() {

    }

    protected void addListeners() {
        button_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
