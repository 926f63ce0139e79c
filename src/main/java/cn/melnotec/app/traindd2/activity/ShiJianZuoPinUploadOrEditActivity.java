/*
 * Lets the user write a text entry, attach either up to nine pictures or one video, and submit it
 * as a new entry (typeCtrl 1) or as an edit of an existing linkItem (typeCtrl 2). Pressing the
 * upload button picks one path from the current content: video, pictures, or text only. For media,
 * the activity first fetches an upload token from the server, then uploads each local file with
 * QiNiuUpload and collects one "hash,key" string per file. loadData then posts the form. Network
 * replies, upload progress and dialog show/hide steps all arrive on the single handler, keyed by
 * message codes. They work through shared fields: list_path, index, qiniupath, video_path,
 * video_sign and upLoadType. Pictures are uploaded one at a time: each token reply uploads
 * list_path[index], and each completion advances index and asks for a new token until the list is
 * exhausted.
 */
package cn.melnotec.app.traindd2.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.qiniu.QiNiuUpload;
import cn.melnotec.app.qiniu.http.ResponseInfo;
import cn.melnotec.app.qiniu.storage.UpCancellationSignal;
import cn.melnotec.app.qiniu.storage.UpCompletionHandler;
import cn.melnotec.app.qiniu.storage.UpProgressHandler;
import cn.melnotec.app.qiniu.storage.UploadOptions;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.ActionSheet.ActionSheetListener;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.NoScrollGridView;
import cn.melnotec.app.view.timedown.CircleProgressView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * context, biz, init, isSoFastClick, containsEmoji and enterPageForResult are not declared in this
 * class and are used as inherited members.
 */
public class ShiJianZuoPinUploadOrEditActivity extends BaseBackActivity {
	@ViewInject(R.id.HrIGo_UploadOrEdit_title)
	private TextView textView_title;// 标题
	@ViewInject(R.id.HrIGo_UploadOrEdit_upload)
	private TextView textView_upload;// 上传
	@ViewInject(R.id.HrIGo_UploadOrEdit_edit)
	private EditText editText;// 文字
	@ViewInject(R.id.HrIGo_UploadOrEdit_grid_pic)
	private NoScrollGridView gridView_pic;// 图片
	@ViewInject(R.id.HrIGo_UploadOrEdit_grid_video)
	private NoScrollGridView gridView_video;// 视频
	@ViewInject(R.id.HrIGo_UploadOrEdit_addvideo)
	private ImageView imageView_add_Video;// 添加视频按钮
	@ViewInject(R.id.HrIGo_UploadOrEdit_addpic)
	private ImageView imageView_add_pic;
	// 添加图片按钮
	@ViewInject(R.id.HrIGo_UploadOrEdit_back)
	private ImageView imageView_bcak;// 返回按钮
	/**
	 * Screen width in pixels, set in initView and used to size grid cells: video cells are a third
	 * of it and picture cells a quarter. On a 1080-pixel screen that gives 355 and 265 pixels
	 * after the 5-pixel margin.
	 */
	private int width;

	/**
	 * Output file chosen just before the camera is launched; a successful result with request code
	 * 210 appends this path to list_path.
	 */
	private String cameraPath = ""; // 拍照的路径
	/**
	 * Picture entries in display and upload order; each is either a local file path or a remote
	 * address containing "http". The add button allows at most nine.
	 */
	private List<String> list_path = new ArrayList<String>();
	private Myadaptet_pic myadaptet_pic;
	/**
	 * Position in list_path of the picture currently being uploaded; the upload button resets it
	 * to 0 before the first token request.
	 */
	private int index = 0;
	/**
	 * One "hash,key" string per picture, in list_path order, recreated on each picture submit and
	 * sent as the JSON array "icons".
	 */
	private List<String> qiniupath;
	private String imgSign = "";// 七牛图片token
	/**
	 * An empty string means no video; Myadapter_video shows a cell only when this is non-empty,
	 * and the submit click gives it priority over pictures.
	 */
	private String video_path = "";// 得到的视频路径
	private String videoSign = "";// 七牛视频token
	/**
	 * The "hash,key" string for the video, sent by loadData as a one-element JSON array under
	 * "video".
	 */
	private String video_sign = "";
	/**
	 * 1 submits a new entry, 2 edits linkItem. Read from the intent bundle; if the key is absent
	 * it stays 0, and neither request branch runs.
	 */
	private int typeCtrl;
	private TaskLinkItem linkItem;
	/**
	 * Generated by getVideoSign and reused as the upload key, so the token request and the upload
	 * use the same file name.
	 */
	private String fileName_shipin = "";
	private String categorypcode;
	private String categoryccode;
	private String contextEt;
	/**
	 * The buttons and delete actions change this while the user edits, but the upload click
	 * recomputes it from video_path and list_path before sending.
	 */
	private int upLoadType = 6;// 1 代表视频 3代表图片 默认是6（纯文字）
	private Map<String, Object> saveproResult;
	private Map<String, Object> editproResult;
	/**
	 * These two codes are both loadData flags and handler message codes, so each request's reply
	 * returns under the flag that built it.
	 */
	private static final int REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_HANDLE = 1;
	private static final int REQUEST_SHI_JIAN_NEED_EDIT_ZUO_PIN_HANDLE = 2;
	private Map<String, Object> pictureTokenResult;
	private Map<String, Object> videoTokenResult;
	public static final int REQUEST_VIDEO_SIGN_RESULT_HANDLE = 100;// 得到的视频TOKEN
	private static final int REQUEST_IMAGE_SIGN_RESULT_HANDLE = 180;// 得到的图片TOKEN
	private DialogLoad progressDialog;

