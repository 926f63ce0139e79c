/*
 * Start screen for a run. It reads clubsid from the "initValues" bundle, and its start button
 * opens RuningActivity with runtype "2" and that clubsid, then closes itself. initView looks up
 * both image views by hand and must run before addListeners attaches their click handlers.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;

public class RuningActivity2 extends BaseBackActivity {

    ImageView imageView_back;
    ImageView imageView_btn;
    /**
     * Club id passed on to RuningActivity. It stays null when the caller supplies none.
     */
    String clubsid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_runing2);
        init();
        initView();
        setData();
        addListeners();
    }

    private void initView(){
        imageView_back=(ImageView)findViewById(R.id.imageview_back);
        imageView_btn=(ImageView)findViewById(R.id.imageview_start);
    }
    @Override
    protected void setData() {
        Bundle bundle = getIntent().getBundleExtra("initValues");
        if (bundle != null) {
            if (bundle.containsKey("clubsid"))
                clubsid = bundle.getString("clubsid");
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
        imageView_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("runtype", "2");
                bundle.putString("clubsid", clubsid);
                enterPage(RuningActivity.class, bundle);
                // Finishing right after starting the run screen removes this page from the back
                // stack, so pressing back there does not return here.
                finish();
            }
        });
    }
}
