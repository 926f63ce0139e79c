/*
 * Shows the summary of a finished live broadcast and, below it, a grid of other broadcasts fetched
 * from the server. The header is filled once from a serialized live_list_entity passed under
 * "data" in the "initValues" bundle. setData then starts getlist, whose POST reply comes back to
 * the handler as what 200 and is turned into entities by ResultHanlde. The handler also shows and
 * hides the loading dialog (what 101/102) and turns share outcomes (arg1 1 to 3) into toasts.
 * Tapping a grid item opens LiveAudienceActivity2 for that stream.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.live_list_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.Live_programme_list_adapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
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
 * 高能奖直播结束页面
 */
public class Live_programme_Over extends BaseBackActivity{
	
	NoScrollGridView gridView;
	Live_programme_list_adapter adapter;
	TextView textView_clubNickName,textView_zbTime,textView_seeNum,textView_plNum;
	ImageView button_back,button_shar,imageView_tx;

	DialogLoad progressDialog;

	/**
	 * Raw reply map from the list request; it is set by the handler before ResultHanlde reads it.
	 */
	Map<String, Object> list_result;
	int width;
/**
 * Receives messages from this activity and from callbacks it hands out, and dispatches on arg1 and
 * what independently, so one message can trigger several branches.
 */
Handler handler = new Handler() {

		public void handleMessage(Message msg) {
		    // arg1 values 1, 2 and 3 are share outcomes, because this handler is passed to
		    // ShareUtils.showShare in the share button listener.
		    if(msg.arg1==1){
		    	Tools.showInfo(context,"分享成功");
		    }
		    if(msg.arg1==2){
		    	Tools.showInfo(context,"分享出错");
		    }
		    if(msg.arg1==3){
		    	Tools.showInfo(context,"分享取消");
		    }
			// what 101 is sent by getlist before the request starts; the isShowing check avoids
			// showing the dialog twice.
			if (msg.what == 101) {
				
				if (!progressDialog.isShowing())
					progressDialog.show();
			}
			if (msg.what == 102) {
				
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			}
			
			if(msg.what==100){
				
			}
			
			// what 200 matches the code given to MyHttpRequestCallBack in getlist, and obj carries
			// the parsed reply; a null map is still passed on so ResultHanlde can show the network
			// message.
			if(msg.what==200){
				list_result=(Map<String,Object>) msg.obj;
				if(list_result!=null){
					LogUtil.i(TAG, list_result.toString());
				}
				ResultHanlde();
			}
           
			super.handleMessage(msg);
		}
	};
	String TAG="Live_programme_list";
	List<live_list_entity> live_list=new ArrayList<live_list_entity>();

