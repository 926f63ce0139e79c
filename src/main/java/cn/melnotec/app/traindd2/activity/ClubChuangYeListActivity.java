/*
 * Shows a two-page ViewPager screen titled 团创业, with YingXiaoTuiGuangListFragment on page 0 and
 * ShangPinXiaoShouListFragment on page 1, both given the intent's "initValues" bundle as
 * arguments. The two tab labels and the page-change listener keep the same state in step: fromtag,
 * the tab colours, the underline views and the right button, which shows only on page 1. The right
 * button opens a small dropdown of three filters. The chosen filter becomes a code passed to the
 * second fragment through upDataCtrl, but only while page 1 is current.
 */
package cn.melnotec.app.traindd2.activity;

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

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.fragment.ShangPinXiaoShouListFragment;
import cn.melnotec.app.traindd2.fragment.YingXiaoTuiGuangListFragment;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *  团创业
 *
 */
public class ClubChuangYeListActivity extends BaseBackActivity{
	public static final String TAG = ClubChuangYeListActivity.class.getSimpleName();

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.tv_one)
	private TextView tv_one;
	@ViewInject(R.id.tv_two)
	private TextView tv_two;
	@ViewInject(R.id.tv_under1)
	private TextView tv_under1;
	@ViewInject(R.id.tv_under2)
	private TextView tv_under2;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.vp_viewpager)
	private ViewPager vp_viewpager;
	private Bundle bundle;
	/**
	 * Tab currently marked as selected: 0 for the first page, 1 for the second. The tab click
	 * handlers use it to ignore taps on the tab already shown.
	 */
	private int fromtag;
	/**
	 * Last page index reported by onPageSelected; it starts at 0 and decides whether a filter
	 * choice reaches fragmentTwo.
	 */
	private int currentPosition;
	private YingXiaoTuiGuangListFragment fragmentOne;
	private ShangPinXiaoShouListFragment fragmentTwo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_club_chuang_ye_list_layout);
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
			tv_title.setText("团创业");
			bundle = getIntent().getBundleExtra("initValues");
			List<Fragment> list = createFragments();
			// With only two pages, a limit of 2 keeps both fragments alive once created, so
			// neither is torn down when the other page is shown.
			vp_viewpager.setOffscreenPageLimit(2);
			ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), list, null);
			vp_viewpager.setAdapter(adapter);
			vp_viewpager.setCurrentItem(0);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ClubChuangYeListActivity.this.finish();
				}
			});
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// When isSoFastClick returns true the tap is dropped before any popup is
					// built.
					if(isSoFastClick())return;
					openPopupWindow2();
				}
			});
			
			tv_one.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Acts only when the second tab is marked. Switching to page 0 restyles the
					// tabs and hides the right button, because the filter is applied only on page
					// 1.
					if(fromtag == 1){
						fromtag = 0;
						vp_viewpager.setCurrentItem(0);
						btn_right.setVisibility(View.INVISIBLE);
						tv_one.setTextColor(getResources().getColor(R.color.color_green_bg));
						tv_two.setTextColor(getResources().getColor(R.color.color_333333));
						tv_under1.setVisibility(View.VISIBLE);
						tv_under2.setVisibility(View.INVISIBLE);
					}
				}
			});
			tv_two.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(fromtag == 0){
						fromtag = 1;
						vp_viewpager.setCurrentItem(1);
						btn_right.setVisibility(View.VISIBLE);
						tv_one.setTextColor(getResources().getColor(R.color.color_333333));
						tv_two.setTextColor(getResources().getColor(R.color.color_green_bg));
						tv_under1.setVisibility(View.INVISIBLE);
						tv_under2.setVisibility(View.VISIBLE);
					}
				}
			});
			// Swipes land here, and so do tab taps whose setCurrentItem changes the page, so this
			// is where currentPosition is kept. Both branches repeat the tab styling, so swiping
			// and tapping end with the same look. Any position other than 0 is treated as the
			// second page.
			vp_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			     public void onPageSelected(int position){
			          currentPosition = position;
			         if(currentPosition == 0){
			        	    fromtag = 0;
							vp_viewpager.setCurrentItem(0);
							btn_right.setVisibility(View.INVISIBLE);
							tv_one.setTextColor(getResources().getColor(R.color.color_green_bg));
							tv_two.setTextColor(getResources().getColor(R.color.color_333333));
							tv_under1.setVisibility(View.VISIBLE);
							tv_under2.setVisibility(View.INVISIBLE);
			         }else{
			        	    fromtag = 1;
							vp_viewpager.setCurrentItem(1);
							btn_right.setVisibility(View.VISIBLE);
							tv_one.setTextColor(getResources().getColor(R.color.color_333333));
							tv_two.setTextColor(getResources().getColor(R.color.color_green_bg));
							tv_under1.setVisibility(View.INVISIBLE);
							tv_under2.setVisibility(View.VISIBLE);
			         }
			    }
			    public void onPageScrolled(int arg0, float arg1, int arg2) {
			    }
			    public void onPageScrollStateChanged(int arg0) {
			    }
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 
	 * 创建Fragment
	 * @return
	 */
	private List<Fragment> createFragments() {
		// List order sets the page indices: fragmentOne is page 0 and fragmentTwo is page 1, which
		// the tab handlers and the filter check rely on. Both share one bundle object, which is
		// null when the intent carried none.
		List<Fragment> list = new ArrayList<Fragment>();
			fragmentOne = new YingXiaoTuiGuangListFragment();
			fragmentOne.setArguments(bundle);
			list.add(fragmentOne);
			fragmentTwo = new ShangPinXiaoShouListFragment();
			fragmentTwo.setArguments(bundle);
			list.add(fragmentTwo);
		return list;
	}
	
	/**
	 * popwindow
	 * 打开筛选
	 */
	private void openPopupWindow2() {
		// Each label's position maps to the code sent to fragmentTwo below.
		String[] sortStrings = { "全部", "已领取", "未领取"}; 
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.pop_vp_fm_popupwndow3, null);
		ListView listView = (ListView) contentView.findViewById(R.id.list_pop);
		ArrayAdapter<String> arrayAdapterPopList = new ArrayAdapter<String>(
				context, R.layout.bang_select_list_item,
				R.id.tv_bang_select_item, sortStrings);
		listView.setAdapter(arrayAdapterPopList);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				DensityUtil.dip2px(context, 70), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// A background drawable lets this focusable popup close on a touch outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
		contentView.measure(0, 0);
		// The x offset is minus half the popup width. For example, 70dp at density 2 gives 140px
		// and an offset of -70px, so the popup is centred on the right button's left edge.
		popupWindow.showAsDropDown(btn_right, -(popupWindow.getWidth() / 2), 0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				popupWindow.dismiss();
				String opt_type="";
				// Position 0 sends "0", position 1 sends "3" and position 2 sends "4".
				if(0==position){
					opt_type="0";
				}else if(1==position){
					opt_type="3";
				}else if(2==position){
					opt_type="4";
				}
				// The choice reaches fragmentTwo only while page 1 is current; on page 0 the popup
				// just closes.
				if(1 == currentPosition)fragmentTwo.upDataCtrl(opt_type);
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}

}
