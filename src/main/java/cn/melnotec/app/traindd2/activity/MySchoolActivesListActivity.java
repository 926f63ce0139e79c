/*
 * Hosts MySchoolActivesFragment under a title bar with a back button. setData reads the
 * "initValues" bundle from the launching Intent, sets the title from it (or a default), and passes
 * the same bundle to the fragment as its arguments.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.MySchoolActivesFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class MySchoolActivesListActivity extends BaseBackActivity {
	
	private static final String TAG = "MySchoolActivesListActivity";
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	private String title;
	private String school_id = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my_school_actives_list);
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
			// The bundle can be null; each key is read only when present, and the fragment then
			// receives null arguments.
			Bundle bundle = this.getIntent().getBundleExtra("initValues");
			if(bundle!=null && bundle.containsKey("title")){
				title = bundle.getString("title");
				LogUtil.i(TAG, "--------------------------title:"+title);
			}
			if(bundle!=null && bundle.containsKey("id")){
				school_id = bundle.getString("id");
			}
			// An empty or missing title falls back to the default heading.
			if (StringUtils.isNotEmpty(title)) {
				tv_title.setText(title);
			}else{
				tv_title.setText("本校社团活动");
			}
			MySchoolActivesFragment fragmentRSA = new MySchoolActivesFragment();
			// The fragment gets the whole bundle, so it sees the same "title" and "id" values read
			// here.
			fragmentRSA.setArguments(bundle);
			FragmentManager fm3 = getSupportFragmentManager();
			// replace swaps out anything already in the R.id.fl container rather than adding a
			// second fragment on top.
			fm3.beginTransaction().replace(R.id.fl, fragmentRSA).commit();
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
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
	
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