	/**
	 * pageNo starts at 1 and is sent as currentPage; ResultHanlde advances it only while fewer
	 * items than total have been loaded, and isMore records that outcome.
	 */
	int pageNo=1;
	int total=0;
	boolean isMore=false;
	live_list_entity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_live_programme__over);
		init();
		// Views must be looked up before setData writes to them and before addListeners attaches
		// to them, so this order is required.
		initview();
		setData();
		addListeners();
	}
	
	private void initview() {
		gridView=(NoScrollGridView)findViewById(R.id.Live_programme_clubList_GridView);
		button_back=(ImageView)findViewById(R.id.Live_programme_clubList_back);
		button_shar=(ImageView)findViewById(R.id.Live_programme_clubList_shar);
	    imageView_tx=(ImageView)findViewById(R.id.Live_programme_clubList_tx);
		textView_clubNickName=(TextView)findViewById(R.id.Live_programme_clubList_name);
		textView_zbTime=(TextView)findViewById(R.id.Live_programme_clubList_zbTime);
		textView_seeNum=(TextView)findViewById(R.id.Live_programme_clubList_seeNum);
		textView_plNum=(TextView)findViewById(R.id.Live_programme_clubList_plNum);
	}


	@Override
	protected void setData() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		Bundle bundle=this.getIntent().getBundleExtra("initValues");
		// The header is filled only when an entity is passed; otherwise entity stays null and the
		// share button does nothing.
		if(bundle.containsKey("data")){
		entity=(live_list_entity)bundle.getSerializable("data");
		textView_clubNickName.setText(entity.getClubsName());
		// The last two characters of the count string are dropped before display, e.g. "1234"
		// shows as "12", so the value is expected to be at least two characters long.
		textView_seeNum.setText(entity.getBROWSENUM().substring(0,entity.getBROWSENUM().length()-2));
		textView_plNum.setText(entity.getREVIEWNUM().substring(0,entity.getREVIEWNUM().length()-2));
		Glide.with(context).load(StringUtils.getImgUrl(entity.getClubsIcon())).bitmapTransform(new CropCircleTransformation(context)).crossFade(200).into(imageView_tx);
		textView_zbTime.setText(StringUtils.showTime3(entity.getCREATETIME(), entity.getENDTIME()));
			
		}
		// The adapter keeps a reference to live_list, so ResultHanlde updates the grid by changing
		// that list and calling notifyDataSetChanged.
		adapter=new Live_programme_list_adapter(this, width, live_list);
		gridView.setAdapter(adapter);
		// The dialog is created here, before the 101 message queued by getlist is handled.
		progressDialog = new DialogLoad(context);
		getlist();
	}

	@Override
	protected void addListeners() {
		button_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		button_shar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				if(entity==null){
					return;
				}
				String shareText="参加活动，赢得丰厚奖学金，尽在能go";
				String shareIcon=StringUtils.toString(entity.getClubsIcon());
				String sharetitle=StringUtils.toString(entity.getClubsName()+"正在能go直播，赶紧去围观吧~~");
				// The share link is LIVE_OVERSHARE_URL followed by the entity ID, and the handler
				// receives the outcome through arg1.
				ShareUtils.showShare(false, null, context, handler, sharetitle, shareText, shareIcon, RequestConstant.LIVE_OVERSHARE_URL+entity.getID(), false);
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				live_list_entity entity=new live_list_entity();
				// The item is taken from live_list at the tapped position; only its stream id,
				// icon and club name are passed on.
				entity=live_list.get(position);
				Bundle bundle=new Bundle();
				bundle.putSerializable("stream_id", entity.getSTREAM_ID());
				bundle.putSerializable("ICON", entity.getICON());
				bundle.putSerializable("clubsname", entity.getClubsName());
				enterPage(LiveAudienceActivity2.class, bundle);
				
			}
		});
		
	}
	
	/**
	 * Queues the loading dialog, then POSTs status 1, currentPage pageNo and showCount 2, with
	 * responses cached for 1000 ms; the reply reaches the handler as what 200.
	 */
	public void getlist(){
		this.handler.sendEmptyMessage(101);
		HttpUtils http=new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params1 = RequestUtils.getRequestParams();
        params1.addBodyParameter("status","1");
        params1.addBodyParameter("currentPage",String.valueOf(pageNo));
        params1.addBodyParameter("showCount","2");
        LogUtil.i("http", Tools.getRequstUrl(params1, RequestConstant.REQUEST_LIVE_LIST_URL));
        http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_LIVE_LIST_URL, params1,
    				new MyHttpRequestCallBack(this.handler, 200));
	}
	
	private void ResultHanlde() {
		// The dialog is hidden first, so it closes on success, on a server error and on a missing
		// reply.
		handler.sendEmptyMessage(102);
		if(list_result != null && !"".equals(list_result)){
			if("200".equals(list_result.get("code"))){
				Map<String,Object> data=(Map<String, Object>) list_result.get("data");
				// The list is cleared only for page 1, so replies for later pages add to what is
				// already shown.
				if(pageNo == 1){
					if(list_result != null && list_result.size()>0){
						live_list.clear();
					}
				}
				total=StringUtils.toInt(data.get("total"));
				if(total==0){
					
				}
				// Each element of broadcastList is a map whose values are copied into a new entity
				// through StringUtils.toString; this local entity is separate from the header
				// entity field.
				List list=(List)data.get("broadcastList");
				for (int i = 0; i < list.size(); i++) {
					Map<String, Object> map=(Map<String, Object>) list.get(i);
					live_list_entity entity=new live_list_entity();
					entity.setISHOT(StringUtils.toString(map.get("ISHOT")));
					entity.setCLUBSID(StringUtils.toString(map.get("CLUBSID")));
					entity.setOBJID(StringUtils.toString(map.get("OBJID")));
					entity.setSICON(StringUtils.toString(map.get("SICON")));
					entity.setCREATETIME(StringUtils.toString(map.get("CREATETIME")));
					entity.setSTATUS(StringUtils.toString(map.get("STATUS")));
					entity.setOBJTYPE(StringUtils.toString(map.get("OBJTYPE")));
					entity.setClubsName(StringUtils.toString(map.get("clubsName")));
					entity.setFROMAPP(StringUtils.toString(map.get("FROMAPP")));
					entity.setICON(StringUtils.toString(map.get("ICON")));
					entity.setClubsIcon(StringUtils.toString(map.get("clubsIcon")));
					entity.setID(StringUtils.toString(map.get("ID")));
					entity.setBROWSENUM(StringUtils.toString(map.get("BROWSENUM")));
					entity.setREVIEWNUM(StringUtils.toString(map.get("REVIEWNUM")));
					entity.setENDTIME(StringUtils.toString(map.get("ENDTIME")));
					entity.setUcode(StringUtils.toString(map.get("ucode")));
					entity.setSTREAM_ID(StringUtils.toString(map.get("STREAM_ID")));
					entity.setEASEMOB_CHAT_ROOM_ID(StringUtils.toString(map.get("EASEMOB_CHAT_ROOM_ID")));
					entity.setUSERID(StringUtils.toString(map.get("USERID")));
					live_list.add(entity);
				}
				
				// For example, with total 5 and 2 items loaded, pageNo becomes 2 and isMore
				// becomes true; with 5 of 5 loaded, isMore becomes false and pageNo stays the
				// same.
				if(live_list.size()<total){
					pageNo++;
					isMore = true;
				}
				else{
					isMore = false;
				}
				adapter.notifyDataSetChanged();
			}else{
				// A reply whose code is not the string "200" leaves the list unchanged and shows a
				// failure message.
				Tools.showInfo(context, "获取高能奖列表失败");
			}
		}else{
			Tools.showInfo(context,R.string.network_not_work);
		}
		
	}

}
