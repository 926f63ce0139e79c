/*
 * Shows a paged, pull-to-refresh feed of posts for one alliance and lets the user like a post,
 * open its details, play its video or voice clip, browse its pictures, or publish a new one.
 * onCreateView reads the arguments, initview binds the views, setdata attaches the adapter and
 * sends the first POST, and addlistener wires refresh, item taps and the add button. Responses
 * come back through the handler: message 200 goes to hotTopicResultHanlde, which fills the shared
 * hotTopics list and advances pageNo, and message 550 goes to showzan_Result. Like results and
 * detail-screen results patch the row views remembered in zanImg, zanTextView, pl_textview and
 * pl_position.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.HotTopic;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.properties2;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.AbilityCommunity_add;
import cn.melnotec.app.traindd2.activity.AbilityCommunity_detail;
import cn.melnotec.app.traindd2.activity.Club_number_history_detail;
import cn.melnotec.app.traindd2.activity.MyCenterEditor;
import cn.melnotec.app.traindd2.activity.MyLoginActivity;
import cn.melnotec.app.traindd2.activity.school_popwindow;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.NoScrollGridView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Feed fragment; every network result reaches the UI only through the handler field, so new
 * request types need a matching what code there.
 */
public class Union_AbilityCommunity_Fragment extends BaseFragment {
	View view;
	/**
	 * Static, so the refresh list, adapter and hotTopics are shared by every instance of this
	 * fragment; the most recently created view wins.
	 */
	static PullToRefreshListView listView;
	private ListView mlistview ;
	private ListViewEmptyUtils listViewEmptyUtils;
	static my_adapter adapter;
	/**
	 * Backing list read directly by my_adapter; hotTopicResultHanlde appends to it and clears it
	 * only when a page-1 response arrives.
	 */
	static List<HotTopic> hotTopics = new ArrayList<HotTopic>();
	Button button_add;
	int total;
	Map<String, Object> zan_Result,hotTopicResult;
	AudioPlayer audioPlayer;
	AnimationDrawable  animationDrawable;
	ImageView voice_imgview;
	/**
	 * Dispatch by what: 200 feed response, 550 like response, 600 data changed, 700 request
	 * failed, 100 no more pages; each branch ends the refresh spinner or hands off to a result
	 * method.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				// Only sent by pull-up when isMore is false, so the spinner stops without a
				// request.
				listView.onRefreshComplete();
				Toast.makeText(getActivity(), "已经加载完成", Toast.LENGTH_SHORT)
						.show();
			}
			if (msg.what == 550) {
				// msg.obj may be null; showzan_Result treats null as a network failure.
				zan_Result = (Map<String, Object>) msg.obj;
				if (zan_Result != null) {
					LogUtil.i(TAG, zan_Result.toString());
				}
				showzan_Result();
			}
			if (msg.what == 600) {
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}
			if (msg.what == 700) {
				listView.onRefreshComplete();
			}
			if (msg.what == 200) {
				// Stored in a field because hotTopicResultHanlde takes no argument and reads it
				// from there.
				hotTopicResult = (Map<String, Object>) msg.obj;
				if (hotTopicResult != null) {
					LogUtil.i(TAG, hotTopicResult.toString());
				}
				hotTopicResultHanlde();
			}
		};
	};
	String TAG = "abilitycommunity_fragment";
	/**
	 * Starts true so the first pull-up asks for the next page; hotTopicResultHanlde recomputes it
	 * after each successful page.
	 */
	Boolean isMore = true;
	/**
	 * width is the screen width in pixels, filled in initview; pl_position -1 means no row is
	 * remembered for result updates.
	 */
	int width,pl_position=-1;
	/**
	 * Handles the school-information popup: its main button opens the profile editor, the other
	 * listed views just dismiss it.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.school_popwindow_button) {
				Intent intent = new Intent(getActivity(),MyCenterEditor.class);
				startActivity(intent);
				schoolPopwindow.dismiss();
			} else if (view.getId() == R.id.school_popwindow_delete
					|| view.getId() == R.id.school_popwindow_view1
					|| view.getId() == R.id.school_popwindow_view2) {
				schoolPopwindow.dismiss();
			}
		}
	};
	school_popwindow schoolPopwindow;
	/**
	 * pageNo is the next page to request, starting at 1; orderby stays "0" and is sent as the sort
	 * parameter.
	 */
	private int pageNo = 1;String orderby = "0";
	TextView pl_textview;
	/**
	 * Views of the row whose like count must change when an asynchronous like or detail result
	 * arrives; null means no target.
	 */
	ImageView zanImg = null; TextView zanTextView = null;
	static String ucode = null;
	/**
	 * Defaults to empty so the equals check in onCreateView cannot fail; the value "no" hides the
	 * publish button.
	 */
	String upload = "";
	/**
	 * Taken from the "alliance_id" argument; requestDataHandle sends nothing while it is null.
	 */
	private String allianceid;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Any exception during setup is passed to ExceptionUtil and the possibly half-built view
		// is still returned.
		try {
			view = inflater.inflate(R.layout.abilitycommunity_fragment_layout,container, false);
			Bundle bundle = getArguments();
			if (bundle != null) {
				if (bundle.containsKey("ucode")) {
					ucode = bundle.getString("ucode");
				}
				if (bundle.containsKey("alliance_id")) {
					allianceid = bundle.getString("alliance_id");
				}
				if(bundle.containsKey("upload")){
					upload = bundle.getString("upload");
				}
			}
			init();
			// Must run before the upload check, setdata and addlistener, since it assigns
			// button_add, listView and mlistview.
			initview();
			if(upload.equals("no")){
				button_add.setVisibility(View.GONE);
			}
			setdata();
			addlistener();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return view;
	}
	private void addlistener() {
		// OnRefreshListener2 gives separate callbacks for pulling down and pulling up.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 makes hotTopicResultHanlde clear the list, so a pull-down
				// replaces the feed instead of appending.
				pageNo = 1;
				requestDataHandle(orderby, pageNo + "","a");
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// pageNo was already incremented by the last successful response, so this fetches
				// the following page.
				if (isMore) {
					requestDataHandle(orderby, pageNo + "","a");
				} else {
					handler.sendEmptyMessage(100);
				}
			}
		});
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, final int itemPosition, long itemId) {
				// objtype is stored as an integer string, so club posts ("3") open the club
				// history screen and everything else opens the post detail.
				if(hotTopics.get(itemPosition).getObjtype().equals("3")){
					Intent intent = new Intent(getActivity(), Club_number_history_detail.class);
					Bundle bundle = new Bundle();
					bundle.putString("id",hotTopics.get(itemPosition).getId());
					intent.putExtra("initValues", bundle);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}else{
					// Remembers this row's views and index so onActivityResult can update the
					// comment and like counts the detail screen returns.
					pl_textview = (TextView) itemView.findViewById(R.id.abilitycommunity_itema_dianpingSize);
					zanImg = (ImageView) itemView.findViewById(R.id.abilitycommunity_itema_zanimg);
					zanTextView = (TextView) itemView.findViewById(R.id.abilitycommunity_itema_zanNum);
					pl_position = itemPosition;
					Intent intent = new Intent(getActivity(), AbilityCommunity_detail.class);
					Bundle bundle = new Bundle();
					bundle.putInt("width",width);
					bundle.putString("theme_id",hotTopics.get(itemPosition).getId());
					intent.putExtra("initValues", bundle);
					// The detail screen's reply is recognised in onActivityResult by resultCode
					// 20.
					startActivityForResult(intent, 20);
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}
		});
		button_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StatusRecordBiz recordBiz = new StatusRecordBiz( getActivity());
				String ucode = recordBiz.getUcode();
				// Publishing needs a login; without a ucode the user is sent to the login screen.
				if(StringUtils.isEmpty(ucode)){
					Tools.showInfo(getActivity(), R.string.not_login);
					Intent intent = new Intent(getActivity(),MyLoginActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					return;
				}
				// An empty school id or "0" counts as not set, and a popup asks the user to choose
				// a school first.
				if(StringUtils.isEmpty(biz.getSchoolId())||"0".equals(biz.getSchoolId())){
					schoolPopwindow = new school_popwindow(getActivity(),"您还未完善高校信息,完成高校选择后即可发布动态",click);
					schoolPopwindow.showAtLocation((View) getActivity().findViewById(R.id.AbilityCommunity_a), Gravity.CENTER, 0, 0);
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("type","Union");
				bundle.putString( "allianceid", allianceid );
				// The add screen reports back with resultCode 10 and a "success" extra, which
				// triggers a reload of page 1.
				enterPageForResult(AbilityCommunity_add.class,bundle,10);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}
	private void setdata() {
		adapter = new my_adapter();
		mlistview.setAdapter(adapter);
		requestDataHandle(orderby, pageNo + "","a");
	}
	private void initview() {
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Passed to the detail screen and to the picture grid adapter for sizing.
		width = metric.widthPixels;
		button_add = (Button) view.findViewById(R.id.AbilityCommunity_addButton);
		listView = (PullToRefreshListView) view.findViewById(R.id.AbilityCommunity_layout_pull_refresh_list);
		mlistview=listView.getRefreshableView();
		// Shows the empty-state text and image when the server reports zero posts.
		listViewEmptyUtils = new ListViewEmptyUtils(context,listView);
		audioPlayer = new AudioPlayer();
	}
	@Override
	protected void setData() {
	}
	@Override
	protected void addListeners() {
	}
	/**
	 * Starts the frame animation on the tapped voice icon; the drawable is kept in
	 * animationDrawable so it can be stopped later.
	 */
	protected void addAudioAnimation(ImageView imageView2) {
		imageView2.setImageResource(R.drawable.audio_playing_animation);
		animationDrawable = (AnimationDrawable) imageView2.getDrawable();
		animationDrawable.start();
	}
	/**
	 * Stops the animation stored by addAudioAnimation, resets the icon held in voice_imgview and
	 * stops playback, so both fields must already be set.
	 */
	protected void removeAudioAnimation(ImageView imageView2) {
		animationDrawable.stop();
		voice_imgview.setImageResource(R.drawable.audio_playing_03);
		audioPlayer.stop();
	}
	public void requestDataHandle(String orderbya,String pageNoa,String from) {
		// Passing "b" forces page 1 whatever pageNoa holds; every call here passes "a".
		if(from.equals("b")){
			pageNoa = "1";
		}
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params1 = RequestUtils.getRequestParams();
		params1.addBodyParameter("pageNo",pageNoa);
		// Pages are 20 rows, which drives the paging arithmetic in hotTopicResultHanlde.
		params1.addBodyParameter("pageRows", String.valueOf(20));
		// ucode is sent only when logged in, so the server can report iszan for that user.
		if (StringUtils.isNotEmpty(biz.getUcode())) {
			params1.addBodyParameter("ucode",biz.getUcode());
		}
		// When allianceid is null no request is sent and nothing is posted to the handler.
		if(allianceid!=null){
			params1.addBodyParameter("allianceid",allianceid);
			params1.addBodyParameter("orderby", orderbya);
			LogUtil.i("http", Tools.getRequstUrl(params1,"http://api.example/theme/findTheme.do"));
			// The response is delivered back as handler message 200, whose obj the handler casts
			// to a Map.
			http.send(HttpRequest.HttpMethod.POST,"http://api.example/theme/findTheme.do",params1,new MyHttpRequestCallBack(handler, 200));
		}
	}
	public void hotTopicResultHanlde() {
		handler.sendEmptyMessage(104);
		handler.sendEmptyMessage(102);
		if (hotTopicResult != null && !"".equals(hotTopicResult)) {
			// A "code" of "1" means success; any other value shows an error and ends the spinner
			// via 700.
			if ("1".equals(hotTopicResult.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) hotTopicResult.get("data");
				// Only a page-1 response clears the list; later pages append.
				if (pageNo == 1) {
					if (hotTopics != null && hotTopics.size() > 0) {
						hotTopics.clear();
					}
				}
				// Total is the server-side count of all posts, used to decide whether more pages
				// exist.
				total = StringUtils.toInt(data.get("Total"));
				if(total==0){
					listViewEmptyUtils.setEmptyTextAndImage(R.string.publish_hot_topic_info, R.drawable.no_data);
				}
				List<Map<String, Object>> lists = (List<Map<String, Object>>) data.get("Rows");
				for (int i = 0; i < lists.size(); i++) {
					Map<String, Object> item = lists.get(i);
					HotTopic ht = new HotTopic();
					// objtype goes through StringUtils.toInt so later checks compare an integer
					// string such as "3", while type is stored as given and compared against forms
					// such as "1.0".
					ht.setObjtype(""
							+ StringUtils.toInt(item.get("objtype")));
					// Both club_name and nickname are filled from the same "nickname" field.
					ht.setClub_name(StringUtils.toString(item
							.get("nickname")));
					ht.setId(StringUtils.toString(item.get("id")));
					ht.setZannum(StringUtils.toString(item.get("zannum")));
					ht.setIszan(StringUtils.toString(item.get("iszan")));
					ht.setIstop(StringUtils.toString(item.get("istop")));
					ht.setNickname(StringUtils.toString(item.get("nickname")));
					ht.setSicon(StringUtils.toString(item.get("sicon")));
					ht.setIcon(StringUtils.toString(item.get("icon")));
					ht.setCreate_userid(StringUtils.toString(item.get("create_userid")));
					ht.setPost_num(StringUtils.toString(item.get("post_num")));
					ht.setContent(StringUtils.toString(item.get("content")));
					ht.setIs_show(StringUtils.toString(item.get("is_show")));
					ht.setTitle(StringUtils.toString(item.get("title")));
					ht.setCreate_time(StringUtils.toString(item.get("create_time")));
					ht.setUicon(StringUtils.toString(item.get("uicon")));
					ht.setBrowse_num(StringUtils.toString(item.get("browse_num")));
					ht.setUsicon(StringUtils.toString(item.get("usicon")));
					ht.setUcode(StringUtils.toString(item.get("ucode")));
					ht.setIsattened(StringUtils.toString(item.get("isattened")));
					ht.setCreatetime(StringUtils.toString(item.get("createtime")));
					ht.setVideoicon(StringUtils.toString(item.get("videoicon")));
					ht.setVideo(StringUtils.toString(item.get("video")));
					ht.setVoice(StringUtils.toString(item.get("voice")));
					ht.setType(StringUtils.toString(item.get("type")));
					// Each tlist entry holds a "properties" map that becomes one properties2
					// picture record; icon and sicon are trimmed.
					List<Map<String, Object>> list_pic = (List<Map<String, Object>>) item.get("tlist");
					List<properties2> properties2s = new ArrayList<properties2>();
					if (list_pic.size() > 0) {
						for (int k = 0; k < list_pic.size(); k++) {
							Map<String, Object> data2 = (Map<String, Object>) list_pic.get(k).get("properties");
							properties2 pr = new properties2();
							pr.setCreatetime(StringUtils.toString(data2.get("createtime")));
							pr.setId(StringUtils.toString(data2.get("id")));
							pr.setIcon(StringUtils.toString(
									data2.get("icon")).trim());
							pr.setObjtype(StringUtils.toString(data2.get("objtype")));
							pr.setObjid(StringUtils.toString(data2.get("objid")));
							pr.setName(StringUtils.toString(data2.get("name")));
							pr.setClubsid(StringUtils.toString(data2.get("clubsid")));
							pr.setUserid(StringUtils.toString(data2.get("userid")));
							pr.setSicon(StringUtils.toString(
									data2.get("sicon")).trim());
							properties2s.add(pr);
							StringUtils.toString(data2.get("icon")).trim();
						}
					}
					ht.setProperties2List(properties2s);
					hotTopics.add(ht);
				}
				// Example: Total 45 with 20 rows a page gives 20<45 then pageNo 2, 40<45 then
				// pageNo 3, and 45 sets isMore false so the next pull-up only sends 100.
				if (hotTopics.size() < total) {
					pageNo++;
					isMore = true;
				} else {
					isMore = false;
				}
				// Message 600 notifies the adapter and ends the spinner on the main thread.
				handler.sendEmptyMessage(600);

			} else {
				Tools.showInfo(getActivity(), R.string.get_hot_topic_false);
				handler.sendEmptyMessage(700);
			}
		} else {
			handler.sendEmptyMessage(700);
		}
	}
	/**
	 * Sends a like for one post with objtype "30" and opttype "0"; the response comes back as
	 * message 550.
	 */
	public void addzan(String id,String ucode){
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params1 = RequestUtils.getRequestParams();
		params1.addBodyParameter("objid", id);
		params1.addBodyParameter("objtype", "30");
		params1.addBodyParameter("ucode", ucode);
		params1.addBodyParameter("opttype", "0");
		LogUtil.i("http",Tools.getRequstUrl(params1,RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL));
		http.send(HttpRequest.HttpMethod.POST,RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL,params1,new MyHttpRequestCallBack(handler, 550));
	}
	/**
	 * On success marks the remembered row as liked, adds one to the count shown in zanTextView and
	 * copies the new count and iszan into hotTopics so the row stays right when rebound.
	 */
	public void showzan_Result(){
		if(zan_Result!=null&&!"".equals(zan_Result)){
			if("1".equals(zan_Result.get("code"))){
				if(zanImg!=null){
					zanImg.setBackgroundResource(R.drawable.icon_zan_yes10);
				}
				if(zanTextView!=null){
					Toast.makeText(getActivity(), "点赞成功!", Toast.LENGTH_SHORT).show();
					int i = Integer.valueOf(zanTextView.getText().toString().trim())+1;
					zanTextView.setText(i+"");
					// pl_position guards against writing into the list when no row was remembered.
					if(pl_position!=-1){
						hotTopics.get(pl_position).setZannum(i+"");
						hotTopics.get(pl_position).setIszan("1");
					}
				}
			}else{
				Tools.showInfo(getActivity(), "点赞失败");
			}	
		}else {
			// A null response is reported as the network being unavailable.
			Tools.showInfo(getActivity(), R.string.network_not_work);
		}		
	}
	/**
	 * Row adapter over the shared hotTopics list; each row shows text, a single picture, a picture
	 * grid, a video thumbnail or a voice button depending on the post type.
	 */
	class my_adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return hotTopics.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Inflates a row only when no recycled view is given and caches its child views in a
			// ViewHolder tag.
			if (convertView == null) {
				convertView = LayoutInflater
						.from(getActivity()).inflate(R.layout.abilitycommunity_itema,null);
				holder = new ViewHolder();
				holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.abilitycommunity_itema_gridview);
				holder.imageView = (ImageView) convertView.findViewById(R.id.abilitycommunity_itema_imageview);
				holder.imageView_tx = (ImageView) convertView.findViewById(R.id.abilitycommunity_itema_imageview_tx);
				holder.textView_content = (TextView) convertView.findViewById(R.id.abilitycommunity_itema_textView_textview_content);
				holder.textView_nickname = (TextView) convertView.findViewById(R.id.abilitycommunity_itema_textView_nickname);
				holder.textView_title = (TextView) convertView.findViewById(R.id.abilitycommunity_itema_textView_title);
				holder.clubNum_text=(TextView) convertView.findViewById(R.id.clubNum_text);
				holder.hot_imageview = (ImageView) convertView.findViewById(R.id.abilitycommunity_itema_hotimgview);
				holder.textView_dpSize = (TextView) convertView.findViewById(R.id.abilitycommunity_itema_dianpingSize);
				holder.textView_time = (TextView) convertView.findViewById(R.id.abilitycommunity_itema_addtime);
				holder.layout_sp = (RelativeLayout) convertView.findViewById(R.id.layout_sp);
				holder.layout_yuyin = (RelativeLayout) convertView.findViewById(R.id.layout_yuyin);
				holder.imageView_sp= (ImageView) convertView.findViewById(R.id.abilitycommunity_itema_imageview_SP);
				holder.imageView_yuyin = (ImageView) convertView.findViewById(R.id.abilitycommunity_itema_imageview_yuyin);
				holder.imageView_zan = (ImageView) convertView.findViewById(R.id.abilitycommunity_itema_zanimg);
				holder.textView_zanNum = (TextView) convertView.findViewById(R.id.abilitycommunity_itema_zanNum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every bind clears the remembered like targets, so a later result updates a row only
			// if it was tapped since the last bind.
			zanImg = null;zanTextView =null;
			holder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			holder.textView_zanNum.setText(hotTopics.get(position).getZannum());
			// An iszan of "1" shows the liked icon; anything else, including empty, shows the
			// unliked one.
			if(hotTopics.get(position).getIszan()!=null&&hotTopics.get(position).getIszan().length()>0&&hotTopics.get(position).getIszan().equals("1")){
				holder.imageView_zan.setBackgroundResource(R.drawable.icon_zan_yellowup);
			}else{
				holder.imageView_zan.setBackgroundResource(R.drawable.icon_commentlist_unzan);
			}
			final String type = hotTopics.get(position).getType();
			// Content is URL-decoded; URLDecoder throws IllegalArgumentException on a malformed
			// escape, and the raw text is then shown instead.
			if(!hotTopics.get(position).getContent().equals("")){
				try {
					holder.textView_content.setText(URLDecoder.decode(hotTopics.get(position).getContent()));
				} catch (IllegalArgumentException e1) {
					holder.textView_content.setText(hotTopics.get(position).getContent());
				}
			}else{
				holder.textView_content.setText("");
			}
			// Club posts show the club badge and the club name; other posts hide it and show the
			// author's nickname.
			if(hotTopics.get(position).getObjtype().equals("3")){
				holder.clubNum_text.setVisibility(View.VISIBLE);
				holder.textView_nickname.setText(StringUtils.urlDecode(hotTopics.get(position).getClub_name()));
			}else{
				holder.clubNum_text.setVisibility(View.GONE);
				holder.textView_nickname.setText(StringUtils.urlDecode(hotTopics.get(position).getNickname()));
			}
			if(hotTopics.get(position).getIstop().equals("1")){
				holder.hot_imageview.setVisibility(View.VISIBLE);
			}else{
				holder.hot_imageview.setVisibility(View.GONE);
			}
			holder.textView_time.setText(StringUtils.showTime(hotTopics.get(position).getCreate_time()));
			holder.textView_dpSize.setText(hotTopics.get(position).getPost_num());
			// The avatar is loaded as a circle with a 200 ms fade, falling back to the default
			// user icon.
			Glide.with(getActivity())
					.load(StringUtils.getImgUrl(hotTopics.get(position).getUicon()))
					.error(R.drawable.usericon_default)
					.bitmapTransform(new CropCircleTransformation(getActivity()))
					.crossFade(200)
					.into( holder.imageView_tx );
			// type picks the media area: "0.0" text only, "1.0" video thumbnail, "2.0" voice
			// button, "3.0" pictures.
			if (type.equals("0.0")) {
				holder.imageView.setVisibility(View.GONE);
				holder.gridView.setVisibility(View.GONE);
				holder.layout_sp.setVisibility(View.GONE);
				holder.layout_yuyin.setVisibility(View.GONE);
			}else if (type.equals("1.0")) {
				holder.imageView.setVisibility(View.GONE);
				holder.gridView.setVisibility(View.GONE);
				holder.layout_sp.setVisibility(View.VISIBLE);
				holder.layout_yuyin.setVisibility(View.GONE);
				Glide.with(getActivity())
						.load(StringUtils.getImgUrl(hotTopics.get(position).getVideoicon()))
						.error(R.drawable.sperror)
						.override(600,600)
						.into( holder.imageView_sp);
			}else if (type.equals("2.0")) {
				holder.imageView.setVisibility(View.GONE);
				holder.gridView.setVisibility(View.GONE);
				holder.layout_sp.setVisibility(View.GONE);
				holder.layout_yuyin.setVisibility(View.VISIBLE);
			}else if (type.equals("3.0")) {
				// For picture posts, one picture shows as a single image, several fill the grid,
				// and none hide both.
				if(hotTopics.get(position).getProperties2List().size()==1){
					holder.imageView.setVisibility(View.VISIBLE);
					holder.gridView.setVisibility(View.GONE);
					holder.layout_sp.setVisibility(View.GONE);
					holder.layout_yuyin.setVisibility(View.GONE);
					Glide.with(getActivity())
							.load(StringUtils.getImgUrl(hotTopics.get(position).getProperties2List().get(0).getIcon()))
							.override(600,600)
							.placeholder(R.drawable.sperror2)
							.error(R.drawable.sperror2)
							.into( holder.imageView );
					holder.gridView.setColumnWidth(0);
				} else if(hotTopics.get(position).getProperties2List().size()>1){
					holder.gridView.setColumnWidth(3);
					holder.imageView.setVisibility(View.GONE);
					holder.gridView.setVisibility(View.VISIBLE);
					holder.layout_sp.setVisibility(View.GONE);
					holder.layout_yuyin.setVisibility(View.GONE);
					holder.gridView.setAdapter(new AbilityCommunity_gridviewAdapter(getActivity(),hotTopics.get(position).getProperties2List().size(),width,hotTopics.get(position).getProperties2List()));
				}else if(hotTopics.get(position).getProperties2List().size()==0){
					holder.imageView.setVisibility(View.GONE);
					holder.gridView.setVisibility(View.GONE);
					holder.layout_sp.setVisibility(View.GONE);
					holder.layout_yuyin.setVisibility(View.GONE);
				}
			}
			// Listeners are re-attached on every bind because recycled rows must capture the
			// current position.
			holder.imageView_sp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("playurl",hotTopics.get(position).getVideo());
					intent.putExtra("initValues", bundle);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			holder.imageView_yuyin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Remembered so removeAudioAnimation and the completion listener reset the
					// icon of the row that started playback.
					voice_imgview = holder.imageView_yuyin;
					// A tap while audio is playing stops it; otherwise the post's voice URL is
					// played with the icon animated, and an empty URL shows a failure toast.
					if(audioPlayer!=null&&audioPlayer.isPlaying()){
						audioPlayer.stop();
						animationDrawable.stop();
					}else{
						if (audioPlayer != null) {
							try{
								if(audioPlayer.isPlaying()){
									removeAudioAnimation(holder.imageView_yuyin);
								}else{
									if(hotTopics.get(position).getVoice().equals("")){
										Toast.makeText(getActivity(), "播放失败", Toast.LENGTH_SHORT).show();
									}else{
										addAudioAnimation(holder.imageView_yuyin);
										audioPlayer.play(hotTopics.get(position).getVoice());
									}
								}
							}catch(Exception e){
								ExceptionUtil.handle(e);
							}
						}
					}
				}
			});
			// The player holds one completion listener, so each bind replaces it; it resets
			// whatever icon voice_imgview holds at that moment.
			audioPlayer.setOnCompletionPlayListener(new AudioPlayer.OnCompletionPlayListner() {
				@Override
				public void onCompletion() {
					removeAudioAnimation(voice_imgview);
					voice_imgview.setBackgroundResource(R.drawable.audio_playing_03);
				}
			});
			// Opens the picture viewer with all of the post's pictures, starting at the first.
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					List<Picture> pictureLists = new ArrayList<Picture>();
					for (int w = 0; w < hotTopics.get(position).getProperties2List().size(); w++) {
						Picture picture = new Picture();
						String pic = hotTopics.get(position).getProperties2List().get(w).getIcon();
						String spic = hotTopics.get(position).getProperties2List().get(w).getSicon();
						picture.setIcon(pic);
						picture.setSicon(spic);
						pictureLists.add(picture);
					}
					Intent intent = new Intent(getActivity(),
							PictureManagerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("pictureLists",
							(Serializable) pictureLists);
					bundle.putInt("position", 0);
					intent.putExtra("initValues", bundle);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			// Same as the single-image tap, but the viewer starts at the tapped grid index
			// position1.
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position1,long id) {
					List<Picture> pictureLists = new ArrayList<Picture>();
					for (int w = 0; w < hotTopics.get(position).getProperties2List().size(); w++) {
						Picture picture = new Picture();
						String pic = hotTopics.get(position).getProperties2List().get(w).getIcon();
						String spic =hotTopics.get(position).getProperties2List().get(w).getSicon();
						picture.setIcon(pic);
						picture.setSicon(spic);
						pictureLists.add(picture);
					}
					Intent intent = new Intent(getActivity(),PictureManagerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("pictureLists",(Serializable) pictureLists);
					bundle.putInt("position",position1);
					intent.putExtra("initValues", bundle);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			holder.imageView_zan.setEnabled(true);
			holder.imageView_zan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StatusRecordBiz biz = new StatusRecordBiz(getActivity());
					String ucode = biz.getUcode();
					// Liking needs a login; without a ucode the login screen opens and nothing is
					// sent.
					if(StringUtils.isEmpty(ucode)){
						Intent intent = new Intent(getActivity(),MyLoginActivity.class);
						startActivity(intent);
						return;
					}
					// A post already liked only shows a toast, so a user cannot like twice from
					// the list.
					if(hotTopics.get(position).getIszan().equals("1")){
						Toast.makeText(getActivity(), "已点赞", Toast.LENGTH_SHORT).show();
					}else{
						// The row's views and index are stored before the request so
						// showzan_Result can update this row when message 550 arrives.
						zanImg = holder.imageView_zan;
						zanTextView = holder.textView_zanNum;
						pl_position = position;
						addzan(hotTopics.get(position).getId(),new StatusRecordBiz(getActivity()).getUcode());
					}
				}
			});
			return convertView;
		}
	}
	class ViewHolder {
		NoScrollGridView gridView;
		ImageView imageView,imageView_tx,hot_imageview,imageView_zan,imageView_sp,imageView_yuyin;
		TextView textView_nickname,textView_title,textView_content
		,textView_time,textView_dpSize,textView_zanNum,clubNum_text;
		RelativeLayout layout_sp,layout_yuyin;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// resultCode 10 with "success" set to "true" comes from the publish screen and reloads the
		// feed from page 1.
		if(resultCode==10&&data.getExtras().getString("success").equals("true")){
			pageNo = 1;
			requestDataHandle(orderby, pageNo+"","a");
		}
		// resultCode 20 comes from the detail screen: "num" carries the new comment count and any
		// "zan" other than "no" means the post was liked there.
		if (resultCode == 20) {
			Bundle bundle = data.getExtras();
			if(!bundle.getString("num").equals("")&&pl_textview!=null){
				pl_textview.setText(bundle.getString("num"));
				if(pl_position!=-1){
					hotTopics.get(pl_position).setPost_num(bundle.getString("num"));
				}
			}
			if(!bundle.getString("zan").equals("no")&&zanImg!=null&&zanTextView!=null){
				zanImg.setBackgroundResource(R.drawable.icon_zan_yes10);
				int i = Integer.valueOf(zanTextView.getText().toString().trim())+1;
				zanTextView.setText(i+"");
				if(pl_position!=-1){
					hotTopics.get(pl_position).setZannum(i+"");
					hotTopics.get(pl_position).setIszan("1");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onResume(){
		super.onResume();
	}
	@Override
	public void onPause() {
		// Stops any playing voice clip and its animation when the fragment leaves the screen.
		if(audioPlayer!=null&&audioPlayer.isPlaying()){
			voice_imgview.setBackgroundResource(R.drawable.audio_playing_03);
			removeAudioAnimation(voice_imgview);
		}
		super.onPause();
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops messages still queued for the handler so they are not handled after the fragment
		// is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
