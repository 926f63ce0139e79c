/*
 * Hosts the fragment that lists ability shows, adding a title bar, a search box and a right button
 * that toggles the list order. The intent's initValues bundle supplies the title and is passed
 * unchanged as the fragment's arguments. Both the toggle and a search action call into the
 * fragment with the current loadflag, plus the search text when there is any. The toggle stays
 * locked after each accepted click until setOprateLimitFlag resets it.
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
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.AbilityGoodShowFragment;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class AbilityGoodShowActivity extends BaseBackActivity {
    public static final String TAG = "AbilityGoodShowActivity";
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.btn_right)
    private Button btn_right;
    @ViewInject(R.id.edt_search)
    private EditText edt_search;
    @ViewInject(R.id.fl)
    private FrameLayout fl;
    private AbilityGoodShowFragment fragment;
    private String title;
    /**
     * Order value sent to the fragment: 1 while the button reads 最热 and 2 while it reads 最新; the
     * click handler flips both together.
     */
    private int loadflag = 1;
    /**
     * Set to true by each accepted toggle click and cleared only through setOprateLimitFlag, so
     * further toggles are ignored until that call.
     */
    private boolean oprateLimitFlag = false; // 操作限制标志为

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_ability_good_show);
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
            // bundle may be null; then the default title is shown and the fragment gets null
            // arguments.
            if (bundle != null && bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            if (StringUtils.isNotEmpty(title)) {
                tv_title.setText(title);
            } else {
                tv_title.setText("能力秀");
            }
            btn_right.setText("最热");
            fragment = new AbilityGoodShowFragment();
            fragment.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
            // The fragment is placed in the fl container, and the listeners below call this same
            // instance.
            fm.beginTransaction().replace(R.id.fl, fragment).commit();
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
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!oprateLimitFlag) {
                        oprateLimitFlag = true;
                        String right_text = btn_right.getText().toString();
                        // With search text present, the new order is applied to that search,
                        // otherwise to the plain list. Traced from the start: the button reads 最热
                        // with loadflag 1, one click makes it 最新 with loadflag 2, and the next
                        // click returns it.
                        if (edt_search.getText() != null && edt_search.getText().length() != 0 && !"".equals(edt_search.getText().toString())) {
                            if ("最热".equals(right_text)) {
                                btn_right.setText("最新");
                                loadflag = 2;
                                fragment.updateByctrlAndSearch(loadflag, edt_search.getText().toString());
                            } else if ("最新".equals(right_text)) {
                                btn_right.setText("最热");
                                loadflag = 1;
                                fragment.updateByctrlAndSearch(loadflag, edt_search.getText().toString());
                            }
                        } else {
                            if ("最热".equals(right_text)) {
                                btn_right.setText("最新");
                                loadflag = 2;
                                fragment.updateByctrl(loadflag);
                            } else if ("最新".equals(right_text)) {
                                btn_right.setText("最热");
                                loadflag = 1;
                                fragment.updateByctrl(loadflag);
                            }
                        }

                    }

                }
            });

            edt_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edt_search.setCursorVisible(true);
                }
            });
            edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean flag = false;
                    // Only the keyboard's search action is handled; returning true consumes it,
                    // while an empty query shows a prompt and returns false.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String search = edt_search.getText().toString();
                        if (StringUtils.isEmpty(search)) {
                            Tools.showInfo(context, "请输入要搜索的内容");
                        } else {
                            flag = true;
                            AnalysisTools.sendMessage(biz.getUcode(), "1",
                                    search, "3", "", biz.getLat(),
                                    biz.getLng(),
                                    "搜索能力秀",
                                    "", "", "", "", "", "");
                            hiddenKeyBoard();
                            // The search reuses the current loadflag, so the chosen order carries
                            // into the results; unlike the toggle, it does not set
                            // oprateLimitFlag.
                            fragment.updateByctrlAndSearch(loadflag, search);
                        }
                    }
                    return flag;
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * 设置连续操作限制
     */
    public void setOprateLimitFlag(boolean flag) {
        LogUtil.i(TAG, "设置连续操作限制----------------------------");
        this.oprateLimitFlag = flag;
    }
}
