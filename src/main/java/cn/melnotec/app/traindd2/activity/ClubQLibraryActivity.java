/*
 * Shows a question library screen for either a club or a category. setData reads the "initValues"
 * bundle from the launching intent, keeps the club object or the category code and name plus a
 * frompage flag, and embeds a QuestionLibraryListFragment built from that same bundle. The header
 * right button and the answer, publish and rank images each check the user code from biz and open
 * the login screen when it is empty. Otherwise the answer, publish and rank images build a bundle
 * whose keys depend on frompage, and the header button opens the paper page without one.
 * Publishing is started for a result with request code 4097, and a returned result code of 4097
 * with no data reloads the embedded list.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.QuestionLibraryListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class ClubQLibraryActivity extends BaseBackActivity{
	/***页面Log标识*/
	private static final String TAG = "ClubQLibraryActivity";
	/*****获取题库页标题控件*****/
	@ViewInject(R.id.tv_title)private MarqueeView tvTitle;
	/****头部右侧按钮*****/
	@ViewInject(R.id.btn_right)private Button btnRight;
	/****头部返回按钮*****/
	@ViewInject(R.id.btn_left)private Button btnLeft;
	/*****调用题库列表*****/
	private QuestionLibraryListFragment questionLibraryListFragment;
	/*****开始答题*****/
	@ViewInject(R.id.iv_answer_question)private ImageView ivAnswerQuestion;
	/*****我要出题*****/
	@ViewInject(R.id.iv_publish_question)private ImageView ivPublishQuestion;
	/*****排行榜*****/
	@ViewInject(R.id.iv_rank)private ImageView ivRank;
	/*****传递过来的俱乐部对象*****/
	private Club clubInfo;
	/*******我的项目传来的*******/
	private String ccode,cname;
	/**
	 * Stays 0 when the bundle has no "frompage" key, which selects the ccode/cname branch in the
	 * listeners; any other value makes them read clubInfo, so a club must have been passed.
	 */
	private int frompage;//判断是从我的项目 还是从 我的俱乐部过来的
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// Setup runs inside the try, so any exception from layout, bundle reading or listeners
			// is passed to ExceptionUtil instead of ending the activity.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_clubq_library);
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
			// Default title, replaced below by the club name when a club object is passed.
			tvTitle.setText("涨知识");
			btnRight.setVisibility(View.VISIBLE);
			// Resource 0 clears the background, so the button shows only its text label.
			btnRight.setBackgroundResource(0);
			btnRight.setText(R.string.publish_testpaper);
			Bundle bundle = getIntent().getBundleExtra("initValues");
			// Without the "initValues" bundle, no list fragment is added and the fields keep their
			// defaults.
			if(bundle != null){
				if(bundle.containsKey("clubInfo")){				
						clubInfo = (Club) bundle.getSerializable("clubInfo");
						tvTitle.setText(clubInfo.getClubName());										
				}
				if(bundle.containsKey("ccode")){
					ccode = bundle.getString("ccode");
				}
				if(bundle.containsKey("cname")){
					cname = bundle.getString("cname");
				}
				if(bundle.containsKey("frompage")){
					frompage = bundle.getInt("frompage");
				}
				// The fragment gets the incoming bundle itself as its arguments, so it sees every
				// key passed to this screen plus the clubId added below.
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		        questionLibraryListFragment = new QuestionLibraryListFragment();
		        // clubId is only added for a club with a non-empty id; category entries reach the
		        // fragment with ccode and cname only.
		        if(clubInfo != null && !StringUtils.isEmpty(clubInfo.getClubId())){
		        	bundle.putString("clubId", clubInfo.getClubId());
		        }
		        questionLibraryListFragment.setArguments(bundle);
		        fragmentTransaction.add(R.id.fl_clubik_question, questionLibraryListFragment);
		        fragmentTransaction.commit();
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}		
	}

	@Override
	protected void addListeners() {
		try {
			btnRight.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("static-access")
				@Override
				public void onClick(View v) {
					if(StringUtils.isEmpty(biz.getUcode())){
						toLogin();
					}else{						
						enterPage(QuestionPaperActivity.class);//我要出卷
					}
				}
			});
			
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			ivAnswerQuestion.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					if(StringUtils.isEmpty(biz.getUcode())){
						toLogin();
					}else{
						Bundle bundle = new Bundle();
						// frompage 0 sends the category code and name; other values send the club
						// id and name, with the page index fixed at 0.
						if(frompage == 0){
							bundle.putString("ccode", ccode);
							bundle.putString("cname", cname);
						}else{
							bundle.putInt("page", 0);
							bundle.putInt("frompage", frompage);
							bundle.putString("clubid", clubInfo.getClubId());
							bundle.putString("clubname", clubInfo.getClubName());
						}						
						enterPage(StartAnswerActivity.class,bundle);//答题
					}
				}
			});
			
			ivPublishQuestion.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(StringUtils.isEmpty(biz.getUcode())){
						toLogin();
					}else{
						Bundle bundle = new Bundle();
						if(frompage == 0){
							bundle.putString("ccode", ccode);
							bundle.putString("cname", cname);
						}else{
							bundle.putString("clubId",clubInfo.getClubId());
						}
						// Request code 4097 matches the result code checked in onActivityResult
						// when publishing finishes.
						enterPageForResult(PublishQuestionActivity.class,bundle,4097);//我要出题
					}
				}
			});
			
			ivRank.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(StringUtils.isEmpty(biz.getUcode())){
						toLogin();
					}else{
						Bundle bundle = new Bundle();
						if(frompage == 0){
							bundle.putString("cname", cname);
							bundle.putString("rank", "categoryRank");
							bundle.putString("catecode", ccode);
						}else{
							// The rank screen is told which ranking to show through the "rank"
							// key: "categoryRank" with the category code, or "clubRank" with the
							// club id.
							bundle.putString("clubName", clubInfo.getClubName());
							bundle.putString("rank", "clubRank");
							bundle.putString("clubsid", clubInfo.getClubId());
						}
						enterPage(RankListActivity.class,bundle);//排行榜
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 4097 with a null Intent triggers the reload; other results leave
		// the list as it is.
		if(resultCode == 4097 && data == null){
			questionLibraryListFragment.updateData();//刷新列表数据
		}
	}
}
