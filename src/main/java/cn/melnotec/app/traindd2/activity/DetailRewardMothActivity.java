/*
 * Shows the award winners for one month by placing a TaskRewarType fragment in id_content. setData
 * reads "mon", "taskid" and "tournament_id" from the intent's "initValues" bundle and titles the
 * screen with the month. setDefaultFragment then copies those three values into a new bundle for
 * the fragment. setData also builds an ImageLoader and its display options as public fields. The
 * left button closes the screen.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.TaskRewarType;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DetailRewardMothActivity extends BaseBackActivity{

	 @ViewInject(R.id.btn_left)
	    public Button btleft;
	 @ViewInject(R.id.id_content)
	    FrameLayout fraLayout;
	 public ImageLoader imageLoader;
	 public DisplayImageOptions options;
	 @ViewInject(R.id.tv_title)
	 MarqueeView tvtitle;
	 /**
	  * These three fields stay null when their keys are absent, and a null value is still put into
	  * the fragment's bundle.
	  */
	 private String mon;
	 private String taskid;
	 private String tournament_id;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_rewardmoth);
		init();
		setData();
		addListeners();
	}
	/**
	 * replace rather than add, so a second call swaps the fragment instead of stacking another one
	 * in id_content.
	 */
	private void setDefaultFragment(){
		 FragmentManager fm=this.getSupportFragmentManager();
		 FragmentTransaction transaction= fm.beginTransaction();
		 // A fresh bundle holding only the three keys; the rest of the intent's bundle does not
		 // reach the fragment.
		 Bundle bundle=new Bundle();
		 bundle.putString("taskid", taskid);
		 bundle.putString("tournament_id", tournament_id);
		 bundle.putString("mon", mon);
		 TaskRewarType taskType=new TaskRewarType();
		 taskType.setArguments(bundle);
	     transaction.replace(R.id.id_content, taskType);
	     transaction.commit();
	 }
	 @Override
	 protected void setData() {
		 imageLoader = ImageLoader.getInstance();
			// recommend_default is shown while loading, for an empty URI and on failure, and
			// images are cached both in memory and on disk.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.recommend_default)
					.showImageForEmptyUri(R.drawable.recommend_default)
					.showImageOnFail(R.drawable.recommend_default)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.build();
		Bundle bundle=this.getIntent().getBundleExtra("initValues");
		if(bundle!=null){
			if(bundle.containsKey("name")){
				
			}
			if(bundle.containsKey("mon")){
				mon=bundle.getString("mon");
				// For example, mon "5" gives the title "5月份获奖者"; without "mon" the title is not
				// set here.
				tvtitle.setText(mon+"月份获奖者");
			}
			if(bundle.containsKey("taskid")){
				taskid=bundle.getString("taskid");
			}
			if(bundle.containsKey("tournament_id")){
				tournament_id=bundle.getString("tournament_id");
			}
		}
		// Called outside the null check, so the fragment is created even when the intent has no
		// bundle, with all three arguments null.
		setDefaultFragment();
	 }
	 @Override
	 protected void addListeners() {
		 // The back button only finishes this activity.
		 btleft.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	}
}
