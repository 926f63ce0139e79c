/*
 * Shows one person's honours on a two-page ViewPager, with offline honours on page 0 and online
 * honours on page 1. Two tab labels and their underline strips are kept in step with the selected
 * page. onCreate runs init, setData and addListeners in that order, so views are bound before
 * setData reads the launch bundle and builds the pager. The same bundle becomes both fragments'
 * arguments. The right button, once the login and school checks pass, opens UpLoadHonorActivity,
 * and a matching result reloads the offline fragment.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.fragment.MyHonourOffLineFragment;
import cn.melnotec.app.traindd2.fragment.MyHonourOnLineFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MyCenterHonourOnOffLineActivity extends BaseBackActivity {
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_top1)
	private TextView tv_top1;
	@ViewInject(R.id.tv_top2)
	private TextView tv_top2;
	@ViewInject(R.id.tv_under1)
	private TextView tv_under1;
	@ViewInject(R.id.tv_under2)
	private TextView tv_under2;
	@ViewInject(R.id.view_pager)
	private ViewPager view_pager;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	
	
	/**
	 * 0 while page 0 is shown and 1 while page 1 is shown; the tab handlers use it to ignore taps
	 * on the tab that is already selected.
	 */
	private int fromtag;
	private String from;
	private int currentPosition;
	/**
	 * Taken from the launching intent's "initValues" extra; when that extra is absent it stays
	 * null, and the fragments get null arguments.
	 */
	private Bundle bundle;
	
	private MyHonourOnLineFragment fragment2;
	private MyHonourOffLineFragment fragment1;
	private String hisUcode;//对方学员标识
	public static final String TAG = "MyCenterHonourOnOffLineActivity";
	 /*****提示完善高校信息的popwindow***********/
    school_popwindow schoolPopwindow;

	private boolean operateLimitFlag = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my_center_honour_onoff_line);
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
			bundle =  getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if(bundle.containsKey("hisUcode")){
					hisUcode = bundle.getString("hisUcode");
					LogUtil.i(TAG, "hisUcode----------------------0:"+hisUcode);
				}
				if(bundle.containsKey("from")){
					from = bundle.getString("from");
				}
			}
			// Sets the initial state: when hisUcode equals biz's ucode, the upload button shows
			// and the title reads "我的荣誉"; otherwise the button is hidden.
			if(hisUcode.equals(biz.getUcode())){
				btn_right.setVisibility(View.VISIBLE);
				tv_title.setText("我的荣誉");
			}else{
				btn_right.setVisibility(View.INVISIBLE);
				tv_title.setText("TA荣誉");
			}
			List<Fragment> fragments = createFragments();
			// With only two pages, this keeps both fragments attached instead of tearing down the
			// off-screen one.
			view_pager.setOffscreenPageLimit(2);
	 		ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(
	 				getSupportFragmentManager(), fragments, null);
	 		view_pager.setAdapter(viewPagerAdapter);
	 		view_pager.setCurrentItem(0);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void addListeners(){
		try {
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the login state afresh on each tap; an empty ucode shows the not_login
					// message and opens MyLoginActivity instead of uploading.
					String ucode = new StatusRecordBiz(getApplicationContext()).getUcode();
					if (StringUtils.isEmpty(ucode)) {
						Tools.showInfo(MyCenterHonourOnOffLineActivity.this.getApplicationContext(),
								R.string.not_login);
						Intent intent = new Intent(
								MyCenterHonourOnOffLineActivity.this.getApplicationContext(),
								MyLoginActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					} else {
						// A school id that is empty or "0" shows the school popup centred on the
						// root view; the click field below handles its buttons.
						if(  StringUtils.isEmpty(biz.getSchoolId())||"0".equals(biz.getSchoolId())){
							schoolPopwindow = new school_popwindow(getApplicationContext(),"您还未完善高校信息,完成高校选择后即可发布荣誉", click);
							schoolPopwindow.showAtLocation((View) findViewById(R.id.MyCenterHonourOnOffLineActivity_a), Gravity.CENTER, 0, 0);
						}else{
							// Returns early when isSoFastClick reports a too-quick tap, before any
							// activity is launched.
							if (isSoFastClick())
								return;
							Bundle bundle = new Bundle();
							bundle.putString("hisUcode", hisUcode);
							// onActivityResult matches request code 4100.
							enterPageForResult(UpLoadHonorActivity.class,bundle,4100);
						}
					}
				}
			});
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			tv_top1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Acts only while page 1 is selected. It turns the first label and underline
					// green and shows the upload button only when from is "mycenter", a different
					// test from the ucode check in setData.
					if(fromtag==1){
						fromtag = 0;
						view_pager.setCurrentItem(0);
						tv_top1.setTextColor(context.getResources().getColor(R.color.color_green_bg));
						tv_top2.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_under1.setBackgroundResource(R.color.color_green_bg);
						tv_under2.setBackgroundResource(R.color.color_white);
						if("mycenter".equals(from)){
							btn_right.setVisibility(View.VISIBLE);
						}else{
							btn_right.setVisibility(View.INVISIBLE);
						}
					}
				}
			});
			tv_top2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Acts only while page 0 is selected; page 1 never shows the upload button.
					if(fromtag==0){
						fromtag = 1;
						view_pager.setCurrentItem(1);
						tv_top1.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_top2.setTextColor(context.getResources().getColor(R.color.color_green_bg));
						tv_under1.setBackgroundResource(R.color.color_white);
						tv_under2.setBackgroundResource(R.color.color_green_bg);
						btn_right.setVisibility(View.INVISIBLE);
					}
				}
			});
			view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Mirrors the tab handlers so a swipe updates the labels, underlines, fromtag
					// and button the same way. It also runs after a tab tap, since setCurrentItem
					// to another page fires onPageSelected.
					currentPosition = position;
					if(currentPosition==0){
						fromtag = 0;
						view_pager.setCurrentItem(0);
						tv_top1.setTextColor(context.getResources().getColor(R.color.color_green_bg));
						tv_top2.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_under1.setBackgroundResource(R.color.color_green_bg);
						tv_under2.setBackgroundResource(R.color.color_white);
						if("mycenter".equals(from)){
							btn_right.setVisibility(View.VISIBLE);
						}else{
							btn_right.setVisibility(View.INVISIBLE);
						}
					}else{
						fromtag = 1;
						view_pager.setCurrentItem(1);
						tv_top1.setTextColor(context.getResources().getColor(R.color.color_333333));
						tv_top2.setTextColor(context.getResources().getColor(R.color.color_green_bg));
						tv_under1.setBackgroundResource(R.color.color_white);
						tv_under2.setBackgroundResource(R.color.color_green_bg);
						btn_right.setVisibility(View.INVISIBLE);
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
	 * The insertion order fixes the page indexes: offline is 0 and online is 1. Both fragments
	 * receive the same bundle instance as arguments.
	 */
	private List<Fragment> createFragments() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragment1 = new MyHonourOffLineFragment();
		fragment1.setArguments(bundle);
		fragments.add(fragment1);
		fragment2 = new MyHonourOnLineFragment();
		fragment2.setArguments(bundle);
		fragments.add(fragment2);
		return fragments;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a 4098 result for the upload request triggers a reload, and only on the offline
		// fragment; any other pair leaves both pages unchanged.
		if (requestCode == 4100
				&& resultCode == 4098) {
			fragment1.updateData();
		}
	}
	/**********点击编辑按钮,进入我的资料编辑页面**************/
	View.OnClickListener click =new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			// The edit button opens MyCenterEditor and closes the popup, while the delete button
			// and the two view ids only close it. schoolPopwindow is assigned just before the
			// popup is shown, and any other id is ignored.
			if(v.getId()==R.id.school_popwindow_button)
			{
				Intent intent = new Intent(getApplicationContext(), MyCenterEditor.class);
				startActivity(intent);
				schoolPopwindow.dismiss();
			}
			else if(v.getId()==R.id.school_popwindow_delete || v.getId()==R.id.school_popwindow_view1
				  ||v.getId()==R.id.school_popwindow_view2){
				schoolPopwindow.dismiss();
			}			
		}
    };
    
}
