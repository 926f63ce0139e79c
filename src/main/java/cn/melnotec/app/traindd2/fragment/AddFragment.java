/*
 * Shows the publish panel by sliding llPublish up from below the screen with an overshoot, and
 * replays that slide each time a broadcast with action "cn.melnotec.traindd.publish" arrives.
 * setData starts the first animation and registers MyReceiver on context, and onDestroy
 * unregisters it, so the receiver lives as long as the fragment.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.animation.ViewUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 发布
 */
public class AddFragment extends BaseFragment{
	
	private static final String TAG = "AddFragment";
	@ViewInject(R.id.ll_publish_root)
	private LinearLayout llPublish;
	@ViewInject(R.id.rl_publish_root)
	private RelativeLayout rlPublish;
	/**
	 * Registered in setData and unregistered in onDestroy; the two calls must stay paired on the
	 * same context.
	 */
	private MyReceiver mReceiver;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.popuwindow_publish,container,false);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			// 异常统计
			ExceptionUtil.handle(e);
		}
		return thisView;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the same context used in setData.
		context.unregisterReceiver(mReceiver);
	}
	@Override
	protected void setData() {
		try {
        	// The slide runs only on API 11 and above; on older versions the panel appears in
        	// place with no animation.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        		// translationY goes from a full screen height to 0, so the panel starts just off
        		// the bottom and ends at its laid-out position; the overshoot interpolator with
        		// tension 2 carries it past 0 and back.
        		ObjectAnimator anim = ObjectAnimator.ofFloat(llPublish, "translationY",
                        ViewUtils.getScreenHeight() , 0);
                anim.setInterpolator(new OvershootInterpolator(2));
                anim.start();
			}
        	
        	IntentFilter iFilter = new IntentFilter();  
    		// The action must match the one the broadcaster uses, or onReceive never runs.
    		iFilter.addAction("cn.melnotec.traindd.publish");  
			mReceiver = new MyReceiver();
            context.registerReceiver(mReceiver, iFilter);
		} catch (Exception e) {
			// 异常统计
			ExceptionUtil.handle(e);
		}
	}
	@Override
	protected void addListeners() {
		try {
			// Setting a listener makes rlPublish clickable, so taps on it are consumed here
			// without any action.
			rlPublish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} catch (Exception e) {
			// 异常统计
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * Non-static inner class, so onReceive can reach the fragment's llPublish.
	 */
	public class MyReceiver extends BroadcastReceiver  
    {  
		//接收发布广播，重新播放弹出动画
        @Override  
        public void onReceive(Context context, Intent intent)  
        {  
        	// Re-checks the action before replaying the same slide that setData runs.
        	if (intent.getAction().equals("cn.melnotec.traindd.publish")  ) {
	    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        		ObjectAnimator anim = ObjectAnimator.ofFloat(llPublish, "translationY",
	                        ViewUtils.getScreenHeight() , 0);
	                anim.setInterpolator(new OvershootInterpolator(2));
	                anim.start();
				}
			}
        }  
    } 
}
