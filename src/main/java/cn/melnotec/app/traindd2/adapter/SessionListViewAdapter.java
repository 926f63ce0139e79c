/*
 * Binds a list of chat Session messages to a ListView, choosing a left, right or centred row
 * layout from each message's msgType and from whether its sendId equals the logged-in user id read
 * at construction. getView inflates rows through createView, caches their widgets in a ViewHolder
 * kept as the view's tag, sets the time, then hands off to a per-type handle method that fills
 * texts, loads images through Universal Image Loader and wires taps. Taps on avatars, share cards
 * and pictures open other screens through enterPage, which needs the context to be an Activity. A
 * local picture shown for the first time is also uploaded once, with progress drawn on its row.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Session;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ActivityDetailActivity;
import cn.melnotec.app.traindd2.activity.HisCenterActivity;
import cn.melnotec.app.traindd2.activity.NewTeacherDetailActivity;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.SmileUtils;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SessionListViewAdapter extends BaseAdapter {
	/**
	 * msgType values carried by Session; getView, createView and getItemViewType switch on these
	 * to pick layouts and handlers.
	 */
	private static final int TEXT = 0;
	private static final int CENTER = 1;
	private static final int SHARE = 2;
	private static final int IMAGE = 3;
	private static final int TASK = 4;

	/**
	 * Row view-type ids handed to ListView; they work out to the seven distinct values 0 to 6,
	 * e.g. SHARE + 3 = 5 and SHARE + 4 = 6, matching getViewTypeCount.
	 */
	private static final int MESSAGE_TYPE_RECV_TXT = TEXT;
	private static final int MESSAGE_TYPE_SENT_TXT = TEXT + 1;

	/**
	 * IMAGE - 1 gives 2, which sits between the text ids 0 and 1 and the IMAGE id 3.
	 */
	private static final int MESSAGE_TYPE_RECV_IMAGE = IMAGE - 1;

    private static final int MESSAGE_TYPE_SENT_IMAGE = IMAGE;

    private static final int MESSAGE_TYPE_SYS_TXT = TASK;
    private static final int MESSAGE_TYPE_RECV_SHARE = SHARE + 3;
    private static final int MESSAGE_TYPE_SENT_SHARE = SHARE + 4;

    /**
     * Never null after setList, because a null argument is replaced by an empty list.
     */
    private List<Session> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Scrolled to the end when a newly shown local picture finishes loading.
	 */
	private ListView listView;
	private Context context;
	private StatusRecordBiz biz;
	/**
	 * Id of the logged-in user, read once in the constructor; each message's sendId is compared
	 * against it to pick the right-hand or left-hand layout and view type.
	 */
	private String userid;

	/**
	 * The user id is fetched only here, so a later change of logged-in user is not seen by this
	 * adapter instance.
	 */
	public SessionListViewAdapter(Context context, List<Session> list,
								  ListView listview) {
		inflater = LayoutInflater.from(context);
		setList(list);
		this.listView = listview;
		this.imageLoader = ImageLoader.getInstance();
		// Avatar options: a default icon while loading, for empty URIs and on failure, memory and
		// disk caching, and corners rounded with a radius of 50 dp converted to pixels for this
		// screen.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				// 加载图片时的图片
				.showImageForEmptyUri(R.drawable.usericon_default)
				// 没有图片资源时的图片
				.showImageOnFail(R.drawable.usericon_default)
				// 加载失败时的图片
				.cacheInMemory(true)
				// 启用内存缓存
				.cacheOnDisk(true)
				// 启用外存缓存
				.displayer(
						new RoundedBitmapDisplayer(DensityUtil
								.dip2px(context, 50)))
				// 显示圆角矩形
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		// 创建配置过得DisplayImageOption对象

		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image)
				// 加载图片时的图片
				.showImageForEmptyUri(R.drawable.default_image)
				// 没有图片资源时的图片
				.showImageOnFail(R.drawable.default_image)
				// 加载失败时的图片
				.cacheInMemory(true)
				// 启用内存缓存
				.cacheOnDisk(true)
				// 启用外存缓存
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		// 创建配置过得DisplayImageOption对象
		this.context = context;
		biz = new StatusRecordBiz(context);
		userid = biz.getUserid();
	}

    /**
     * Gives each message a recycling bucket, so ListView only passes getView a convertView built
     * from the same layout. Text, image and share messages split by sender: when sendId equals
     * userid they get 0, 2 or 5, otherwise 1, 3 or 6; CENTER messages get 4. Any other msgType,
     * TASK included, keeps -1, which ListView treats as a type it does not recycle.
     */
    @Override
    public int getItemViewType(int position) {
        Session msea = getItem(position);
        int type = -1;
        switch (msea.getMsgType()) {
            case TEXT:// 普通文本
                type = userid.equals(msea.getSendId()) ? MESSAGE_TYPE_RECV_TXT : MESSAGE_TYPE_SENT_TXT;
                break;
            case IMAGE:// 普通图片，是用户本地上传的图片
                type = userid.equals(msea.getSendId()) ? MESSAGE_TYPE_RECV_IMAGE : MESSAGE_TYPE_SENT_IMAGE;
                break;
            case SHARE:// 分享的活动或者课程的信息
                type = userid.equals(msea.getSendId()) ? MESSAGE_TYPE_RECV_SHARE : MESSAGE_TYPE_SENT_SHARE;
                break;
            case CENTER:// 系统推送的文本消息，居中显示
                type = MESSAGE_TYPE_SYS_TXT;
                break;
        }
        return type;
    }

    //获取view的类型总数
    @Override
    public int getViewTypeCount() {
        // Must cover every id getItemViewType can return; the highest is 6, so seven types.
        return 7;
    }

	/**
	 * Keeps the caller's list by reference, so later changes to it show up after a notify call.
	 */
	private void setList(List<Session> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Session getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a row's id changes whenever the list is replaced or
		// reordered.
		return position;
	}

	
    /**
     * Inflates the row layout for a message without a parent; the sender test matches
     * getItemViewType, picking the right-hand layouts for the user's own messages. A msgType
     * outside the five known values leaves the result null.
     */
    private View createView(Session msea) {
        View view = null;
        switch (msea.getMsgType()) {
            case TEXT:
                view = userid.equals(msea.getSendId()) ? inflater.inflate(R.layout.session_message_item_right, null) : inflater.inflate(R.layout.session_message_item_left, null);
                break;
            case IMAGE:
                view = userid.equals(msea.getSendId()) ? inflater.inflate(R.layout.row_sent_picture, null) : inflater.inflate(R.layout.row_received_picture, null);
                break;
            case SHARE:
                view = userid.equals(msea.getSendId()) ? inflater.inflate(R.layout.session_share_item_right, null) : inflater.inflate(R.layout.session_share_item_left, null);
                break;
            case CENTER:
                view = inflater.inflate(R.layout.session_item_center, null);
                break;
            case TASK:
                view = inflater.inflate(R.layout.session_task_completed, null);
                break;
        }
        return view;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Session message = getItem(position);
		int chatType = message.getMsgType();
		ViewHolder holder = null;
		// A new row is inflated and only the widgets its layout uses are looked up; the other
		// holder fields stay null.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createView(message);
			if (chatType == TEXT) {
				holder.ivIcon = (ImageView) convertView
						.findViewById(R.id.iv_session_icon);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_session_item_content);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_session_item_time);
				holder.tvNickName = (TextView) convertView
						.findViewById(R.id.tv_session_item_nickname);
                holder.ivGuest = (ImageView)convertView.findViewById(R.id.iv_guest_icon);

			} else if (CENTER == chatType) {
				holder.tvSysName = (TextView) convertView
						.findViewById(R.id.tv_chatting_name);
				holder.tvSysContent = (TextView) convertView
						.findViewById(R.id.tv_chatting_content);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_session_item_time);
			} else if (TASK == chatType){
                holder.tvTaskTaskName = (TextView) convertView.findViewById(R.id.tv_task_taskname);
                holder.tvTaskPeopleName = (TextView) convertView.findViewById(R.id.tv_task_peoplename);
                holder.tvTaskOtherName = (TextView) convertView.findViewById(R.id.tv_task_othername);
                holder.linTask = (LinearLayout) convertView.findViewById(R.id.lin_task);
            } else if (IMAGE == chatType) {
				holder.ivSendImage = (ImageView) convertView
						.findViewById(R.id.iv_sendPicture);
				holder.ivIcon = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_session_item_time);
				holder.llLoading = (LinearLayout) convertView
						.findViewById(R.id.ll_loading);
				holder.tvProgress = (TextView) convertView
						.findViewById(R.id.percentage);
				holder.tvNickName = (TextView) convertView
						.findViewById(R.id.tv_session_item_nickname);
                holder.ivGuest = (ImageView)convertView.findViewById(R.id.iv_guest_icon);

			} else if (SHARE == chatType) {
				holder.ivIcon = (ImageView) convertView
						.findViewById(R.id.iv_session_icon);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_session_item_time);
				holder.tvShareTitle = (TextView) convertView
						.findViewById(R.id.tv_session_share_title);
				holder.tvShareContent = (TextView) convertView
						.findViewById(R.id.tv_session_share_content);
				holder.ivShareIcon = (ImageView) convertView
						.findViewById(R.id.iv_session_share_icon);
				holder.rlShare = (RelativeLayout) convertView
						.findViewById(R.id.rl_share);
				holder.tvNickName = (TextView) convertView
						.findViewById(R.id.tv_session_item_nickname);
                holder.ivGuest = (ImageView)convertView.findViewById(R.id.iv_guest_icon);

			}
			convertView.setTag(holder);
		} else {
			// A recycled row of the same view type already carries its holder as the tag, so no
			// lookups are repeated.
			holder = (ViewHolder) convertView.getTag();
		}

		// 任务类型的布局没有时间控件
		if (holder.tvTime != null) {
			// StringUtils.showTime formats sendTime for display.
			holder.tvTime.setText(StringUtils.showTime(message.getSendTime()));
		}
		// Dispatches on msgType, the same value used when the holder was filled, so each handler
		// reads only fields its layout provides.
		switch (chatType) {
		case TEXT:
			handleTextMessage(message, holder, position, convertView);
			break;
		case CENTER:
			handleSystemMessage(message, holder, position, convertView);
			break;
		case SHARE:
			handleShareMessage(message, holder, position, convertView);
			break;

            case TASK:
                handleTaskMessage(message, holder, position, convertView);

                break;

		case IMAGE:
			handleImageMessage(message, holder, position, convertView);
			break;
		default:
            break;
		}

		return convertView;
	}

    /**
     * Only attaches a click listener to the task container; the task name fields found in getView
     * are not filled here.
     */
    private void handleTaskMessage(final Session message, ViewHolder holder, int position, View convertView) {

        holder.linTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
	 * 处理分享类型的消息
	 * 
	 * @param message
	 * @param holder
	 * @param position
	 * @param convertView
	 */
	private void handleShareMessage(final Session message, ViewHolder holder,
			int position, View convertView) {
        // Avatar tap opens the sender's profile through enterCenter.
        holder.ivIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                enterCenter(message);
            }
        });
		// The share URL's query is parsed into a map, and its courseid value is passed to
		// ActivityDetailActivity inside the initValues bundle.
		holder.rlShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = StringUtils.URLRequest(message
						.getShareUrl());
				Bundle bundle = new Bundle();
				bundle.putSerializable("courseid", map.get("courseid"));

				enterPage(ActivityDetailActivity.class, bundle, null);
			}
		});

		imageLoader.displayImage(message.getSendIcon(), holder.ivIcon, options);

		// The share icon uses the loader's default options rather than the rounded avatar ones.
		imageLoader.displayImage(message.getShareIconUrl(),
				holder.ivShareIcon);
		holder.tvShareTitle.setText(message.getShareTitle());
		holder.tvShareContent.setText(message.getContent());
		
		// Empty nicknames show a fixed fallback name. Otherwise a child suffix is added only when
		// both sex and age are present and sex is "1" or "2"; e.g. nickname "abc", sex "2", age
		// "7" gives "abc(女孩7岁)", while sex "3" adds nothing.
		if (StringUtils.isEmpty(message.getSendNickname())) {
			holder.tvNickName.setText("能go网友");
		} else {
			String cTime = "";
			if(!StringUtils.isEmpty(message.getChildSex()) && !StringUtils.isEmpty(message.getChildAge())){
				if ("1".equals(message.getChildSex())) {
					cTime = "(男孩" + message.getChildAge() + "岁)";

				} else if ("2".equals(message.getChildSex())) {
					cTime = "(女孩" + message.getChildAge() + "岁)";

				}
			}
			holder.tvNickName.setText(message.getSendNickname() + cTime);

		}
		// 如果是老师，显示老师图标
        if ("1".equals(message.getTeacherid())){
            // Visibility is set in both branches because a recycled row keeps whatever state the
            // previous message left on it.
            holder.ivGuest.setVisibility(View.VISIBLE);
        } else {
            holder.ivGuest.setVisibility(View.GONE);
        }
	}

	/**
	 * 处理系统类型的消息
	 * 
	 * @param message
	 * @param holder
	 * @param position
	 * @param convertView
	 */
	private void handleSystemMessage(Session message, ViewHolder holder,
			int position, View convertView) {
		// System rows show the sender nickname as a title above the content.
		holder.tvSysName.setText(message.getSendNickname());
		holder.tvSysContent.setText(message.getContent());
	}

	/**
	 * 处理文本类型的消息
	 * 
	 * @param message
	 * @param holder
	 * @param position
	 * @param convertView
	 */
	private void handleTextMessage(final Session message, ViewHolder holder,
			int position, View convertView) {

		// SmileUtils turns the raw content into a Spannable with smiley spans, and the SPANNABLE
		// buffer type keeps the text stored as a Spannable on the TextView.
		Spannable span = SmileUtils.getSmiledText(context,
				message.getContent());
		// 设置内容
		holder.tvContent.setText(span, TextView.BufferType.SPANNABLE);
		if (StringUtils.isEmpty(message.getSendNickname())) {
			holder.tvNickName.setText("能go网友");
		} else {

			String cTime = "";
			if(!StringUtils.isEmpty(message.getChildSex()) && !StringUtils.isEmpty(message.getChildAge())){
				if ("1".equals(message.getChildSex())) {
					cTime = "(男孩" + message.getChildAge() + "岁)";

				} else if ("2".equals(message.getChildSex())) {
					cTime = "(女孩" + message.getChildAge() + "岁)";

				}
			}
			holder.tvNickName.setText(message.getSendNickname() + cTime);

		}
		imageLoader.displayImage(message.getSendIcon(), holder.ivIcon, options);
		// Tapping the avatar opens the sender's profile through enterCenter.
		holder.ivIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				enterCenter(message);
				
			}
		});
		/**如果是老师，显示老师图标*/
		if ("1".equals(message.getTeacherid())){
			holder.ivGuest.setVisibility(View.VISIBLE);
		} else {
			holder.ivGuest.setVisibility(View.GONE);
		}
	}

	/**
	 * 处理图片类型的消息
	 * 
	 * @param message
	 * @param holder
	 * @param position
	 * @param convertView
	 */
	private void handleImageMessage(final Session message, ViewHolder holder,
			int position, View convertView) {

		// The same path feeds both the display branches below and the tap handler that opens the
		// viewer.
		final String filePath = message.getClubImage();
		imageLoader.displayImage(message.getSendIcon(), holder.ivIcon, options);
		if (StringUtils.isEmpty(message.getSendNickname())) {
			holder.tvNickName.setText("能go网友");
		} else {
			String cTime = "";
			if(!StringUtils.isEmpty(message.getChildSex()) && !StringUtils.isEmpty(message.getChildAge())){
				if ("1".equals(message.getChildSex())) {
					cTime = "(男孩" + message.getChildAge() + "岁)";

				} else if ("2".equals(message.getChildSex())) {
					cTime = "(女孩" + message.getChildAge() + "岁)";

				}
			}
			holder.tvNickName.setText(message.getSendNickname() + cTime);

		}
        /**如果是老师，显示老师图标*/
        if ("1".equals(message.getTeacherid())){
            holder.ivGuest.setVisibility(View.VISIBLE);
        } else {
            holder.ivGuest.setVisibility(View.GONE);
        }
		holder.ivIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				enterCenter(message);
				
			}
		});
		// clubImage is treated as a local path when a file exists there, and is otherwise passed
		// to the loader unchanged.
		if (filePath != null && new File(filePath).exists()) {
			// First display of a local picture: once it loads, the list jumps to the end and is
			// invalidated, and the upload starts. Clearing firstLoad afterwards sends later
			// getView calls, including the redraw the invalidation triggers, to the plain branch,
			// so the upload runs once per message.
			if(message.isFirstLoad()){
				imageLoader.displayImage("file:///" + filePath,
						holder.ivSendImage, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								listView.setSelection(list.size());
								SessionListViewAdapter.this.notifyDataSetInvalidated();
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
				UploadImage(message,holder);
				message.setFirstLoad(false);
			}else{
				imageLoader.displayImage("file:///" + filePath,
						holder.ivSendImage, imageOptions);
			}

		} else {

			// Not a local file: the value, possibly null or empty, goes to the loader, which shows
			// default_image for empty URIs and on failure.
			imageLoader.displayImage(filePath, holder.ivSendImage,
					imageOptions);
		}
		// Tapping the picture opens PictureManagerActivity with a one-item list starting at index
		// 0, using the same local-or-remote choice for the icon URI.
		holder.ivSendImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!StringUtils.isEmpty(filePath)) {
					List<Picture> lists = new ArrayList<>();
					Picture picture = new Picture();
					if (filePath != null && new File(filePath).exists()) {
						picture.setIcon("file:///" + filePath);
					} else {
						picture.setIcon(filePath);
					}

					lists.add(picture);
					Bundle initValues = new Bundle();
					initValues.putSerializable("pictureLists",
							(Serializable) lists);
					initValues.putInt("position", 0);
					enterPage(PictureManagerActivity.class, initValues, null);
				}

			}
		});

	}

	/**
	 * Posts the picture as multipart form data with ucode and clubsid; a non-empty teamId adds
	 * teamid and switches to the team upload URL. Progress and result are drawn on the holder
	 * captured here.
	 */
	private void UploadImage(Session message,final ViewHolder holder){

		// This check passes only because handleImageMessage calls this method before clearing
		// firstLoad.
		if(message.isFirstLoad()){

			HttpUtils http = new HttpUtils();

			RequestParams params = RequestUtils.getRequestParams();
			params.addBodyParameter("ucode", biz.getUcode());
			params.addBodyParameter("clubsid", message.getClubId());
			params.addBodyParameter("file", new File(message.getClubImage()));
			String uri = RequestConstant.REQUEST_CLUB_ADD_IMAGE_URL;
			if (StringUtils.isNotEmpty(message.getTeamId())) {
				params.addBodyParameter("teamid", message.getTeamId());
				uri = RequestConstant.REQUEST_CLUB_TEAM_ADD_IMAGE_URL;
			}
			http.send(HttpRequest.HttpMethod.POST, uri, params,
					new RequestCallBack<File>() {

						@Override
						public void onStart() {
							holder.llLoading.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoading(long total, long current,
											  boolean isUploading) {

							// Long arithmetic keeps current * 100 from overflowing before the
							// cast; e.g. 512 of 2048 bytes gives 25, shown as "25%".
							int percentage = (int) (current * 100 / total);
							holder.tvProgress.setText(percentage + "%");
						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							// Both outcomes hide the loading overlay; only a failure also shows a
							// toast.
							holder.llLoading.setVisibility(View.GONE);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							holder.llLoading.setVisibility(View.GONE);
							Toast.makeText(context, "图片发送失败", Toast.LENGTH_SHORT).show();
						}
					});
		}


	}

	
	/**
	 * Starts an explicit activity with the bundle under the initValues key and an optional data
	 * URI, then plays a slide-in animation; the context must be an Activity or the cast throws
	 * ClassCastException.
	 */
	private void enterPage(Class<?> cla, Bundle bundle, String scheme) {
		Intent intent = new Intent();
		if (null != cla) {
			intent.setClass(context, cla);
		}
		if (null != bundle) {
			intent.putExtra("initValues", bundle);
		}
		if (!StringUtils.isEmpty(scheme)) {
			intent.setData(Uri.parse(scheme));
		}
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

    /**
     * Does nothing without a sender ucode. Teachers (teacherid "1") open NewTeacherDetailActivity
     * with ucode and guestid; everyone else opens HisCenterActivity with ucode only.
     */
    private void enterCenter(Session message) {
        String ucode = message.getSendUcode();
        if (!StringUtils.isEmpty(ucode)){
            Bundle bundle = new Bundle();
            bundle.putString("ucode",ucode);
            if (!"1".equals(message.getTeacherid())){
                enterPage(HisCenterActivity.class, bundle, null);
            }else{
                bundle.putString("guestid",message.getGuestId());
                enterPage(NewTeacherDetailActivity.class, bundle, null);
            }

        }
    }


	/**
	 * Replaces the backing list, with null becoming an empty list, and redraws the rows.
	 */
	public void updateData(List<Session> list) {

		setList(list);
		this.notifyDataSetChanged();
	}

	/**
	 * Built in the constructor: options for round avatars, imageOptions for message pictures.
	 */
	DisplayImageOptions options;
	DisplayImageOptions imageOptions;

	/**
	 * Widget cache stored as a row's tag; which fields are non-null depends on the row's msgType,
	 * as set in getView.
	 */
	public static class ViewHolder {
		private ImageView ivIcon, ivSendImage, ivShareIcon, ivGuest;

		private TextView tvTime, tvContent, tvSysName, tvSysContent, tvShareTitle,
				tvShareContent, tvNickName,
				tvProgress, tvTaskTaskName, tvTaskPeopleName, tvTaskOtherName;

		private LinearLayout llLoading;
		private LinearLayout linTask;
		private RelativeLayout rlShare;
	}

}
