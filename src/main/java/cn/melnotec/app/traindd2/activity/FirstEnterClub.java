/*
 * One-time club guide. A ViewPager pages through four full-screen images, and the start button
 * appears only on the last page. Either start or cancel closes the guide, opens ClubListActivity
 * and clears the first-club flag in biz. setData finds the pager and buttons, so it must run
 * before addListeners or the listener setup would meet null views.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerFirstEnterAdapter;
import cn.melnotec.app.utils.ExceptionUtil;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class FirstEnterClub extends BaseBackActivity{

	private ViewPager viewPager;
	private Button btnStart;
	private Button btnCancel;
	List<Integer> drawables;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.enter_club_img);
	        init();
	        setData();
	        addListeners();
		} catch (Exception e){
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		// Turns off the base activity's swipe-back gesture for this screen.
		setSwipeBackEnable(false);
		drawables=new ArrayList<Integer>();
		drawables.add(R.drawable.c1);
		drawables.add(R.drawable.c2);
		drawables.add(R.drawable.c3);
		drawables.add(R.drawable.c4);
		// The pager is looked up by hand and given one page view per drawable, in list order.
		viewPager = (ViewPager) findViewById(R.id.vp_enter_club);
	    ViewPagerFirstEnterAdapter adapter = new ViewPagerFirstEnterAdapter(viewPager,
	    		createView());
	    viewPager.setAdapter(adapter);
	    btnStart = (Button)findViewById(R.id.btn_startBtn);
	    // Hidden up front because ViewPager does not call onPageSelected for the initial page.
	    btnStart.setVisibility(View.GONE);
	    btnCancel = (Button)findViewById(R.id.btn_cancel);
	}
	/**
	 * 创建view
	 */
    private List<View> createView() {
		List<View> list=new ArrayList<View>();
		for (int i = 0; i <drawables.size() ; i++) {
			LinearLayout layout=new LinearLayout(context);
			layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			ImageView imageView=new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Each image goes through imageLoader using its drawable scheme, with the resource id
			// as the path, rather than being set on the view directly.
			imageLoader.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(drawables.get(i))),imageView);
			layout.addView(imageView);
			list.add(layout);
		}
		return list;
	}

	@Override
	protected void addListeners() {
		try {
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
          	 
                @Override  
                public void onPageSelected(int arg0) {  
                	// With four images the last index is 3: selecting page 3 shows start, and
                	// moving back to any other page hides it again.
                	if(arg0==drawables.size()-1){
                		btnStart.setVisibility(View.VISIBLE);
                	} else {
                		btnStart.setVisibility(View.GONE);
					}
                }  
              
                @Override  
                public void onPageScrolled(int arg0, float arg1, int arg2) {  
                }  
               
                @Override  
                public void onPageScrollStateChanged(int arg0) {  
                }  
             
            });
			
			btnStart.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					enterActivity();
				}
			});
			btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					enterActivity();
				}
			});
		} catch (Exception e){
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 结束引导页，进入俱乐部列表
	 */
	public void enterActivity() {
		// Closing, opening the club list and clearing the first-club flag happen together,
		// whichever of the two buttons was pressed.
		this.finish();
		enterPage(ClubListActivity.class);
		biz.setFirstClub(false);
	}
}
