/*
 * Inflates its layout, reads an optional "identity" argument and logs it, and logs its resume,
 * pause and destroy steps with the suffix "2", where the sibling service fragment uses "1".
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;

public class CompanyServiceAlreadyFragment extends BaseFragment
{

	public static final String TAG = "CompanyServiceAlreadyFragment";

	/**
	 * Null when the argument is absent; here it is only logged.
	 */
	private String identity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		try
		{
			thisView = inflater.inflate(R.layout.fragment_company_service_already,
					container, false);
			
			init();
			setData();
			addListeners();
		}
		catch (Exception e)
		{
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	protected void setData()
	{
		try
		{
			// 接收传递的参数
			Bundle bundle = getArguments();
			if (bundle != null)
			{
				if (bundle.containsKey("identity"))
				{
					identity = bundle.getString("identity");
				}

				// Logs even when the key is missing, printing null.
				LogUtil.i(TAG, "identity----------------" + identity);
			}
		}
		catch (Exception e)
		{
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Nothing to wire; the override only satisfies BaseFragment.
	 */
	@Override
	protected void addListeners()
	{
		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		LogUtil.i(TAG,
				"onResume---------------------------------------2");
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		LogUtil.i(TAG,
				"onPause---------------------------------------2");
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		LogUtil.i(TAG,
				"onDestroy---------------------------------------2");
	}
	
}
