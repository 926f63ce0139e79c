/*
 * Lists the join applications for one club and lets the user accept or refuse each one. setData
 * reads clubsid and roomid from the intent's "initValues" bundle, builds the adapter over
 * messageList and asks for the list. loaddata sends one of three GET requests chosen by its flag,
 * and each reply comes back to handler with that same flag as what. The handler stores the reply
 * in a field and calls the matching result method, which edits messageList and pushes it to the
 * adapter. index links an accept or refuse tap to the row its reply should update.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.ClubsApplyMessage;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ClubsJoinMessageAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 社团加入信息管理.
 */
public class ClubsJoinMessageActivity extends BaseBackActivity {

    @ViewInject(R.id.btn_left)
	private Button btn_left;
    @ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
    @ViewInject(R.id.list_view_message)
	private ListView list_view_message;
    @ViewInject(R.id.textview_check)
    TextView textview_check;
    
    /**
     * These values are both loaddata flags and the msg.what values the handler switches on. They
     * must stay distinct from each other and from 101 and 102.
     */
    private static final int REQUEST_LIST_INFO = 818;
    private static final int REQUEST_JOIN_CLUB_HANDLER = 2;
    private static final int REQUEST_REFUSE=88;
    
    private static final String TAG = "ClubsJoinMessageActivity";
	private String clubsid;
	private ClubsJoinMessageAdapter adapter;
	private List<ClubsApplyMessage> messageList;
	private Map<String,Object> listResult;
	/**
	 * Row of the last accept or refuse tap. -1 means no tap yet, which applyResult checks before
	 * writing.
	 */
	private int index=-1;
	private Map<String,Object> appleResult;
	private DialogLoad progressDialog;
	private Map<String, Object> joinClubResult;
	private String roomid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup skips the remaining steps and goes to ExceptionUtil.handle.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_clubs_join_message);
			
			// setData and addListeners use the @ViewInject fields, so those fields must be
			// injected before these calls.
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
			Bundle bundle = getIntent().getBundleExtra("initValues");
	        if (bundle != null) {
	               if (bundle.containsKey("clubsid")) {
	                   clubsid = bundle.getString("clubsid");
	               }
	               if (bundle.containsKey("roomid")) {
	            	   roomid =bundle.getString("roomid");
	               }
	        }
	        progressDialog=new DialogLoad(context);
			messageList=new ArrayList<ClubsApplyMessage>();
			// The adapter keeps the same messageList instance that the result methods later edit.
			adapter=new ClubsJoinMessageAdapter(context,messageList);
			list_view_message.setAdapter(adapter);
			loaddata(REQUEST_LIST_INFO,0);
		
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			textview_check.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Bundle bundle=new Bundle();
					bundle.putString("id", clubsid);
					// Opens check_clubJoin_mode with the club id under the key "id".
					enterPage(check_clubJoin_mode.class, bundle);
				}
			});
			// index is recorded with each request so the reply handler knows which row to update.
			// Only the most recent tap is kept.
			adapter.OnInviteListener(new ClubsJoinMessageAdapter.InviteListener() {
				
				@Override
				public void refuseListener(int i) {
					loaddata(REQUEST_REFUSE, i);
					index = i;
				}
				
				@Override
				public void agreeListener(int i) {
					loaddata(REQUEST_JOIN_CLUB_HANDLER,i);
					index = i;
				}
			});
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 请求服务器进行相关操作···
	 */
	private void loaddata(int flag,int i) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000*1);
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
		case REQUEST_LIST_INFO:
			 params.addQueryStringParameter("ucode", biz.getUcode());
	         params.addQueryStringParameter("clubsid", clubsid);
	         
        	 http.send(HttpRequest.HttpMethod.GET,RequestConstant.REQUEST_APPLY_CLUBS,
 	        		params, new MyHttpRequestCallBack(handler,REQUEST_LIST_INFO));
			break;
		case REQUEST_JOIN_CLUB_HANDLER:
			
			// Accepting sends the applicant's UCODE with the club and room ids, plus fromapp=1 and
			// type=2.
			params.addQueryStringParameter("ucode", messageList.get(i).getUCODE());
	         params.addQueryStringParameter("clubsid", clubsid);
	         params.addQueryStringParameter("roomid", roomid);
	         params.addQueryStringParameter("fromapp", "1");
	         params.addQueryStringParameter("type", "2");
        	 http.send(HttpRequest.HttpMethod.GET,"http://api.example/clubs/addClubsMembers.do",
 	        		params, new MyHttpRequestCallBack(handler,REQUEST_JOIN_CLUB_HANDLER));
		
        	 break;
        case REQUEST_REFUSE:
        	// Refusing identifies the applicant by USERID rather than UCODE and sends audit=3, the
        	// same AUDIT value applyResult writes on success.
        	params.addQueryStringParameter("clubsid", clubsid);
        	params.addQueryStringParameter("userid", messageList.get(i).getUSERID());
        	params.addQueryStringParameter("audit", "3");
        	http.send(HttpRequest.HttpMethod.GET,RequestConstant.REQUEST_REFUSE,
 	        		params, new MyHttpRequestCallBack(handler,REQUEST_REFUSE));
        	
		}
	}
	
	 /**
	  * Each reply is saved into its own field and logged before its result method runs, so the
	  * result methods read the field, not the message. 101 and 102 show and hide the loading
	  * dialog, and each is guarded so a repeated message changes nothing.
	  */
	 Handler handler = new Handler(){
	    	@Override
	    	public void handleMessage(Message msg) {
	    		super.handleMessage(msg);
	    		switch (msg.what) {
				case REQUEST_LIST_INFO:
					
					listResult = (Map<String, Object>) msg.obj;
       	    	    if(listResult!=null){
       	    		 LogUtil.i("列表数据——"+TAG, listResult.toString());
       	    	    }
					listResult();
					
					break;
				
				case REQUEST_JOIN_CLUB_HANDLER:
					
					joinClubResult = (Map<String, Object>) msg.obj;
            	    if(joinClubResult!=null){
            	    	LogUtil.i(TAG, "加入能力团："+joinClubResult.toString());
            	    	
            	    }
            	    joinClubresultHandle();
					break;
				case REQUEST_REFUSE:
					appleResult = (Map<String, Object>) msg.obj;
            	    if(appleResult!=null){
            	    	LogUtil.i("拒绝数据——"+TAG, appleResult.toString());
            	    }
				    applyResult();
				    
					break;
				case 101:// 显示数据加载Dialog.
	                if (!progressDialog.isShowing()) {
	                	progressDialog.show();
	                }
					break;
				case 102:
                    if (progressDialog.isShowing()) {
                    	progressDialog.dismiss();
                    }
                    break;
				default:
					break;
				}
	    	}
	    };
	/**
	 * Accepts only code "200" as a String. The last element of data does not become a row; its
	 * NAME is copied onto every row built from the elements before it. Example: data with four
	 * maps gives three rows, each with NAME from the fourth map. Data with one element gives no
	 * rows.
	 */
	protected void listResult() {
		if(listResult!=null&&!"".equals(listResult)&&"200".equals(listResult.get("code"))){
			// messageList is cleared only on a successful reply, so a failed reload keeps the old
			// rows.
			if (messageList != null && messageList.size() > 0) {
				messageList.clear();
			}
			List<?> list= (List<?>) listResult.get("data");
			if (null != list && list.size() > 0) {
				for(int i=0;i<list.size()-1;i++){
					ClubsApplyMessage myMessage = new ClubsApplyMessage();
					Map<String, Object> map = (Map<String, Object>) list.get(i);
					Map<String, Object> map1 = (Map<String, Object>) list.get(list.size()-1);
					myMessage.setICON(StringUtils.getImgUrlObj(map.get("ICON")));
					myMessage.setUCODE(StringUtils.toString(map.get("UCODE")));
					myMessage.setIDENTITYS(""+StringUtils.toInt(map.get("IDENTITYS")));
					myMessage.setCLUBSID(""+StringUtils.toInt(map.get("CLUBSID")));
					myMessage.setID(""+StringUtils.toInt(map.get("ID")));
					myMessage.setAUDIT(""+StringUtils.toInt(map.get("AUDIT")));
					myMessage.setISPRIVILEGE(""+StringUtils.toInt(map.get("ISPRIVILEGE")));
					myMessage.setCREATETIME(StringUtils.toString(map.get("CREATETIME")));
					myMessage.setNICKNAME(StringUtils.toString(map.get("NICKNAME")));
					myMessage.setUSERID(""+StringUtils.toInt(map.get("USERID")));
					myMessage.setNAME(StringUtils.toString(map1.get("NAME")));
					messageList.add(myMessage);
					
				}
				
			}
			// updata is called even when data is empty, so the cleared list still reaches the
			// adapter.
			adapter.updata(messageList);
		}
	}
	/*
	 * 拒绝结果
	 */
	protected void applyResult() {
		// Only a "200" reply after a recorded tap marks that row refused (AUDIT 3). Otherwise
		// nothing changes and no message is shown.
		if(appleResult!=null&&!"".equals(appleResult)&&"200".equals(appleResult.get("code"))&&index!=-1){
			messageList.get(index).setAUDIT("3");
			adapter.updata(messageList);
			
		}
		
	}
	/**
	 * 接收加入
	 */
	private void joinClubresultHandle() {
		try {
			if (joinClubResult != null && !"".equals(joinClubResult)) {
				// Join success is signalled by code "1", not "200" as in the other replies. On
				// success the tapped row is marked accepted with AUDIT 2.
				if ("1".equals(joinClubResult.get("code"))) {
                    messageList.get(index).setAUDIT("2");
					adapter.updata(messageList);
				} else {
			    	   // For any other code, data is read through String.valueOf, so both "561"
			    	   // and the number 561 show the already-in-room notice. Other codes show
			    	   // nothing.
			    	   String data = String.valueOf(joinClubResult.get("data"));
			           if ("561".equals(data)) {
					       Tools.showInfo(context, "已经加入讨论室了");
				       }
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
}
