/*
 * Loads a club's member list from the server and lets the club leader pick exactly one member to
 * recommend, then opens Recommend_ofMembers_upload with that member's details. loadData sends the
 * request; the response comes back through the handler to handleRequest, which fills
 * clubMenberList. Members whose userid appears in the optional "dataGet" extra are skipped. The
 * static list_check holds one "yes"/"no" flag per listed member at the same index, and the upload
 * click counts the "yes" entries. Every exit path clears list_check because it is shared across
 * instances.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.Recommend_ofMembers_checkmembers_adapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Recommend_ofMembers_checkmembers extends BaseBackActivity {

	/**
	 * This is the message code the HTTP callback uses to post the response, and the only code the
	 * handler acts on.
	 */
	public static final int REQUEST_CLUB_INDEX_HANDLE = 1;
	
	Club clubinfo;
	Recommend_ofMembers_checkmembers_adapter adapter;
	Button button_back;
	ListView listView;
	TextView textView_upload;
	String identitys;
	private String type;
	/**
	 * Entries stay aligned by index with clubMenberList: handleRequest adds one "no" for each
	 * member it adds. Because the field is static, it keeps its contents between screens unless it
	 * is cleared.
	 */
	public static List<String> list_check=new ArrayList<String>();
	private Map<String, Object> clubIndexlists;
	private int total;
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_CLUB_INDEX_HANDLE:
				// A null payload is treated as a failed request: a toast is shown and the list is
				// hidden.
				clubIndexlists = (Map<String, Object>) msg.obj;
				if (clubIndexlists != null) {
					Log.e("tag", "团指数列表网络返回数据："+clubIndexlists.toString());
					handleRequest();		
				} else {
					Toast.makeText(getApplicationContext(), "请求团指数列表失败", Toast.LENGTH_SHORT)
							.show();
					listView.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	private List<Club> clubMenberList = new ArrayList<Club>();
	private List<Club> dataGet=new ArrayList<Club>();
	List<Integer> listItemID = new ArrayList<Integer>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_of_members_checkmembers);
		clubinfo=(Club) getIntent().getExtras().getSerializable("clubInfo");
		// The optional dataGet list names users who must not be offered again; null is replaced
		// with an empty list so the later size checks need no null test.
		dataGet=(List<Club>) getIntent().getExtras().getSerializable("dataGet");
		if(dataGet==null){
			dataGet=new ArrayList<Club>();
		}
		// identitys and type are not used here except to be forwarded to the upload screen.
		identitys=getIntent().getExtras().getString("identitys");
		type=getIntent().getExtras().getString("type");
		Log.e("identitys", ""+identitys);
		for(int i=0;i<dataGet.size();i++){
			Log.e("UserId:", ""+dataGet.get(i).getUserId());
		}
		Log.e("tagclubinfo", ""+clubinfo.toString());
		init();
		initview();
		// The adapter is bound to clubMenberList itself, which handleRequest clears and refills in
		// place, so notifyDataSetChanged is enough to refresh the list.
		adapter=new Recommend_ofMembers_checkmembers_adapter(getApplicationContext(), clubMenberList);
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
		loadData();
	}

	@Override
	protected void setData() {

	}

	@Override
	protected void addListeners() {

	}

	private void initview() {
		button_back=(Button) findViewById(R.id.Recommend_ofMembers_checkmembers_back);
		listView=(ListView) findViewById(R.id.Recommend_ofMembers_checkmembers_ListView);
		textView_upload=(TextView) findViewById(R.id.Recommend_ofMembers_checkmembers_upload);
		button_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				list_check.clear();
				finish();
			}
		});
		
		textView_upload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For example, flags ["no","yes","no"] give conut 1 and p 1; flags
				// ["yes","no","yes"] give conut 2 and a toast.
				int conut=0;
				int p=0;
				for(int i=0;i<list_check.size();i++){
					if(list_check.get(i).equals("yes")){
						conut++;
						p=i;
					}
				}
				
				if(conut>1){
					Toast.makeText(getApplicationContext(),"只能选择一个团员", Toast.LENGTH_SHORT).show();
				}else if(conut==0){
					Toast.makeText(getApplicationContext(),"请选择团员", Toast.LENGTH_SHORT).show();
				}else if(conut==1){
					// p indexes clubMenberList directly, which relies on the index alignment with
					// list_check; a leader cannot recommend their own user id.
					if(clubinfo.getUserId().equals(clubMenberList.get(p).getUserId())){
							Toast.makeText(getApplication(), "团长不能推荐自己!", Toast.LENGTH_SHORT).show();
						}else{
							Intent intent=new Intent(Recommend_ofMembers_checkmembers.this,Recommend_ofMembers_upload.class);
							Bundle bundle=new Bundle();
							bundle.putString("icon", clubMenberList.get(p).getUsicon());
							bundle.putString("nickname", clubMenberList.get(p).getNickName());
							bundle.putString("address", clubMenberList.get(p).getCitynames());
							bundle.putString("userid", clubMenberList.get(p).getUserId());
							bundle.putString("clubsid", clubMenberList.get(p).getClubId());
							bundle.putString("ruserid", clubinfo.getUserId());
							bundle.putString("identitys", identitys);
							// type is forwarded only when it equals "1".
							if(StringUtils.isNotEmpty(type) && "1".equals(type)){
								bundle.putString("type", type);
							}
							Log.e("用户信息nickname", clubMenberList.get(p).getNickName().toString());
							Log.e("用户信息userid", clubMenberList.get(p).getUserId().toString());
							Log.e("用户信息clubsid", clubMenberList.get(p).getClubId().toString());
							Log.e("用户信息ruserid", clubMenberList.get(p).getActivity_id());
							intent.putExtras(bundle);
							startActivity(intent);
							// Clearing list_check before finishing keeps stale flags out of the
							// next instance of this screen.
							list_check.clear();
							finish();
						}
					
				}
			}
		});
		
	}
	/**
	 * 获取团员数据
	 */
	private void loadData() {
		HttpUtils http = new HttpUtils();
		// The xUtils cache expiry is given in milliseconds, so repeated GETs within five seconds
		// may be served from cache.
		http.configCurrentHttpCacheExpiry(5000);
		handler.sendEmptyMessage(101);
		RequestParams params1 = RequestUtils.getRequestParams();
		Log.e("clubsid", ""+clubinfo.getClubId());
		params1.addQueryStringParameter("clubsid",clubinfo.getClubId());
		// ucode is sent only when the stored value is non-empty.
		if (StringUtils.isNotEmpty(biz.getUcode())) {
			params1.addQueryStringParameter("ucode",biz.getUcode());
		}
		// The callback delivers the parsed response to the handler under
		// REQUEST_CLUB_INDEX_HANDLE, which leads to handleRequest on the main thread.
		http.send(HttpRequest.HttpMethod.GET,"http://api.example/clubs/findClubsMemberNumberList.do", params1,new MyHttpRequestCallBack(handler,REQUEST_CLUB_INDEX_HANDLE));
	}
	/**
	 * 团指数列表处理
	 */
	protected void handleRequest() {
		try {
			if (clubIndexlists != null && !"".equals(clubIndexlists)) {
				// Only code "1" counts as success; its "data" map must carry "Total" and a "Rows"
				// list of member maps.
				if ("1".equals(clubIndexlists.get("code"))) {
					Map<String, Object> map = (Map<String, Object>) clubIndexlists.get("data");
					if (clubMenberList != null && clubMenberList.size() > 0) {
						clubMenberList.clear();
					}
					// list_check is cleared together with clubMenberList so that the two are
					// rebuilt in step and stay index-aligned.
					list_check.clear();
				
					total=StringUtils.toInt(map.get("Total"));
					if(total==0){
						Log.e("获取总数", "总数为0");
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map2 = list.get(i);
						Club m = new Club();
						m.setUcode(StringUtils.toString(map2.get("ucode")));
						m.setNickName(StringUtils.toString(map2.get("nickname")));
						Log.e("昵称", StringUtils.toString(map2.get("nickname")));
						m.setUsicon(StringUtils.toString(map2.get("uicon")));
						Log.e("图片", StringUtils.toString(map2.get("uicon")));
						m.setMemberNum(""+StringUtils.toDouble(map2.get("clubsmember_num")));
						m.setClubMoney(StringUtils.toString(map2.get("clubsmember_amount")));
						m.setRank(StringUtils.toString(map2.get("urank")));
						m.setCitynames(StringUtils.toString(map2.get("address")));
						m.setClubId(StringUtils.toString(map2.get("clubsid")));
						m.setUserId(StringUtils.toString(map2.get("userid")));
						m.setActivity_id(StringUtils.toString(map2.get("createid")));
						// Exclusion is by exact userid string match against every entry in
						// dataGet; only members who are not excluded get a flag and a row.
						if(dataGet.size()>0){
							boolean b=false;
							for(int j=0;j<dataGet.size();j++){
								if(dataGet.get(j).getUserId().equals(StringUtils.toString(map2.get("userid")))){
									b=true;
									break;
									
								}
							}
							if(b==false){
								list_check.add("no");
								clubMenberList.add(m);
							}
						}else{
							list_check.add("no");
							clubMenberList.add(m);
						}
					}
					adapter.notifyDataSetChanged();
					
					// If every member was excluded or none were returned, the list is hidden.
					if(clubMenberList.size()<1){
						listView.setVisibility(View.GONE);
					}
					
				} else {
					Toast.makeText(getApplicationContext(), "请求团指数列表失败",Toast.LENGTH_SHORT).show();
					Log.e("tag", "请求团指数列表失败" );
					listView.setVisibility(View.GONE);
				}
			} else {
				Tools.showInfo(this, R.string.network_not_work);

			}
		} catch (Exception e) {
			// Any failure while parsing, such as a missing key or a failed cast, ends here and
			// leaves whatever members were already added.
			ExceptionUtil.handle(e);
		}

	}
	/**
	 * 监听回退键
	 * */
	@Override
	public void onBackPressed() {
		// Back also clears the shared static flags, as the back button does.
		list_check.clear();
		super.onBackPressed();
	}


	
	
	
}
