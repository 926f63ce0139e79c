/*
 * Shows the clubs a user created and joined as two ViewPager pages, with two tab labels and one
 * underline view that slides between them. onCreate stores the "ucode" extra in a static field
 * before init and setData, and setData compares it with biz's ucode to choose "我的" or "TA"
 * wording. setView sizes the underline once. setAnimation builds a fresh slide for each tab
 * change, and the tab taps and the page-change listener share fromtag to keep labels, pager and
 * underline in step.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.fragment.ClubMyCreatFragment;
import cn.melnotec.app.traindd2.fragment.ClubMyJoinFragment;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 *  类描述：个人中心页面的,我的能力团列表页面
 */
public class MyCenterMyClubListActivity extends BaseBackActivity {
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_my_creat)
	private TextView tv_my_creat;
	@ViewInject(R.id.tv_my_join)
	private TextView tv_my_join;
	@ViewInject(R.id.view_center_attention)
	private View view_tag;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.vp_my_clubs)
	private ViewPager vp_my_clubs;
	
	int scale;
	
	private int fromtag;
	private int currentPosition;
	private ClubMyJoinFragment myJoinFragment;
	private ClubMyCreatFragment myCreatFragment;
	
  	private static final String TAG = "MyCenterMyClubListActivity";
  	
  	/**
  	 * Public static, so all instances share it and each onCreate overwrites it.
  	 */
  	public static  String ucode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my_center_my_club_list);
			ucode = getIntent().getExtras().getString("ucode");
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	@Override
	protected void setData(){
		try {
			if(ucode.equals(biz.getUcode())){
				tv_title.setText("我的能力团");
				tv_my_creat.setText("我创建的能力团");
				tv_my_join.setText("我加入的能力团");
			}else{
				tv_title.setText("TA的能力团");
				tv_my_creat.setText("TA创建的能力团");
				tv_my_join.setText("TA加入的能力团");
			}
			setSwipeBackEnable(false);
			setView(1);
			List<Fragment> fragments = createFragments();
			ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(
					getSupportFragmentManager(), fragments, null);
			vp_my_clubs.setAdapter(viewPagerAdapter);
			vp_my_clubs.setCurrentItem(0);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void addListeners(){
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			tv_my_creat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Runs only while the join tab is selected, so tapping the current tab does
					// not replay the slide. setAnimation must run before startAnimation because it
					// replaces animationSet.
					if(fromtag==1){
						setAnimation(0);
						fromtag = 0;
						view_tag.startAnimation(animationSet);
						vp_my_clubs.setCurrentItem(0);
						tv_my_creat.setTextColor(context.getResources().getColor(R.color.color_green_bg));
						tv_my_join.setTextColor(context.getResources().getColor(R.color.color_333333));
					}
				}
			});
			tv_my_join.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(fromtag==0){
						setAnimation(1);
						fromtag = 1;
						view_tag.startAnimation(animationSet);
						vp_my_clubs.setCurrentItem(1);
						tv_my_creat.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_my_join.setTextColor(context.getResources().getColor(R.color.color_green_bg));
					}
				}
			});
			vp_my_clubs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Repeats the tab handlers for swipes but has no fromtag guard. A tab tap also
					// lands here through setCurrentItem, so the slide is rebuilt and restarted a
					// second time.
					currentPosition = position;
					if(currentPosition==0){
						setAnimation(0);
						fromtag = 0;
						view_tag.startAnimation(animationSet);
						vp_my_clubs.setCurrentItem(0);
						tv_my_creat.setTextColor(context.getResources().getColor(R.color.color_green_bg));
						tv_my_join.setTextColor(context.getResources().getColor(R.color.color_333333));
					}else{
						setAnimation(1);
						fromtag = 1;
						view_tag.startAnimation(animationSet);
						vp_my_clubs.setCurrentItem(1);
						tv_my_creat.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_my_join.setTextColor(context.getResources().getColor(R.color.color_green_bg));
					}
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Page 0 is the created list and page 1 the joined list, matching the tab order; neither
	 * fragment gets arguments here.
	 */
	private List<Fragment> createFragments() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		myCreatFragment = new ClubMyCreatFragment();
		fragments.add(myCreatFragment);
		myJoinFragment = new ClubMyJoinFragment();
		fragments.add(myJoinFragment);
		return fragments;
	}
	

	AnimationSet animationSet;
	public void setView(int tag) {
		// measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth is the label's natural width
		// even before layout. The underline is that width minus 20dp, inset 10dp, 2dp tall and 5dp
		// down. For example, a 300px label at density 2 gives a 260px line starting at 20px,
		// centred under the label.
		tv_my_creat.measure(0, 0);
		int width = tv_my_creat.getMeasuredWidth();
		int readwidh = DensityUtil.dip2px(context, 20);
		int paramswidht = width- readwidh;
		LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(paramswidht, DensityUtil.dip2px(context, 2));
		params.leftMargin = DensityUtil.dip2px(context, 10);;
		params.topMargin = DensityUtil.dip2px(context, 5);;
		view_tag.setLayoutParams(params);
		
		tv_my_join.measure(0, 0);
		int width2 = tv_my_join.getMeasuredWidth();
		int readwidh2 = DensityUtil.dip2px(context, 20);
		int paramswidht2 = width- readwidh2;
		scale = paramswidht2 / paramswidht;
		
	}
	/**
	 * TranslateAnimation offsets are pixels from the view's laid-out position. Flag 1 slides the
	 * underline from under the first tab rightward by that tab's right edge, and flag 0 slides it
	 * back. For example, a getRight of 360 moves it 360px over 800ms.
	 */
	public void setAnimation(int flag){
		animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation;
        if(flag==0){
      	  translateAnimation = new TranslateAnimation(tv_my_creat.getRight(), 0, 0, 0);
        }else{
      	  translateAnimation = new TranslateAnimation(0, tv_my_creat.getRight(), 0, 0);
        }
        animationSet.addAnimation(translateAnimation);
          animationSet.setFillBefore(true);
          // fillAfter keeps the underline drawn at the end offset, because the animation does not
          // change its layout position; without it the line would snap back under the first tab.
          animationSet.setFillAfter(true);      
        animationSet.setDuration(800);
	}
	@Override
	protected void onDestroy() {
		// An exception thrown during the base teardown is passed to ExceptionUtil instead of
		// escaping onDestroy.
		try {
			super.onDestroy();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
}
