/*
 * Shows a titled list screen whose content is a QinGongJianXueZhiListFragment placed in fl_mha.
 * The "initValues" bundle from the intent sets the title and is also passed unchanged as the
 * fragment's arguments. Text typed in the search box is sent to the fragment through searchDate
 * when the keyboard's search action or Enter is used.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.QinGongJianXueZhiListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class QinGongJianXueZhiListActivity extends BaseBackActivity {
    
    private static final String TAG = "QinGongJianXueZhiListActivity";
    
    @ViewInject(R.id.fl_mha)
    private FrameLayout fl_mha;
    
    @ViewInject(R.id.ll_search_layout)
    private LinearLayout ll_search_layout;// 搜索布局
    
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    
    @ViewInject(R.id.et_zuopin_search)
    private EditText et_zuopin_search;// 搜索
    
    /**
     * Kept so the search listener can forward keywords to the same fragment instance that was
     * added in setData.
     */
    private QinGongJianXueZhiListFragment fragment;
    
    private String title;// 前面页面获得的title
    
    private String keyword;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.qin_gong_jian_xue_zhi_list_activity_layout);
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
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                // The bundle may be null; the default title "勤工俭学" is then used and the fragment
                // gets null arguments.
                title = bundle.getString("title");
            }
            if (StringUtils.isNotEmpty(title)) {
                tv_title.setText(title);
            } else {
                tv_title.setText("勤工俭学");
            }
            fragment = new QinGongJianXueZhiListFragment();
            fragment.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
            // replace removes any fragment already in fl_mha before adding this one.
            fm.beginTransaction().replace(R.id.fl_mha, fragment).commit();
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
            
            et_zuopin_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Fires for the IME search action or an Enter key event; event is null for IME
                    // actions, hence the check.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        keyword = et_zuopin_search.getText().toString();
                        // An empty query shows a prompt and falls through to return false, so the
                        // event is not consumed.
                        if (StringUtils.isEmpty(keyword)) {
                            Tools.showInfo(context, "请输入要搜索的内容");
                        } else {
                            fragment.searchDate(keyword);
                            // Returning true consumes the action once the keyword has been passed
                            // to the fragment.
                            return true;
                        }
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called after the default back handling.
        finish();
    }
}
