/*
 * Shows a title bar, two tab labels and a two-page ViewPager of honor lists. currentPosition
 * tracks the visible page; it sets the tab colours through changeBg and decides which page
 * receives the popup's choice. Setup runs inflate, init, setData and addListeners in that order.
 * setData creates the inflater and the pages that the popup later uses, and both pages are offered
 * the same options from honorStr.
 */
package cn.melnotec.app.traindd2.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 荣誉榜 主页面
 */
public class ChallengesListFragment1 extends BaseFragment {

	public final static String TAG = "ChallengesListFragment1";

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	/**
	 * Page index, 0 or 1, taken from the pager and read when a popup option is tapped.
	 */
	private int currentPosition;
	ArrayAdapter<String> arrayAdapterPopList;
	LayoutInflater inflater;

	@ViewInject(R.id.ll_child_one)
	private TextView ll_child_one;
	@ViewInject(R.id.ll_child_two)
	private TextView ll_child_two;
	@ViewInject(R.id.vp_challenges_list)
	private ViewPager vp_challenges_list;

	/**
	 * Both pages share these two popup labels; the tapped label's index, 0 or 1, goes to
	 * updateByctrl.
	 */
	private String[] honorStr = { "按全国", "按地区" };
	private String title;

	/**
	 * Kept in fields so the popup handler can reach the page currently shown.
	 */
	private HonorRollFragment honorRollFragment;
	private ClubHonorRollFragment clubHonorRollFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_challenges_list1, container, false);
			init();
			setData();
			addListeners();
		} catch (Exception ex) {
			ExceptionUtil.handle(ex);
		}
		return thisView;
	}
	@Override
	protected void setData() {
		try {
			Bundle bundle = getArguments();
			if (bundle != null) {
				title= bundle.getString("title");
				LogUtil.i(TAG,"--------------title:"+title);
			}
            // A null bundle, a missing key or an empty value all show the default heading.
            if(StringUtils.isNotEmpty(title)){
				tv_title.setText(title);
			}else{
				tv_title.setText("荣誉榜");
			}
			currentPosition = 0;
			inflater = LayoutInflater.from(context);
			changeBg(currentPosition);
			// The page order fixes the positions: 0 is honorRollFragment and 1 is
			// clubHonorRollFragment, matching the tab clicks and the popup handler.
			List<Fragment> fragments = createFragments();
			ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), fragments, null);
			vp_challenges_list.setAdapter(adapter);
		} catch (Exception ex) {
			ExceptionUtil.handle(ex);
		}
	}

	private List<Fragment> createFragments() {

		Bundle bundle = new Bundle();
		// Both pages receive the same Bundle object, holding the user's ucode from biz and
		// frompage 1.
		bundle.putString("mucode", biz.getUcode());
		bundle.putInt("frompage", 1);

		List<Fragment> fragments = new ArrayList<Fragment>();

		honorRollFragment = new HonorRollFragment();
		honorRollFragment.setArguments(bundle);
		fragments.add(honorRollFragment);

		clubHonorRollFragment = new ClubHonorRollFragment();
		clubHonorRollFragment.setArguments(bundle);
		fragments.add(clubHonorRollFragment);

		return fragments;
	}

	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});

			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPopupWindow();
				}
			});

			vp_challenges_list.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				//当前滚动到的页面
				@Override
				public void onPageSelected(int position) {
					// Kept current so that a later option tap reaches the visible page.
					currentPosition = position;
					changeBg(currentPosition);
				}
				//滚动的过程中
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}
				//ViewPager的变换状态
				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});

			//点击自居的点，可以移动viewpager
			ll_child_one.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Moving the pager fires onPageSelected, which updates currentPosition and the
					// tab colours.
					vp_challenges_list.setCurrentItem(0);

				}
			});

			ll_child_two.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vp_challenges_list.setCurrentItem(1);
				}
			});

		} catch (Exception ex) {
			ExceptionUtil.handle(ex);
		}
	}

	/**
	 * For index 0 or 1, colours that tab green and the other black. For 2 or 3 both tabs turn
	 * black, and any other value changes nothing.
	 */
	public void changeBg(int currentCurrent) {
		if (currentCurrent == 0) {
			ll_child_one.setTextColor(getResources().getColor(R.color.color_green_bg));
			ll_child_two.setTextColor(getResources().getColor(R.color.color_black));
		} else if (currentCurrent == 1) {
			ll_child_one.setTextColor(getResources().getColor(R.color.color_black));
			ll_child_two.setTextColor(getResources().getColor(R.color.color_green_bg));
		} else if (currentCurrent == 2) {
			ll_child_one.setTextColor(getResources().getColor(R.color.color_black));
			ll_child_two.setTextColor(getResources().getColor(R.color.color_black));
		} else if(currentCurrent == 3){
			ll_child_one.setTextColor(getResources().getColor(R.color.color_black));
			ll_child_two.setTextColor(getResources().getColor(R.color.color_black));
		}
	}

	private void openPopupWindow() {

		// Rebuilt on every tap of btnRight, so each popup has its own list and listener.
		View contentView = inflater.inflate(R.layout.pop_vp_fm_popupwndow, null);
		final ListView listView = (ListView) contentView.findViewById(R.id.list_pop);
		arrayAdapterPopList = new ArrayAdapter<String>(context, R.layout.bang_select_list_item, R.id.tv_bang_select_item, honorStr);
		listView.setAdapter(arrayAdapterPopList);

		// The width is 70 converted by DensityUtil.dip2px; the height wraps the two rows.
		final PopupWindow popupWindow = new PopupWindow(contentView, DensityUtil.dip2px(context,70), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The x offset of -80 moves the drop-down 80 pixels left of btnRight's left edge.
		popupWindow.showAsDropDown(btnRight,-80,0);
        // 条目监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int posotion, long arg3) {
				popupWindow.dismiss();
				// Example: on page 1, tapping the first label calls
				// clubHonorRollFragment.updateByctrl(0). Any other currentPosition is ignored.
				if (currentPosition == 0) {
					honorRollFragment.updateByctrl(posotion);
				} else if (1 == currentPosition) {
					clubHonorRollFragment.updateByctrl(posotion);
				}
			}
		});
	}
}
