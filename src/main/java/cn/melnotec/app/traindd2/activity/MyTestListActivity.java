/*
 * Shows the user's own tests in two swipeable tabs, a question list and a paper list, built as
 * fragments and placed in a ViewPager with a tab strip. setData reads ucode from the "initValues"
 * bundle of the intent before createFragments, because each fragment receives ucode in its
 * arguments. The right title button opens PublishQuestionActivity with frompage 3.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TabViewPagerAdapter;
import cn.melnotec.app.traindd2.fragment.MytestPaperListFragment;
import cn.melnotec.app.traindd2.fragment.QuestionLibraryListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.PagerSlidingTabStrip;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * 自己的测试试卷
 * 
 * 
 */
public class MyTestListActivity extends BaseBackActivity {
	private static final String TAG = "MyTestListActivity";
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button  btnRight;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.pager_mytest)
	private ViewPager pager;// 页面区域（显示Fragment）
	@ViewInject(R.id.tabs_mytest)
	private PagerSlidingTabStrip tabs;// 顶部滑动导航栏
	private String ucode;
	private TabViewPagerAdapter viewPagerAdapter;
    /**
     * Tab labels in page order: the first belongs to the question list fragment and the second to
     * the paper list, matching the order in createFragments.
     */
    private final String[] TITLES = {"测试","试卷" };
	private QuestionLibraryListFragment myTestQuestionListFragment;
    private MytestPaperListFragment myTestPaperListFragment;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my_test);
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
			tvTitle.setText(R.string.test_list_title);
			btnRight.setVisibility(View.VISIBLE);
			// Removes the button's background, so only the text set below is shown.
			btnRight.setBackgroundResource(0);
			btnRight.setText(R.string.set_question);
			Bundle bundle = getIntent().getBundleExtra("initValues");
			// Without the bundle or key, ucode stays null and the fragments receive null.
			if (bundle != null && bundle.containsKey("ucode")) {
				ucode = bundle.getString("ucode");
			}
			// Must run after ucode is read, since the fragment arguments copy its current value.
			List<Fragment> list = createFragments();
			SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
			viewPagerAdapter = new TabViewPagerAdapter(getSupportFragmentManager(),list,TITLES);
			pager.setAdapter(viewPagerAdapter);
			// The swipe-back layout is handed to the tab strip along with the pager.
			tabs.setViewPager(pager,swipeBackLayout);// 设置viewpage
			tabs.setTextSize(16);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			//设置试题
			btnRight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// frompage 3 is also passed to the question list fragment in createFragments.
					bundle.putInt("frompage", 3);
					enterPage(PublishQuestionActivity.class, bundle);
				}
			});
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	// 创建fragment
	private List<Fragment> createFragments() {
		// The adapter shows fragments in list order, so adding them in another order would
		// mismatch them with TITLES.
		List<Fragment> fragments = new ArrayList<Fragment>();
		myTestQuestionListFragment = new QuestionLibraryListFragment();
        Bundle paramsQuestion = new Bundle();
        paramsQuestion.putString("ucode", ucode);
        paramsQuestion.putInt("frompage", 3);
        myTestQuestionListFragment.setArguments(paramsQuestion);
		fragments.add(myTestQuestionListFragment);//我的测试
		
		myTestPaperListFragment = new MytestPaperListFragment();
		Bundle params = new Bundle();
		// The paper list gets frompage 0, while the question list gets 3.
		params.putInt("frompage", 0);
		params.putString("ucode", ucode);
		myTestPaperListFragment.setArguments(params);
		fragments.add(myTestPaperListFragment);//试卷
		return fragments;
	}
}
