/*
 * Hosts a school's detail screen as fragments in one frame layout: a find fragment shown first,
 * and a chat fragment created when it is first requested. setData stores the school id and this
 * activity in public static fields, then calls changefragment(0), so manager must already be
 * assigned, which onCreate does first. changefragment hides every existing fragment, then shows or
 * adds the one for the given id and commits, so one fragment is visible at a time.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.huanxin.ui.ChatFragment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.MySchool_Detail_findFragment;

import com.hyphenate.easeui.ui.EaseChatFragment;

import java.util.Map;

public class MySchool_Detail extends BaseBackActivity {
	protected static final String TAG = "MySchool_Detail";

	/**
	 * Points to the latest instance once its setData has run.
	 */
	public static MySchool_Detail activityInstance;

	private MySchool_Detail_findFragment findfragment;
	private EaseChatFragment chatFragment;
	private FrameLayout frameLayout;
	private FragmentManager manager;
	private Map<String, Object> detail_Result;
	private Map<String, Object> myMessageResult;



	private int width;
	/**
	 * Static, so all instances share one value; each setData overwrites it.
	 */
	public static String school_id="";
	public static String school_name="";
	String EASEMOB_CHAT_ROOM_ID="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_school__detail);
		manager = getSupportFragmentManager();

		init();
		initview();
		setData();
		addListeners();
	}


	private void initview() {
		frameLayout=(FrameLayout) findViewById(R.id.MySchool_Detail_FrameLayout);
	}

	@Override
	protected void setData() {
		activityInstance=this;
		Bundle bundle=getIntent().getBundleExtra("initValues");
		// Requires the intent to carry an "initValues" bundle; without it this line throws.
		school_id=bundle.getString("id");
		DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels; 
        changefragment(0);
	}

	@Override
	protected void addListeners() {

	}

	public void changefragment(int id) {
		FragmentTransaction transaction = manager.beginTransaction();
		hidefragment(transaction);
		switch (id) {
		// Case 0 always adds a new find fragment and replaces the reference, while case 1 reuses
		// the existing one when present.
		case 0:
			findfragment = new MySchool_Detail_findFragment();
			transaction.add(R.id.MySchool_Detail_FrameLayout, findfragment);
			break;
		case 1:
			if (findfragment != null) {
				transaction.show(findfragment);
			} else {
				findfragment = new MySchool_Detail_findFragment();
				transaction.add(R.id.MySchool_Detail_FrameLayout, findfragment);
			}
			break;
		case 2:
			if (chatFragment != null) {
				transaction.show(chatFragment);
			} else {
				chatFragment = new ChatFragment();
				transaction.add(R.id.MySchool_Detail_FrameLayout, chatFragment);

				// Arguments are set before commit, so the fragment has them when it attaches. They
				// are set only on creation and only when a room id is known: the one the find
				// fragment took from the school detail reply.
				EASEMOB_CHAT_ROOM_ID = findfragment.EASEMOB_CHAT_ROOM_ID;
				if (!EASEMOB_CHAT_ROOM_ID.isEmpty()) {
					Bundle bundle=new Bundle();
					bundle.putString("frompage","school_chatroom");
					bundle.putString("userId", EASEMOB_CHAT_ROOM_ID);
					bundle.putInt("chatType", 3);
					chatFragment.setArguments(bundle);
				}
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * Fields still null are skipped as not yet created.
	 */
	private void hidefragment(FragmentTransaction transaction) {
		if (findfragment != null) {
			transaction.hide(findfragment);
		}
		if (chatFragment!=null) {
			transaction.hide(chatFragment);
		}
		
	}

}
