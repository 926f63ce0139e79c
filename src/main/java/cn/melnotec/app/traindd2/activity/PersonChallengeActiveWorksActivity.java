/*
 * Hosts the activity-works screen: it titles the page "活动" and places a
 * PersonChallengeActivieWorksFragment into fl_mha, passing the intent's "initValues" bundle on
 * unchanged as the fragment's arguments.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.PersonChallengeActivieWorksFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/*
 * 能力大赛活动作品
 */
public class PersonChallengeActiveWorksActivity extends BaseBackActivity {

	private static final String TAG = "PersonChallengeActiveWorksActivity";

	
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	
	@ViewInject(R.id.fl_mha)
	private FrameLayout fl_mha;
	
	
	private String hisUcode;

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_person_challenge_activie_works);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


	@Override
	protected void setData() {
		try {
			// The bundle may be null; then hisUcode stays null and the fragment gets null
			// arguments.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if(bundle!=null){
				if(bundle.containsKey("hisUcode")){
					hisUcode = bundle.getString("hisUcode");
				}	
			}
			tv_title.setText("活动");
			// The fragment gets the whole bundle, hisUcode included, rather than the field.
			PersonChallengeActivieWorksFragment mha = new PersonChallengeActivieWorksFragment();
			mha.setArguments(bundle);
			FragmentManager fm = getSupportFragmentManager();
			//将Fragment放入指定的FrameLayout中
			fm.beginTransaction().replace(R.id.fl_mha,mha).commit();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			// The title-bar back button closes the screen, the same as the back key.
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
