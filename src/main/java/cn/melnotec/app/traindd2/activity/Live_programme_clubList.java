/*
 * Lists the members of either a club or an alliance so that one of them can be recommended as a
 * live host, and lets the user start a broadcast. The scope comes from the "initValues" bundle, as
 * a Club under "clubInfo" or an id under "alliance_id"; whenever both are checked, the club comes
 * first. getclubList sends the member request, and memberResultHandle handles the what 100 reply.
 * It shows the role-1 member in the header and the other members in the grid. Tapping a member
 * stores its userid and opens a popup whose confirm button calls tuijian_zb, with the reply
 * handled as what 200. userid is shared by the grid, the popup listener and the request.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.Live_programme_clubList_adapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.NoScrollGridView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 直播active获取联盟，以及联盟成员的
 */
public class Live_programme_clubList extends BaseBackActivity {
	
	Button button_back,button_start;
	NoScrollGridView gridView;
	ImageView imageView_head;
	Map<String, Object> memberResult;
	Live_programme_clubList_adapter adapter;
	RelativeLayout relativeLayout;
	TextView textView_head_nickName,tv_shenfen;
	/**
	 * club_nickname, club_icon and club_ucode hold the values of the member whose role is 1; they
	 * are filled while parsing the member list.
	 */
	String club_nickname;
	String club_icon;
	int width;
	Live_programme_clubList_pop pop;
	Club info;
	String alliance_id;
	Map<String, Object> TJResult;
	private DialogLoad progressDialog;
	/**
	 * Dispatches on what: 100 is the member list reply, 101 and 102 show and hide the loading
	 * dialog, and 200 is the recommendation reply.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if(msg.what==100){
				memberResult=(Map<String, Object>) msg.obj;
				if(memberResult!=null){
					LogUtil.i(TAG, "memberResult"+memberResult.toString());
				}
				memberResultHandle();
			}
			
			if (msg.what == 101) {
				if (!progressDialog.isShowing())
					progressDialog.show();
			}
			if (msg.what == 102) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			}
			// tuijian_zb does not send 101, so this path has no dialog to hide.
			if(msg.what==200){
				TJResult=(Map<String,Object>) msg.obj;
				if(TJResult!=null){
					LogUtil.i("推荐结果", "TJResult"+TJResult.toString());
				}
				tuijianResultHandle();
			}
			super.handleMessage(msg);
		}
	};
	String TAG="Live_programme_clubList";
	private List<User> clubsMembers = new ArrayList<User>();
	/**
	 * Holds the userid of the member last tapped in the grid; it is sent by tuijian_zb and reset
	 * to empty by the popup cancel button.
	 */
	String userid="";
	String club_ucode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_live_programme_club_list);
		init();
		initview();
		setData();
		addListeners();
		
	}
	
	private void initview() {
		relativeLayout=(RelativeLayout)findViewById(R.id.Live_programme_clubList_head_layout);
		button_back=(Button)findViewById(R.id.Live_programme_clubList_back);
		imageView_head=(ImageView)findViewById(R.id.Live_programme_clubList_head_ImageView);
		tv_shenfen=(TextView)findViewById(R.id.tv_shenfen);
		textView_head_nickName=(TextView)findViewById(R.id.Live_programme_clubList_head_nickName);
		gridView=(NoScrollGridView)findViewById(R.id.Live_programme_clubList_NoScrollGridView);
		button_start=(Button)findViewById(R.id.Live_programme_clubList_start);
		
	}

	protected void setData() {
		// The dialog is created before getclubList queues the 101 message that shows it.
		progressDialog = new DialogLoad(context);
		Bundle bundle = this.getIntent().getBundleExtra("initValues");
		if (bundle.containsKey("clubInfo")) {
			info = (Club) bundle.getSerializable("clubInfo");
		}
		if(bundle.containsKey("alliance_id")){
			alliance_id=bundle.getString("alliance_id");
		}
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		// A Club takes precedence over an alliance id; the alliance form of the adapter gets an
		// extra label argument, and both forms share clubsMembers, which memberResultHandle fills.
		if(info!=null){
			adapter=new Live_programme_clubList_adapter(this, width, clubsMembers);
		}else if(alliance_id!=null){
			adapter=new Live_programme_clubList_adapter(this, width, clubsMembers, "联盟");
		}
		gridView.setAdapter(adapter);
		getclubList();
		
	}

	protected void addListeners() {
		button_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		// Opens LiveAnchorActivity2 with the club name and id, or otherwise with the alliance id,
		// and then finishes this screen; if neither is set the tap does nothing.
		button_start.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(info!=null){
					String clubname = info.getClubName();
		        	String clubid = info.getClubId();
		        	Bundle bundle = new Bundle();
					bundle.putString("name", clubname);
					bundle.putString("clubsid", clubid);
					enterPage(LiveAnchorActivity2.class, bundle);
					finish();
				}else if(alliance_id!=null){
					Bundle bundle=new Bundle();
					bundle.putString("alliance_id", alliance_id);
					enterPage(LiveAnchorActivity2.class,bundle);
					finish();
				}
			}
		});
		
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The popup is built with the tapped member's nickname and the shared
						// click listener, and is centered on the root layout.
						pop=new Live_programme_clubList_pop(Live_programme_clubList.this,click,clubsMembers.get(position).getNickname());
						pop.showAtLocation((View) findViewById(R.id.activity_live_programme_club_list_ac), Gravity.CENTER,0,0);
						userid=clubsMembers.get(position).getUserid();
					}
				});
	}
	
	/**
	 * Queues the loading dialog, then sends a GET whose parameters depend on the scope; both
	 * branches reply to the handler as what 100, and any exception is passed to
	 * ExceptionUtil.handle.
	 */
	public void getclubList(){
		try {
			this.handler.sendEmptyMessage(101);
			HttpUtils http=new HttpUtils();
	        http.configCurrentHttpCacheExpiry(1000);
	        RequestParams params = RequestUtils.getRequestParams();
	        if(info!=null){
	        params.addQueryStringParameter("clubsid", info.getClubId());
	        params.addQueryStringParameter("pageNo", "1");
	        // pageNo 1 with pageRows 1000 fetches everything in one page, so this screen makes no
	        // further page requests.
	        params.addQueryStringParameter("pageRows", "1000");//请求尽量多的用户列表
	        http.send(HttpRequest.HttpMethod.GET,
	    				"http://api.example/clubs/findClubsMemberList.do", params,
	    				new MyHttpRequestCallBack(this.handler, 100));
	        }else if(alliance_id!=null){
	        	params.addQueryStringParameter("alliance_id", alliance_id);
	        	http.send(HttpRequest.HttpMethod.GET,
	    				RequestConstant.REQUEST_UNION_MEMBERS_URL, params,
	    				new MyHttpRequestCallBack(this.handler, 100));
	        }
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 获取成员信息的处理
	 */
	@SuppressWarnings("unchecked")
	private void memberResultHandle() {
		try {
			// The dialog is hidden before parsing, so it closes whatever the reply holds.
			handler.sendEmptyMessage(102);
			if(memberResult != null && !"".equals(memberResult)){
				// The two scopes reply in different shapes. A club reply has code "1" and a Rows
				// list under data, with lowercase keys. An alliance reply has code "200" and the
				// list directly under data, with uppercase keys. Any other code changes nothing on
				// screen.
				if("1".equals(memberResult.get("code"))){
					Map<String,Object> data=(Map<String,Object>) memberResult.get("data");
					List<Map<String,Object>> list=(List<Map<String,Object>>) data.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map=list.get(i);
						User user=new User();
						user.setUserid(StringUtils.toString(map.get("userid")));
						user.setUserIcon(StringUtils.toString(map.get("icon")));
						user.setNickname(StringUtils.toString(map.get("nickname")));
						user.setUcode(StringUtils.toString(map.get("ucode")));
						user.setIsVip(StringUtils.toString(map.get("isprivilege")));
						user.setRole(StringUtils.toInt(map.get("identitys")));
						// The member with role 1 supplies the header values; if several members
						// have role 1, the last one parsed wins.
						if(user.getRole()==1){
							club_ucode=StringUtils.toString(map.get("ucode"));
							club_nickname=StringUtils.toString(map.get("nickname"));
							club_icon=StringUtils.toString(map.get("icon"));
						}
						user.setIsdel(false);
						user.setSettingMnager(false);
					    user.setIsadd(0);
						// Only members whose ucode is longer than two characters and whose role is
						// not 1 enter the grid; for example, ucode "ab" is skipped and "abc" is
						// kept.
						if(user.getUcode().length() > 2 && user.getRole() != 1){
							clubsMembers.add(user);
						}
					}
					// The header layout is made visible only after a successful parse.
					relativeLayout.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
					textView_head_nickName.setText(club_nickname);
					Glide.with(context).load(StringUtils.getImgUrl(club_icon)).error(R.drawable.usericon_default).bitmapTransform(new CropCircleTransformation(context)).crossFade(200).into(imageView_head);					
				}else if("200".equals(memberResult.get("code"))){
					List<Map<String,Object>> list=(List<Map<String,Object>>) memberResult.get("data");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map=list.get(i);
						User user=new User();
						user.setUserid(StringUtils.toString(map.get("USERID")));
						user.setUserIcon(StringUtils.toString(map.get("ICON")));
						user.setNickname(StringUtils.toString(map.get("NICKNAME")));
						user.setUcode(StringUtils.toString(map.get("UCODE")));
						user.setActivity_id(StringUtils.toString(map.get("ALLIANCE_ID")));
						user.setRole(StringUtils.toInt(map.get("IDENTITYS")));
						if(user.getRole()==1){
							club_ucode=StringUtils.toString(map.get("UCODE"));
							club_nickname=StringUtils.toString(map.get("NICKNAME"));
							club_icon=StringUtils.toString(map.get("ICON"));
						}
						user.setIsdel(false);
						user.setSettingMnager(false);
					    user.setIsadd(0);
						if(user.getUcode().length() > 2 && user.getRole() != 1){
							clubsMembers.add(user);
						}
					}
					relativeLayout.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
					textView_head_nickName.setText(club_nickname);
					// Only the alliance branch sets the identity label text; the club branch
					// leaves it as laid out.
					tv_shenfen.setText("盟主");
					Glide.with(context).load(StringUtils.getImgUrl(club_icon)).error(R.drawable.usericon_default).bitmapTransform(new CropCircleTransformation(context)).crossFade(200).into(imageView_head);
				}
			}else{
				Tools.showInfo(context,R.string.network_not_work);
			}
		} catch (Exception e) {
			// A reply of an unexpected shape, such as a missing data map causing a cast or null
			// error, ends here and leaves the list as it was.
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 弹窗按钮的点击监听
	 */
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Cancel closes the popup and forgets the chosen member.
			if (v.getId() == R.id.live_programme_clublist_pop_cancle) {
				pop.dismiss();
				userid="";
			}
			// Confirm sends the recommendation and leaves the popup open; tuijianResultHandle
			// closes it only on success.
			if (v.getId() == R.id.live_programme_clublist_pop_upload) {
				tuijian_zb();
			}

		}
	};
	
    /**
     * 推荐主播
     */
	public void tuijian_zb(){
		// POSTs isbroadcast 1, the club or alliance id, and the stored userid; the reply returns
		// to the handler as what 200.
		HttpUtils http=new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params1 = RequestUtils.getRequestParams();
        if(info!=null){
        params1.addBodyParameter("isbroadcast","1");
        params1.addBodyParameter("clubsid",info.getClubId());
        params1.addBodyParameter("userid",userid);
        }else if(alliance_id!=null){
        	params1.addBodyParameter("isbroadcast","1");
        	params1.addBodyParameter("alliance_id",alliance_id);
        	params1.addBodyParameter("userid",userid);
        }
        LogUtil.i("http", Tools.getRequstUrl(params1,RequestConstant.TUIJIAN_LIVE_Url));
        http.send(HttpRequest.HttpMethod.POST, RequestConstant.TUIJIAN_LIVE_Url, params1,
    				new MyHttpRequestCallBack(this.handler, 200));
	}
	
	public void tuijianResultHandle(){
		// A code of "200" means success; any other code keeps the popup open and shows a failure
		// message, and a missing reply shows the network message.
		if(TJResult != null && !"".equals(TJResult)){
			if("200".equals(TJResult.get("code"))){
				// userid is not reset here, only by the cancel button.
				Toast.makeText(getApplicationContext(), "推荐成功", Toast.LENGTH_SHORT).show();
				pop.dismiss();
			}else{
				Tools.showInfo(context,"推荐失败");
			}
		}else{
			Tools.showInfo(context,R.string.network_not_work);
		}
		
	}
	
}
