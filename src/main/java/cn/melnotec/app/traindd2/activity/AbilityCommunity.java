/*
 * Shows a paged, pull-to-refresh list of community topics loaded from a server by POST, with a
 * popup to change the sort order and per-row media (video thumbnail, voice clip, single image or
 * image grid). onCreate wires the list and calls requestDataHandle; MyHttpRequestCallBack delivers
 * the response to handler as message 200, which stores the map and calls hotTopicResultHanlde to
 * parse rows into hotTopics, move pageNo forward, set isMore and refresh my_adapter. pageNo,
 * orderby, isMore and hotTopics are shared by the refresh listeners, the sort popup and
 * onActivityResult, and every reload starts by setting pageNo to 1 so the parser replaces the list
 * instead of appending. The add and detail screens are opened for a result so a new post reloads
 * the list and a changed reply count is patched into the tapped row.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.HotTopic;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.properties2;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.AbilityCommunity_gridviewAdapter;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.DensityUtil;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Topic list screen; single-threaded use is assumed because all state is touched from UI callbacks
 * and the handler.
 */
public class AbilityCommunity extends BaseBackActivity {
	protected static final String TAG ="AbilityCommunity";

	/**
	 * Popup labels for time, heat and reply order; the tapped index is used directly as the
	 * orderby value "0", "1" or "2".
	 */
	private String[] honorStra = new String[] { "时间排序", "热度排序","回复排序"};
	// 用于选择图片
	private static final int FLAG_REQ_CHOOSE_IMAGE = 1;
	// 用于请求照相
	private static final int FLAG_REQ_CAMERA = 2;
	// 用于请求裁剪照片
	private static final int FLAG_REQ_CUT_IMAGE = 3;
	//布局控件
	Button button_add,button_back;
	/**
	 * Pull-to-refresh wrapper; lvActives is its inner ListView, which is where the adapter is
	 * attached.
	 */
	PullToRefreshListView listView;
	ListView lvActives;
	my_adapter adapter;
	/**
	 * Reply-count view of the last tapped row, kept so the count returned by the detail screen can
	 * be shown without rebinding.
	 */
	TextView pl_textview;

