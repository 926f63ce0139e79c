/*
 * Runs a screen that adds, edits or deletes a club guest entry, with a name, a description, an
 * optional phone and up to six pictures. The mode comes from guestState, read from the
 * "initValues" bundle in setData. Each picture goes from the gallery or the camera through
 * CropImageActivity into onActivityResult, which files the cropped path into a slot. On save, the
 * click handler checks the input and joins the slot arrays into comma strings. loadData or
 * loadData(int) then posts them on a background thread through UploadImage, and the replies come
 * back through handler to the result methods, which set the result and finish.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Guest;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.UploadImage;
import cn.melnotec.app.utils.corppicture.CropImageActivity;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds three parallel six-slot arrays, where index i belongs to ivPublishIcon(i+1) and
 * btnPublishIconDel(i+1). A slot holds either a freshly cropped local file in imagepath, or an
 * existing server picture in oldimagepath and oldimagepaths. Filling a slot one way blanks it in
 * the other arrays.
 */
public class AddAndEditerGuestActivity extends BaseBackActivity {
	private static final String TAG = "AddAndEditerGuestActivity";

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_save_guest)
	private Button btnSaveGuest;
	@ViewInject(R.id.et_guest_name)
	private EditText etGuestName;
	@ViewInject(R.id.iv_publish_icon)
	private ImageView ivPublishIcon1;
	@ViewInject(R.id.iv_publish_icon1)
	private ImageView ivPublishIcon2;
	@ViewInject(R.id.iv_publish_icon2)
	private ImageView ivPublishIcon3;
	@ViewInject(R.id.iv_publish_icon4)
	private ImageView ivPublishIcon4;
	@ViewInject(R.id.iv_publish_icon5)
	private ImageView ivPublishIcon5;
	@ViewInject(R.id.iv_publish_icon6)
	private ImageView ivPublishIcon6;
	@ViewInject(R.id.et_guest_phone)
	private EditText etGuestPhone;
	@ViewInject(R.id.btn_public_icon_del)
	private Button btnPublishIconDel1;
	@ViewInject(R.id.btn_public_icon_del1)
	private Button btnPublishIconDel2;
	@ViewInject(R.id.btn_public_icon_del2)
	private Button btnPublishIconDel3;
	@ViewInject(R.id.btn_public_icon_del4)
	private Button btnPublishIconDel4;
	@ViewInject(R.id.btn_public_icon_del5)
	private Button btnPublishIconDel5;
	@ViewInject(R.id.btn_public_icon_del6)
	private Button btnPublishIconDel6;
	@ViewInject(R.id.et_guest_description)
	private EditText etGuestDescription;
	@ViewInject(R.id.btn_del_guest)
	private Button btnDelGuest;
	@ViewInject(R.id.ll_more_icon)
	private LinearLayout llMore;
	@ViewInject(R.id.ll_guest_phone)
	private LinearLayout llGuestPhone;
	@ViewInject(R.id.tv_guest_message)
	private TextView tvGeustMessage;
	@ViewInject(R.id.tv_text)
	private TextView tvText;
	@ViewInject(R.id.rl_icon1)
	private RelativeLayout rl1;
	@ViewInject(R.id.rl_icon2)
	private RelativeLayout rl2;
	@ViewInject(R.id.rl_icon3)
	private RelativeLayout rl3;
	@ViewInject(R.id.rl_icon4)
	private RelativeLayout rl4;
	@ViewInject(R.id.rl_icon5)
	private RelativeLayout rl5;
	@ViewInject(R.id.rl_icon6)
	private RelativeLayout rl6;

	/**
	 * Set true when a save starts, so further save clicks are ignored. It is reset on each failed
	 * check and in both result handlers; if it stays true, the save button does nothing.
	 */
	private boolean operateLimitFlag = false;// 操作限制标记
	/**
	 * Output file chosen just before the camera launches; the camera result is then cropped from
	 * this path, because the camera result intent is not read for a path.
	 */
	private String cameraPath;
	/**
	 * REQUEST_REGISTER_URL is a handler message code for the registration reply; the other three
	 * are request codes that onActivityResult switches on.
	 */
	private static final int REQUEST_REGISTER_URL = 0X0010;
	private static final int FLAG_REQ_CUT_IMAGE = 0X0003;
	private static final int FLAG_REQ_CAMERA = 0X0002;
	private static final int FLAG_REQ_CHOOSE_IMAGE = 1;
	/**
	 * 1, 2 or 3 from the bundle; stays 0 when "state" is absent. With 0, setData sets no title,
	 * and save uses the existing-image check and sends an add request with no "type" parameter.
	 */
	private int guestState;
	private Guest guest;
	private String guestName;
	private String guestDescription;
	/**
	 * Slot (1 to 6) of the tile tapped last; onActivityResult puts the crop result there, and any
	 * value outside 2 to 6 lands in slot 1.
	 */
	private int imageType = 1;
	private String icon;
	private Map<String, Object> addGuestResult;
	public static final int REQUEST_ADD_GUEST_RESULT_HANDLE = 0X0A;
	public static final int REQUEST_EDITER_GUEST_RESULT_HANDLE = 0X0B;
	public static final int REQUEST_EDITER_CLUB_ICON_RESULT_HANDLE = 0X0C;
	private DialogLoad progressDialog;
	/**
	 * Newly cropped local files per slot, joined into "image" on save.
	 */
	private String[] imagepath = new String[6];
	/**
	 * Full-size server picture per slot (Picture.getIcon), joined into "oldimage" and sent as
	 * "oldiconsurl".
	 */
	private String[] oldimagepath = new String[6];
	/**
	 * Thumbnail server picture per slot (Picture.getSicon), joined into "oldimages" and sent as
	 * "oldsiconsurl".
	 */
	private String[] oldimagepaths = new String[6];
	private String image = "";
	private String oldimage = "";
	private String oldimages = "";
	private boolean delFlag = true;
	/**
	 * Last crop result; it is only overwritten when the crop returns a non-null "path" extra, so a
	 * null extra reuses the previous file.
	 */
	private String path;
	private Map<String, Object> registerResult;
	private String phone;
	private Club info;
	private boolean isDelGuest = false;
	/**
	 * Drawable-scheme URI of the add placeholder, so a cleared slot can be reset through the same
	 * imageLoader call and addOptions used for real pictures.
	 */
	private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.icon_addpublish));
	private DisplayImageOptions addOptions;
	private Map<String, Object> editorGuestResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_addandeidter_guest);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		// The dialog is created here, before any message 101 or 102 can reach handler.
		progressDialog = new DialogLoad(context);
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Three tiles share a row after 60 dp of margins. If 60 dp comes to 180 px on a 1080 px
		// wide screen, each tile is (1080 - 180) / 3 = 300 px square.
		int width = (metric.widthPixels - DensityUtil.dip2px(context, 60)) / 3;
		addOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_addpublish) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_addpublish) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_addpublish) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, DensityUtil.dip2px(context, width)))) // 设置成圆角图片
				.build(); // 创建配置过得DisplayImageOption对象
		// One LayoutParams object is shared by all six tile containers, so they all get the same
		// size and 5 dp top, left and right margins.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
		params.topMargin = DensityUtil.dip2px(context, 5);
		params.bottomMargin = 0;
		params.leftMargin = DensityUtil.dip2px(context, 5);
		params.rightMargin = DensityUtil.dip2px(context, 5);
		rl1.setLayoutParams(params);
		rl2.setLayoutParams(params);
		rl3.setLayoutParams(params);
		rl4.setLayoutParams(params);
		rl5.setLayoutParams(params);
		rl6.setLayoutParams(params);
		// Keys that are missing leave the defaults: guestState 0, guest and info null. Both send
		// paths read info.getClubId(), and the edit path reads guest.getId(), so these must be
		// supplied for a save to reach the server.
		Bundle bundle = getIntent().getBundleExtra("initValues");
		if (bundle != null) {
			if (bundle.containsKey("state")) {
				guestState = bundle.getInt("state");
			}
			if (bundle.containsKey("guest")) {
				guest = (Guest) bundle.getSerializable("guest");
			}
			if (bundle.containsKey("club")) {
				info = (Club) bundle.getSerializable("club");
			}
		}
		// State 1 hides the delete button. State 2 fills the form from guest. State 3 also hides
		// delete, replaces the description hint and shows the message and phone rows.
		if (1 == guestState) {
			tvTitle.setText(R.string.guest_add_title);
			btnDelGuest.setVisibility(View.GONE);
		} else if (2 == guestState) {
			tvTitle.setText(R.string.guest_editer_title);
			showView(guest);
		} else if (3 == guestState) {
			tvTitle.setText(R.string.guest_recommend_title);
			String text = "请充分展示您的亮点，您也许马上会成为明星导师，带领学员一起成长，最多输入200字";
			// The pattern "\\s*" removes every whitespace character from the hint.
			text = text.replaceAll("\\s*", "");
			etGuestDescription.setHint(text);
			btnDelGuest.setVisibility(View.GONE);
			tvGeustMessage.setVisibility(View.VISIBLE);
			llGuestPhone.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Name and description are read before the flag check, so they are refreshed on every
			// click, even one that is ignored.
			btnSaveGuest.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					guestName = etGuestName.getText().toString().trim();
					guestDescription = StringUtils.trimEnter(etGuestDescription.getText().toString().trim());
					// Each early return below clears operateLimitFlag again; without that, one
					// failed check would block saving for good.
					if (!operateLimitFlag) {
						operateLimitFlag = true;
						// 名称检测
						if (StringUtils.isEmpty(guestName)) {
							Tools.showInfo(context, R.string.guest_no_name);
							operateLimitFlag = false;
							return;
						}
						// 图片检测
						image = "";
						oldimage = "";
						oldimages = "";
						if (!StringUtils.isEmpty(imagepath[0])) {
							image = image + imagepath[0] + ",";
						}
						if (!StringUtils.isEmpty(imagepath[1])) {
							image = image + imagepath[1] + ",";
						}
						if (!StringUtils.isEmpty(imagepath[2])) {
							image = image + imagepath[2] + ",";
						}
						if (!StringUtils.isEmpty(imagepath[3])) {
							image = image + imagepath[3] + ",";
						}
						if (!StringUtils.isEmpty(imagepath[4])) {
							image = image + imagepath[4] + ",";
						}
						if (!StringUtils.isEmpty(imagepath[5])) {
							image = image + imagepath[5] + ",";
						}

						if (!StringUtils.isEmpty(oldimagepath[0])) {
							oldimage = oldimage + oldimagepath[0] + ",";
						}
						if (!StringUtils.isEmpty(oldimagepath[1])) {
							oldimage = oldimage + oldimagepath[1] + ",";
						}
						if (!StringUtils.isEmpty(oldimagepath[2])) {
							oldimage = oldimage + oldimagepath[2] + ",";
						}
						if (!StringUtils.isEmpty(oldimagepath[3])) {
							oldimage = oldimage + oldimagepath[3] + ",";
						}
						if (!StringUtils.isEmpty(oldimagepath[4])) {
							oldimage = oldimage + oldimagepath[4] + ",";
						}
						if (!StringUtils.isEmpty(oldimagepath[5])) {
							oldimage = oldimage + oldimagepath[5] + ",";
						}

						if (!StringUtils.isEmpty(oldimagepaths[0])) {
							oldimages = oldimages + oldimagepaths[0] + ",";
						}
						if (!StringUtils.isEmpty(oldimagepaths[1])) {
							oldimages = oldimages + oldimagepaths[1] + ",";
						}
						if (!StringUtils.isEmpty(oldimagepaths[2])) {
							oldimages = oldimages + oldimagepaths[2] + ",";
						}
						if (!StringUtils.isEmpty(oldimagepaths[3])) {
							oldimages = oldimages + oldimagepaths[3] + ",";
						}
						if (!StringUtils.isEmpty(oldimagepaths[4])) {
							oldimages = oldimages + oldimagepaths[4] + ",";
						}
						if (!StringUtils.isEmpty(oldimagepaths[5])) {
							oldimages = oldimages + oldimagepaths[5] + ",";
						}
						if (!StringUtils.isEmpty(image)) {
							image = image.substring(0, image.length() - 1);
						}
						if (!StringUtils.isEmpty(oldimage)) {
							oldimage = oldimage.substring(0, oldimage.length() - 1);
						}
						if (!StringUtils.isEmpty(oldimages)) {
							oldimages = oldimages.substring(0, oldimages.length() - 1);
						}
						// Adding (states 1 and 3) needs at least one new picture. Any other state
						// passes if any slot, new or existing, holds a picture.
						if ((1 == guestState || 3 == guestState)) {
							if (StringUtils.isEmpty(image)) {
								Tools.showInfo(context, R.string.guest_icon_no);
								operateLimitFlag = false;
								return;
							}
						} else {
							if (StringUtils.isEmpty(image) && StringUtils.isEmpty(oldimage)
									&& StringUtils.isEmpty(oldimages)) {
								Tools.showInfo(context, R.string.guest_icon_no);
								operateLimitFlag = false;
								return;
							}
						}

						if (StringUtils.isEmpty(guestDescription)) {
							Tools.showInfo(context, R.string.guest_no_descripting);
							operateLimitFlag = false;
							return;
						}
						// Phone is not trimmed, and it is required only in states 1 and 3; it is
						// read here so loadData(int) and the later registration step can use it.
						phone = etGuestPhone.getText().toString();
						if ((3 == guestState || 1 == guestState) && StringUtils.isEmpty(phone)) {
							Tools.showInfo(context, R.string.guest_phone_no);
							operateLimitFlag = false;
							return;
						}
						// Only state 2 goes to the edit/delete endpoint; every other state,
						// including 0, sends an add request.
						if (2 == guestState) {
							loadData();
						} else {
							loadData(REQUEST_ADD_GUEST_RESULT_HANDLE);
						}
					}
				}
			});
			// Bypasses the checks and operateLimitFlag. It sets isDelGuest so that loadData sends
			// opttype "1"; a failed reply resets isDelGuest in editorGuestResultHandle.
			btnDelGuest.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isDelGuest = true;
					loadData();
				}
			});
			// Each tile records its slot in imageType before the picker opens; the crop result
			// arrives later in onActivityResult and reads this field.
			ivPublishIcon1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imageType = 1;
					hiddenKeyBoard();
					showActionSheet();
				}
			});
			ivPublishIcon2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imageType = 2;
					hiddenKeyBoard();
					showActionSheet();
				}
			});
			ivPublishIcon3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imageType = 3;
					hiddenKeyBoard();
					showActionSheet();
				}
			});
			ivPublishIcon4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imageType = 4;
					hiddenKeyBoard();
					showActionSheet();
				}
			});
			ivPublishIcon5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imageType = 5;
					hiddenKeyBoard();
					showActionSheet();
				}
			});
			ivPublishIcon6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imageType = 6;
					hiddenKeyBoard();
					showActionSheet();
				}
			});
			// Clears the slot in all three arrays, so it adds nothing to image, oldimage or
			// oldimages on the next save. The placeholder is shown again and the delete button
			// hidden; the tile itself stays visible.
			btnPublishIconDel1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String slotPath = imagepath[0];
					imagepath[0] = "";
					oldimagepath[0] = "";
					oldimagepaths[0] = "";
					imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon1, addOptions);
					btnPublishIconDel1.setVisibility(View.GONE);
					// slotPath is the crop result this slot held, if any. The file is
					// removed only while delFlag is true, and delFlag becomes false after any
					// gallery pick and stays false for the life of this activity.
					if (!StringUtils.isEmpty(slotPath)) {
						File file = new File(slotPath);
						if (file.exists() && file.isFile() && delFlag) {
							file.delete();
						}

					}
				}
			});
			btnPublishIconDel2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String slotPath = imagepath[1];
					imagepath[1] = "";
					oldimagepath[1] = "";
					oldimagepaths[1] = "";
					imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon2, addOptions);
					btnPublishIconDel2.setVisibility(View.GONE);
					if (!StringUtils.isEmpty(slotPath)) {
						File file = new File(slotPath);
						if (file.exists() && file.isFile() && delFlag) {
							file.delete();
						}

					}
				}
			});
			btnPublishIconDel3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String slotPath = imagepath[2];
					imagepath[2] = "";
					oldimagepath[2] = "";
					oldimagepaths[2] = "";
					imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon3, addOptions);
					btnPublishIconDel3.setVisibility(View.GONE);
					if (!StringUtils.isEmpty(slotPath)) {
						File file = new File(slotPath);
						if (file.exists() && file.isFile() && delFlag) {
							file.delete();
						}

					}
				}
			});
			btnPublishIconDel4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String slotPath = imagepath[3];
					imagepath[3] = "";
					oldimagepath[3] = "";
					oldimagepaths[3] = "";
					imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon4, addOptions);
					btnPublishIconDel4.setVisibility(View.GONE);
					if (!StringUtils.isEmpty(slotPath)) {
						File file = new File(slotPath);
						if (file.exists() && file.isFile() && delFlag) {
							file.delete();
						}

					}
				}
			});
			btnPublishIconDel5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String slotPath = imagepath[4];
					imagepath[4] = "";
					oldimagepath[4] = "";
					oldimagepaths[4] = "";
					imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon5, addOptions);
					btnPublishIconDel5.setVisibility(View.GONE);
					if (!StringUtils.isEmpty(slotPath)) {
						File file = new File(slotPath);
						if (file.exists() && file.isFile() && delFlag) {
							file.delete();
						}

					}
				}
			});
			btnPublishIconDel6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String slotPath = imagepath[5];
					imagepath[5] = "";
					oldimagepath[5] = "";
					oldimagepaths[5] = "";
					imageLoader.displayImage(defaultDrawableUrl, ivPublishIcon6, addOptions);
					btnPublishIconDel6.setVisibility(View.GONE);
					if (!StringUtils.isEmpty(slotPath)) {
						File file = new File(slotPath);
						if (file.exists() && file.isFile() && delFlag) {
							file.delete();
						}

					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Edit or delete request. Message 101 shows the dialog on the main thread before the worker
	 * starts; the worker reads the fields set by the click handler. UploadImage gets this
	 * activity's handler and REQUEST_EDITER_GUEST_RESULT_HANDLE, under which handleMessage sends
	 * the reply to editorGuestResultHandle.
	 */
	private void loadData() {
		handler.sendEmptyMessage(101);
		Thread uploadImage = new Thread() {
			public void run() {
				super.run();
				// The sign is made from this same timestamp, so both must come from the one
				// createTimestamp call.
				String timestamp = StringUtils.createTimestamp();
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("appkey", "YOUR_APP_KEY");
				param.put("timestamp", timestamp);
				param.put("sign", StringUtils.createSign(timestamp));
				param.put("clubsid", info.getClubId());
				param.put("gid", guest.getId());
				param.put("name", guestName);
				param.put("descript", guestDescription);
				// A delete sends only the ids, name and description; an edit adds each image
				// string only when it is non-empty, so an edit that only removes pictures sends
				// fewer keys.
				if (isDelGuest) {
					param.put("opttype", "1");
				} else {
					param.put("opttype", "0");
					if (!StringUtils.isEmpty(image)) {
						param.put("image", image);
					}
					if (!StringUtils.isEmpty(oldimage)) {
						param.put("oldiconsurl", oldimage);
					}
					if (!StringUtils.isEmpty(oldimages)) {
						param.put("oldsiconsurl", oldimages);
					}
				}
				UploadImage imageUpload = new UploadImage(handler);
				imageUpload.upload(param, RequestConstant.REQUEST_EDITER_AND_DEL_GUEST_URL,
						REQUEST_EDITER_GUEST_RESULT_HANDLE);
			}
		};
		uploadImage.start();
	}

	/**
	 * Add request. It needs info for the club id and biz for "ucode". Its reply arrives as
	 * REQUEST_ADD_GUEST_RESULT_HANDLE and is handled in addGuestResultHandle.
	 */
	private void loadData(int flag) {
		handler.sendEmptyMessage(101);
		Thread uploadImage = new Thread() {
			public void run() {
				super.run();
				String timestamp = StringUtils.createTimestamp();
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("appkey", "YOUR_APP_KEY");
				param.put("timestamp", timestamp);
				param.put("sign", StringUtils.createSign(timestamp));
				param.put("ucode", biz.getUcode());
				param.put("name", guestName);
				// type "0" for state 1 and "1" for state 3; any other state sends no type key.
				if (guestState == 1) {
					param.put("type", "0");
				} else if (guestState == 3) {
					param.put("type", "1");
				}

				param.put("clubsid", info.getClubId());
				param.put("descript", guestDescription);
				if (!StringUtils.isEmpty(phone)) {
					param.put("mobile", phone);
				}
				// "image" is always put; the checks before it guarantee it is non-empty in states
				// 1 and 3.
				param.put("image", image);
				UploadImage imageUpload = new UploadImage(handler);
				imageUpload.upload(param, RequestConstant.REQUEST_ADD_GUEST_URL, REQUEST_ADD_GUEST_RESULT_HANDLE);
			}
		};
		uploadImage.start();
	}

	/**
	 * 修改数据
	 * 
	 * @param guest
	 */
	private void showView(Guest guest) {
		// A null name or a failing getter ends in the catch, leaving the form partly filled.
		try {
			guestName = guest.getName();
			guestDescription = guest.getContent();
			icon = guest.getIcon();
			etGuestName.setText(guestName);
			etGuestDescription.setText(guestDescription);
			// Puts the cursor after the last character of the name.
			etGuestName.setSelection(guestName.length());
			List<Picture> lists = guest.getLists();
			tvText.setVisibility(View.GONE);
			// For n pictures, the first min(n, 6) slots show the thumbnail, store getIcon in
			// oldimagepath and getSicon in oldimagepaths, and show their delete buttons. The next
			// empty tile is also made visible so one more picture can be added. Example: n = 2
			// fills slots 1 and 2 and shows tiles 1 to 3. llMore appears when n is 3 or more, and
			// pictures past the sixth are ignored.
			if (lists != null && lists.size() > 0) {
				if (lists.size() >= 3) {
					llMore.setVisibility(View.VISIBLE);
				} else {
					llMore.setVisibility(View.GONE);
				}
				if (lists.size() >= 6) {
					imageLoader.displayImage(lists.get(0).getSicon(), ivPublishIcon1, addOptions);
					imageLoader.displayImage(lists.get(1).getSicon(), ivPublishIcon2, addOptions);
					imageLoader.displayImage(lists.get(2).getSicon(), ivPublishIcon3, addOptions);
					imageLoader.displayImage(lists.get(3).getSicon(), ivPublishIcon4, addOptions);
					imageLoader.displayImage(lists.get(4).getSicon(), ivPublishIcon5, addOptions);
					imageLoader.displayImage(lists.get(5).getSicon(), ivPublishIcon6, addOptions);
					ivPublishIcon1.setVisibility(View.VISIBLE);
					ivPublishIcon2.setVisibility(View.VISIBLE);
					ivPublishIcon3.setVisibility(View.VISIBLE);
					ivPublishIcon4.setVisibility(View.VISIBLE);
					ivPublishIcon5.setVisibility(View.VISIBLE);
					ivPublishIcon6.setVisibility(View.VISIBLE);
					btnPublishIconDel1.setVisibility(View.VISIBLE);
					btnPublishIconDel2.setVisibility(View.VISIBLE);
					btnPublishIconDel3.setVisibility(View.VISIBLE);
					btnPublishIconDel4.setVisibility(View.VISIBLE);
					btnPublishIconDel5.setVisibility(View.VISIBLE);
					btnPublishIconDel6.setVisibility(View.VISIBLE);
					oldimagepath[0] = lists.get(0).getIcon();
					oldimagepath[1] = lists.get(1).getIcon();
					oldimagepath[2] = lists.get(2).getIcon();
					oldimagepath[3] = lists.get(3).getIcon();
					oldimagepath[4] = lists.get(4).getIcon();
					oldimagepath[5] = lists.get(5).getIcon();

					oldimagepaths[0] = lists.get(0).getSicon();
					oldimagepaths[1] = lists.get(1).getSicon();
					oldimagepaths[2] = lists.get(2).getSicon();
					oldimagepaths[3] = lists.get(3).getSicon();
					oldimagepaths[4] = lists.get(4).getSicon();
					oldimagepaths[5] = lists.get(5).getSicon();
				} else if (lists.size() == 5) {
					imageLoader.displayImage(lists.get(0).getSicon(), ivPublishIcon1, addOptions);
					imageLoader.displayImage(lists.get(1).getSicon(), ivPublishIcon2, addOptions);
					imageLoader.displayImage(lists.get(2).getSicon(), ivPublishIcon3, addOptions);
					imageLoader.displayImage(lists.get(3).getSicon(), ivPublishIcon4, addOptions);
					imageLoader.displayImage(lists.get(4).getSicon(), ivPublishIcon5, addOptions);
					ivPublishIcon1.setVisibility(View.VISIBLE);
					ivPublishIcon2.setVisibility(View.VISIBLE);
					ivPublishIcon3.setVisibility(View.VISIBLE);
					ivPublishIcon4.setVisibility(View.VISIBLE);
					ivPublishIcon5.setVisibility(View.VISIBLE);
					ivPublishIcon6.setVisibility(View.VISIBLE);
					btnPublishIconDel1.setVisibility(View.VISIBLE);
					btnPublishIconDel2.setVisibility(View.VISIBLE);
					btnPublishIconDel3.setVisibility(View.VISIBLE);
					btnPublishIconDel4.setVisibility(View.VISIBLE);
					btnPublishIconDel5.setVisibility(View.VISIBLE);
					oldimagepath[0] = lists.get(0).getIcon();
					oldimagepath[1] = lists.get(1).getIcon();
					oldimagepath[2] = lists.get(2).getIcon();
					oldimagepath[3] = lists.get(3).getIcon();
					oldimagepath[4] = lists.get(4).getIcon();

					oldimagepaths[0] = lists.get(0).getSicon();
					oldimagepaths[1] = lists.get(1).getSicon();
					oldimagepaths[2] = lists.get(2).getSicon();
					oldimagepaths[3] = lists.get(3).getSicon();
					oldimagepaths[4] = lists.get(4).getSicon();
				} else if (lists.size() == 4) {
					imageLoader.displayImage(lists.get(0).getSicon(), ivPublishIcon1, addOptions);
					imageLoader.displayImage(lists.get(1).getSicon(), ivPublishIcon2, addOptions);
					imageLoader.displayImage(lists.get(2).getSicon(), ivPublishIcon3, addOptions);
					imageLoader.displayImage(lists.get(3).getSicon(), ivPublishIcon4, addOptions);
					ivPublishIcon1.setVisibility(View.VISIBLE);
					ivPublishIcon2.setVisibility(View.VISIBLE);
					ivPublishIcon3.setVisibility(View.VISIBLE);
					ivPublishIcon4.setVisibility(View.VISIBLE);
					ivPublishIcon5.setVisibility(View.VISIBLE);
					btnPublishIconDel1.setVisibility(View.VISIBLE);
					btnPublishIconDel2.setVisibility(View.VISIBLE);
					btnPublishIconDel3.setVisibility(View.VISIBLE);
					btnPublishIconDel4.setVisibility(View.VISIBLE);
					oldimagepath[0] = lists.get(0).getIcon();
					oldimagepath[1] = lists.get(1).getIcon();
					oldimagepath[2] = lists.get(2).getIcon();
					oldimagepath[3] = lists.get(3).getIcon();

					oldimagepaths[0] = lists.get(0).getSicon();
					oldimagepaths[1] = lists.get(1).getSicon();
					oldimagepaths[2] = lists.get(2).getSicon();
					oldimagepaths[3] = lists.get(3).getSicon();
				} else if (lists.size() == 3) {
					imageLoader.displayImage(lists.get(0).getSicon(), ivPublishIcon1, addOptions);
					imageLoader.displayImage(lists.get(1).getSicon(), ivPublishIcon2, addOptions);
					imageLoader.displayImage(lists.get(2).getSicon(), ivPublishIcon3, addOptions);
					ivPublishIcon1.setVisibility(View.VISIBLE);
					ivPublishIcon2.setVisibility(View.VISIBLE);
					ivPublishIcon3.setVisibility(View.VISIBLE);
					ivPublishIcon4.setVisibility(View.VISIBLE);
					btnPublishIconDel1.setVisibility(View.VISIBLE);
					btnPublishIconDel2.setVisibility(View.VISIBLE);
					btnPublishIconDel3.setVisibility(View.VISIBLE);
					oldimagepath[0] = lists.get(0).getIcon();
					oldimagepath[1] = lists.get(1).getIcon();
					oldimagepath[2] = lists.get(2).getIcon();

					oldimagepaths[0] = lists.get(0).getSicon();
					oldimagepaths[1] = lists.get(1).getSicon();
					oldimagepaths[2] = lists.get(2).getSicon();
				} else if (lists.size() == 2) {
					imageLoader.displayImage(lists.get(0).getSicon(), ivPublishIcon1, addOptions);
					imageLoader.displayImage(lists.get(1).getSicon(), ivPublishIcon2, addOptions);
					ivPublishIcon1.setVisibility(View.VISIBLE);
					ivPublishIcon2.setVisibility(View.VISIBLE);
					ivPublishIcon3.setVisibility(View.VISIBLE);
					btnPublishIconDel1.setVisibility(View.VISIBLE);
					btnPublishIconDel2.setVisibility(View.VISIBLE);
					oldimagepath[0] = lists.get(0).getIcon();
					oldimagepath[1] = lists.get(1).getIcon();

					oldimagepaths[0] = lists.get(0).getSicon();
					oldimagepaths[1] = lists.get(1).getSicon();
				} else {
					imageLoader.displayImage(lists.get(0).getSicon(), ivPublishIcon1, addOptions);
					ivPublishIcon1.setVisibility(View.VISIBLE);
					ivPublishIcon2.setVisibility(View.VISIBLE);
					btnPublishIconDel1.setVisibility(View.VISIBLE);
					oldimagepath[0] = lists.get(0).getIcon();

					oldimagepaths[0] = lists.get(0).getSicon();
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Sends a form POST with the saved phone, type "2", empty password and validatecode, and
	 * fromapp "1". The xUtils cache expiry is set to 1000 ms, and the reply comes back to handler
	 * as REQUEST_REGISTER_URL. It is called only after a successful state-3 add with a phone that
	 * passes isMobile.
	 */
	private void loadDataReceiver() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000 * 1);
		RequestParams params = RequestUtils.getRequestParams();
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("type", "2");
		params.addBodyParameter("password", "");
		params.addBodyParameter("validatecode", "");
		params.addBodyParameter("fromapp", "1");
		http.send(HttpRequest.HttpMethod.POST, "http://api.service.example/members/memberRegister.do", params,
				new MyHttpRequestCallBack(handler, REQUEST_REGISTER_URL));
	}

	// 101: 显示加载框, 102: 关闭加载框
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_ADD_GUEST_RESULT_HANDLE:
					// msg.obj may be null; the result methods treat a null map as a network
					// failure.
					addGuestResult = (Map<String, Object>) msg.obj;
					if (addGuestResult != null) {
						LogUtil.i(TAG, addGuestResult.toString());
					}
					addGuestResultHandle();
					break;
				case REQUEST_REGISTER_URL:
					registerResult = (Map<String, Object>) msg.obj;
					if (registerResult != null)
						LogUtil.i(TAG, "registerResult" + registerResult.toString());
					registerResultHandler();
					break;

				case REQUEST_EDITER_GUEST_RESULT_HANDLE:
					editorGuestResult = (Map<String, Object>) msg.obj;
					if (editorGuestResult != null) {
						LogUtil.i(TAG, editorGuestResult.toString());
					}
					editorGuestResultHandle();
					break;
				case 101:
					if (!progressDialog.isShowing())
						progressDialog.show();
					break;
				case 102:
					if (progressDialog.isShowing())
						progressDialog.dismiss();
					break;
				default:
					break;

				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	/**
	 * Success is a "code" of "1". It hides the dialog, returns result 4097 with an "initValues"
	 * bundle whose "isDel" is 1 after a delete or 2 after an edit, and finishes. On a failed or
	 * null reply it resets isDelGuest, so the next save is an edit. It shows a failure message
	 * unless "data" is "107".
	 */
	private void editorGuestResultHandle() {
		try {
			operateLimitFlag = false;
			// The old-image strings are rebuilt from the arrays on the next save, so clearing them
			// loses nothing.
			oldimage = "";
			oldimages = "";
			if (editorGuestResult != null && !"".equals(editorGuestResult)) {
				if ("1".equals(editorGuestResult.get("code"))) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					handler.sendEmptyMessage(102);
					if (isDelGuest) {
						bundle.putInt("isDel", 1);
						Tools.showInfo(context, "删除嘉宾成功");
					} else {
						bundle.putInt("isDel", 2);
						Tools.showInfo(this, R.string.guest_eidter_ok);
					}
					intent.putExtra("initValues", bundle);
					setResult(4097, intent);
					finish();
				} else {
					isDelGuest = false;
					handler.sendEmptyMessage(102);
					String errorCode = String.valueOf(editorGuestResult.get("data"));
					if ("107".equals(errorCode)) {

					} else {
						Tools.showInfo(this, R.string.club_editer_fail);
					}
				}
			} else {
				isDelGuest = false;
				handler.sendEmptyMessage(102);
				Tools.showInfo(this, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void addGuestResultHandle() {
		try {
			// The dialog is hidden and the guard cleared before the reply is checked, so the
			// screen stays usable after a failure.
			handler.sendEmptyMessage(102);
			operateLimitFlag = false;
			image = "";
			if (addGuestResult != null && !"".equals(addGuestResult)) {
				if ("1".equals(addGuestResult.get("code"))) {
					// Result 4097 is returned without an intent here, unlike the edit path, which
					// attaches "isDel".
					setResult(4097);
					if (guestState == 3) {
						Tools.showInfo(this, R.string.guest_addmy_ok);
						// 注册
						if (StringUtils.isMobile(phone)) {
							loadDataReceiver();
						}
					} else {
						Tools.showInfo(this, R.string.guest_add_ok);
					}
					finish();
				} else {
					String errorCode = String.valueOf(addGuestResult.get("data"));
					if ("200".equals(errorCode)) {

					} else if ("107".equals(errorCode)) {

					}
				}
			} else {
				Tools.showInfo(this, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == FLAG_REQ_CAMERA && resultCode == Activity.RESULT_OK) {
				// 调用剪切功能
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("path", this.cameraPath);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == Activity.RESULT_OK) {
				String sdpath = "";
				if (data != null) {
					// Any gallery result with data turns off file removal in the delete buttons
					// for the rest of this screen.
					delFlag = false;
					Uri uri = data.getData();
					// A content URI is turned into a file path through the MediaStore DATA column.
					// A URI with no authority, such as a file URI, uses its path directly. A
					// missing DATA column leaves sdpath empty, and that is passed on to the crop.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
						if (null == cursor) {
							Tools.showInfo(context, R.string.no_find_image);
							return;
						}
						if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
							sdpath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						}
						cursor.close();
					} else {
						sdpath = uri.getPath();
					}
				}
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("path", sdpath);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CUT_IMAGE && resultCode == Activity.RESULT_OK) {
				// Read before the slot is chosen, so every branch below uses the new path.
				if (data.getStringExtra("path") != null) {
					path = data.getStringExtra("path");
				}
				// Each branch stores the path, blanks the slot's old server entries so the new
				// file replaces them, shows its delete button and reveals the next tile. Example:
				// imageType 3 sets imagepath[2], clears oldimagepath[2] and oldimagepaths[2], and
				// shows llMore and tile 4. Slot 1 also hides tvText, and slot 6 has no next tile.
				if (imageType == 2) {
					imageLoader.displayImage("file:///" + path, ivPublishIcon2, addOptions);
					btnPublishIconDel2.setVisibility(View.VISIBLE);
					imagepath[1] = path;
					oldimagepath[1] = "";
					oldimagepaths[1] = "";
					ivPublishIcon3.setVisibility(View.VISIBLE);
				} else if (imageType == 3) {
					imageLoader.displayImage("file:///" + path, ivPublishIcon3, addOptions);
					btnPublishIconDel3.setVisibility(View.VISIBLE);
					imagepath[2] = path;
					oldimagepath[2] = "";
					oldimagepaths[2] = "";
					llMore.setVisibility(View.VISIBLE);
					ivPublishIcon4.setVisibility(View.VISIBLE);
				} else if (imageType == 4) {
					imageLoader.displayImage("file:///" + path, ivPublishIcon4, addOptions);
					btnPublishIconDel4.setVisibility(View.VISIBLE);
					imagepath[3] = path;
					oldimagepath[3] = "";
					oldimagepaths[3] = "";
					ivPublishIcon5.setVisibility(View.VISIBLE);
				} else if (imageType == 5) {
					imageLoader.displayImage("file:///" + path, ivPublishIcon5, addOptions);
					btnPublishIconDel5.setVisibility(View.VISIBLE);
					imagepath[4] = path;
					oldimagepath[4] = "";
					oldimagepaths[4] = "";
					ivPublishIcon6.setVisibility(View.VISIBLE);
				} else if (imageType == 6) {
					imageLoader.displayImage("file:///" + path, ivPublishIcon6, addOptions);
					btnPublishIconDel6.setVisibility(View.VISIBLE);
					imagepath[5] = path;
					oldimagepath[5] = "";
					oldimagepaths[5] = "";
				} else {
					imageLoader.displayImage("file:///" + path, ivPublishIcon1, addOptions);
					btnPublishIconDel1.setVisibility(View.VISIBLE);
					tvText.setVisibility(View.GONE);
					imagepath[0] = path;
					oldimagepath[0] = "";
					oldimagepaths[0] = "";
					ivPublishIcon2.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Only a null reply gives the user a visible message; a non-null reply is examined but nothing
	 * is shown.
	 */
	private void registerResultHandler() {
		try {
			if (registerResult != null && !"".equals(registerResult)) {
				if ("1".equals(registerResult.get("code"))) {

				} else {
					String errorCode = String.valueOf(registerResult.get("data"));
					if ("201".equals(errorCode)) {

					} else if ("202".equals(errorCode)) {

					} else if ("107".equals(errorCode)) {

					}
				}

			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);

		}
	}

	private void showActionSheet() {
		// The theme is set before the sheet is built, so the ActionSheetStyleIOS7 style applies to
		// it.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
				.setOtherButtonTitles("相册", "拍照").setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						Intent intent;
						// Index 0 is the first button, "相册", which opens the gallery picker; index
						// 1, "拍照", opens the camera.
						switch (index) {
						case 0:
							intent = new Intent();
							intent.setAction(Intent.ACTION_PICK);
							intent.setType("image/*");
							startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
							break;
						case 1:
							// cameraPath is stored before the launch because onActivityResult
							// crops from it; EXTRA_OUTPUT asks the camera to write its picture to
							// that file.
							cameraPath = FileManager.getImagePath(context);
							intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
							Uri u = Uri.fromFile(new File(cameraPath));
							intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
							startActivityForResult(intent, FLAG_REQ_CAMERA);
							break;
						}
					}

					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
					}
				}).show();
	}
}
