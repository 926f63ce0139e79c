/*
 * Shows a four-image welcome slideshow with a countdown skip button, then opens either
 * MainActivity or FirstInViewImg. setData reads the incoming initValues bundle, compares the
 * stored and installed version codes, records the network type and start time, and calls
 * updateRecomment, which builds the pages and dots and queues the first slide tick. Each handler
 * tick advances the pager every 500 ms and updates the countdown text. After the last page,
 * enterActivity delays the navigation message until at least 3000 ms after startTime. Pressing the
 * button navigates at once, and onDestroy drops all queued messages.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.FirstInViewImg;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerRecommentAdapter;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.NetTypeUtil;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.timedown.NoScrollViewPager;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎界面
 */
public class WelcomeShowActivity extends BaseBackActivity
{
	public static final String TAG ="WelcomeShowActivity";
	/**
	 * Message codes for the handler: one slideshow tick and two navigation targets. The navigation
	 * codes are also passed to enterActivity as its flag.
	 */
	private final static int MSG_CHANGE_PHOTO = 1;
	private final static int MSG_INTENT_FIRST = 2;
    private final static int MSG_INTENT_MAIN = 3;
	/**
	 * Delay in milliseconds between slideshow ticks.
	 */
	private final static int PHOTO_CHANGE_TIME = 500;
	@ViewInject(value=R.id.startBtn)
	private Button startBtn;
	
