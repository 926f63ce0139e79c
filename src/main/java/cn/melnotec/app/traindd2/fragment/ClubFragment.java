/*
 * Builds a two-page club screen in which two header title views switch a ViewPager between an
 * all-clubs page and a my-clubs page. The right header button opens the club-creation screen, or
 * login when the user has no ucode. onCreateView runs init, setData and addListeners in that
 * order. setData shows page 0 and highlights its title, and the page-change listener keeps
 * currentPosition and the title highlight in step with later swipes and title taps.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.EnterAddClub;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ClubFragment extends BaseFragment{

	private static final String TAG = "ClubFragment";
	
	//标题
	@ViewInject(R.id.tv_club_title)
	private TextView tvAllClibTitle;
	@ViewInject(R.id.tv_mix_title)
	private TextView tvMyClubTitle;
	//开始标题位置
	private int currentPosition;
	
	@ViewInject(R.id.vp_club_list)
	private ViewPager mViewPager;
	
	//左侧按钮
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	
	//添加 
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	
	//全部
	private ClubAllFragment clubAllFragment;
	
	//我的
	private ClubListFragment clubListFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Any exception during inflation or setup goes to ExceptionUtil.handle, and thisView is
		// returned as it stands.
		try {
			thisView = inflater.inflate(R.layout.fragment_welfare, container, false);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
		
		return thisView;
	}

	@Override
	protected void setData() {
		try {
			btnLeft.setVisibility(View.INVISIBLE);
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setText("创建");
			btnRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			btnRight.setBackgroundResource(R.drawable.club_create_bg_shape);
			
			//设置普通标题的样式
			currentPosition = 0;//全部
			tvAllClibTitle.setText("全部");
			tvMyClubTitle.setText("我的");
			
			// Highlights the all-clubs title before any listener exists, so the header matches the
			// pager's initial page 0.
			changeBg(currentPosition);
			
			//创建fragment的方法
			List<Fragment> fragments = createFragments();
			
			//创建adapetr对象
			ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this.getChildFragmentManager(), fragments, null);
			//设置给viwepager
			mViewPager.setAdapter(viewPagerAdapter);
			
			
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			//创建按钮监听器
			btnRight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//判断是否登录
					if(StringUtils.isEmpty(biz.getUcode())){
						// An empty ucode counts as not logged in, so tapping create leads to login
						// instead of the creation page.
						toLogin();
					}else{
						enterPage(EnterAddClub.class);
					}
				}
			});
			
			//viewppager监听器
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// This also fires when a title tap calls setCurrentItem and the page changes,
					// so the tap handlers do not call changeBg themselves.
					currentPosition = position;
					
					//改变背景
					changeBg(currentPosition);
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
			});
			
			
			//全部监听器
			tvAllClibTitle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The indices used by the two title taps must match the order in
					// createFragments, where 0 is the all-clubs page.
					mViewPager.setCurrentItem(0);
				}
			});
			
			//我的监听器
			tvMyClubTitle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(1);
					
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	
	/**
	 * Builds the pages in pager order: index 0 is the all-clubs fragment, and index 1 is a
	 * ClubListFragment whose arguments carry frompage 3 and the ucode read at creation time.
	 */
	private List<Fragment> createFragments(){
		List<Fragment> fragments = new ArrayList<Fragment>();

		//全部
		clubAllFragment = new ClubAllFragment();
		fragments.add(clubAllFragment);
		
		clubListFragment = new ClubListFragment();
		
		Bundle bundle2 = new Bundle();

		bundle2.putInt("frompage",3);
		bundle2.putString("mucode", biz.getUcode());
		clubListFragment.setArguments(bundle2);
		fragments.add(clubListFragment);
		
		return fragments;
	}
	
	
	/**
	 * 改变背景颜色
	 */
	public void changeBg(int position) {
		// Any position other than 0 highlights the my-clubs title. The selected title gets its
		// side's background shape and header-coloured text, and the other has its background
		// cleared with resource 0 and white text.
		if(position == 0){
			tvAllClibTitle.setBackgroundResource(R.drawable.secondary_header_title_left_bg_shape);
			tvAllClibTitle.setTextColor(getResources().getColor(R.color.color_header_bg));
			tvMyClubTitle.setBackgroundResource(0);
			tvMyClubTitle.setTextColor(getResources().getColor(R.color.color_white));
		}else{
			tvMyClubTitle.setBackgroundResource(R.drawable.secondary_header_title_right_bg_shape);
			tvMyClubTitle.setTextColor(getResources().getColor(R.color.color_header_bg));
			tvAllClibTitle.setBackgroundResource(0);
			tvAllClibTitle.setTextColor(getResources().getColor(R.color.color_white));
		}
	}
	
	
	
}
