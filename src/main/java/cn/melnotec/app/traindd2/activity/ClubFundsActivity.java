/*
 * Shows a club fund's balance above two fragment pages, InPutClubFundsFragment and
 * OutPutClubFundsFragment, in a ViewPager with two tab labels. setData reads clubFund, identitys
 * and club_id from the "initValues" bundle, shows the amount, shows the withdraw button only when
 * identitys is "1", and creates both pages with club_id. The pager's page listener and the two
 * label clicks all lead to currentPosition and changeTv, which colour the active label and its
 * underline. The withdraw button opens a fixed notice dialog whose two buttons both just close it.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.fragment.InPutClubFundsFragment;
import cn.melnotec.app.traindd2.fragment.OutPutClubFundsFragment;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ClubFundsActivity extends BaseBackActivity {
	private static final String TAG = "ClubFundsActivity";
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	// 获取
	@ViewInject(R.id.btn_clubfunds_get)
	private Button btnClubFundsGet;
	// 后台获取的圈基金金额
	private String clubFunds;
	// 圈基金简介
	@ViewInject(R.id.ll_club_funds_explain)
	private LinearLayout llClubFundsExplain;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	// 当前经营身份
	private String identitys;
	@ViewInject(R.id.tv_clubfunds_cotroller_one)
	private TextView tvInPut;
	@ViewInject(R.id.tv_clubfunds_cotroller_two)
	private TextView tvOutPut;
	@ViewInject(R.id.tv_clubfunds_money)
	private TextView tvClubFundsMoney;
	//底边栏
	@ViewInject(R.id.tv_input_under)
	private TextView tvInUnder;
	@ViewInject(R.id.tv_output_under)
	private TextView tvOutUnder;
	
	@ViewInject(R.id.viewpager_clubfunds)
	private ViewPager viewPagerClubfunds;
	private InPutClubFundsFragment inPutClubFundsFragment;
	private OutPutClubFundsFragment outPutClubFundsFragment;
	private List<Fragment> list;
	private ViewPagerAdapter viewPagerAdapter;
	/**
	 * Title and page address handed to enterBrowserPage when the fund explanation row is tapped.
	 */
	private String clubFundsIntr = "关于团基金";
	private String clubFundsIntrUrl = "http://h5.example/index.php?c=clubs&m=group_rules";
	private double spendsum;
	private String club_id;
	/**
	 * Index of the page shown, 0 or 1. setData and onPageSelected set it, and it selects the tab
	 * colours and whether swipe-back is on.
	 */
	private int currentPosition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_clubfunds);
			this.init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	// 设置数据
	protected void setData() {
		try {
			tv_title.setText(R.string.ClubFundsActivity);
			Bundle getIBD = getIntent().getBundleExtra("initValues");
			if (getIBD != null) {
				if (getIBD.containsKey("clubFund")) {
					clubFunds = getIBD.getString("clubFund");
				}
				if (getIBD.containsKey("identitys")) {
					identitys = getIBD.getString("identitys");
				}
				if (getIBD.containsKey("club_id")) {
					club_id = getIBD.getString("club_id");
				}
			}
			// A missing key leaves clubFunds null, which shows "0.0元"; an empty string would show
			// only the suffix.
			if (clubFunds == null) {
				tvClubFundsMoney.setText("0.0元");
			} else {
				tvClubFundsMoney.setText(clubFunds + "元");
			}
			if ("1".equals(identitys)) {
				btnClubFundsGet.setVisibility(View.VISIBLE);
			} else {
				btnClubFundsGet.setVisibility(View.GONE);
			}
			// ViewPager starts at item 0 and does not call onPageSelected for that first page, so
			// the tab colours for page 0 are applied here by hand.
			currentPosition = 0;
			changeTv(currentPosition);
			list= createFragments();
			viewPagerAdapter = new ViewPagerAdapter(
					getSupportFragmentManager(), list, null);
			// 适配
			viewPagerClubfunds.setAdapter(viewPagerAdapter);
			// 禁止滑动定位左边
			setSwipeBackEnable(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	// 添加监听器
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// 获取，提现
			btnClubFundsGet.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					createWithdrawAlertDialog();
				}
			});
			// 圈基金简介
			llClubFundsExplain.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("shareTitle", clubFundsIntr);
					enterBrowserPage(bundle, clubFundsIntrUrl);
				}
			});

			viewPagerClubfunds.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Keeps currentPosition in step with swipes and with the label clicks below,
					// which both end up here.
					currentPosition=position;
					changeTv(currentPosition);
					if (currentPosition == 0) {
						setSwipeBackEnable(true);
					} else {
						setSwipeBackEnable(false);
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			//切换到点击的页面
			tvInPut.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					viewPagerClubfunds.setCurrentItem(0);
				}
			});
			//切换到点击的页面
			tvOutPut.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					viewPagerClubfunds.setCurrentItem(1);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}
   private List<Fragment> createFragments(){
	   // Both fragments share this one Bundle, which holds only club_id (null if it was not
	   // passed). List order sets the page index: the first fragment is page 0 and the second is
	   // page 1. changeTv and the two label click handlers rely on that order.
	   Bundle bundle =new Bundle();
	   bundle.putString("club_id", club_id);
	   List<Fragment> list=new ArrayList<Fragment>();
	   //圈基金收入
	   inPutClubFundsFragment=new InPutClubFundsFragment();
	   inPutClubFundsFragment.setArguments(bundle);
	   list.add(inPutClubFundsFragment);
	   //圈基金支出
	   outPutClubFundsFragment=new OutPutClubFundsFragment();
	   outPutClubFundsFragment.setArguments(bundle);
	   list.add(outPutClubFundsFragment);
	   return list;
   }
   
   /**
    * Position 0 gives the first label green text and a green underline, and the second label black
    * text and a white underline. Any other position is treated as page 1 and swaps these colours.
    */
   public void changeTv(int position){
	   //当前是收入界面
	   if(position==0){
		 //上部收入绿色
		   tvInPut.setTextColor(getResources().getColor(R.color.color_green_bg));
		 //上部支出黑色
		  tvOutPut.setTextColor(getResources().getColor(R.color.color_black));
		  tvInUnder.setBackgroundColor(getResources().getColor(R.color.color_green_bg));
		  tvOutUnder.setBackgroundColor(getResources().getColor(R.color.color_white));
	   }else{
		 //上部收入黑色
		   tvInPut.setTextColor(getResources().getColor(R.color.color_black));
		 //上部支出绿色
		   tvOutPut.setTextColor(getResources().getColor(R.color.color_green_bg));
		   tvInUnder.setBackgroundColor(getResources().getColor(R.color.color_white));
		   tvOutUnder.setBackgroundColor(getResources().getColor(R.color.color_green_bg));
	   }
   }

   //弹出去提现提示框
   private void createWithdrawAlertDialog() {
		// show() comes before window.setContentView because the custom layout has to replace the
		// content the dialog builds when it is shown; if set earlier, that step would overwrite
		// it.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.exitdialog);
		TextView tvTitle = (TextView) window.findViewById(R.id.tv_exit_title);
		tvTitle.setText("提示");
		TextView tvMessage = (TextView) window
				.findViewById(R.id.tv_exit_message);
		// The text is fixed. The balance is not checked here, so the same message appears whatever
		// amount is shown.
		tvMessage.setText("我们都迫不及待要给您发送大大大的奖学金了，但是本团基金尚未达到提现资格，请继续参赛、继续go！go！go！");
		tvMessage.setTextSize(11);
		Button btnConfirm = (Button) window
				.findViewById(R.id.btn_exit_confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		Button btn_exit_cancel = (Button) window
				.findViewById(R.id.btn_exit_cancel);
		btn_exit_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
