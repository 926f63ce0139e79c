/*
 * Subclass of FragmentTabHost that only passes on the two constructors and adds no behaviour of
 * its own.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * 页面里的 FragmentTabHost (setup / addTab / setCurrentTabByTag 均为 FragmentTabHost 的).
 */
public class MyFragmentTabHost extends FragmentTabHost {

	public MyFragmentTabHost(Context context) {
		super(context);
	}

	public MyFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