	protected static final int FLAG_REQ_LODING_ANIMATON_LODING = 110;// 进度条显示
	protected static final int FLAG_REQ_LODING_ANIMATON_STOP = 112;// 进度条消失
	protected static final int FLAG_REQ_LODING_ANIMATON_START = 113;// 弹出进度条对话框
	/**
	 * dlg and ccpv are only created by createVideoDialog, so progress messages must follow
	 * FLAG_REQ_LODING_ANIMATON_START.
	 */
	AlertDialog dlg;
	CircleProgressView ccpv;

	/**
	 * Built during activity construction, so it handles messages on the main thread's looper;
	 * every UI change caused by network or upload callbacks goes through here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_HANDLE:
				// A null map counts as a network failure; otherwise only a "code" equal to the
				// string "200" counts as success.
				saveproResult = (Map<String, Object>) msg.obj;
				if (saveproResult != null) {
					LogUtil.i(TAG, "上传：" + saveproResult.toString());
				}
				// The loading dialog is hidden before the outcome is reported, whatever that
				// outcome is.
				handler.sendEmptyMessage(102);
				if (saveproResult != null && !"".equals(saveproResult)) {
					if ("200".equals(saveproResult.get("code"))) {
						Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
						// Returns result code 4100 to the calling screen before closing, on
						// success only.
						setResult(4100);
						finish();
					} else {
						Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_SHI_JIAN_NEED_EDIT_ZUO_PIN_HANDLE:
				editproResult = (Map<String, Object>) msg.obj;
				if (editproResult != null) {
					LogUtil.i(TAG, "编辑：" + editproResult.toString());
				}
				handler.sendEmptyMessage(102);
				if (editproResult != null && !"".equals(editproResult)) {
					if ("200".equals(editproResult.get("code"))) {
						Toast.makeText(getApplicationContext(), "编辑成功", Toast.LENGTH_SHORT).show();
						setResult(4100);
						finish();
					} else {
						Toast.makeText(getApplicationContext(), "编辑失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_VIDEO_SIGN_RESULT_HANDLE:
				videoTokenResult = (Map<String, Object>) msg.obj;
				if (videoTokenResult != null) {
					LogUtil.i("videoTokenResult：", videoTokenResult.toString());
				}
				// Uploads the video, or reuses an existing remote one, using this token reply.
				videoSignResultHandle();
				break;
			case REQUEST_IMAGE_SIGN_RESULT_HANDLE:
				pictureTokenResult = (Map<String, Object>) msg.obj;
				if (pictureTokenResult != null) {
					LogUtil.i("pictureTokenResult：", pictureTokenResult.toString());
				}
				// Despite its name, this handles the picture token reply and uploads the next
				// picture.
				audioSignResultHandle();
				break;
			// 101 and 102 are raw codes used across the class to show and hide the DialogLoad
			// created in setData.
			case 101:// 显示进度条
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
				break;
			case 102:// 隐藏进度条
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case FLAG_REQ_LODING_ANIMATON_LODING:
				// arg1 is a whole percent from 0 to 100 from MyUpProgressHandler; reaching 100
				// queues the stop step, which closes the dialog.
				ccpv.setProgress(msg.arg1);
				if (100 == msg.arg1) {
					this.sendEmptyMessage(FLAG_REQ_LODING_ANIMATON_STOP);
				}
				break;
			case FLAG_REQ_LODING_ANIMATON_STOP:
				ccpv.setComplateText("上传完成！");
				dlg.dismiss();
				break;
			case FLAG_REQ_LODING_ANIMATON_START:
				// No break follows, so this case falls into default, which only exits the switch.
				createVideoDialog();
			default:
				break;
			}
		}
	};

	private static final String TAG = "ShiJianZuoPinUploadOrEditActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shi_jian_zp_upload_or_edit);
		// initView runs before setData so width is already set when edit mode attaches adapters.
		init();
		initView();
		setData();
		addListeners();
	}

	private void initView() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
	}

	protected void setData() {
		// Values come from the "initValues" bundle; any missing key leaves its field at its
		// default.
		Bundle bundle = getIntent().getBundleExtra("initValues");
		if (bundle != null) {
			if (bundle.containsKey("typeCtrl")) {
				typeCtrl = bundle.getInt("typeCtrl");
			}
			if (bundle.containsKey("linkItem")) {
				linkItem = (TaskLinkItem) bundle.getSerializable("linkItem");
			}
			if (bundle.containsKey("categoryccode")) {
				categoryccode = bundle.getString("categoryccode");
			}
			if (bundle.containsKey("categorypcode")) {
				categorypcode = bundle.getString("categorypcode");
			}
		}
		if (1 == typeCtrl) {
			textView_upload.setText("上传");
		} else if (2 == typeCtrl) {
			textView_upload.setText("编辑");
			// Edit mode reads linkItem right away, so it must have been passed in the bundle.
			editText.setText(linkItem.getContent());
			if ("1".equals(linkItem.getType())) {
				upLoadType = 1;
				imageView_add_Video.setVisibility(View.VISIBLE);
				imageView_add_pic.setVisibility(View.GONE);
				// The stored video is kept as video_path; if it contains "http", the submit path
				// reuses its key instead of uploading it again.
				video_path = linkItem.getVideo();
				gridView_video.setAdapter(new Myadapter_video());
			} else if ("3".equals(linkItem.getType())) {
				imageView_add_Video.setVisibility(View.GONE);
				imageView_add_pic.setVisibility(View.VISIBLE);
				upLoadType = 3;
				// Existing picture addresses are copied into list_path, so they show in the grid
				// and are resent on submit without being uploaded again.
				List<Picture> pictureList = linkItem.getIconlst();
				for (int i = 0; i < pictureList.size(); i++) {
					list_path.add(pictureList.get(i).getIcon());
				}
				gridView_pic.setAdapter(new Myadaptet_pic());
			} else if ("6".equals(linkItem.getType())) {
				imageView_add_Video.setVisibility(View.VISIBLE);
				imageView_add_pic.setVisibility(View.VISIBLE);
				upLoadType = 6;
			}
		}
		// Both objects are created after the edit branch; the picture grid there got its own
		// adapter, while later additions use myadaptet_pic.
		progressDialog = new DialogLoad(context);
		myadaptet_pic = new Myadaptet_pic();
	};

	protected void addListeners() {
		imageView_bcak.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		imageView_add_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picking pictures hides the video button, so an entry carries either pictures or
				// a video.
				imageView_add_Video.setVisibility(View.GONE);
				upLoadType = 3;
				// A size above 8 means nine pictures are already attached.
				if (list_path.size() > 8) {
					Toast.makeText(getApplicationContext(), "最多上传9张图片", Toast.LENGTH_SHORT).show();
					return;
				} else {
					showPictureActionSheet();
				}
			}
		});

		imageView_add_Video.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing video hides the picture button; cancelling the sheet with no video
				// chosen restores it in onDismiss.
				imageView_add_pic.setVisibility(View.GONE);
				upLoadType = 1;
				showVideoActionSheet();
			}
		});

		textView_upload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps that follow too closely after the previous one.
				if (isSoFastClick()) {
					return;
				}
				contextEt = editText.getText().toString().trim();
				if (StringUtils.isEmpty(contextEt)) {
					Toast.makeText(getApplicationContext(), "请输入文字", Toast.LENGTH_SHORT).show();
					return;
				} else if (containsEmoji(contextEt)) {
					contextEt = URLEncoder.encode(contextEt);
				}

				// A video path wins over pictures. The progress dialog for this path is shown
				// later: loadData sends 101 when upLoadType is 1.
				if (StringUtils.isNotEmpty(video_path)) {
					upLoadType = 1;// 1视频
					getVideoSign();

				} else {
					if (list_path.size() > 0) {
						handler.sendEmptyMessage(101);
						upLoadType = 3;// 3图片
						qiniupath = new ArrayList<String>();
						index = 0;
						// Ten or more pictures stop here before any token request is sent.
						if (list_path.size() > 9) {
							Toast.makeText(getApplicationContext(), "一次最多上传9张图片!", Toast.LENGTH_SHORT).show();
							return;
						} else {
							// Starts the picture chain: token, upload list_path[0], and on
							// completion advance index and repeat.
							getImageSign();
						}
					} else {
						// With no media, the form is posted straight away, choosing the request by
						// typeCtrl.
						upLoadType = 6;// 纯文字
						handler.sendEmptyMessage(101);
						if (1 == typeCtrl) {
							loadData(REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_HANDLE);
						} else if (2 == typeCtrl) {
							loadData(REQUEST_SHI_JIAN_NEED_EDIT_ZUO_PIN_HANDLE);
						}
					}
				}
			}
		});
	}

	private void loadData(final int flag) {
		HttpUtils http = new HttpUtils();
		// Cached responses expire after 1000 ms.
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_HANDLE:
			params.addBodyParameter("ucode", biz.getUcode());
			// objtype "11" and fromapp "1" are fixed values for every new submission.
			params.addBodyParameter("objtype", "11");
			params.addBodyParameter("fromapp", "1");// 默认传1
			params.addBodyParameter("coupons_id", linkItem.getCoupons_id());
			params.addBodyParameter("condition_id", linkItem.getId());
			params.addBodyParameter("categorypcode", categorypcode);
			params.addBodyParameter("categoryccode", categoryccode);
			params.addBodyParameter("clubsid", linkItem.getClubsid());
			params.addBodyParameter("type", upLoadType+""); // 作品类型 1:视频 3:图片 6:文字
			params.addBodyParameter("content", contextEt);
			// A video is sent as a one-element JSON array, for example ["<hash>,<key>"]; text-only
			// submissions send neither "video" nor "icons".
			if (upLoadType == 1) {
				handler.sendEmptyMessage(101);
				JSONArray jsonArray1 = new JSONArray();
				jsonArray1.put(video_sign);
				params.addBodyParameter("video", jsonArray1.toString());
			} else if (upLoadType == 3) {
				JSONArray jsonArray3 = new JSONArray();
				// qiniupath is filled in the same order as list_path, so the server receives
				// pictures in grid order.
				for (int i = 0; i < qiniupath.size(); i++) {
					jsonArray3.put(qiniupath.get(i));
				}
				params.addBodyParameter("icons", jsonArray3.toString());
			} 
			LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL));
			// The reply returns to the handler under the submit code, where it is checked for code
			// "200".
			http.send(HttpMethod.POST, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL, params,
					new MyHttpRequestCallBack(handler, REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_HANDLE));
			break;
		case REQUEST_SHI_JIAN_NEED_EDIT_ZUO_PIN_HANDLE:// 编辑
			params.addBodyParameter("ucode", biz.getUcode());
			params.addBodyParameter("clubsid", linkItem.getClubsid());
			params.addBodyParameter("pro_id", linkItem.getPaperId());// 作品ID
			params.addBodyParameter("categoryccode", categoryccode);
			params.addBodyParameter("content", contextEt);// 内容
			// Both the stored type and the current one are sent; a text entry edited into pictures
			// sends oldtype 6 and newtype 3.
			params.addBodyParameter("oldtype", linkItem.getType());// 旧作品类型 1：视频 3：图片 6：文字
			params.addBodyParameter("newtype", upLoadType+"");// 新作品类型 1：视频 3：图片 6：文字
			if (upLoadType == 1) {
				handler.sendEmptyMessage(101);
				JSONArray jsonArray1 = new JSONArray();
				jsonArray1.put(video_sign);
				params.addBodyParameter("video", jsonArray1.toString());
			} else if (upLoadType == 3) {
				JSONArray jsonArray3 = new JSONArray();
				for (int i = 0; i < qiniupath.size(); i++) {
					jsonArray3.put(qiniupath.get(i));
				}
				params.addBodyParameter("icons", jsonArray3.toString());
			}
			LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_gnjzp_edit));
			http.send(HttpMethod.POST, RequestConstant.REQUEST_gnjzp_edit, params,
					new MyHttpRequestCallBack(handler, REQUEST_SHI_JIAN_NEED_EDIT_ZUO_PIN_HANDLE));
			break;
		default:
			break;
		}
	}

	// 弹出图片选择框
	private void showPictureActionSheet() {
		// The theme is set before the sheet is built so the sheet is drawn with that style.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
				.setOtherButtonTitles("从手机相册选择", "拍照").setCancelableOnTouchOutside(true)
				.setListener(new ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						switch (index) {
						case 0:
							// The album needs storage read access; if it is missing, a request
							// with code 4 is made and onRequestPermissionsResult opens the album
							// once access is granted.
							if (ContextCompat.checkSelfPermission(getApplicationContext(),
									Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
								ActivityCompat.requestPermissions(ShiJianZuoPinUploadOrEditActivity.this,
										new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 4);
							} else {
								Bundle bundle = new Bundle();
								bundle.putString("from", "HrIGo_UploadOrEdit");
								// The picker is limited to the free slots; with three pictures
								// attached it may return six more.
								bundle.putInt("size", 9 - list_path.size());
								enterPageForResult(check_morePicture.class, bundle, 200);
							}
							break;
						case 1:
							// The camera needs two permissions, asked one at a time with codes 1
							// and 2; onRequestPermissionsResult continues the chain.
							if (ContextCompat.checkSelfPermission(getApplicationContext(),
									Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
								ActivityCompat.requestPermissions(ShiJianZuoPinUploadOrEditActivity.this,
										new String[] { Manifest.permission.CAMERA }, 1);
							} else if (ContextCompat.checkSelfPermission(getApplicationContext(),
									Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
								ActivityCompat.requestPermissions(ShiJianZuoPinUploadOrEditActivity.this,
										new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 2);
							} else {
								// cameraPath is set before launch because the camera returns
								// nothing of its own; result 210 reads this field.
								cameraPath = FileManager.getImagePath(ShiJianZuoPinUploadOrEditActivity.this);
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra("orientation", 0);
								Uri u = Uri.fromFile(new File(cameraPath));
								intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
								startActivityForResult(intent, 210);
							}
							break;
						default:
							break;
						}
					}

					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
					}
				}).show();
	}

	// 弹出视频选择框
	private void showVideoActionSheet() {
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
				.setOtherButtonTitles("上传视频", "录制视频(限5分钟以内)").setCancelableOnTouchOutside(true)
				.setListener(new ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						switch (index) {
						case 0:
							if (ContextCompat.checkSelfPermission(getApplicationContext(),
									Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
								ActivityCompat.requestPermissions(ShiJianZuoPinUploadOrEditActivity.this,
										new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 3);
							} else {
								// my_Video is the video picker; its result comes back with request
								// code 5 and a "path" extra.
								Intent intent = new Intent(ShiJianZuoPinUploadOrEditActivity.this, my_Video.class);
								startActivityForResult(intent, 5);
							}
							break;
						case 1:
							// The system recorder is launched without a permission check; its
							// result comes back with code 220 and a content Uri.
							Intent intent2 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
							startActivityForResult(intent2, 220);
							break;
						default:
							break;
						}
					}

					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
						// Only a cancel with no video chosen undoes the switch made by the
						// add-video click.
						if (isCancel && StringUtils.isEmpty(video_path)) {
							imageView_add_pic.setVisibility(View.VISIBLE);
							upLoadType = 6;
						}
					}
				}).show();
	}

	/**
	 * Codes: 1 is camera access, which then checks storage; 2 is storage before the camera; 3 is
	 * storage before the video picker; 4 is storage before the album. A value of 0 is
	 * PERMISSION_GRANTED, and a denial does nothing.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 1:
			if (grantResults.length > 0 && grantResults[0] == 0) {
				if (ContextCompat.checkSelfPermission(getApplicationContext(),
						Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(ShiJianZuoPinUploadOrEditActivity.this,
							new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 2);
				} else {
					Log.e("cameraPath", "a");
					cameraPath = FileManager.getImagePath(ShiJianZuoPinUploadOrEditActivity.this);
					Log.e("cameraPath", cameraPath);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra("orientation", 0);
					Uri u = Uri.fromFile(new File(cameraPath));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
					startActivityForResult(intent, 210);
				}
			}
			break;
		case 2:
			if (grantResults.length > 0 && grantResults[0] == 0) {
				Log.e("cameraPath", "a");
				cameraPath = FileManager.getImagePath(ShiJianZuoPinUploadOrEditActivity.this);
				Log.e("cameraPath", cameraPath);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra("orientation", 0);
				Uri u = Uri.fromFile(new File(cameraPath));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, 210);
			}
			break;
		case 3:
			if (grantResults.length > 0 && grantResults[0] == 0) {
				Intent intent = new Intent(ShiJianZuoPinUploadOrEditActivity.this, my_Video.class);
				startActivityForResult(intent, 5);
			}
			break;
		case 4:
			if (grantResults.length > 0 && grantResults[0] == 0) {
				Bundle bundle = new Bundle();
				bundle.putString("from", "HrIGo_UploadOrEdit");
				bundle.putInt("size", 9 - list_path.size());
				enterPageForResult(check_morePicture.class, bundle, 200);
			}
			break;
		default:
			break;
		}
	}

	// 获取图片的token
	private void getImageSign() {
		// A GET with only the default request parameters; the reply reaches the handler as
		// REQUEST_IMAGE_SIGN_RESULT_HANDLE. A fresh token is asked for each picture.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		String url = "http://upload-api.example/token/qn_image_upload.do";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new MyHttpRequestCallBack(handler, REQUEST_IMAGE_SIGN_RESULT_HANDLE));
	}

	// 获取视频的token
	private void getVideoSign() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		String url = "http://upload-api.example/token/qn_video_upload.do";
		// The name has the form "android_<current millis>.mp4" and is sent as the fileName query
		// parameter.
		fileName_shipin = "android_" + System.currentTimeMillis() + ".mp4";
		params.addQueryStringParameter("fileName", fileName_shipin);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new MyHttpRequestCallBack(handler, REQUEST_VIDEO_SIGN_RESULT_HANDLE));
	}

	// 上传图片的token回调
	private void audioSignResultHandle() {
		// A null reply hides the progress dialog and shows the network toast; a missing "data" map
		// shows the picture failure toast instead.
		if (pictureTokenResult != null && !"".equals(pictureTokenResult)) {
			Map<String, Object> data = (Map<String, Object>) pictureTokenResult.get("data");
			if (data != null && !"".equals(data)) {
				// A remote picture is not uploaded again. Its key is the text after the last "/",
				// so ".../abc.png" gives "abc.png", and it is stored behind the same fixed prefix
				// that the remote video branch uses.
				if (list_path.get(index).indexOf("http") != -1) {
					int a = list_path.get(index).lastIndexOf("/");
					String key = list_path.get(index).substring(a + 1, list_path.get(index).length());
					qiniupath.add("lvTGFLsUKmOYbCArznX-TxQUM3t1," + key);
					index++;
					// The next entry, remote or local, still goes through a fresh token request.
					if (list_path.size() > index) {
						getImageSign();
					} else {
						// When the last entry is remote, the chain ends with the edit request
						// directly, not the typeCtrl choice used in MyUpCompletionHandler2.
						loadData(REQUEST_SHI_JIAN_NEED_EDIT_ZUO_PIN_HANDLE);
					}
				} else {
					imgSign = (String) data.get("upload_token");
					// Every local picture gets a new name made from the current milliseconds;
					// MyUpCompletionHandler2 then advances index.
					String fileName = "android_" + System.currentTimeMillis() + ".png";
					QiNiuUpload.upload(fileName, list_path.get(index), imgSign, new MyUpCompletionHandler2(),
							new UploadOptions(null, null, false, null, null));
				}
			} else {
				handler.sendEmptyMessage(102);
				Toast.makeText(getApplicationContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			handler.sendEmptyMessage(102);
			Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	// 上传视频的token回调
	protected void videoSignResultHandle() {

		// A null reply ends here silently, and only a missing "data" map gives a toast.
		if (videoTokenResult != null && !"".equals(videoTokenResult)) {
			Map<String, Object> data = (Map<String, Object>) videoTokenResult.get("data");
			if (data != null && !"".equals(data)) {
				videoSign = (String) data.get("upload_transcoding_token");
				// An already remote video is reused by its key after the last "/", and the edit
				// request is sent without uploading.
				if (video_path.indexOf("http") != -1) {
					int a = video_path.lastIndexOf("/");
					String key = video_path.substring(a + 1, video_path.length());
					video_sign = "lvTGFLsUKmOYbCArznX-TxQUM3t1," + key;
					loadData(REQUEST_SHI_JIAN_NEED_EDIT_ZUO_PIN_HANDLE);
				} else {
					// Going by the toasts, the two calls check length limits in seconds: the video
					// must be at least 8 seconds and at most 5 minutes, that is 300 seconds.
					if(Tools.isLessSpecifiedTime(video_path, 300)){
						if(Tools.isLessSpecifiedTime(video_path, 8)){
							Toast.makeText(getApplicationContext(), "时间必须超过8秒", Toast.LENGTH_SHORT).show();
						}else{
							// The cancel flag from an earlier cancelled upload is cleared before
							// starting a new one.
							isCancelToQiNiu = false;
							Message message = handler.obtainMessage();
							// The progress dialog is created through the handler before the upload
							// starts, so ccpv exists when progress messages arrive.
							message.what = FLAG_REQ_LODING_ANIMATON_START;
							handler.sendMessage(message);
							QiNiuUpload.upload(fileName_shipin, video_path, videoSign, new MyUpCompletionHandler(),
									new UploadOptions(null, null, false, new MyUpProgressHandler(), new MyUpCancellationSignal()));
						}
					}else{
						Toast.makeText(getApplicationContext(), "时间不能超过5分钟", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), "上传视频失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 选择视频
		if (requestCode == 5 && data != null) {
			// The "name" extra is read and discarded; only a path longer than five characters is
			// accepted.
			String path = data.getStringExtra("path");
			data.getStringExtra("name");
			if (path != null && !path.equals("") && path.length() > 5) {
				video_path = path;
				gridView_video.setAdapter(new Myadapter_video());
			}
		}
		// 录制视频
		if (requestCode == 220) {
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				Cursor cursor = cr.query(uri, null, null, null, null);
				if (cursor.moveToFirst()) {
					String currentVideoFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
					Log.d("currentVideoFilePath", String.valueOf(currentVideoFilePath));
					if (currentVideoFilePath != null && !currentVideoFilePath.equals("")) {
						video_path = currentVideoFilePath;
						gridView_video.setAdapter(new Myadapter_video());
					}
				}
			}
		}
		// Album results are appended to the current list, not replacing it.
		if (requestCode == 200 && data != null && data.getExtras() != null) {

			List<String> list_pa = new ArrayList<String>();
			list_pa = data.getExtras().getStringArrayList("path");
			for (int i = 0; i < list_pa.size(); i++) {
				list_path.add(list_pa.get(i));
			}
			// Setting the shared adapter again makes the grid redraw with the new entries.
			gridView_pic.setAdapter(myadaptet_pic);
		}

		if (requestCode == 210) {
			// A cancelled camera leaves list_path unchanged.
			if (resultCode == RESULT_OK) {
				if (cameraPath != null && !cameraPath.equals("")) {
					list_path.add(cameraPath);
					if (list_path.size() > 0) {
						gridView_pic.setAdapter(myadaptet_pic);
					}
				}
			}
		}

		// The superclass still receives every result after this class has handled it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows at most one cell, the chosen video, with a play marker and a delete button.
	 */
	class Myadapter_video extends BaseAdapter {
		@Override
		public int getCount() {
			int a = 0;
			// getCount is 1 only while video_path is non-empty.
			if (!video_path.equals("")) {
				if (!video_path.equals("")) {
					a = 1;
				}
			}
			return a;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View convertview, ViewGroup viewGroup) {
			ViewHolder holder;
			if (convertview == null) {
				convertview = LayoutInflater.from(context).inflate(R.layout.abilitycommunity_gridviewadapter_item,
						null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertview.findViewById(R.id.AbilityCommunity_gridviewAdapter_ImageView);
				holder.button_del = (Button) convertview.findViewById(R.id.AbilityCommunity_gridviewAdapter_delete);
				holder.imageView_video = (ImageView) convertview
						.findViewById(R.id.AbilityCommunity_gridviewAdapter_video);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
				params.width = width / 3 - 5;
				params.height = width / 3 - 5;
				holder.imageView.setLayoutParams(params);
				convertview.setTag(holder);
			} else {
				holder = (ViewHolder) convertview.getTag();
			}
			holder.button_del.setVisibility(View.VISIBLE);
			holder.imageView_video.setVisibility(View.VISIBLE);
			// A remote video shows linkItem's stored video icon; a local one lets Glide load the
			// file's own frame.
			if (video_path.indexOf("http") != -1) {
				Glide.with(context).load(linkItem.getTaskLinkContent().getVideoicon()).centerCrop()
						.override(width / 3, width / 3).into(holder.imageView);
			} else {
				File file = new File(video_path);
				Glide.with(context).load(Uri.fromFile(file)).centerCrop().override(width / 3, width / 3)
						.into(holder.imageView);
			}
			holder.button_del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Deleting rebuilds the adapter so the count drops to 0, and it returns the
					// entry to text-only with the picture button shown.
					video_path = "";
					gridView_video.setAdapter(new Myadapter_video());
					imageView_add_pic.setVisibility(View.VISIBLE);
					upLoadType = 6;
				}
			});
			return convertview;
		}

		class ViewHolder {
			Button button_del;
			ImageView imageView;
			ImageView imageView_video;
		}

	}

	// 选择图片
	class Myadaptet_pic extends BaseAdapter {
		@Override
		public int getCount() {
			// One cell per entry in list_path, in the order they will be uploaded.
			return list_path.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertview, ViewGroup viewGroup) {
			ViewHolder holder;
			if (convertview == null) {
				convertview = LayoutInflater.from(context).inflate(R.layout.abilitycommunity_gridviewadapter_item,
						null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertview.findViewById(R.id.AbilityCommunity_gridviewAdapter_ImageView);
				holder.button_del = (Button) convertview.findViewById(R.id.AbilityCommunity_gridviewAdapter_delete);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
				params.width = width / 4 - 5;
				params.height = width / 4 - 5;
				holder.imageView.setLayoutParams(params);
				convertview.setTag(holder);
			} else {
				holder = (ViewHolder) convertview.getTag();
			}
			holder.button_del.setVisibility(View.VISIBLE);
			// Remote entries load from their address; local files show the sperror2 drawable while
			// loading or if loading fails.
			if (list_path.get(position).indexOf("http") != -1) {
				Glide.with(context).load(list_path.get(position)).centerCrop().override(width / 4, width / 4)
						.into(holder.imageView);
			} else {
				File file = new File(list_path.get(position));
				Glide.with(context).load(file).placeholder(R.drawable.sperror2).error(R.drawable.sperror2).centerCrop()
						.override(width / 4, width / 4).into(holder.imageView);
			}
			holder.button_del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// position is the one captured when the cell was bound; a new adapter is set
					// right away so every cell is rebound with fresh positions.
					list_path.remove(position);
					gridView_pic.setAdapter(new Myadaptet_pic());
					// Removing the last picture brings back the video button and the text-only
					// type.
					if (list_path.size() == 0) {
						imageView_add_Video.setVisibility(View.VISIBLE);
						upLoadType = 6;
					}
				}
			});
			return convertview;
		}

		class ViewHolder {
			Button button_del;
			ImageView imageView;
		}

	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Drops messages already queued so that none of them is handled after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 视频上传进度的dialog
	 */
	private void createVideoDialog() {
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		dlg.setCancelable(false);
		Window window = dlg.getWindow();
		// The layout replaces the dialog window's content after show(); the dialog cannot be
		// dismissed with back.
		window.setContentView(R.layout.exitdialog2);
		ccpv = (CircleProgressView) window.findViewById(R.id.circleProgressbar);
		// 取消
		final Button btn_cancel_upload = (Button) window.findViewById(R.id.btn_cancel_upload);
		ccpv.setMaxProgress(100);
		btn_cancel_upload.setVisibility(View.VISIBLE);
		btn_cancel_upload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the flag that MyUpCancellationSignal reports and that MyUpCompletionHandler
				// checks before submitting.
				isCancelToQiNiu = true;
				dlg.dismiss();
			}
		});

	}

	/**
	 * Shared between the cancel button, the cancellation signal and the video completion handler;
	 * videoSignResultHandle resets it to false before each upload.
	 */
	private boolean isCancelToQiNiu = false;

	private class MyUpCancellationSignal implements UpCancellationSignal {

		@Override
		public boolean isCancelled() {
			LogUtil.i(TAG, "-----------------------------------------------cancle");
			// Returned to the upload as its cancellation signal each time it is polled.
			return isCancelToQiNiu;
		}
	}

	/**
	 * 视频上传进度
	 * 
	 */
	private class MyUpProgressHandler implements UpProgressHandler {

		@Override
		public void progress(String key, double percent) {
			// The fraction is truncated to a whole percent, so 0.456 becomes 45, then posted to
			// the handler, which updates ccpv.
			int percentsProgress = (int) (percent * 100);
			Message message = handler.obtainMessage();
			message.arg1 = percentsProgress;
			message.what = FLAG_REQ_LODING_ANIMATON_LODING;
			handler.sendMessage(message);
		}
	}

	/**
	 * 视频上传
	 */
	private class MyUpCompletionHandler implements UpCompletionHandler {
		@Override
		public void complete(final String key, ResponseInfo info, final JSONObject response) {
			try {
				// The submit is run on a new thread, and the loadData reply still comes back
				// through the handler.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						// A cancelled upload or a null response sends nothing, so the entry is not
						// submitted.
						if (!isCancelToQiNiu && response != null) {
							String hash = null;
							try {
								hash = (String) response.get("hash");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// If "hash" could not be read, the stored value starts with "null".
							video_sign = hash + "," + key;
							if (1 == typeCtrl) {
								loadData(REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_HANDLE);
							} else if (2 == typeCtrl) {
								loadData(REQUEST_SHI_JIAN_NEED_EDIT_ZUO_PIN_HANDLE);
							}
						}
					}
				});
				thread.start();
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	}

	/**
	 * 图片上传
	 * 
	 */
	private class MyUpCompletionHandler2 implements UpCompletionHandler {

		@Override
		public void complete(String key, ResponseInfo info, JSONObject response) {
			try {
				// A failed upload hides the progress dialog and stops the chain; the remaining
				// pictures are not uploaded.
				if (response == null) {
					handler.sendEmptyMessage(102);
					Toast.makeText(getApplicationContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// Each result is stored as "<hash>,<key>", in the order pictures finish, which is
				// list order because uploads run one at a time.
				String hash = response.get("hash") + "," + key;
				qiniupath.add(hash);
				index++;
				// More entries left means another token request, which goes back to
				// audioSignResultHandle with the advanced index.
				if (list_path.size() > index) {
					getImageSign();
				} else {
					if (1 == typeCtrl) {
						loadData(REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_HANDLE);
					} else if (2 == typeCtrl) {
						loadData(REQUEST_SHI_JIAN_NEED_EDIT_ZUO_PIN_HANDLE);
					}
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
				// Any exception in this step hides the progress dialog so the screen is not left
				// blocked.
				handler.sendEmptyMessage(102);
			}

		}
	}
}