	/**
	 * Animation of the voice icon that is currently playing; addAudioAnimation sets it and every
	 * stop path reads it.
	 */
	private AnimationDrawable animationDrawable;
	private DisplayImageOptions options;
	/**
	 * One player shared by all rows, so starting a clip in one row is blocked while another is
	 * playing.
	 */
	AudioPlayer audioPlayer;
	/**
	 * Icon of the row whose voice clip was last tapped; completion and onPause reset this view.
	 */
	ImageView voice_imgview;
	/**
	 * Screen width in pixels, passed to the detail screen and to the image grid adapter.
	 */
	int width;
	/**
	 * Server's total row count; compared with hotTopics.size() to decide whether another page
	 * exists.
	 */
	int total;
	//弹出框
	ArrayAdapter<String> arrayAdapterPopList;//创建弹出框中的listview适配器ArrayAdapter
	/**
	 * Tap target that opens the sort popup and also the anchor the popup drops below.
	 */
	LinearLayout layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ability_community);
		//获取屏幕分辨率
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;  // 屏幕宽度（像素）
		int height = metric.heightPixels;  // 屏幕高度（像素）
		// setData runs before the adapter exists because getView uses audioPlayer without a null
		// check.
		init();//初始化
		setData();
		// Views must be found here before listView is configured on the next lines.
		initview();//初始化布局控件
		// BOTH enables pull-down (reload) and pull-up (next page).
		listView.setMode(PullToRefreshBase.Mode.BOTH);//设置上下拉刷新
		lvActives = listView.getRefreshableView();
		adapter = new my_adapter();
		lvActives.setAdapter(adapter);
		//ListView刷新
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to page one makes the parser clear hotTopics before adding the fresh
				// rows.
				pageNo = 1;
				requestDataHandle();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up only requests when the last parse left rows outstanding; otherwise
				// message 100 just ends the spinner and shows a finished toast.
				if(isMore){
					requestDataHandle();
				}else{
					handler.sendEmptyMessage(100);
				}
			}
		});
		//listview监听
		listView.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Remembers the row's count view and position so onActivityResult can update both
				// the screen and the model.
				pl_textview=view.findViewById(R.id.abilitycommunity_itema_dianpingSize);
				pl_position=position;
				Bundle bundle=new Bundle();
				bundle.putInt("width",width);
				bundle.putString("theme_id",hotTopics.get(position).getId());
				// onActivityResult reacts to result code 20, not to this request code.
				enterPageForResult(AbilityCommunity_detail.class,bundle,20);
			}
		});
		//请求列表
		requestDataHandle();
	}
	//初始化布局控件
	private void initview() {
		button_back=findViewById(R.id.AbilityCommunity_back);
		listView = findViewById(R.id.AbilityCommunity_layout_pull_refresh_list);
		layout=findViewById(R.id.AbilityCommunity_layout);
		button_add=findViewById(R.id.AbilityCommunity_addButton);

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openPopupWindow();
			}
		});
		button_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// onActivityResult reloads page one when the add screen returns result code 10
				// with extra "success" equal to "true".
				enterPageForResult(AbilityCommunity_add.class,10);
			}
		});

		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AbilityCommunity.this.finish();
			}
		});
	}

	@Override
	protected void setData() {
		// Created once here; the voice toggle, completion listener and onPause all share it.
		audioPlayer=new AudioPlayer();
		//图片加载配置
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.sperror2)
				.showImageOnLoading(R.drawable.sperror2).showImageOnFail(R.drawable.sperror2).cacheInMemory(true)// 加载图片时会在内存中加载缓存
				.cacheOnDisk(true)// 加载图片时会在磁盘中加载缓存
				.build();
	}




	@Override
	protected void addListeners() {
	}

	/**
	 * Swaps the icon to the animation drawable and keeps a reference in animationDrawable so a
	 * later stop reaches the same animation.
	 */
	protected void addAudioAnimation(ImageView imagev) {
		// 设置播放动画
		imagev.setImageResource(R.drawable.audio_playing_animation);
		animationDrawable = (AnimationDrawable)imagev.getDrawable();
		// 启动动画
		animationDrawable.start();
	}

	/**
	 * Stops the current animation, restores the static icon on voice_imgview and stops the player;
	 * needs addAudioAnimation to have run first.
	 */
	protected void removeAudioAnimation(ImageView imagev) {
		// 设置播放图片
		animationDrawable.stop();
		voice_imgview.setImageResource(R.drawable.audio_playing_03);
		audioPlayer.stop();
	}

	/**
	 * Next page to request; starts at 1 and only advances after a successful parse that leaves
	 * rows outstanding.
	 */
	private int pageNo = 1;
	/**
	 * 用于热门话题列表
	 */
	String orderby = "0";
	/**
	 * Last response map handed over by handler message 200; a null value is reported as a network
	 * failure.
	 */
	private Map<String, Object> hotTopicResult;
	/**
	 * Accumulates every loaded page in display order; the adapter indexes it by row position.
	 */
	List<HotTopic> hotTopics = new ArrayList<HotTopic>();//所有数据源
	Boolean isMore = true;
	/**
	 * -1 until a row has been tapped, guarding the model update in onActivityResult.
	 */
	int pl_position = -1;
	/**
	 * Builds a POST body with pageNo, a page size of 20, the user code when non-empty and orderby,
	 * then returns at once; the parsed reply arrives later as handler message 200. Example: pageNo
	 * 2 asks for rows 21 to 40.
	 */
	public void requestDataHandle() {
		HttpUtils http = new HttpUtils();
		// Sets a 1000 ms cache expiry on this HttpUtils instance.
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addBodyParameter("pageNo", String.valueOf(pageNo));//显示第几页
		params.addBodyParameter("pageRows", String.valueOf(20));//每页显示条数
		if (StringUtils.isNotEmpty(biz.getUcode())) {
			params.addBodyParameter("ucode", biz.getUcode());
		}
		params.addBodyParameter("orderby", orderby);//时间排序orderby:0 热度排序orderby:1 回复排序orderby:2
		//url拼接
		String url = Tools.getRequstUrl(params, "http://api.example/theme/findTheme.do");
		LogUtil.i("http",url);
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/theme/findTheme.do", params, new MyHttpRequestCallBack(handler, 200));
	}
	/**
	 * Parses the response stored in hotTopicResult, appending or replacing rows, and always ends
	 * the refresh spinner, whether the call succeeded, the server refused or no result arrived.
	 */
	public void hotTopicResultHanlde() {
		handler.sendEmptyMessage(104);
		handler.sendEmptyMessage(102);
		if(null != hotTopicResult && !"".equals(hotTopicResult)) {
			// Success is the string "1"; any other code shows the fetch-failed message.
			if("1".equals(hotTopicResult.get("code"))) {// 请求成功
				Map<String, Object> datas = (Map<String, Object>) hotTopicResult.get("data");
				// Page one replaces the list, which is how pull-down and sort changes avoid
				// duplicating rows.
				if(pageNo==1){if(hotTopics!=null&&hotTopics.size()>0){hotTopics.clear();}}
				total = StringUtils.toInt(datas.get("Total"));
				if (total == 0) {

				}
				// Each row map becomes one HotTopic with every field read as text through
				// StringUtils.toString.
				List<Map<String, Object>> rows = (List<Map<String, Object>>) datas.get("Rows");
				for (int i = 0; i < rows.size(); i++) {
					Map<String, Object> hots = rows.get(i);
					HotTopic hotTopic = new HotTopic();
					hotTopic.setId(StringUtils.toString(hots.get("id")));
					hotTopic.setIstop(StringUtils.toString(hots.get("istop")));
					hotTopic.setNickname(StringUtils.toString(hots.get("nickname")));
					hotTopic.setSicon(StringUtils.toString(hots.get("sicon")));
					hotTopic.setIcon(StringUtils.toString(hots.get("icon")));
					hotTopic.setCreate_userid(StringUtils.toString(hots.get("create_userid")));
					hotTopic.setPost_num(StringUtils.toString(hots.get("post_num")));
					hotTopic.setContent(StringUtils.toString(hots.get("content")));
					hotTopic.setIs_show(StringUtils.toString(hots.get("is_show")));
					hotTopic.setTitle(StringUtils.toString(hots.get("title")));
					hotTopic.setCreate_time(StringUtils.toString(hots.get("create_time")));
					hotTopic.setUicon(StringUtils.toString(hots.get("uicon")));
					hotTopic.setBrowse_num(StringUtils.toString(hots.get("browse_num")));
					hotTopic.setUsicon(StringUtils.toString(hots.get("usicon")));
					hotTopic.setUcode(StringUtils.toString(hots.get("ucode")));
					hotTopic.setIsattened(StringUtils.toString(hots.get("isattened")));
					hotTopic.setCreatetime(StringUtils.toString(hots.get("createtime")));
					hotTopic.setVideoicon(StringUtils.toString(hots.get("videoicon")));
					hotTopic.setVideo(StringUtils.toString(hots.get("video")));
					hotTopic.setVoice(StringUtils.toString(hots.get("voice")));
					hotTopic.setType(StringUtils.toString(hots.get("type")));

					// tlist holds the attachments; each entry's "properties" map becomes a
					// properties2 with icon and sicon trimmed for use as image addresses.
					List<Map<String, Object>> list_pic=((List<Map<String, Object>>) hots.get("tlist"));
					List<properties2> tlists = new ArrayList<properties2>();
					properties2 properties=null;
					if(list_pic.size()>0) {
						for (int j = 0; j < list_pic.size(); j++) {
							Map<String, Object> p = (Map<String, Object>)list_pic.get(j).get("properties");
							properties=new properties2();
							properties.setCreatetime(StringUtils.toString(p.get("createtime")));
							properties.setId(StringUtils.toString(p.get("id")));
							properties.setIcon(StringUtils.toString(p.get("icon")).trim());
							properties.setObjtype(StringUtils.toString(p.get("objtype")));
							properties.setObjid(StringUtils.toString(p.get("objid")));
							properties.setName(StringUtils.toString(p.get("name")));
							properties.setClubsid(StringUtils.toString(p.get("clubsid")));
							properties.setUserid(StringUtils.toString(p.get("userid")));
							properties.setSicon(StringUtils.toString(p.get("sicon")).trim());
							tlists.add(properties);
							StringUtils.toString(p.get("icon")).trim();
							Log.e(TAG,StringUtils.toString(p.get("icon")).trim());
						}

					}
					hotTopic.setProperties2List(tlists);

					hotTopics.add(hotTopic);
				}
				// Example with total 45: page 1 gives 20 rows, pageNo becomes 2; page 2 gives 40,
				// pageNo 3; page 3 gives 45, not below 45, so isMore turns false and pageNo stays
				// 3.
				if (hotTopics.size() < total) {
					pageNo ++;
					isMore = true ;
				} else {
					isMore = false ;
				}
				// Redraw before ending the refresh so the new rows are visible when the spinner
				// closes.
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			} else {//请求失败
				Tools.showInfo(context, R.string.get_hot_topic_false);
				listView.onRefreshComplete();
			}
		} else {
			Tools.showInfo(context, R.string.network_not_work);
			listView.onRefreshComplete();
		}


	}
	//适配器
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
		public View getView(final int position, View view, ViewGroup parent) {
			// New rows are inflated and their views cached in the tag; recycled rows reuse the
			// cached holder and skip the lookups.
			ViewHolder holder = null;
			if (view==null) {
				view= LayoutInflater.from(AbilityCommunity.this).inflate(R.layout.abilitycommunity_itema, null);
				holder=new  ViewHolder();
				holder.gridView=(NoScrollGridView)view.findViewById(R.id.abilitycommunity_itema_gridview);
				holder.imageView=(ImageView)view.findViewById(R.id.abilitycommunity_itema_imageview);
				holder.imageView_tx=(ImageView)view.findViewById(R.id.abilitycommunity_itema_imageview_tx);
				holder.textView_content=(TextView)view.findViewById(R.id.abilitycommunity_itema_textView_textview_content);
				holder.textView_nickname=(TextView)view.findViewById(R.id.abilitycommunity_itema_textView_nickname);
				holder.textView_title=(TextView)view.findViewById(R.id.abilitycommunity_itema_textView_title);
				holder.hot_imageview=(ImageView)view.findViewById(R.id.abilitycommunity_itema_hotimgview);
				holder.textView_dpSize=(TextView)view.findViewById(R.id.abilitycommunity_itema_dianpingSize);
				holder.textView_time=(TextView)view.findViewById(R.id.abilitycommunity_itema_addtime);
				holder.layout_sp=(RelativeLayout)view.findViewById(R.id.layout_sp);
				holder.layout_yuyin=(RelativeLayout)view.findViewById(R.id.layout_yuyin);
				holder.imageView_sp=(ImageView)view.findViewById(R.id.abilitycommunity_itema_imageview_SP);
				holder.imageView_yuyin=(ImageView)view.findViewById(R.id.abilitycommunity_itema_imageview_yuyin);


				view.setTag(holder);
			} else {
				holder=(ViewHolder) view.getTag();
			}
			// A transparent selector hides the grid's press highlight.
			holder.gridView.setSelector(new ColorDrawable(0));

			// type is matched as decimal text: "0.0" text only, "1.0" video thumbnail, "2.0"
			// voice, "3.0" images. Each branch sets all four media views because a recycled row
			// keeps the visibility its previous item left.
			String type= hotTopics.get(position).getType();

			if(!hotTopics.get(position).getContent().equals("")) {
				holder.textView_content.setText( hotTopics.get(position).getContent());
			} else {
				holder.textView_content.setText("");
			}
			holder.textView_nickname.setText(hotTopics.get(position).getNickname()); //具体的昵称

			// Topics with istop "1" show the hot marker.
			if(hotTopics.get(position).getIstop().equals("1")){
				holder.hot_imageview.setVisibility(View.VISIBLE);
			}else{
				holder.hot_imageview.setVisibility(View.GONE);
			}
			holder.textView_time.setText(StringUtils.showTime(hotTopics.get(position).getCreate_time()));
			holder.textView_dpSize.setText( hotTopics.get(position).getPost_num());
			// Avatar is cropped to a circle, with the default user icon on error.
			Glide.with(AbilityCommunity.this.context)
					.load(StringUtils.getImgUrl(hotTopics.get(position).getUicon())).error(R.drawable.usericon_default)
					.bitmapTransform(new CropCircleTransformation(AbilityCommunity.this.context))
					.crossFade(200).into(holder.imageView_tx);

			if(type.equals("0.0")){
				holder.imageView.setVisibility(View.GONE);
				holder.gridView.setVisibility(View.GONE);
				holder.layout_sp.setVisibility(View.GONE);
				holder.layout_yuyin.setVisibility(View.GONE);

			}else if(type.equals("1.0")){
				holder.imageView.setVisibility(View.GONE);
				holder.gridView.setVisibility(View.GONE);
				holder.layout_sp.setVisibility(View.VISIBLE);
				holder.layout_yuyin.setVisibility(View.GONE);

				Glide.with(AbilityCommunity.this).load(StringUtils.getImgUrl(hotTopics.get(position).getVideoicon())).error(R.drawable.sperror).override(600, 600).into(holder.imageView_sp);

			}else if(type.equals("2.0")){
				holder.imageView.setVisibility(View.GONE);
				holder.gridView.setVisibility(View.GONE);
				holder.layout_sp.setVisibility(View.GONE);
				holder.layout_yuyin.setVisibility(View.VISIBLE);

			}else if(type.equals("3.0")){
				//这里判断是当图片只有一张时，用imageview显示。多张时用gridview显示
				if(hotTopics.get(position).getProperties2List().size() == 1){
					holder.imageView.setVisibility(View.VISIBLE);
					holder.gridView.setVisibility(View.GONE);
					holder.layout_sp.setVisibility(View.GONE);
					holder.layout_yuyin.setVisibility(View.GONE);
					Glide.with(AbilityCommunity.this).load(StringUtils.getImgUrl(hotTopics.get(position).getProperties2List().get(0).getIcon())).override(600, 600).placeholder(R.drawable.sperror2).error(R.drawable.sperror2).into(holder.imageView);
					holder.gridView.setColumnWidth(0);

				}else if(hotTopics.get(position).getProperties2List().size()>1){
					holder.gridView.setColumnWidth(3);
					holder.imageView.setVisibility(View.GONE);
					holder.gridView.setVisibility(View.VISIBLE);
					holder.layout_sp.setVisibility(View.GONE);
					holder.layout_yuyin.setVisibility(View.GONE);
					holder.gridView.setAdapter(new AbilityCommunity_gridviewAdapter(getApplicationContext(),hotTopics.get(position).getProperties2List().size(),width,hotTopics.get(position).getProperties2List()));

				}else if (hotTopics.get(position).getProperties2List().size()==0){
					holder.imageView.setVisibility(View.GONE);
					holder.gridView.setVisibility(View.GONE);
					holder.layout_sp.setVisibility(View.GONE);
					holder.layout_yuyin.setVisibility(View.GONE);

				}
			}
			// Listeners are reattached on every bind so they capture the current position rather
			// than the one the recycled row first showed.
			holder.imageView_sp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle2=new Bundle();
					bundle2.putString("playurl",  hotTopics.get(position).getVideo());
					enterPage(VideoPlayActivity.class,bundle2);
				}
			});

			final   ViewHolder fholder=holder;
			// Toggle: if anything is playing, stop it; otherwise toast on an empty voice address
			// or start the animation and play this row's clip.
			holder.imageView_yuyin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Recorded before playback so completion and onPause reset the icon of the row
					// that started it.
					voice_imgview=fholder.imageView_yuyin;
					if (audioPlayer != null && audioPlayer.isPlaying()) {
						audioPlayer.stop();
						animationDrawable.stop();
					} else if (audioPlayer != null) {
						try {
							if (!audioPlayer.isPlaying()) {
								if(hotTopics.get(position).getVoice().equals("")){
									Toast.makeText(getApplicationContext(),"播放失败",Toast.LENGTH_SHORT).show();
								}else {
									addAudioAnimation(fholder.imageView_yuyin);
									audioPlayer.play(hotTopics.get(position).getVoice());
								}
							} else {
								removeAudioAnimation(fholder.imageView_yuyin);
							}
						} catch (Exception e) {
							ExceptionUtil.handle(e);
						}
					}
				}
			});


			// Replaced on each bind; every version resets voice_imgview, so whichever was set last
			// behaves the same.
			audioPlayer.setOnCompletionPlayListener(new AudioPlayer.OnCompletionPlayListner() {
				@Override
				public void onCompletion() {
					removeAudioAnimation(voice_imgview);
					voice_imgview.setBackgroundResource(R.drawable.audio_playing_03);
				}
			});

			// Opens the picture viewer at index 0 with the row's icon and sicon pairs.
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<Picture> pictureLists = new ArrayList<Picture>();//所有数据源
					String pic;
					String spic;
					for (int i=0;i<hotTopics.get(position).getProperties2List().size();i++){
						Picture picture = new Picture();
						pic = hotTopics.get(position).getProperties2List().get(i).getIcon();
						spic = hotTopics.get(position).getProperties2List().get(i).getSicon();
						picture.setIcon(pic);
						picture.setSicon(spic);
						pictureLists.add(picture);
					}
					Bundle b = new Bundle();
					//给bundle赋值
					b.putSerializable("pictureLists", (Serializable) pictureLists);
					b.putInt("position", 0);
					enterPage(PictureManagerActivity.class, b);
				}
			});

			// Same list as the single-image case, but the viewer opens at the tapped grid index
			// position1; position still selects the topic.
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position1,
										long id) {
					List<Picture> pictureLists = new ArrayList<Picture>();//所有数据源
					String pic;
					String spic;
					for (int i=0;i<hotTopics.get(position).getProperties2List().size();i++){
						Picture picture = new Picture();
						pic = hotTopics.get(position).getProperties2List().get(i).getIcon();
						spic = hotTopics.get(position).getProperties2List().get(i).getSicon();
						picture.setIcon(pic);
						picture.setSicon(spic);
						pictureLists.add(picture);
					}
					Bundle b = new Bundle();
					//给bundle赋值
					b.putSerializable("pictureLists", (Serializable) pictureLists);
					b.putInt("position", position1);
					enterPage(PictureManagerActivity.class, b);

				}
			});
			return view;
		}
	}

	/**
	 * 弹窗 show view
	 */
	private void openPopupWindow() {
		//动态加载布局
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_vp_fm_popupwndow2, null);

		ListView list_popup = (ListView) view.findViewById(R.id.list_pop2);
		//创建装载数据的arraylist
		arrayAdapterPopList = new ArrayAdapter<String>(getApplicationContext(), R.layout.bang_select_list_item2, R.id.tv_bang_select_item, honorStra);
		// 适配器添加数据集
		list_popup.setAdapter(arrayAdapterPopList);
		// 定义一个弹窗 size：宽高
		final PopupWindow popupWindow = new PopupWindow(view, DensityUtil.dip2px(getApplicationContext(), 90), LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置弹窗可聚集
		popupWindow.setFocusable(true);
		// 设置弹窗透明度
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置输入法可用
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置弹窗，父容器，偏移量
		popupWindow.showAsDropDown(layout, -80, 0);
		list_popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Closed first so the popup is gone before the reload and toast.
				popupWindow.dismiss();
				//点击事件逻辑

				if(position==0){
					orderby= "0";
					pageNo=1;
					requestDataHandle();
					Toast.makeText(getApplicationContext(),"时间排序",Toast.LENGTH_SHORT).show();
				}
				if(position==1){
					orderby= "1";
					pageNo=1;
					requestDataHandle();
					Toast.makeText(getApplicationContext(),"热度排序",Toast.LENGTH_SHORT).show();
				}
				if(position==2){
					orderby= "2";
					pageNo=1;
					requestDataHandle();
					Toast.makeText(getApplicationContext(),"回复排序",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	//回调数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {


		// Result 10 comes from the add screen; a successful post reloads from page one so it
		// appears in the current order.
		if(resultCode==10&&data.getExtras().getString("success").equals("true")) {
			pageNo = 1;
			requestDataHandle();
		}

		// Result 20 carries the new reply count in "num"; a non-empty value is written to the
		// remembered view and to the model, so the row shows it again after recycling.
		if(resultCode==20){
			Bundle bundle=data.getExtras();
			if(!bundle.getString("num").equals("")){
				if(pl_textview!=null) {
					pl_textview.setText(bundle.getString("num"));
					if (pl_position!=-1){
						hotTopics.get(pl_position).setPost_num(bundle.getString("num"));
					}

				}
			}


		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Created with the activity and so bound to that thread's looper; 100 ends a pull-up with
	 * nothing left to load, 200 carries the response map from MyHttpRequestCallBack for parsing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100 ){
				listView.onRefreshComplete();//刷新listview
				Toast.makeText(getApplicationContext(),"已经加载完成",Toast.LENGTH_SHORT).show();
			}
			if(msg.what == 200) {
				hotTopicResult = (Map<String, Object>) msg.obj;
				if(hotTopicResult != null) {
					LogUtil.i(TAG,hotTopicResult.toString());
				}
				hotTopicResultHanlde();
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Stops playback and the animation when leaving the screen so audio does not continue in
		// the background.
		if(audioPlayer != null && audioPlayer.isPlaying()){
			voice_imgview.setBackgroundResource(R.drawable.audio_playing_03);
			removeAudioAnimation(voice_imgview);
		}
		super.onPause();
	}
	/**
	 * Views of one row cached for reuse; of gridView, imageView, layout_sp and layout_yuyin at
	 * most one is visible at a time.
	 */
	class ViewHolder {
		//imageView、gridview、layout_sp三个控件只会显示一个控件
		NoScrollGridView gridView;//显示图片的GridView
		ImageView imageView;//多张图片时隐藏
		ImageView imageView_sp;
		ImageView imageView_tx;
		ImageView imageView_yuyin;
		TextView textView_title;
		TextView textView_content;
		TextView textView_nickname;
		TextView textView_dpSize;
		TextView textView_time;
		ImageView hot_imageview;
		RelativeLayout layout_sp;
		RelativeLayout layout_yuyin;

	}
}
