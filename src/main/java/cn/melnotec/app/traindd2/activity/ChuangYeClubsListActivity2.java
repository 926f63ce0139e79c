/*
 * Shows a two-page swipeable screen of club lists, with a header tab for each page and a filter
 * popup that only the second page uses. onCreate lays out the view, then setData builds both
 * fragments from the "initValues" bundle and hands them to the pager, then addListeners wires the
 * tabs, back button, filter and page changes. The field fromtag records which page is current: 0
 * for the first page, 1 for the second. The tab handlers and onPageSelected keep it, the tab
 * colours and the filter's visibility in step. A choice in the filter popup is passed as an index
 * to the second fragment.
 */
package cn.melnotec.app.traindd2.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.fragment.ChuangYeHeZuoFragment;
import cn.melnotec.app.traindd2.fragment.MainClubsListAllFragment;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity:创业俱乐部列表界面
 */
public class ChuangYeClubsListActivity2 extends BaseBackActivity {
	//定义LOG标志
	public static final String TAG = ChuangYeClubsListActivity2.class.getSimpleName();

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.vp_viewpager)
	private ViewPager vp_viewpager;
	@ViewInject(R.id.tv_one)
	private TextView tv_one;
	@ViewInject(R.id.tv_two)
	private TextView tv_two;
	@ViewInject(R.id.ll_shai)
	private LinearLayout ll_shai;
	/**
	 * Kept as fields so that the popup can reach the second fragment later; both are set in
	 * createFragments.
	 */
	private MainClubsListAllFragment fragmentOne;
	private ChuangYeHeZuoFragment fragmentTwo;
	/**
	 * Current page as the tab handlers see it: 0 for the first page, 1 for the second. It starts
	 * at 0 to match setCurrentItem(0) in setData.
	 */
	private int fromtag;
	private int currentPosition;
	private ArrayAdapter<String> arrayAdapterPopList;
	/**
	 * Filter entries in display order; the list position of a tapped entry is the index passed to
	 * changeFragment, so "勤工俭学" sends 0 and "商品销售" sends 1.
	 */
	private String[] honorStra=new String[] { "勤工俭学", "商品销售" };
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setData and addListeners both use the view fields, so they run only after setContentView
		// and init(). Any exception is passed to ExceptionUtil instead of being thrown.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_chuang_ye_clubs_list2);
			this.init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 设置参数加载数据
	 */
	@Override
	protected void setData() {
		try {
			// The bundle must be read before createFragments runs, because both fragments receive
			// this same bundle as their arguments. It is null when the intent has no "initValues"
			// extra.
			bundle= getIntent().getBundleExtra("initValues");
			List<Fragment> list = this.createFragments();
	        // With only two pages, a limit of 2 keeps both fragments alive while the user switches
	        // between them.
	        vp_viewpager.setOffscreenPageLimit(2);
	        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(),list,null);
	        vp_viewpager.setAdapter(adapter);
	        vp_viewpager.setCurrentItem(0);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 设置事件监听
	 */
	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ll_shai.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPopupWindow();
				}
			});
			tv_one.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		            // A tap acts only when the other page is showing. It then moves the pager and
		            // updates the tab colours. INVISIBLE hides the filter but keeps its space in
		            // the layout.
		            if(fromtag==1){
		            	fromtag=0;
		            	vp_viewpager.setCurrentItem(0);
		            	tv_one.setTextColor(getResources().getColor(R.color.color_green_bg));
		            	tv_two.setTextColor(getResources().getColor(R.color.color_333333));
		            	ll_shai.setVisibility(View.INVISIBLE);
		            }
				}
			});
			tv_two.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		            // This handler mirrors the first tab. Selecting the second page shows the
		            // filter, because the popup's choices only apply to fragmentTwo.
		            if(fromtag==0){
		            	fromtag=1;
		            	vp_viewpager.setCurrentItem(1);
		            	tv_one.setTextColor(getResources().getColor(R.color.color_333333));;
		            	tv_two.setTextColor(getResources().getColor(R.color.color_green_bg));
		            	ll_shai.setVisibility(View.VISIBLE);
		            }
				}
			});
			vp_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				@Override
				public void onPageSelected(int position) {
					// Swipes do not go through the tab click handlers, so this branch sets
					// fromtag, the tab colours and the filter's visibility itself. Any position
					// other than 0 is treated as the second page.
					currentPosition = position;
					 if(currentPosition==0){
				            	fromtag=0;
				            	vp_viewpager.setCurrentItem(0);
				            	tv_one.setTextColor(getResources().getColor(R.color.color_green_bg));
				            	tv_two.setTextColor(getResources().getColor(R.color.color_333333));
				            	ll_shai.setVisibility(View.INVISIBLE);
				            }else{
				            	
				            	fromtag=1;
				            	vp_viewpager.setCurrentItem(1);
				            	tv_one.setTextColor(getResources().getColor(R.color.color_333333));
				            	tv_two.setTextColor(getResources().getColor(R.color.color_green_bg));
				            	ll_shai.setVisibility(View.VISIBLE);
				              }
				}
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * Both fragments share one Bundle instance as arguments. The order of the list sets the pager
	 * positions: index 0 is the full club list and index 1 is fragmentTwo.
	 */
	private List<Fragment> createFragments() {  
        List<Fragment> list = new ArrayList<Fragment>();  
        fragmentOne=new MainClubsListAllFragment();
        fragmentOne.setArguments(bundle);
        list.add(fragmentOne);
        fragmentTwo=new ChuangYeHeZuoFragment();
        fragmentTwo.setArguments(bundle);
        list.add(fragmentTwo);
        return list;  
    } 
	private void openPopupWindow() {
		// A new popup and adapter are built on every tap of the filter, so no popup state carries
		// over between openings.
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_vp_fm_popupwndow2, null);
		//获取筛选列表
		ListView orderlist = (ListView) view.findViewById(R.id.list_pop2);
		// 定义筛选List数据
		arrayAdapterPopList = new ArrayAdapter<String>(getApplicationContext(), R.layout.bang_select_list_item2, R.id.tv_bang_select_item, honorStra);
		orderlist.setAdapter(arrayAdapterPopList);
		// 获取popupwindow实例
		final PopupWindow popupw = new PopupWindow(view, DensityUtil.dip2px(getApplicationContext(), 90), LinearLayout.LayoutParams.WRAP_CONTENT);
		// 按键监听.
		popupw.setFocusable(true);
		// Together with setFocusable(true), this background lets a tap outside the popup dismiss
		// it.
		popupw.setBackgroundDrawable(new BitmapDrawable()); // 此行代码是点击popupwindow外部，去有按钮或者其他位置时，隐藏popupwindow
		popupw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置popupwindow显示的位置，参数依次是参照view，x轴的偏移量，y轴的偏移量
	    popupw.showAsDropDown(ll_shai,-80, 0);
		orderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The popup is closed first, then the chosen position (0 or 1) is handed to the
				// second fragment.
				popupw.dismiss();
				fragmentTwo.changeFragment(position);
			}
		});
		
	}

}
