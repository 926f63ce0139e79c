/*
 * Shows a two-page swipeable screen: a full club list and a second list fragment, with a header
 * tab for each page. onCreate sets the layout, then setData builds both fragments from the
 * intent's "initValues" bundle and attaches them to the pager. addListeners then wires the back
 * button, the tabs and page-change events. Tab taps and swipes share the field fromtag (0 = first
 * page, 1 = second) and keep the tab colours in step with it.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.fragment.ChuanYeHeZuoListFragment;
import cn.melnotec.app.traindd2.fragment.MainClubsListAllFragment;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity:创业互助俱乐部列表界面
 */
public class ChuangYeClubsListActivity3 extends BaseBackActivity {
	//定义LOG标志
	public static final String TAG = ChuangYeClubsListActivity3.class.getSimpleName();

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.vp_viewpager)
	private ViewPager vp_viewpager;
	@ViewInject(R.id.tv_one)
	private TextView tv_one;
	@ViewInject(R.id.tv_two)
	private TextView tv_two;
	private MainClubsListAllFragment fragmentOne;
	private ChuanYeHeZuoListFragment fragmentTwo;
	/**
	 * Page the tabs consider current: 0 for the first page, 1 for the second. It starts at 0 to
	 * match the pager's initial item.
	 */
	private int fromtag;
	private int currentPosition;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The view fields are used by setData and addListeners, so both run after setContentView
		// and init(). Exceptions go to ExceptionUtil.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_chuang_ye_clubs_list3);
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
			// Read before createFragments, because both fragments are given this bundle. It stays
			// null if the caller supplied no "initValues" extra.
			bundle= getIntent().getBundleExtra("initValues");
			List<Fragment> list = this.createFragments();
	        // A limit of 2 covers both pages, so neither fragment is torn down while the user
	        // switches tabs.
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
			tv_one.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		            // The tap only does something when the other page is showing. It then updates
		            // fromtag, moves the pager and sets the first tab to the highlight colour.
		            if(fromtag==1){
		            	fromtag=0;
		            	vp_viewpager.setCurrentItem(0);
		            	tv_one.setTextColor(getResources().getColor(R.color.color_green_bg));
		            	tv_two.setTextColor(getResources().getColor(R.color.color_333333));
		            }
				}
			});
			tv_two.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		            // This handler mirrors the first tab and switches to position 1.
		            if(fromtag==0){
		            	fromtag=1;
		            	vp_viewpager.setCurrentItem(1);
		            	tv_one.setTextColor(getResources().getColor(R.color.color_333333));;
		            	tv_two.setTextColor(getResources().getColor(R.color.color_green_bg));
		            }
				}
			});
			vp_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				@Override
				public void onPageSelected(int position) {
					// Swipes bypass the tab handlers, so this listener updates fromtag and the tab
					// colours itself. Any position other than 0 counts as the second page.
					currentPosition = position;
					 if(currentPosition==0){
				            	fromtag=0;
				            	vp_viewpager.setCurrentItem(0);
				            	tv_one.setTextColor(getResources().getColor(R.color.color_green_bg));
				            	tv_two.setTextColor(getResources().getColor(R.color.color_333333));
				            }else{
				            	
				            	fromtag=1;
				            	vp_viewpager.setCurrentItem(1);
				            	tv_one.setTextColor(getResources().getColor(R.color.color_333333));
				            	tv_two.setTextColor(getResources().getColor(R.color.color_green_bg));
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
	 * The order of the list defines the pager positions: 0 is the full club list and 1 is the
	 * second fragment. Both fragments share the same Bundle object.
	 */
	private List<Fragment> createFragments() {  
        List<Fragment> list = new ArrayList<Fragment>();  
        fragmentOne=new MainClubsListAllFragment();
        fragmentOne.setArguments(bundle);
        list.add(fragmentOne);
        fragmentTwo=new ChuanYeHeZuoListFragment();
        fragmentTwo.setArguments(bundle);
        list.add(fragmentTwo);
        return list;  
    } 
	

}
