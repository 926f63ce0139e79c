/*
 * Reads the initValues bundle and logs its keyword. A non-empty keyword becomes the title. The
 * whole bundle is handed unchanged to a ClubListFragment placed in R.id.fl. The rest of the page
 * comes from SearchActiviesActivity.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.ClubListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;

/**
 * 能力团搜索结果: 搜索页(SearchActivity)按能力团搜索时打开, initValues 里的 keyword 作标题,
 * 整个 bundle 交给能力团列表 ClubListFragment, 由它按 keyword 查询.
 * 与活动搜索结果(SearchActiviesActivity)同一页面, 只换列表.
 */
public class SearchClubResultActivity extends SearchActiviesActivity {
    public static final String TAG = "SearchClubResultActivity";

    @Override
    protected void setData() {
        try {
            // bundle 可为空: 标题不变, fragment 参数为 null
            Bundle bundle = getIntent().getBundleExtra("initValues");
            String keyword = bundle != null ? bundle.getString("keyword") : null;
            if (bundle != null) {
                LogUtil.i(TAG, "keyword-----------------:" + keyword);
            }
            // An empty or missing keyword leaves whatever title the layout already shows.
            if (StringUtils.isNotEmpty(keyword)) {
                ((TextView) findViewById(R.id.tv_title)).setText(keyword);
            }
            ClubListFragment fragment = new ClubListFragment();
            fragment.setArguments(bundle);
            // replace removes any fragment already in fl, so only this club list shows there.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl, fragment).commit();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
}
