/*
 * Binds a list of challenge records to timeline rows in a ListView. For records of type "1",
 * getView shows one media block, picked in a fixed order: video, honor title, voice, icon,
 * description, and finally plain content. Then, whenever a creation time is present, it shows a
 * task link row with a year and month-day date block, or otherwise a single date line. Click
 * handlers open other screens through enterPage. The adapter holds a single AudioPlayer and
 * AnimationDrawable shared by all rows, so the latest voice click replaces the previous one. Each
 * row's timeline line and dot are coloured from a 12-colour cycle based on its position.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.ChallengeDataList;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.DisPlayHonorDetail;
import cn.melnotec.app.traindd2.activity.TaskLinkActivity;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MyCircle;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 历程适配器
 */
public class ChallengeDateAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows and to start screens; enterPage casts it to Activity, so it must be an
	 * Activity.
	 */
	private Context context;
	/**
	 * Never null once setList has run; the caller's list is stored as-is, not copied.
	 */
	private List<ChallengeDataList> lists;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Shared by all rows: holds whichever player the most recent voice click built, so the next
	 * click can stop it.
	 */
	private AudioPlayer audioPlayer;
	/**
	 * Set by addAudioAnimation just before each player is built, and handed to that player.
	 */
	private AnimationDrawable animationDrawable;
	/**
	 * Set only by the three-argument constructor; when null or empty, the task link bundle leaves
	 * out "ucode".
	 */
	private String ucode;

	/**
	 * Builds an adapter without a ucode; the row layout, image loader and display options are
	 * prepared once here.
	 */
	public ChallengeDateAdapter(List<ChallengeDataList> mlist, Context context) {
		setList(mlist);
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// The default drawable covers the loading, empty-URI and failure states, and images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.recommend_default).showImageForEmptyUri(R.drawable.recommend_default).showImageOnFail(R.drawable.recommend_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * Same setup as the two-argument constructor, plus the ucode passed on to task link screens.
	 */
	public ChallengeDateAdapter(List<ChallengeDataList> mlist, Context context, String ucode) {
		setList(mlist);
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.recommend_default).showImageForEmptyUri(R.drawable.recommend_default).showImageOnFail(R.drawable.recommend_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		this.ucode = ucode;
	}

	/**
	 * A null list becomes an empty one, so getCount and getView can call lists.size() and
	 * lists.get() without a null check.
	 */
	private void setList(List<ChallengeDataList> list) {
		if (list != null) {
			this.lists = list;
		} else {
			this.lists = new ArrayList<ChallengeDataList>();
		}
	}

	/**
	 * Swaps in the new list and asks the ListView to rebind every visible row.
	 */
	public void updateData(List<ChallengeDataList> list) {
		setList(list);
		notifyDataSetChanged();
	}

	/**
	 * 获取listview列表的总数目
	 */
	@Override
	public int getCount() {
		// Logs the count on every call, and the ListView calls this often.
		LogUtil.i("yan", lists.size() + "");
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Records cannot be read back through the adapter; getView reads lists directly by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 利用LayoutInflater从xml布局文件中生成View类，并且填充你的数据
	 */
	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		// The outer catch takes any Throwable, including errors, so one bad record does not crash
		// the list. The row may be left half-bound, and converView is still null if inflation
		// itself failed.
		try {
			try {
				Holder holder;
				// View-holder pattern: views are looked up only when a row is first inflated, and
				// recycled rows reuse the cached holder from the tag.
				if (converView == null) {
					holder = new Holder();
					converView = inflater.inflate(R.layout.timeline_activity, null);

					holder.tvHistoryYear = (TextView) converView.findViewById(R.id.tv_history_year);
					holder.tvHistoryData = (TextView) converView.findViewById(R.id.tv_history_data);
					holder.tvHistoryData1 = (TextView) converView.findViewById(R.id.tv_history_data1);
					holder.tvHistoryTaskName = (TextView) converView.findViewById(R.id.tv_history_task_name);
					holder.tvHistoryArticleContent = (TextView) converView.findViewById(R.id.tv_history_article_content);
					holder.tvHistoryRewrad = (TextView) converView.findViewById(R.id.tv_history_reward);
					holder.historylineImg = (MyCircle) converView.findViewById(R.id.img_history_line_img);
					holder.historyPhoto = (ImageView) converView.findViewById(R.id.img_history_imgpath);
					holder.historyVideo = (ImageView) converView.findViewById(R.id.img_history_videopath);
					holder.imgAudioPath = (ImageView) converView.findViewById(R.id.img_history_aduiopath);
					holder.historyv = converView.findViewById(R.id.v_history_line_v);
					holder.historyv1 = converView.findViewById(R.id.v_history_line_v1);
					holder.tvAritlceClub = (TextView) converView.findViewById(R.id.tv_fromArticle_club);
					holder.tvRewardClub = (TextView) converView.findViewById(R.id.tv_fromReward_club);
					holder.imgPhotoClub = (TextView) converView.findViewById(R.id.tv_fromImg_club);
					holder.VideoClub = (TextView) converView.findViewById(R.id.tv_fromVideo_club);
					holder.challengeTaskname = (RelativeLayout) converView.findViewById(R.id.re_challenge_task_name);
					holder.challengeArticl = (RelativeLayout) converView.findViewById(R.id.re_challenge_article_title);
					holder.challengeReward = (RelativeLayout) converView.findViewById(R.id.re_challenge_reward);
					holder.challengeImagePath = (RelativeLayout) converView.findViewById(R.id.re_challenge_imagepath);
					holder.challengeVidioPath = (RelativeLayout) converView.findViewById(R.id.re_challenge_videopath);
					holder.challengeAudioPath = (RelativeLayout) converView.findViewById(R.id.re_challenge_aduiopath);
					holder.linDetailDate = (LinearLayout) converView.findViewById(R.id.lin_detial_data);

					converView.setTag(holder);
				} else {
					holder = (Holder) converView.getTag();
				}
				// Declared final so the click listeners below can capture the record of this
				// position.
				final ChallengeDataList cd = lists.get(position);

				// Only one media block is made visible. For example, a record with both a video
				// and a voice path shows only the video block, because the video test comes first.
				if ("1".equals(cd.getType())) {
					if (StringUtils.isNotEmpty(cd.getVideo())) {
						// All six blocks are set on each bind, so a recycled row keeps nothing
						// visible from the record it showed before.
						holder.challengeVidioPath.setVisibility(View.VISIBLE);
						holder.challengeArticl.setVisibility(View.GONE);
						holder.challengeReward.setVisibility(View.GONE);
						holder.challengeImagePath.setVisibility(View.GONE);
						holder.challengeAudioPath.setVisibility(View.GONE);
						holder.challengeTaskname.setVisibility(View.GONE);
						String ImageUrl;
						// A null video icon loads no image. A
						// value without "http" is treated as a path on the image host.
						if (cd.getVideoicon() == null || cd.getVideoicon().contains("http")) {
							ImageUrl = cd.getVideoicon();
						} else {
							// A relative icon path is prefixed with the image host.
							ImageUrl = "http://img.app.example/" + cd.getVideoicon();
						}
						imageLoader.displayImage(ImageUrl, holder.historyVideo, options);
						// The video URL is passed to the player screen under "playurl".
						holder.historyVideo.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								@SuppressWarnings("unused")
								Intent intent = new Intent(context, VideoPlayActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("playurl", cd.getVideo());
								enterPage(VideoPlayActivity.class, bundle);
							}
						});

						// Changes the record in the shared list itself. The video field is left as
						// it is, so this row picks the video branch again on every later bind.
						cd.setVoice("");
						cd.setDescript("");
						cd.setHonorTitle("");
					} else if (StringUtils.isNotEmpty(cd.getHonorTitle())) {
						holder.challengeVidioPath.setVisibility(View.GONE);
						holder.challengeArticl.setVisibility(View.GONE);
						holder.challengeReward.setVisibility(View.GONE);
						holder.challengeImagePath.setVisibility(View.GONE);
						holder.challengeAudioPath.setVisibility(View.GONE);
						holder.challengeTaskname.setVisibility(View.GONE);
						// The reward block is shown only after all six blocks have been hidden;
						// the earlier GONE on the same view has no lasting effect.
						holder.challengeReward.setVisibility(View.VISIBLE);

						holder.tvHistoryRewrad.setText(cd.getHonorTitle() + "荣誉称号");

						holder.challengeReward.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								// Passes the honor icon value under "imgUrl" for the honor detail
								// screen.
								bundle.putSerializable("imgUrl", cd.getHonorSicon());
								enterPage(DisPlayHonorDetail.class, bundle);
							}
						});

						// Empties the record's description and video in the list, so later binds
						// of this record skip the description branch.
						cd.setDescript("");
						cd.setVideo("");
					} else if (StringUtils.isNotEmpty(cd.getVoice())) {
						holder.challengeArticl.setVisibility(View.GONE);
						holder.challengeReward.setVisibility(View.GONE);
						holder.challengeImagePath.setVisibility(View.GONE);
						holder.challengeAudioPath.setVisibility(View.VISIBLE);
						holder.challengeVidioPath.setVisibility(View.GONE);
						holder.challengeTaskname.setVisibility(View.GONE);

						String voicePath;
						// Same prefix rule as the video icon, but with a different media host.
						if (cd.getVoice().contains("http")) {
							voicePath = cd.getVoice();
						} else {
							voicePath = "http://image.media.example/" + cd.getVoice();
						}
						// Copied into a final local so the click listener can capture it.
						final String voiceUrl = voicePath;
						holder.imgAudioPath.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The animation starts before the player is built, so
								// animationDrawable is already set when the player is built.
								addAudioAnimation(holder.imgAudioPath);
								// Each click stops the previous player, which stops its row's
								// animation, and builds one with this row's view and animation.
								if (audioPlayer != null) {
									audioPlayer.stop();
								}
								audioPlayer = new AudioPlayer(holder.imgAudioPath, animationDrawable);
								try {
									if (voiceUrl != null) {
										audioPlayer.play(voiceUrl);
									}
								} catch (Exception e) {
									ExceptionUtil.handle(e);
								}
							}
						});
						// Empties the description on the record, as in the branches above.
						cd.setDescript("");
					} else if (StringUtils.isNotEmpty(cd.getIcon())) {
						holder.challengeArticl.setVisibility(View.GONE);
						holder.challengeReward.setVisibility(View.GONE);
						holder.challengeImagePath.setVisibility(View.VISIBLE);
						holder.challengeAudioPath.setVisibility(View.GONE);
						holder.challengeVidioPath.setVisibility(View.GONE);
						holder.challengeTaskname.setVisibility(View.GONE);

						// 载入图片
						imageLoader.displayImage(cd.getIcon(), holder.historyPhoto, options);

						cd.setDescript("");

						holder.historyPhoto.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle initValues = new Bundle();
								// A single-picture list opened at index 0; this local list hides
								// the adapter's field of the same name.
								List<Picture> lists = new ArrayList<Picture>();
								Picture picture = new Picture();
								picture.setIcon(cd.getIcon());
								lists.add(picture);
								initValues.putSerializable("pictureLists", (Serializable) lists);
								initValues.putInt("position", 0);
								enterPage(PictureManagerActivity.class, initValues);
							}
						});
					} else if (StringUtils.isNotEmpty(cd.getDescript())) {
						// A description with no video, honor, voice or icon is shown as text.
						holder.challengeArticl.setVisibility(View.VISIBLE);
						holder.tvHistoryArticleContent.setText(cd.getDescript());
						holder.challengeTaskname.setVisibility(View.GONE);
						holder.challengeReward.setVisibility(View.GONE);
						holder.challengeImagePath.setVisibility(View.GONE);
						holder.challengeAudioPath.setVisibility(View.GONE);
						holder.challengeVidioPath.setVisibility(View.GONE);
					} else {
						holder.challengeArticl.setVisibility(View.VISIBLE);
						// Last fallback for type "1": the record's content is shown in the article
						// block.
						holder.tvHistoryArticleContent.setText(cd.getContent());
						holder.challengeTaskname.setVisibility(View.GONE);
						holder.challengeReward.setVisibility(View.GONE);
						holder.challengeImagePath.setVisibility(View.GONE);
						holder.challengeAudioPath.setVisibility(View.GONE);
						holder.challengeVidioPath.setVisibility(View.GONE);
					}
				}

				if ("2".equals(cd.getType())) {
				}
				// 跳转到某一个任务
				if (StringUtils.isNotEmpty(cd.getCreatetime())) {
					holder.challengeTaskname.setVisibility(View.VISIBLE);
					// Placeholder text is shown when the task has no title.
					if (StringUtils.isEmpty(cd.getTasktitle())) {
						holder.tvHistoryTaskName.setText("任务名称: 暂时未定");
					} else {
						holder.tvHistoryTaskName.setText("任务名称:" + cd.getTasktitle());
					}

					holder.challengeTaskname.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							// The task, club and user ids go to the task link screen; any of them
							// may be null if the record lacks it.
							bundle.putString("taskid", cd.getTaskid());
							bundle.putString("clubsid", cd.getClubsid());
							bundle.putString("userid", cd.getUserid());
							if (!StringUtils.isEmpty(ucode)) {
								bundle.putString("ucode", ucode);
							}
							enterPage(TaskLinkActivity.class, bundle);
						}
					});
					// The club label reads "from <club name>"; a null club name appears as the
					// text "null".
					holder.tvAritlceClub.setText("来自  " + cd.getClubsname() + "能力团");

					holder.linDetailDate.setVisibility(View.VISIBLE);
					holder.tvHistoryData1.setVisibility(View.GONE);
					holder.tvAritlceClub.setVisibility(View.VISIBLE);
					// Type "1" records are dated by createtime, and all others by linkCreateTime,
					// shown as year plus month-day.
					if ("1".equals(cd.getType())) {
						setDateAndTime(holder.tvHistoryYear, holder.tvHistoryData, cd.getCreatetime());
					} else {
						setDateAndTime(holder.tvHistoryYear, holder.tvHistoryData, cd.getLinkCreateTime());
					}

				} else {
					// Without a creation time the year/month-day block is hidden and only the
					// single date line is shown.
					holder.tvHistoryData1.setVisibility(View.VISIBLE);

					holder.linDetailDate.setVisibility(View.GONE);

					if ("1".equals(cd.getType())) {
						// A null year view makes setDateAndTime write only the month-day part.
						setDateAndTime(null, holder.tvHistoryData1, cd.getEndtime());
					} else {
						setDateAndTime(null, holder.tvHistoryData1, cd.getLinkCreateTime());
					}
				}

				// 根据位置设置不同的背景颜色
				setbg(holder.historyv, holder.historyv1, holder.historylineImg, position);
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		} catch (Throwable e1) {
			// 忽略其余错误，仍返回当前条目视图
		}
		return converView;
	}

	/**
	 * Caches the row's views in the tag of the inflated layout. The String fields are never
	 * assigned in this adapter.
	 */
	private static class Holder {
		private TextView tvHistoryYear; // 时间轴上的年
		private TextView tvHistoryData; // 日期
		private TextView tvHistoryData1; // 日期
		private TextView tvHistoryTaskName; // 任务名称
		private TextView tvHistoryArticleContent; // 摘要内容
		private TextView tvHistoryRewrad; // 奖励作为
		private ImageView imgAudioPath; // 音频
		private TextView tvAritlceClub; // 显示来自文争
		private TextView tvRewardClub; // 显示来自奖杯
		private TextView imgPhotoClub; // 显示来自照片
		private TextView VideoClub; // 显示来自视频
		private MyCircle historylineImg; // 时间轴上的圆点
		private ImageView historyPhoto; // 照片
		private ImageView historyVideo; // 视频
		private View historyv; // V字中下部
		private View historyv1; // V字左上
		private String imgPath; // 照片路径
		private String VideoPath; // 视频路径
		private String yearTime; // 年
		private String dataTime; // 日期
		private String tvArticle; // 文章
		private String tvReward; // 奖励
		private RelativeLayout challengeTaskname; // 任务
		private RelativeLayout challengeArticl; // 文章
		private RelativeLayout challengeReward; // 奖励
		private RelativeLayout challengeImagePath; // 照片
		private RelativeLayout challengeVidioPath; // 视频
		private RelativeLayout challengeAudioPath; // 语音
		private LinearLayout linDetailDate; // 具体到日期
	}

	/**
	 * 开始播放语音动画
	 * 
	 * @param iv_audio
	 */
	protected void addAudioAnimation(ImageView iv_audio) {
		// Replaces the speaker image with the animation resource; the cast below needs that
		// resource to be an AnimationDrawable.
		iv_audio.setImageResource(R.drawable.audio_playing_animation);
		// Stored in the shared field, where the click handler reads it when it builds the next
		// AudioPlayer.
		animationDrawable = (AnimationDrawable) iv_audio.getDrawable();
		animationDrawable.start();
	}

	/**
	 * 设置年和月日
	 * 
	 * @param tv1
	 * @param tv2
	 * @param time
	 */
	public void setDateAndTime(TextView tv1, TextView tv2, String time) {
		// Needs a time of at least 10 characters laid out as year-month-day, such as the
		// yyyy-MM-dd prefix used by getDate. Characters 0 to 3 give the year, and characters 5 to
		// 9 give the 5-character month-day. A shorter string throws
		// StringIndexOutOfBoundsException, which getView catches.
		if (!StringUtils.isEmpty(time)) {
			String mounth = time.substring(5, 10);
			String year = time.substring(0, 4);
			if (tv1 != null) {
				tv1.setText(year + "年");
			}
			// An empty or null time leaves both views with the text from the row's previous
			// binding.
			tv2.setText(mounth);
		}
	}

	// 对日期的转换
	public String getDate(String time) {
		// Returns null for an empty time or for one that does not match the parse pattern.
		String dateStr = null;
		if (!StringUtils.isEmpty(time)) {
			try {
				// Parses a full "yyyy-MM-dd HH:mm:ss" timestamp and reformats it to month-day
				// only.
				Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
				SimpleDateFormat format = new SimpleDateFormat("MM-dd");
				dateStr = format.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return dateStr;
	}

	/**
	 * 按位置循环12种颜色设置时间轴的背景色
	 */
	private void setbg(View historyv, View historyv1, MyCircle history, int position) {
		// Maps position 0 to 1, position 11 to 12 and position 12 back to 1. For example, position
		// 13 gives 13 % 12 + 1 = 2, the same colour as position 1. Negative positions fall to the
		// default case and leave the colours unchanged.
		int getmounth = position % 12 + 1;

		switch (getmounth) {
		case 1:
			// Both line segments and the dot always get the same colour.
			historyv.setBackgroundColor(0xFF72ABFA);
			historyv1.setBackgroundColor(0xFF72ABFA);
			history.setBgColor(0xFF72ABFA);
			break;
		case 2:
			historyv.setBackgroundColor(0xFFFE9F07);
			historyv1.setBackgroundColor(0xFFFE9F07);
			history.setBgColor(0xFFFE9F07);
			break;
		case 3:
			historyv.setBackgroundColor(0xFFB775FB);
			historyv1.setBackgroundColor(0xFFB775FB);
			history.setBgColor(0xFFB775FB);
			break;
		case 4:
			historyv.setBackgroundColor(0xFFFE7C7C);
			historyv1.setBackgroundColor(0xFFFE7C7C);
			history.setBgColor(0xFFFE7C7C);
			break;
		case 5:
			historyv.setBackgroundColor(0xFF989FFB);
			historyv1.setBackgroundColor(0xFF989FFB);
			history.setBgColor(0xFF989FFB);
			break;
		case 6:
			historyv.setBackgroundColor(0xFFF7A288);
			historyv1.setBackgroundColor(0xFFF7A288);
			history.setBgColor(0xFFF7A288);
			break;
		case 7:
			historyv.setBackgroundColor(0xFF56C747);
			historyv1.setBackgroundColor(0xFF56C747);
			history.setBgColor(0xFF56C747);
			break;
		case 8:
			historyv.setBackgroundColor(0xFFF8839E);
			historyv1.setBackgroundColor(0xFFF8839E);
			history.setBgColor(0xFFF8839E);
			break;
		case 9:
			historyv.setBackgroundColor(0xFFFED627);
			historyv1.setBackgroundColor(0xFFFED627);
			history.setBgColor(0xFFFED627);
			break;
		case 10:
			historyv.setBackgroundColor(0xFF8AD8F9);
			historyv1.setBackgroundColor(0xFF8AD8F9);
			history.setBgColor(0xFF8AD8F9);
			break;
		case 11:
			historyv.setBackgroundColor(0xFFAAD178);
			historyv1.setBackgroundColor(0xFFAAD178);
			history.setBgColor(0xFFAAD178);
			break;
		case 12:
			historyv.setBackgroundColor(0xFFA78EFB);
			historyv1.setBackgroundColor(0xFFA78EFB);
			history.setBgColor(0xFFA78EFB);
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing when activityClass is null. The bundle, when given, travels as the single extra
	 * "initValues". The cast for the slide transition requires context to be an Activity.
	 */
	public void enterPage(Class<?> activityClass, Bundle bundle) {
		if (activityClass != null) {
			Intent intent = new Intent(context, activityClass);
			if (bundle != null) {
				intent.putExtra("initValues", bundle);
			}
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
}
