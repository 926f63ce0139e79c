package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.CommendListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的VIP列表
 */
public class MyAndHeVipListActivity extends BaseBackActivity{
	
	private static final String TAG = "MyAndHeVipListActivity";
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	private CommendListFragment commendListFragment;
	private String ucode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_vip);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try{
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if(bundle!=null&&bundle.containsKey("ucode")){
				ucode = bundle.getString("ucode");
			}
			if(biz.getUcode().equals(ucode)){
				tvTitle.setText("我的VIP");
			}else{
				tvTitle.setText("TA的VIP");
			}
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			commendListFragment = new CommendListFragment();
			fragmentTransaction.add(R.id.fl_vip, commendListFragment);
			Bundle bundle1 = new Bundle();
			bundle1.putString("ucode", ucode);
			commendListFragment.setArguments(bundle1);
			fragmentTransaction.commit();
		}catch(Exception e){
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try{
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		}catch(Exception e){
			ExceptionUtil.handle(e);
		}
	}
}
