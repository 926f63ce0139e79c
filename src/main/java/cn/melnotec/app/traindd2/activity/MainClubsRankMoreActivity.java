/*
 * Shows a page with a title and a frame holding a TeamHonorListFragment, and a right button that
 * opens a small popup of two sort choices. setData takes the title from the intent's "initValues"
 * bundle, or uses a string resource when none is given. It passes the same bundle to the fragment
 * as its arguments and puts the fragment in the frame. Picking a row in the popup closes it and
 * hands the row position, 0 or 1, to the fragment's updateByctrl. openPopupWindow relies on
 * setData having set inflater and fragment first.
 */
package cn.melnotec.app.traindd2.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.TeamHonorListFragment;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

public class MainClubsRankMoreActivity extends BaseBackActivity {
    private static final String TAG = "MainClubsRankMoreActivity";
    private String title;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.btn_right)
    private TextView btnRight;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.fl_mclubs_rank)
    private FrameLayout fl_mclubs_rank;

    /**
     * Popup rows. Their index is the position that is passed to the fragment.
     */
    private String[] teamStr = new String[]{"按学币", "按团基金"};
    ArrayAdapter<String> arrayAdapterPopList;
    private TeamHonorListFragment fragment;
    LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main_clubs_rank_more);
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
            // The bundle may be null. In that case the fragment gets null arguments and the
            // fallback title is used.
            Bundle bundle = this.getIntent().getBundleExtra("initValues");
            if (bundle != null && bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            if (StringUtils.isNotEmpty(title)) {
                tv_title.setText(title);
            } else {
                tv_title.setText(R.string.MainClubsRankMoreActivity);
            }
            inflater = LayoutInflater.from(context);
            fragment = new TeamHonorListFragment();
            fragment.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
            // replace swaps out any fragment already in the frame instead of stacking a second
            // one.
            fm.beginTransaction().replace(R.id.fl_mclubs_rank, fragment).commit();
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
            btnRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openPopupWindow();
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void openPopupWindow() {
        // Builds a new popup on every click, with a list of the two sort names.
        View contentView = inflater.inflate(R.layout.pop_vp_fm_popupwndow, null);
        ListView listView = (ListView) contentView.findViewById(R.id.list_pop);
        arrayAdapterPopList = new ArrayAdapter<>(context,
                R.layout.bang_select_list_item, R.id.tv_bang_select_item, teamStr);
        listView.setAdapter(arrayAdapterPopList);

        // A 70 dp width turned into pixels for this screen. The height wraps the list.
        int pop_width = DensityUtil.dip2px(context, 70);
        int pop_height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 声明一个弹出框
        final PopupWindow popupWindow = new PopupWindow(contentView,
                pop_width, pop_height);
        // Focusable, with a background drawable set, so that on Android a touch outside or the
        // back key closes the popup.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 添加属性
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 将popupWindow显示在一个控件的下面
        popupWindow.showAsDropDown(btnRight, -80, 0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closed before the fragment is updated, with the clicked row's position (0 or 1)
                // as the sort choice.
                popupWindow.dismiss();
                fragment.updateByctrl(position);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
