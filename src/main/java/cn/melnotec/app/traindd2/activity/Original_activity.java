/*
 * Shows one member's original posts in a pull-to-refresh list and lets the user open, like, play
 * or enlarge each one. setData reads the ids from the "initValues" bundle and calls get_Original,
 * whose HTTP reply reaches handler as message 300. OriginalResultHandle turns the returned rows
 * into HotTopic objects in hotTopics, then message 600 installs a fresh my_adapter. A like is sent
 * as a POST whose reply arrives as message 550, and the fields zanImg, zanTextView and pl_position
 * carry the tapped row from the click to showzan_Result or onActivityResult. One AudioPlayer and
 * one AnimationDrawable are shared by all rows, and voice_imgview names the icon currently
 * animating.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.HotTopic;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.properties2;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.AbilityCommunity_gridviewAdapter;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.ExceptionUtil;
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

public class Original_activity extends BaseBackActivity{

	//控件
	ImageView imageView_back;
	TextView textView_title;
	PullToRefreshListView listView;

	/**
	 * Last replies to the list and like requests; each is replaced when its message arrives and
	 * read right after by its handler method.
	 */
	Map<String,Object> OriginalResult;
	Map<String,Object> zan_Result;
	
	//音频
	AudioPlayer audioPlayer;
	AnimationDrawable animationDrawable;
	ImageView voice_imgview;

	/**
	 * Created on the main thread, so every message, including replies posted by
	 * MyHttpRequestCallBack, is handled there and may touch views. Codes: 300 list reply, 550 like
	 * reply, 600 rebuild the adapter, 700 end the pull-to-refresh animation.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 300){
				OriginalResult = (Map<String, Object>)msg.obj;
				if(null != OriginalResult)
					LogUtil.i(TAG, "原创列表:"+OriginalResult.toString());
				// Called even when the reply is null; OriginalResultHandle then only ends the
				// refresh.
				OriginalResultHandle();
			}
			if(msg.what == 550){
				zan_Result = (Map<String, Object>)msg.obj;
				if(null != zan_Result)
					LogUtil.i(TAG, zan_Result.toString());
				showzan_Result();
			}
			if(msg.what == 600){
				// A new adapter rather than a change notice, so every row is bound again from
				// hotTopics.
				listView.setAdapter(new my_adapter());
			}
			if(msg.what == 700){
				listView.onRefreshComplete();
			}
		};
	};

	String TAG = "Original_activity";
	String theme_id ="";
	String memberid = "";
	String singleId = "";
	String name = "";

	/**
	 * True when hotTopics holds fewer rows than the server's Total, set in OriginalResultHandle.
	 */
	Boolean isMore = false;//是否更多数据
	/**
	 * Page counter: while it is 1, the next list reply replaces hotTopics instead of appending to
	 * it.
	 */
	int pageNo = 1;
	
	List<HotTopic> hotTopics = new ArrayList<HotTopic>();
	int total = 0;
	
	/**
	 * Views of the row whose like is pending or which was last opened from the list;
	 * showzan_Result and onActivityResult update them, and they are null when no row is targeted.
	 */
	ImageView zanImg = null;
	TextView zanTextView = null;

	/**
	 * Index in hotTopics of the targeted row, -1 until a row or like icon is tapped; pl_textview
	 * is that row's comment-count view.
	 */
	int pl_position = -1;
	TextView pl_textview;
	/**
	 * Screen width in pixels, passed to the detail page and to the image grid adapter.
	 */
	int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init() from the base class runs first; setData must follow initView because it writes to
		// textView_title and starts the fetch whose reply needs listView.
		this.setContentView(R.layout.activity_original_activity);
		this.init();

		this.initView();
		this.setData();
		this.addListeners();
	}

	private void initView(){

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;  // 屏幕宽度（像素）

		imageView_back = (ImageView) findViewById(R.id.imageView_back);
		textView_title = (TextView) findViewById(R.id.textview_title);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		audioPlayer = new AudioPlayer();
	}

	@Override
	protected void setData(){
		// The starting screen must put a bundle under "initValues"; without it b is null and
		// getString throws. theme_id is read here but the list request does not send it.
		Bundle b = getIntent().getBundleExtra("initValues");
		theme_id = b.getString("theme_id");
		memberid = b.getString("memberid");
		singleId = b.getString("singleId");
		name = b.getString("name");
		textView_title.setText(name+"的原创");
		this.get_Original();
	}

	@Override
	protected void addListeners(){
		imageView_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Original_activity.this.finish();
			}
		});
		// Neither direction reloads data: both only post 700, which ends the refresh indicator.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				handler.sendEmptyMessage(700);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				handler.sendEmptyMessage(700);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
				//跳转到某个详情页
				pl_textview = (TextView) view.findViewById(R.id.abilitycommunity_itema_dianpingSize);
				zanImg =  (ImageView) view.findViewById(R.id.abilitycommunity_itema_zanimg);
				zanTextView = (TextView) view.findViewById(R.id.abilitycommunity_itema_zanNum);
				pl_position = position;
				Intent topicdetailIntent = new Intent(getApplicationContext(),AbilityCommunity_detail.class);
				Bundle b = new Bundle();
				b.putInt("width", width);
				b.putString("frompage", "original");
				b.putString("theme_id", hotTopics.get(position).getId());
				topicdetailIntent.putExtra("initValues", b);
				// Request code 20; onActivityResult branches on the result code the detail page
				// sets, not on this value.
				startActivityForResult(topicdetailIntent, 20);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			}
		});
	}

	/**
	 * 查找原创列表
	 */
	public void get_Original(){
		HttpUtils http = new HttpUtils();
		// Cached responses expire after 1000 ms, so a repeat request within a second may reuse the
		// previous reply.
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		// Always asks for page 1 with up to 100 rows whatever pageNo holds, so one load requests
		// at most 100 posts.
		params.addBodyParameter("pageNo", "1");
		params.addBodyParameter("pageRows", "100");
		params.addQueryStringParameter("myType", "2");
		params.addQueryStringParameter("memberid", memberid);
		params.addQueryStringParameter("singleId", singleId);
		// ucode is added only when the stored one is non-empty; otherwise the request goes out
		// without it.
		if(StringUtils.isNotEmpty(biz.getUcode())){
			params.addQueryStringParameter("ucode", biz.getUcode());
		}
		// The reply is delivered to handler as message 300.
		http.send(HttpRequest.HttpMethod.GET, "https://app-api.example/theme/findTheme.do", params, new MyHttpRequestCallBack(handler, 300));
	}
	
	public void OriginalResultHandle(){
		if(null != OriginalResult && !"".equals(OriginalResult)){
			// Code "1" marks success; any other code shows the hot-topic error text and ends the
			// refresh.
			if("1".equals(OriginalResult.get("code"))){
				Map<String, Object> map = (Map<String, Object>) OriginalResult
						.get("data");
				// pageNo is 1 on the first load and after onActivityResult resets it, so those
				// loads replace the list instead of appending duplicates.
				if (pageNo == 1 && hotTopics != null && hotTopics.size() > 0) {
					hotTopics.clear();
				}
				// Total is the server's count of matching posts, compared below with the rows held
				// to decide whether more pages exist.
				total = StringUtils.toInt(map.get("Total"));
				if(total == 0){
				}
				List list = (List) map.get("Rows");
				for (int i = 0; i < list.size(); i++) {
					Map<String, Object> map2 = (Map<String, Object>) list.get(i);
					HotTopic ht = new HotTopic();
					// objtype goes through toInt before becoming a string, so getView compares it
					// with "3"; type below is kept as toString gives it and is compared with "0.0"
					// to "3.0".
					ht.setObjtype(""+StringUtils.toInt(map2.get("objtype")));
					ht.setClub_name(StringUtils.toString(map2.get("nickname")));
					ht.setId(StringUtils.toString(map2.get("id")));
					ht.setZannum(StringUtils.toString(map2.get("zannum")));
					ht.setIszan(StringUtils.toString(map2.get("iszan")));
					ht.setIstop(StringUtils.toString(map2.get("istop")));
					ht.setNickname(StringUtils.toString(map2.get("nickname")));
					ht.setSicon(StringUtils.toString(map2.get("sicon")));
					ht.setIcon(StringUtils.toString(map2.get("icon")));
					ht.setCreate_userid(StringUtils.toString(map2.get("create_userid")));
					ht.setPost_num(StringUtils.toString(map2.get("post_num")));
					ht.setContent(StringUtils.toString(map2.get("content")));
					ht.setIs_show(StringUtils.toString(map2.get("is_show")));
					ht.setTitle(StringUtils.toString(map2.get("title")));
					ht.setCreate_time(StringUtils.toString(map2.get("create_time")));
					ht.setUicon(StringUtils.toString(map2.get("uicon")));
					ht.setBrowse_num(StringUtils.toString(map2.get("browse_num")));
					ht.setUsicon(StringUtils.toString(map2.get("usicon")));
					ht.setUcode(StringUtils.toString(map2.get("ucode")));
					ht.setIsattened(StringUtils.toString(map2.get("isattened")));
					ht.setCreatetime(StringUtils.toString(map2.get("createtime")));
					ht.setIsattent(StringUtils.toString(map2.get("isattent")));
					ht.setCateName(StringUtils.toString(map2.get("catename")));
					ht.setVideoicon(StringUtils.toString(map2.get("videoicon")));
					ht.setVideo(StringUtils.toString(map2.get("video")));
					ht.setVoice(StringUtils.toString(map2.get("voice")));
					ht.setType(StringUtils.toString(map2.get("type")));
					// tlist holds the post's attachments; each entry's "properties" map becomes
					// one properties2. The list must be present, since size() is called on it.
					List list_pic = (List) map2.get("tlist");
					List<properties2> properties2s = new ArrayList<properties2>();
					if(list_pic.size() > 0){
						for(int k = 0;k < list_pic.size(); k++){
							Map<String, Object> map3 = (Map<String, Object>) list_pic.get(k);
							Map<String, Object> map4 = (Map<String, Object>) map3.get("properties");
							properties2 pr = new properties2();
							pr.setCreatetime(StringUtils.toString(map4.get("createtime")));
							pr.setId(StringUtils.toString(map4.get("id")));
							// Icon paths are trimmed so surrounding whitespace does not reach the
							// image URL.
							pr.setIcon(StringUtils.toString(map4.get("icon")).trim());
							pr.setObjtype(StringUtils.toString(map4.get("objtype")));
							pr.setObjid(StringUtils.toString(map4.get("objid")));
							pr.setName(StringUtils.toString(map4.get("name")));
							pr.setClubsid(StringUtils.toString(map4.get("clubsid")));
							pr.setUserid(StringUtils.toString(map4.get("userid")));
							pr.setSicon(StringUtils.toString(map4.get("sicon")).trim());
							properties2s.add(pr);
							String bigIcon = StringUtils.toString(map4.get("icon")).trim();
						}
					}
					ht.setProperties2List(properties2s);
					hotTopics.add(ht);
				}
				// Example: Total 150 with 100 rows held gives pageNo 2 and isMore true; Total 80
				// with 80 rows gives isMore false.
				if (hotTopics.size() < total) {
					pageNo++;
					isMore=true;
				} else {
					isMore=false;
				}
				// Rebuilds the list through message 600 once hotTopics is complete.
				handler.sendEmptyMessage(600);
			}else{
				Tools.showInfo(getApplicationContext(), R.string.get_hot_topic_false);
				handler.sendEmptyMessage(700);
			}
		}else{
			handler.sendEmptyMessage(700);
		}
	}

	/**
	 * Swaps the icon for the playing animation and keeps its AnimationDrawable in the shared field
	 * so removeAudioAnimation and the stop branch in getView can halt it.
	 */
	protected void addAudioAnimation(ImageView v){
		v.setImageResource(R.drawable.audio_playing_animation);
		animationDrawable = (AnimationDrawable) v.getDrawable();
		animationDrawable.start();
	}

	/**
	 * Needs addAudioAnimation to have run first, since animationDrawable starts null; it resets
	 * voice_imgview, the last tapped voice icon, and stops playback.
	 */
	protected void removeAudioAnimation(ImageView v){
		animationDrawable.stop();
		voice_imgview.setImageResource(R.drawable.audio_playing_03);
		audioPlayer.stop();
	}

	/**
	 * 点赞
	 */
	public void addzan(String id,String ucode){
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		// objtype 30 and opttype 0 are sent for every like; the reply comes back as message 550.
		params.addBodyParameter("objid", id);
		params.addBodyParameter("objtype", "30");
		params.addBodyParameter("ucode", ucode);
		params.addBodyParameter("opttype", "0");
		// Logs the full request URL with its parameters before sending.
		LogUtil.i("http", Tools.getRequstUrl(params, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL));
		http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params, new MyHttpRequestCallBack(handler, 550));
	}
	
	public void showzan_Result(){
		// A null reply is reported as no network.
		if(null != zan_Result && !"".equals(zan_Result)){
			if("1".equals(zan_Result.get("code"))){
				// zanImg and zanTextView are null when no like is pending, because getView clears
				// them on each bind; then the icon and count are left as they are.
				if(zanImg != null){
					zanImg.setBackgroundResource(R.drawable.icon_zan_yes10);
				}
				if(zanTextView != null){
					Toast.makeText(getApplicationContext(), "点赞成功!", Toast.LENGTH_SHORT).show();
					// The count text must be a plain integer or Integer.valueOf throws; for
					// example "7" becomes 8.
					int num = Integer.valueOf(zanTextView.getText().toString().trim());
					num = num + 1;
					zanTextView.setText(""+num);
					// Writing the count into the model keeps it when the row is rebound; -1 means
					// no row has been opened or liked.
					if(pl_position != -1){
						hotTopics.get(pl_position).setZannum(num+"");
						hotTopics.get(pl_position).setIszan("1");
					}
				}
			}else{
				Tools.showInfo(getApplicationContext(), "点赞失败");
			}
		}else{
			Tools.showInfo(getApplicationContext(), R.string.network_not_work);
		}
	}

	/**
	 * Caches one row's child views in the row's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder{
		TextView textView_title,textView_time,textView_dpSize,clubNum_text,textView_zanNum,textview_catename;
		TextView textView_nickname,textView_content;
		ImageView hot_imageview;
		ImageView imageView,imageView_tx,imageView_yuyin,imageView_sp,imageView_zan;
		NoScrollGridView gridView;
		RelativeLayout layout_yuyin,layout_sp;
		LinearLayout layout_Interest;
		Button button_guanzhu;
	}	

	/**
	 * Binds hotTopics to abilitycommunity_itema rows; each bind sets the visibility of every
	 * optional part and all click listeners again, because recycled views keep both from their
	 * previous row.
	 */
	class my_adapter extends BaseAdapter{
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
			// Inflated with a null parent, so the row is built without the list's layout params.
			if(convertView==null){
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.abilitycommunity_itema, null);
				holder = new ViewHolder();
				holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.abilitycommunity_itema_gridview);
				holder.imageView = (ImageView) convertView.findViewById(R.id.abilitycommunity_itema_imageview);
				holder.imageView_tx = (ImageView) convertView.findViewById(R.id.abilitycommunity_itema_imageview_tx);
				holder.textView_content = (TextView) convertView.findViewById(R.id.abilitycommunity_itema_textView_textview_content);
				holder.textView_nickname = (TextView) convertView.findViewById(R.id.abilitycommunity_itema_textView_nickname);
				holder.textView_title = (TextView) convertView.findViewById(R.id.abilitycommunity_itema_textView_title);
				holder.clubNum_text = (TextView) convertView.findViewById(R.id.clubNum_text);
				holder.hot_imageview = (ImageView) convertView.findViewById(R.id.abilitycommunity_itema_hotimgview);
				holder.textView_dpSize = (TextView) convertView.findViewById(R.id.abilitycommunity_itema_dianpingSize);
				holder.textView_time	= (TextView) convertView.findViewById(R.id.abilitycommunity_itema_addtime);
				holder.layout_sp = (RelativeLayout) convertView.findViewById(R.id.layout_sp);
				holder.layout_yuyin = (RelativeLayout) convertView.findViewById(R.id.layout_yuyin);
				holder.imageView_sp = (ImageView) convertView.findViewById(R.id.abilitycommunity_itema_imageview_SP);
				holder.imageView_yuyin = (ImageView) convertView.findViewById(R.id.abilitycommunity_itema_imageview_yuyin);
				holder.imageView_zan = (ImageView) convertView.findViewById(R.id.abilitycommunity_itema_zanimg);
				holder.textView_zanNum = (TextView) convertView.findViewById(R.id.abilitycommunity_itema_zanNum);
				holder.button_guanzhu = (Button) convertView.findViewById(R.id.button_guanzhu);
				holder.textview_catename = (TextView) convertView.findViewById(R.id.textview_catename);
				holder.layout_Interest = (LinearLayout) convertView.findViewById(R.id.layout_Interest);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.layout_Interest.setVisibility(View.GONE);
			// Every bind drops the pending like target; it is set again only by a tap on a like
			// icon or a list row.
			zanImg = null;
			zanTextView = null;
			// Transparent selector so tapping a grid image shows no highlight.
			holder.gridView.setSelector(new ColorDrawable(0));
			holder.textView_zanNum.setText(hotTopics.get(position).getZannum());//点赞人数
			holder.textview_catename.setText(hotTopics.get(position).getCateName());//标签
			// Only posts whose category is "个人原创" show a title.
			if(hotTopics.get(position).getCateName().equals("个人原创")){
				holder.textView_title.setVisibility(View.VISIBLE);
				holder.textView_title.setText(hotTopics.get(position).getTitle());//发帖主题
			}else{
				holder.textView_title.setVisibility(View.GONE);
			}
			// The like icon follows iszan, which showzan_Result and onActivityResult set to "1" so
			// the state survives rebinding.
			if (hotTopics.get(position).getIszan() != null
					&& hotTopics.get(position).getIszan().length() > 0
					&& hotTopics.get(position).getIszan().equals("1")) {
				holder.imageView_zan.setBackgroundResource(R.drawable.icon_zan_yellowup);
			} else {
				holder.imageView_zan.setBackgroundResource(R.drawable.icon_commentlist_unzan);
			}
			String type = hotTopics.get(position).getType();
			// Content is URL-decoded, so "a%2Bb" shows as "a+b"; text with a malformed escape such
			// as "100%" makes decode throw IllegalArgumentException and is shown raw.
			if (!hotTopics.get(position).getContent().equals("")) {
				try {
					holder.textView_content.setText(URLDecoder
							.decode(hotTopics.get(position).getContent()));
				} catch (IllegalArgumentException ex) {
					holder.textView_content.setText(hotTopics.get(position)
							.getContent());
				}
			} else {
				holder.textView_content.setText("");
			}
			// objtype "3" shows the club marker and club_name; both club_name and nickname are
			// filled from the same nickname key.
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
			holder.button_guanzhu.setVisibility(View.GONE);
			holder.textView_time.setText(StringUtils.showTime(hotTopics.get(position).getCreate_time()));
			holder.textView_dpSize.setText(hotTopics.get(position).getPost_num());
			// The avatar is cropped to a circle, fades in over 200 ms and falls back to
			// usericon_default.
			Glide.with(getApplicationContext()).load(StringUtils.getImgUrl(hotTopics.get(position).getUicon())).error(R.drawable.usericon_default)
			.bitmapTransform(new CropCircleTransformation(getApplicationContext())).crossFade(200).into(holder.imageView_tx);
			// type picks the media block: 0.0 none, 1.0 video thumbnail, 2.0 voice button, 3.0
			// pictures. Any other value changes none of these four views.
			if(type.equals("0.0")){//图片0张
				holder.imageView.setVisibility(View.GONE);
				holder.gridView.setVisibility(View.GONE);
				holder.layout_sp.setVisibility(View.GONE);
				holder.layout_yuyin.setVisibility(View.GONE);
			}else if(type.equals("1.0")){//视频1个
				holder.imageView.setVisibility(View.GONE);
				holder.gridView.setVisibility(View.GONE);
				holder.layout_sp.setVisibility(View.VISIBLE);
				holder.layout_yuyin.setVisibility(View.GONE);
				Glide.with(getApplicationContext()).load(StringUtils.getImgUrl(hotTopics.get(position).getVideoicon())).error(R.drawable.sperror).override(600, 600).into(holder.imageView_sp);
			}else if(type.equals("2.0")){//语音
				holder.imageView.setVisibility(View.GONE);
				holder.gridView.setVisibility(View.GONE);
				holder.layout_sp.setVisibility(View.GONE);
				holder.layout_yuyin.setVisibility(View.VISIBLE);
			}else if(type.equals("3.0")){//图片
				// One picture goes in the single large ImageView, more than one in the grid, and
				// none hides both.
				if(hotTopics.get(position).getProperties2List().size() == 1){
					holder.imageView.setVisibility(View.VISIBLE);
					holder.gridView.setVisibility(View.GONE);
					holder.layout_sp.setVisibility(View.GONE);
					holder.layout_yuyin.setVisibility(View.GONE);
					Glide.with(getApplicationContext()).load(StringUtils.getImgUrl(hotTopics.get(position).getProperties2List().get(0).getIcon())).override(600, 600).placeholder(R.drawable.sperror2).error(R.drawable.sperror2).into(holder.imageView);
					holder.gridView.setColumnWidth(0);
				}else if(hotTopics.get(position).getProperties2List().size() > 1){
					holder.gridView.setColumnWidth(3);
					holder.imageView.setVisibility(View.GONE);
					holder.gridView.setVisibility(View.VISIBLE);
					holder.layout_sp.setVisibility(View.GONE);
					holder.layout_yuyin.setVisibility(View.GONE);
					// The grid adapter gets the picture count, screen width and picture list to
					// size its cells.
					holder.gridView.setAdapter(new AbilityCommunity_gridviewAdapter(getApplicationContext(), hotTopics.get(position).getProperties2List().size(), width, hotTopics.get(position).getProperties2List()));
				}else if(hotTopics.get(position).getProperties2List().size() == 0){
					holder.imageView.setVisibility(View.GONE);
					holder.gridView.setVisibility(View.GONE);
					holder.layout_sp.setVisibility(View.GONE);
					holder.layout_yuyin.setVisibility(View.GONE);
				}
			}
			//播放视频
			holder.imageView_sp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), VideoPlayActivity.class);
					Bundle b = new Bundle();
					b.putString("playurl", hotTopics.get(position).getVideo());
					intent.putExtra("initValues", b);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				}
			});
			//播放音频
			holder.imageView_yuyin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Remembers which icon animates so completion and onPause can reset it.
					voice_imgview = holder.imageView_yuyin;
					// A tap while anything plays stops it, even if another row started it;
					// otherwise the post's voice plays unless its path is empty.
					if (null !=audioPlayer && audioPlayer.isPlaying() ) {
						audioPlayer.stop();
						animationDrawable.stop();
					} else {
						if(null != audioPlayer){
							try {
								if (!audioPlayer.isPlaying()) {	
									if(hotTopics.get(position).getVoice().equals("")){
										Toast.makeText(getApplicationContext(), "播放失败", Toast.LENGTH_SHORT).show();
									}else{
										addAudioAnimation(holder.imageView_yuyin);
										audioPlayer.play(hotTopics.get(position).getVoice());
									}
								} else {
									removeAudioAnimation(holder.imageView_yuyin);
								}
							} catch (Exception e) {
								ExceptionUtil.handle(e);
							}
						}
					}
				}
			});
			//音频播放完成
			audioPlayer.setOnCompletionPlayListener(new AudioPlayer.OnCompletionPlayListner() {
				@Override
				public void onCompletion() {
					removeAudioAnimation(voice_imgview);
					voice_imgview.setBackgroundResource(R.drawable.audio_playing_03);
				}
			});
			//查看大图
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the viewer on all of the post's pictures, starting at the first.
					List<Picture> pictureLists = new ArrayList<Picture>();	
					for(int w=0;w<hotTopics.get(position).getProperties2List().size();w++){	
						Picture picture =new Picture();
						String pic=hotTopics.get(position).getProperties2List().get(w).getIcon();
						String spic=hotTopics.get(position).getProperties2List().get(w).getSicon();
						picture.setIcon(pic);
						picture.setSicon(spic);
						pictureLists.add(picture);
					}
					Intent intent = new Intent(getApplicationContext(),PictureManagerActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("pictureLists", (Serializable) pictureLists);
					b.putInt("position", 0);
					intent.putExtra("initValues", b);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			//查看大图
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i,long id) {
					List<Picture> pictureLists = new ArrayList<Picture>();	
					for(int w=0;w<hotTopics.get(position).getProperties2List().size();w++){	
						Picture picture =new Picture();
						String pic=hotTopics.get(position).getProperties2List().get(w).getIcon();
						String spic=hotTopics.get(position).getProperties2List().get(w).getSicon();
						picture.setIcon(pic);
						picture.setSicon(spic);
						pictureLists.add(picture);
					}
					Intent intent = new Intent(getApplicationContext(),PictureManagerActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("pictureLists", (Serializable) pictureLists);
					// Starts the viewer at the tapped grid cell i.
					b.putInt("position", i);
					intent.putExtra("initValues", b);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			holder.imageView_zan.setEnabled(true);
			holder.imageView_zan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// No stored ucode means not logged in, so the login screen opens instead.
					StatusRecordBiz biz = new StatusRecordBiz(getApplicationContext());
					if(StringUtils.isEmpty(biz.getUcode())){
						Intent intent = new Intent(getApplicationContext(), MyLoginActivity.class);
						startActivity(intent);
					}else{
						if(hotTopics.get(position).getIszan().equals("1")){
							Toast.makeText(getApplicationContext(), "已点赞", Toast.LENGTH_SHORT).show();
						}else{
							// Stores the row's views and index for showzan_Result, which runs when
							// the like reply arrives.
							zanImg = holder.imageView_zan;
							zanTextView = holder.textView_zanNum;
							pl_position = position;
							addzan(hotTopics.get(position).getId(), biz.getUcode());
						}
					}
				}
			});
			return convertView;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode as set by the returning screen; requestCode is not checked. Code
		// 10 with success "true" reloads from page 1, and data must then be non-null.
		if(resultCode == 10){
			if(data.getExtras().getString("success").equals("true")){
				pageNo = 1;
				get_Original();
			}
		}
		// Code 20 is the detail page's return: "num" is the new comment count, and any "zan" other
		// than "no" adds one like to the row opened from the list, updating the stored post too.
		// Both keys must be present, since equals is called on them.
		if(resultCode == 20){
			Bundle b = data.getExtras();
			if (!b.getString("num").equals("")) {
				if(pl_textview != null){
					pl_textview.setText(b.getString("num"));
					if(pl_position != -1){
						hotTopics.get(pl_position).setPost_num(b.getString("num"));
					}
				}
			}
			if (!b.getString("zan").equals("no")) {
				if (zanImg != null && zanTextView != null) {
					zanImg.setBackgroundResource(R.drawable.icon_zan_yes10);
					int num = Integer.valueOf(zanTextView.getText().toString().trim());
					num = num + 1;
					zanTextView.setText("" + num);
					if(pl_position != -1){
						hotTopics.get(pl_position).setZannum(num+"");
						hotTopics.get(pl_position).setIszan("1");
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onPause() {
		// Stops playback and the animation when leaving the screen; voice_imgview is set while
		// audio plays, because playback only starts from a voice icon tap.
		if(audioPlayer != null && audioPlayer.isPlaying()){
			voice_imgview.setBackgroundResource(R.drawable.audio_playing_03);
			removeAudioAnimation(voice_imgview);
		}
		super.onPause();
	}

}