	@ViewInject(value=R.id.vp_main_recommend)
	private NoScrollViewPager vpRecommend;
	@ViewInject(value=R.id.ll_main_recommend)
	private LinearLayout llRecommend;
	/**
	 * Full-size page views and the 8dp indicator dots share one index per image, so views.get(i)
	 * and dots.get(i) refer to the same picture.
	 */
	private List<ImageView> views;
	private List<ImageView> dots;
	private int[] imgTurn;
	/**
	 * Index of the dot currently shown as disabled, which marks the visible page.
	 */
	private int currentIndex = 0;
	/**
	 * Index of the page the next tick will show; the tick stops advancing once it reaches
	 * views.size().
	 */
	private int current=0;
	private int timeLeft;
	/**
	 * Base for the countdown: the tick shows timeStart minus current seconds.
	 */
	private int timeStart;
	/**
	 * Set on the first button press so later presses do nothing.
	 */
	private boolean onlyOneClick=false;
	private int netType;
	/**
	 * Moment setData ran; enterActivity measures the 3000 ms minimum from here.
	 */
	private long startTime;
	/**
	 * When either this flag or isVersionChange is true, the app goes to FirstInViewImg; otherwise
	 * it goes to MainActivity.
	 */
	private boolean isFirstLoad;
	private boolean isVersionChange;
	private int versioncode;
	private String app_version;
	private String app_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_welcome_show);
			this.init();
			// setData runs before addListeners, and the page listener reads the views and dots
			// lists that setData fills through updateRecomment.
			this.setData();
			this.addListeners();
		}
		catch (Exception e)
		{
			ExceptionUtil.handle(e);
		}
	}
	
	
	@Override
	protected void setData() 
	{
		try 
		{
			// The bundle and each key are optional. Missing values stay 0 or null and are
			// forwarded unchanged to the next activity.
			Bundle bundle =this.getIntent().getBundleExtra("initValues");
			if (bundle!=null)
			{
				if(bundle.containsKey("versioncode"))
					this.versioncode=bundle.getInt("versioncode");
				if(bundle.containsKey("app_version"))
					this.app_version=bundle.getString("app_version");
				if(bundle.containsKey("app_content"))
					this.app_content=bundle.getString("app_content");
			}
			imgTurn = new int[] { R.drawable.w1, R.drawable.w2, R.drawable.w3,R.drawable.w4};
			views = new ArrayList<ImageView>();
			dots = new ArrayList<ImageView>();
			this.isFirstLoad = biz.getFirstLoadTag();
			int currentVersion = biz.getVersionCode();
			int newVersion = Tools.getVersionCode(this.context);
			// Any mismatch between the stored version code and the installed one counts as a
			// version change, whether the number went up or down.
			if (currentVersion != newVersion)
				this.isVersionChange = true;
			ShareSDK.initSDK(this.context);
			this.netType = NetTypeUtil.checkNetworkType(context);
			this.startTime =System.currentTimeMillis();
			// With four images the ticks show 4, 3, 2 and 1 seconds for current values 0 to 3.
			this.timeStart=4;
			this.updateRecomment();
		}
		catch (Exception e)
		{
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void addListeners()
	{
		try 
		{
			vpRecommend.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
			{
						@Override
						public void onPageSelected(int arg0)
						{
							setCurrentDot(arg0);
							// Keeps the slideshow position one past the page the pager
							// reports, so the next tick shows the following page.
							current = vpRecommend.getCurrentItem() + 1; // 当前的是哪个图片
						}
						@Override
						public void onPageScrolled(int arg0, float arg1,int arg2)
						{
						}						
						@Override
						public void onPageScrollStateChanged(int arg0)
						{
						}
			});
			// Returning false leaves every touch event unconsumed, so the pager handles it as
			// usual.
			vpRecommend.setOnTouchListener(new View.OnTouchListener() 
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					return false;
				}
			});
			
			startBtn.setOnClickListener(new View.OnClickListener() 
			{ 
				@Override
				public void onClick(View v)
				{ 
					if(!WelcomeShowActivity.this.onlyOneClick)
					{
						WelcomeShowActivity.this.onlyOneClick=true;
						// netType 0 shows the net_work_disabled message, 4 shows no message, and
						// any other value shows net_work_3g. In every case the app still
						// navigates, without waiting for the 3000 ms minimum.
						if(netType ==0)
						{
							Tools.showInfo(context, R.string.net_work_disabled);
							// Same target choice as the handler's MSG_INTENT_MAIN and
							// MSG_INTENT_FIRST cases; only the MainActivity bundle carries flag 0.
							if(!isFirstLoad&&!isVersionChange)
							{
								WelcomeShowActivity.this.finish();
								Bundle initValues = new Bundle();
								initValues.putInt("flag", 0);
								initValues.putInt("versioncode", versioncode);
								initValues.putString("app_version", app_version);
								initValues.putString("app_content", app_content);
								Intent intentMain = new Intent(WelcomeShowActivity.this.context,MainActivity.class);
								intentMain.putExtra("initValues",initValues);
								startActivity(intentMain);
								overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
							}
							else
							{
								WelcomeShowActivity.this.finish();
								Bundle bundle = new Bundle();
								bundle.putInt("versioncode", versioncode);
								bundle.putString("app_version", app_version);
								bundle.putString("app_content", app_content);
								Intent intent = new Intent(WelcomeShowActivity.this,FirstInViewImg.class);
								intent.putExtra("initValues",bundle);
								startActivity(intent);
								overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
							}
						}
						else if(4==netType)
						{
							if(!isFirstLoad&&!isVersionChange)
							{
								WelcomeShowActivity.this.finish();
								Bundle initValues = new Bundle();
								initValues.putInt("flag", 0);
								initValues.putInt("versioncode", versioncode);
								initValues.putString("app_version", app_version);
								initValues.putString("app_content", app_content);
								Intent intentMain = new Intent(WelcomeShowActivity.this.context,MainActivity.class);
								intentMain.putExtra("initValues",initValues);
								startActivity(intentMain);
								overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
							}
							else
							{
								WelcomeShowActivity.this.finish();
								Bundle bundle = new Bundle();
								bundle.putInt("versioncode", versioncode);
								bundle.putString("app_version", app_version);
								bundle.putString("app_content", app_content);
								Intent intent = new Intent(WelcomeShowActivity.this,FirstInViewImg.class);
								intent.putExtra("initValues",bundle);
								startActivity(intent);
								overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
							}
						}
						else
						{
							Tools.showInfo(context, R.string.net_work_3g);
							if(!isFirstLoad&&!isVersionChange)
							{
								WelcomeShowActivity.this.finish();
								Bundle initValues = new Bundle();
								initValues.putInt("flag", 0);
								initValues.putInt("versioncode", versioncode);
								initValues.putString("app_version", app_version);
								initValues.putString("app_content", app_content);
								Intent intentMain = new Intent(WelcomeShowActivity.this.context,MainActivity.class);
								intentMain.putExtra("initValues",initValues);
								startActivity(intentMain);
								overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
							}
							else
							{
								WelcomeShowActivity.this.finish();
								Bundle bundle = new Bundle();
								bundle.putInt("versioncode", versioncode);
								bundle.putString("app_version", app_version);
								bundle.putString("app_content", app_content);
								Intent intent = new Intent(WelcomeShowActivity.this,FirstInViewImg.class);
								intent.putExtra("initValues",bundle);
								startActivity(intent);
								overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
							}
						}
							
					}
				}
			});
		}
		catch (Exception e)
		{
			ExceptionUtil.handle(e);
		}
	}

	private void updateRecomment() 
	{
		try 
		{
			for (int i = 0; i < imgTurn.length; i++) 
			{
				ImageView view = new ImageView(context);
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				// Each page fills the pager, and FIT_XY stretches the image to that size.
				view.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT));
				view.setImageResource(imgTurn[i]);
				views.add(view);

				ImageView iv = new ImageView(context);
				iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				iv.setImageResource(R.drawable.dot);
				// The dot is 8dp square with 3dp margins, converted to pixels for the current
				// screen density.
				LinearLayout.LayoutParams lp_iv = new LinearLayout.LayoutParams(
						DensityUtil.dip2px(context, 8),
						DensityUtil.dip2px(context, 8));
				lp_iv.setMargins(DensityUtil.dip2px(context, 3),
						DensityUtil.dip2px(context, 3),
						DensityUtil.dip2px(context, 3),
						DensityUtil.dip2px(context, 3));
				iv.setLayoutParams(lp_iv);
				dots.add(iv);
				llRecommend.addView(iv);
				// Every dot starts enabled. Right after the loop, dot 0 is disabled to mark the
				// first page.
				dots.get(i).setEnabled(true);
			}
			currentIndex = 0;
			dots.get(currentIndex).setEnabled(false);
			ViewPagerRecommentAdapter adaper =new ViewPagerRecommentAdapter(vpRecommend, views);
			vpRecommend.setAdapter(adaper);
			// Starts the tick chain; each MSG_CHANGE_PHOTO tick queues the next one until the last
			// page has been shown.
			handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
		}
		catch (Exception e) 
		{
			ExceptionUtil.handle(e);
		}
	}
	/** 
	 * 设置当前页面的指示点
	 * @param position
	 */
	private void setCurrentDot(int position)
	{
		// Ignores positions outside the page range and repeated selection of the current page. In
		// all other cases it swaps the disabled state from the old dot to the new one.
		if (position < 0 || position > views.size() - 1
				|| currentIndex == position) {
			return;
		}
		dots.get(position).setEnabled(false);
		dots.get(currentIndex).setEnabled(true);
		currentIndex = position;
	}
	
	/**
	 * Runs the slideshow ticks and the delayed navigation on the thread that created the activity.
	 * onDestroy removes all of its pending messages.
	 */
	private Handler handler = new Handler(new Handler.Callback()
	{	
		@Override
		public boolean handleMessage(Message msg)
		{
			try 
			{
				switch (msg.what) 
				{
				   case MSG_CHANGE_PHOTO:
					   // Example with four images: ticks at current 0, 1, 2 and 3 show pages 0 to
					   // 3 with 4s, 3s, 2s and 1s. The fifth tick finds current equal to 4 and
					   // moves on to navigation, about 2.5 s after the first tick was queued.
					   if (current < views.size())
					   {
						   timeLeft = timeStart - current;
						   startBtn.setText("跳过 " + timeLeft + "s");
						   // current++ passes the old value and increments current before the call
						   // runs. onPageSelected then sets current to the selected page plus one,
						   // so both updates agree.
						   vpRecommend.setCurrentItem(current++);
						   handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
						} 
						else
						{
							// Same network-message rules as the button, but navigation goes
							// through enterActivity so the welcome screen stays for at least 3000
							// ms.
							if(netType ==0)
							{
								Tools.showInfo(context, R.string.net_work_disabled);
								if(!isFirstLoad&&!isVersionChange)
									enterActivity(MSG_INTENT_MAIN);
								else
									enterActivity(MSG_INTENT_FIRST);
							}	
							else if(4==netType)
							{
								if(!isFirstLoad&&!isVersionChange)
									enterActivity(MSG_INTENT_MAIN);
								else
									enterActivity(MSG_INTENT_FIRST);
							}
							else
							{
								Tools.showInfo(context, R.string.net_work_3g);
								if(!isFirstLoad&&!isVersionChange)
									enterActivity(MSG_INTENT_MAIN);
								else
									enterActivity(MSG_INTENT_FIRST);
							}
						}
					    break;
				    case MSG_INTENT_FIRST:
					    WelcomeShowActivity.this.finish();
						// The FirstInViewImg bundle has no "flag" key, unlike the MainActivity
						// bundle.
						Bundle bundle = new Bundle();
						bundle.putInt("versioncode", versioncode);
						bundle.putString("app_version", app_version);
						bundle.putString("app_content", app_content);
						Intent intent = new Intent(WelcomeShowActivity.this,FirstInViewImg.class);
						intent.putExtra("initValues",bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
						break;
				   case MSG_INTENT_MAIN:
						WelcomeShowActivity.this.finish();
						Bundle initValues = new Bundle();
						initValues.putInt("flag", 0);
						initValues.putInt("versioncode", versioncode);
						initValues.putString("app_version", app_version);
						initValues.putString("app_content", app_content);
						Intent intentMain = new Intent(WelcomeShowActivity.this.context,MainActivity.class);
						intentMain.putExtra("initValues",initValues);
						startActivity(intentMain);
						overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
						break;
				   default:
							break;
				}
			} 
			catch (Exception e)
			{
				ExceptionUtil.handle(e);
			}
			// Returning false lets the Handler also run its own handleMessage after this callback.
			return false;
		}
	});
	
	private void enterActivity(int flag)
	{
		// Time still left of the 3000 ms minimum. For example, if 2600 ms have passed, the message
		// is posted after 400 ms. If 3200 ms have passed, time is negative and the message is sent
		// at once.
		long time =3000-(System.currentTimeMillis()-startTime);
		if(time>0)
		{
		   this.handler.sendEmptyMessageDelayed(flag, time);
		}
		else
			this.handler.sendEmptyMessage(flag);
	} 
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	    // A null token removes every pending tick and navigation message, so none of them runs
	    // after the activity is destroyed.
	    handler.removeCallbacksAndMessages(null);
	}
	
}
