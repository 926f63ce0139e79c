/*
 * Shows a list of recommended members that the launching screen passes in. setData reads the
 * "initValues" bundle for a title and a serialized Vip, then builds a YouXiuClubMembersAdapter
 * from the Vip's recommended member list and binds it to the list view. addListeners has to run
 * after setData, because it registers the item click listener on the adapter that setData creates.
 * Tapping an item opens HisCenterActivity with that item's ucode, and the back button finishes the
 * screen.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Vip;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.YouXiuClubMembersAdapter;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 优秀社群成员展示
 */
public class YouXiuClubMembersActivity extends BaseBackActivity {

    private static final String TAG = "MainRecommendClubsListActivity";
    private String title;
    private Vip member;

    @ViewInject(R.id.btn_left)
    private Button btn_left;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.lv_ptr_list)
    private ListView pullList;

    private YouXiuClubMembersAdapter clubAdapter;

    /**
     * Its switch has only a default branch, so every message is ignored; onDestroy still clears
     * its queue.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_you_xiu_club_members);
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
            // Turns off the swipe-back gesture for this screen.
            setSwipeBackEnable(false);
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                // Each key is read only when present, so a missing key leaves title or member
                // null.
                if (bundle.containsKey("title")) {
                    title = bundle.getString("title");
                }
                if (bundle.containsKey("member")) {
                    member = (Vip) bundle.getSerializable("member");
                }
            }
            tv_title.setText(title);
            // When no "member" key was sent, this call throws; the catch below passes the
            // exception to ExceptionUtil.handle and no adapter is set.
            clubAdapter = new YouXiuClubMembersAdapter(context, member.getRecommendMemberList());
            pullList.setAdapter(clubAdapter);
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

            // The callback receives the Club at the tapped position, and only its ucode is
            // forwarded, under the key "ucode".
            clubAdapter.setOnItemClickListener(new YouXiuClubMembersAdapter.OnItemClickListener() {
                @Override
                public void ItemClickListener(Club member, int position) {
                    // 进入详情
                    Bundle bundle = new Bundle();
                    bundle.putString("ucode", member.getUcode());
                    enterPage(HisCenterActivity.class, bundle);
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending callbacks or messages so that none are delivered after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
