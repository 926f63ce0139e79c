/*
 * Shows four tabbed pages, with a RadioGroup of buttons above a ViewPager, and keeps the checked
 * button and the visible page in step both ways. setData builds a FragmentPagerAdapter whose page
 * count follows the radio group, and addListeners connects the buttons to the pager and the pager
 * back to the buttons. onCreate runs init, setData and addListeners in that order, and the order
 * matters because addListeners uses rg_selector and viewpager, which are only looked up in
 * setData. The back image closes the screen, and the train text opens my_Train with a slide-in
 * animation. Any exception in these steps goes to ExceptionUtil.handle instead of propagating.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.MyShiJianAlreadyUseFragment;
import cn.melnotec.app.traindd2.fragment.MyShiJianNoUseFragment;
import cn.melnotec.app.traindd2.fragment.MyShiJianOutDateFragment;
import cn.melnotec.app.traindd2.fragment.MyShiJianRecommendFragment;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

public class MyCenterPersonShiJianActivity extends BaseBackActivity implements RadioGroup.OnCheckedChangeListener{

	public static final String TAG = "MyCenterPersonShiJianActivity";
	
	/**
	 * Built in setData and only ever installed on viewpager; it hands out one fragment per page
	 * index.
	 */
	private FragmentPagerAdapter fragmentPagerAdapter;

	@ViewInject(R.id.practice_back)
	ImageView imageView_back;
	
	@ViewInject(R.id.practice_Train)
	TextView textView_train;
	
	/**
	 * Looked up with findViewById in setData rather than injected, so it stays null until setData
	 * has run.
	 */
	private RadioGroup rg_selector;
	
	private ViewPager viewpager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my_center_person_shi_jian);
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
			setSwipeBackEnable(false);// 禁止滑动关闭

			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (null != bundle) {
				if (bundle.containsKey("")) {

				} 
			}
			
			rg_selector = (RadioGroup) findViewById(R.id.rg_selector);
			viewpager = (ViewPager) findViewById(R.id.viewpager);
			// With four pages, a limit of 4 keeps every page alive once it has been created, so
			// moving between tabs does not destroy and rebuild the fragments.
			viewpager.setOffscreenPageLimit(4);
			
			// FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment
			// for that position yet, so each page's fragment is normally created once and then
			// reused.
			fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {  
	            @Override  
	            public Fragment getItem(final int position) {  
	                Fragment fragment = null; 
	                // Every page gets a fresh, empty arguments Bundle.
	                final Bundle bundle = new Bundle();  
	                switch (position) {  
	                    case 0:
	                    	fragment = new MyShiJianRecommendFragment();
	                        break;  
	                    case 1:  
	                    	fragment = new MyShiJianNoUseFragment();
	                        break;  
	                    case 2:  
	                    	fragment = new MyShiJianAlreadyUseFragment();
	                        break;
	                    case 3:  
	                    	fragment = new MyShiJianOutDateFragment();
	                        break;
	                    default:
	                    	break;
	                }  
	                fragment.setArguments(bundle);  
	                return fragment;  
	            }  
	  
	            @Override  
	            public int getCount() {  
	                // The page count is tied to the number of radio children, so children 0 to 3
	                // must match the four cases in getItem, which are the only positions that
	                // create a fragment.
	                return rg_selector.getChildCount();  
	            }  
	        }; 
	        
	        viewpager.setAdapter(fragmentPagerAdapter);

			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			
			imageView_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyCenterPersonShiJianActivity.this.finish();
				}
			});
			
			textView_train.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent train = new Intent(MyCenterPersonShiJianActivity.this,my_Train.class);
					MyCenterPersonShiJianActivity.this.startActivity(train);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			
			rg_selector.setOnCheckedChangeListener(this);
			 
	        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	            @Override  
	            public void onPageSelected(final int position) {  
	                // All buttons are cleared first, then the button at the same index as the page
	                // is checked, so child order in the group must match page order.
	                for (int j = 0; j < rg_selector.getChildCount(); j++)  
	                    ((RadioButton) rg_selector.getChildAt(j)).setChecked(false);  
	                ((RadioButton) rg_selector.getChildAt(position)).setChecked(true);  
	            }  
	  
	            @Override  
	            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {  
	            }  
	  
	            @Override  
	            public void onPageScrollStateChanged(final int state) {  
	            }  
	        });
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		
	}
	
	@Override  
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {  
        // Maps each button id to its page index, for example rb_control_three to page 2; any other
        // id leaves the pager where it is.
        switch (checkedId){  
            case R.id.rb_control_one:  
                viewpager.setCurrentItem(0);  
                break;  
            case R.id.rb_control_two:  
                viewpager.setCurrentItem(1);  
                break;  
            case R.id.rb_control_three:  
                viewpager.setCurrentItem(2);  
                break;
            case R.id.rb_control_four:
            	viewpager.setCurrentItem(3);
            	break;
            default:
            	break;
        }  
  
    }  

}
