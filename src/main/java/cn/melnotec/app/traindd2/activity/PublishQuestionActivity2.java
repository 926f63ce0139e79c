/*
 * An Android screen for writing a paper of at least five multiple-choice questions. Each question
 * has a title, one correct answer, three wrong answers and an optional image. addQuestion appends
 * a row view and a matching TaskLinkQuestion, and the image is chosen from the gallery or camera,
 * cropped in onActivityResult, and then stored on the question that was tapped. On submit, the
 * listener validates every row and calls loadData, which sends one request on a worker thread.
 * Results come back through handler, and the result handlers chain the next question upload; once
 * every pid is collected they send the paper request, which returns the paper id and name to the
 * caller. The steps share currentQuestionIndex, questionIds, count and operateLimitFlag.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.TaskLinkQuestion;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.SelectClubListAdapter;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishQuestionActivity2 extends BaseBackActivity{
	public static final int REQUEST_PUBLISH_QUESTION_RESULT_HANDLE = 0xa;
	public static final int REQUEST_RECORD_RESULT_HANDLE = 0xb;
	/**
	 * These codes serve twice: as msg.what when results reach handler, and as the flag passed to
	 * loadData to choose which request to build.
	 */
	private static final int REQUEST_QUESTIONS_RESULT_HANDLE = 0xc;
	private static final int REQUEST_QUESTION_PAPER_RESULT_HANDLE = 0xd;
	private static final String TAG = "PublishQuestionActivity2";
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult: gallery pick, camera
	 * capture, then crop.
	 */
	private static final int FLAG_REQ_CHOOSE_IMAGE = 0X01;
	private static final int FLAG_REQ_CAMERA = 0X02;
	private static final int FLAG_REQ_CUT_IMAGE = 0X03;
	
	private CommonBiz commonBiz;
    /**
     * The handler fills these maps from msg.obj just before calling the matching result handler,
     * which reads them.
     */
    private Map<String, Object> publisResult;
	private Map<String, Object> recordResult;
    private Map<String, Object> uploadQuestionResult;
    private Map<String, Object> uploadPapperResult;	
    
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.btn_complete)
	private Button btn_complete;
	@ViewInject(R.id.ll_question)
	private LinearLayout ll_question;
	@ViewInject(R.id.btn_add_question)
	private Button btn_add_question;
	@ViewInject(R.id.ll_select_club)
	private LinearLayout llSelectClub;
	@ViewInject(R.id.lv_select_club)
	private ListView lvSelectClub;
	@ViewInject(R.id.iv_publish_icon)
	private ImageView ivIcon;
	@ViewInject(R.id.et_exam_title)
	private EditText et_exam_title;
	
	@ViewInject(R.id.et_publish_correct_answer)
	private EditText etCorrect;
	@ViewInject(R.id.et_publish_error_answer1)
	private EditText etError1;
	@ViewInject(R.id.et_publish_error_answer2)
	private EditText etError2;
	@ViewInject(R.id.et_publish_error_answer3)
	private EditText etError3;

	private String clubId;
	private String title;
	private SelectClubListAdapter adapter;
	private DialogLoad progressDialog;
	private boolean operateLimitFlag = false;
	/**
	 * Path of the last cropped image. It keeps its old value if the crop result has no path extra.
	 */
	private String path;
	private StringBuffer clubIds = new StringBuffer();
	private String noCategoryName = "综合";
	private List<Club> selected = new ArrayList<Club>();
	private List<TaskLinkQuestion> questions = new ArrayList<TaskLinkQuestion>();
	/**
	 * The number of question rows added so far, which is also the id of the next TaskLinkQuestion.
	 * Rows are only ever appended, so a question's id equals its index in both questions and
	 * ll_question.
	 */
	private int count = 0;

	/**
	 * The file the camera is told to write into. It is set just before the capture intent and read
	 * back when FLAG_REQ_CAMERA returns.
	 */
	private String cameraPath;
	/**
	 * Id, and so also row index, of the question whose picture was tapped; the crop result is
	 * applied to this question.
	 */
	private int currentQuestion = 0;
	private DisplayImageOptions options ;

	private String correctAnswer;
	private String errorAnswer1;
	private String errorAnswer2;
	private String errorAnswer3;
	
	private String pcode;
	private String pname;
	private String ccode;
	private String cname;
	private String codeName;
	private String examTitle;
	private int frompage;
	
	/**
	 * Index of the next question to upload. loadData advances it before sending, so inside
	 * uploadQuestionResultHandle it equals the number of questions already sent.
	 */
	private int currentQuestionIndex = 0;
	/**
	 * Comma-separated pids returned by the question uploads; it becomes the pids parameter of the
	 * paper request.
	 */
	private StringBuilder questionIds = new StringBuilder();

	/**
	 * Created while the activity is constructed on the main thread, so messages sent from worker
	 * threads and request callbacks run here on the UI thread. Codes 101 and 102 show and hide the
	 * progress dialog; the other codes deliver a result map in msg.obj. Exceptions are caught so
	 * that a malformed result cannot crash the screen.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_QUESTIONS_RESULT_HANDLE:
					uploadQuestionResult = (Map<String, Object>) msg.obj;
					if(uploadQuestionResult != null){
						LogUtil.i(TAG, uploadQuestionResult.toString());
					}
					uploadQuestionResultHandle();
					break;
				case REQUEST_QUESTION_PAPER_RESULT_HANDLE:
					uploadPapperResult = (Map<String, Object>) msg.obj;
					if(uploadPapperResult != null){
						LogUtil.i(TAG, uploadPapperResult .toString());
					}
					uploadPapperResultHandle();
					break;
				case 101:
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
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};
	
	/**
	 * UploadImage is given handler so that it can post each upload's result back under the what
	 * code passed to upload().
	 */
	UploadImage imageUpload = new UploadImage(handler);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_publish_question2);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Requires an "initValues" bundle in the launching intent. The three category values are
	 * optional and, when present, are forwarded with every question and with the paper. The
	 * progress dialog is created here, before any loadData can send message 101, and one empty
	 * question row is added so the form never starts blank.
	 */
	@Override
	protected void setData() {
		try {
			Bundle bundle = getIntent().getBundleExtra("initValues");
			progressDialog = new DialogLoad(context);
			progressDialog.setMessage("正在上传中，请稍等...");

			if(bundle.containsKey("categorypcode")){
				pcode = bundle.getString("categorypcode");
			}		
			if(bundle.containsKey("categoryccode")){
				ccode = bundle.getString("categoryccode");
			}		
			if(bundle.containsKey("categorynames")){
				codeName = bundle.getString("categorynames");
			}
			
			tvTitle.setText("我要出题");
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setBackgroundResource(R.drawable.icon_publish_question_submit);
			// Sizes the right submit button to a 27dp square, converted to pixels for the current
			// screen density.
			ViewGroup.LayoutParams params = btnRight.getLayoutParams();
			params.height = DensityUtil.dip2px(context, 27);
			params.width = DensityUtil.dip2px(context, 27);
			btnRight.setLayoutParams(params);
			
			// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, which halves the memory
			// of the preview images.
			options = new DisplayImageOptions.Builder()
			  .cacheInMemory(true)
			  .cacheOnDisk(true)
			  .bitmapConfig(Bitmap.Config.RGB_565)
			  .build();
			
			addQuestion();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try{
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_add_question.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addQuestion();
			}
		});
		
		// One listener instance serves both the complete button and the title-bar button, so both
		// run the same validation and share the same operateLimitFlag guard.
		MyOnClickListener listener = new MyOnClickListener();
		btn_complete.setOnClickListener(listener);
		btnRight.setOnClickListener(listener);
		}catch(Exception e){
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Inflates one question row and pairs it with a TaskLinkQuestion whose id is the current
	 * count. For example, the third call gives id 2, and that row sits at child index 2. The
	 * picture tap stores this id so that the later crop result lands on the right row.
	 */
	protected void addQuestion() {
		View view = View.inflate(context, R.layout.item_publish_question, null);
		final TaskLinkQuestion taskLinkQuestion = new TaskLinkQuestion();
		ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
		taskLinkQuestion.setId(count);
		iv_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentQuestion = taskLinkQuestion.getId();
				LogUtil.i(TAG, "currentQuestion:"+ currentQuestion);
				showActionSheet();
			}
		});
		ll_question.addView(view);
		questions.add(taskLinkQuestion);
		count++;
	}

	/**
	 * 子线程来跑任务
	 */
	private void loadData(final int flag) {
		
		// The dialog is shown through the handler before the worker thread starts, so the UI
		// change happens on the main thread.
		handler.sendEmptyMessage(101);

		Thread uploadQuestion = new Thread() {
			@Override
			public void run() {
				// The sign is derived from this same timestamp, so both must be sent together for
				// the pair to match.
				String timestamp = StringUtils.createTimestamp();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", "YOUR_APP_KEY");
				params.put("timestamp", timestamp);
				params.put("sign", StringUtils.createSign(timestamp));
				params.put("ucode", biz.getUcode());
				switch (flag) {
				case REQUEST_QUESTIONS_RESULT_HANDLE:
					//一条条的上传试题
					TaskLinkQuestion question = questions.get(currentQuestionIndex);
					// Reads the question and then advances the index. Only the result handler
					// calls loadData again, so uploads run one at a time and in order.
					currentQuestionIndex++;
					
					// Category fields are sent only when non-empty, so the server receives no
					// blank category values.
					if(!StringUtils.isEmpty(pcode)){
						params.put("capcode", pcode);
					}			
					if(!StringUtils.isEmpty(ccode)){
						params.put("caccode", ccode);
					}		
					if(!StringUtils.isEmpty(codeName)){
						params.put("canames",codeName);
					}
					
					// Values are taken from the TaskLinkQuestion fields filled during validation,
					// not read again from the EditTexts.
					params.put("title", StringUtils.trimEnter(question.getTitle()));		
					params.put("trueanswer1", StringUtils.trimEnter(question.getCorrectAnswer()));		
					params.put("erroranswer1", StringUtils.trimEnter(question.getErrorAnswer1()));	
					params.put("erroranswer2", StringUtils.trimEnter(question.getErrorAnswer2()));	
					params.put("erroranswer3", StringUtils.trimEnter(question.getErrorAnswer3()));
					
					// The image path is added only when a crop result was stored for this
					// question.
					if(StringUtils.isNotEmpty(question.getImg())){
						params.put("image",question.getImg());
					}
					imageUpload.upload(params, RequestConstant.REQUEST_PUBLISH_QUESTION,	REQUEST_QUESTIONS_RESULT_HANDLE);
					LogUtil.i(TAG, Tools.getRequstUrl( params,	RequestConstant.REQUEST_PUBLISH_QUESTION));
					break;
				case REQUEST_QUESTION_PAPER_RESULT_HANDLE:
					//请求服务器
					HttpUtils http2 = new HttpUtils();
					// Sets the HttpUtils cache expiry to 1000 ms for this client.
					http2.configCurrentHttpCacheExpiry(1000);
			
					RequestParams params2 = RequestUtils.getRequestParams();
					params2.addBodyParameter("ucode", biz.getUcode());
					params2.addBodyParameter("pids", questionIds.toString());
					params2.addBodyParameter("name", examTitle);		
					
					if(!StringUtils.isEmpty(pcode)){
						params2.addBodyParameter("capcode", pcode);
					}			
					if(!StringUtils.isEmpty(ccode)){
						params2.addBodyParameter("caccode", ccode);
					}		
					if(!StringUtils.isEmpty(codeName)){
						params2.addBodyParameter("canames",codeName);
					}
					params2.addBodyParameter("ispublic", "0");//是否公开
					
					// MyHttpRequestCallBack posts the response to handler under
					// REQUEST_QUESTION_PAPER_RESULT_HANDLE, which leads to
					// uploadPapperResultHandle.
					http2.send(
							HttpRequest.HttpMethod.POST,
							RequestConstant.REQUEST_PUBLISH_PAPER, params2,
							new MyHttpRequestCallBack(handler,
									REQUEST_QUESTION_PAPER_RESULT_HANDLE));
					
					LogUtil.i(TAG, Tools.getRequstUrl( params,	RequestConstant.REQUEST_PUBLISH_PAPER));
					break;
				}
			}
		};
		uploadQuestion.start();
	}
	
	/**
	 * A response counts as success only when code is "1" and data.Rows holds at least one row; the
	 * pid is taken from the first row. Any other outcome hides the dialog, clears operateLimitFlag
	 * so the user can submit again, and shows a failure toast.
	 */
	protected void uploadQuestionResultHandle() {
		if(uploadQuestionResult != null && ! "".equals(uploadQuestionResult)
				&& "1".equals(uploadQuestionResult.get("code"))){
			Map<String, Object> map = (Map<String, Object>) uploadQuestionResult
					.get("data");
			List<Map<String, Object>> rows = map == null ? null : (List<Map<String, Object>>) map
					.get("Rows");
			if (rows != null && rows.size() > 0) {
				Map<String, Object> result = rows.get(0);
				String pid = StringUtils.toString(result.get("pid"));
				LogUtil.i(TAG, "pid = " + pid + ",count = " + count);
				// With count = 5, uploads 1 to 4 leave the index below count and append "pid,".
				// Upload 5 makes the index equal to count and appends the bare pid, so the list
				// has no trailing comma.
				if(currentQuestionIndex == count){
					questionIds.append(pid);
				} else if(currentQuestionIndex < count){
					questionIds.append(pid + ",");
				}
				// Once every question has been uploaded, the paper request follows; otherwise the
				// next question is sent.
				if(currentQuestionIndex>= count){
					loadData(REQUEST_QUESTION_PAPER_RESULT_HANDLE);
				}else{
					loadData(REQUEST_QUESTIONS_RESULT_HANDLE);
				}
				return;
			}
		}
		handler.sendEmptyMessage(102);
		operateLimitFlag = false;
		Tools.showInfo(context, "试卷提交失败，请稍后重试！");
	}
	
	protected void uploadPapperResultHandle() {
		// On success, the first row's paperid and name go back to the caller as RESULT_OK in a
		// "mypaper" bundle, and the screen closes.
		if ("1".equals(uploadPapperResult.get("code"))) {
			Map<String, Object> map = (Map<String, Object>) uploadPapperResult.get("data");
			List<Map<String, Object>> rows = (List<Map<String, Object>>) map.get("Rows");
			if (rows.size() > 0) {
				Map<String, Object> result = rows.get(0);
				String paperid = StringUtils.toString(result.get("paperid"));
				String papername = StringUtils.toString(result.get("name"));
				
				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				bundle.putString("paperid",paperid);
				bundle.putString("papername", papername);

				intent.putExtra("mypaper", bundle);
				setResult(RESULT_OK, intent);
				finish();
			}else{
				Tools.showInfo(context, "试卷提交失败，请稍后重试！");
			}
		}else{
			Tools.showInfo(context, "试卷提交失败，请稍后重试！");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// The camera wrote its image to cameraPath through EXTRA_OUTPUT, so that path, not the
			// result intent, is handed to the cropper.
			if (requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK) {
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("maintainAspectRatio", false);
				intent.putExtra("path", cameraPath);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CHOOSE_IMAGE
					&& resultCode == RESULT_OK) {
				String sdpath = "";
				if (data != null) {
					Uri mImageCaptureUri = data.getData();
					// A URI with an authority is resolved through the content resolver's DATA
					// column. A URI without one is read as a plain file path.
					if (!TextUtils.isEmpty(mImageCaptureUri.getAuthority())) {
						Cursor cursor = context.getContentResolver().query(
								mImageCaptureUri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						if (null == cursor) {
							Tools.showInfo(context, R.string.no_find_image);
							return;
						}
						// If the cursor is empty or lacks the DATA column, sdpath stays "" and the
						// cropper is still started with it.
						if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
							sdpath = cursor.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.DATA));
						}
						cursor.close();
					} else {
						sdpath = mImageCaptureUri.getPath();
					}
				}
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("maintainAspectRatio", false);
				intent.putExtra("path", sdpath);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CUT_IMAGE
					&& resultCode == RESULT_OK) {
				if (data.getStringExtra("path") != null) {
					path = data.getStringExtra("path");
				}
				// currentQuestion works as a child index because question ids equal row positions.
				View childAt = ll_question.getChildAt(currentQuestion);
				
				LogUtil.i(TAG, "view是否为null:"+ (childAt==null));
				ImageView iv_pic = (ImageView) childAt.findViewById(R.id.iv_pic);
				imageLoader.displayImage("file:///" + path, iv_pic, options);
				
				// The image path is stored on the question so that loadData can send it with that
				// question's upload.
				questions.get(currentQuestion).setImg(path);
			} else if (requestCode == 4098
					&& data != null) {
				Bundle bundle = data.getBundleExtra("initValues");
				if (bundle != null) {
					if (bundle.containsKey("clubs")) {
						selected = (ArrayList<Club>) bundle
								.getSerializable("clubs");
					}
					adapter.updateData(selected);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void showActionSheet() {
		// The theme is set before the sheet is built, because the sheet takes its look from the
		// activity theme at creation.
		setTheme(R.style.ActionSheetStyleIOS7);
		
		ActionSheet
		.createBuilder(this, getSupportFragmentManager())
		.setCancelButtonTitle("取消")
		.setOtherButtonTitles("相册", "拍照")
		.setCancelableOnTouchOutside(true).setListener(
				
				
				new ActionSheet.ActionSheetListener() {

					@Override
					public void onDismiss(
							ActionSheet actionSheet,
							boolean isCancle) {
					}

					@Override
					public void onOtherButtonClick(
							final ActionSheet actionSheet,
							int index) {
						
						switch (index) {
						
						// Button index 0 picks an existing image; the result returns as
						// FLAG_REQ_CHOOSE_IMAGE with a URI in data.
						case 0:
							Intent intent = new Intent();
							/* 开启Pictures画面Type设定为image */
							intent.setAction(Intent.ACTION_PICK);
							intent.setType("image/*");
							startActivityForResult(intent,
									FLAG_REQ_CHOOSE_IMAGE);
							break;
						case 1:
							
							// A new file path is made for each capture and kept in cameraPath,
							// because with EXTRA_OUTPUT the picture is written to that file
							// instead of being returned in the result.
							cameraPath = FileManager.getImagePath(context);
							Intent intent2 = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent2
									.putExtra(
											"orientation",
											0);
							Uri mImageCaptureUri = Uri.fromFile(new File(
									cameraPath));
							intent2.putExtra(
									MediaStore.EXTRA_OUTPUT,
									mImageCaptureUri);
							startActivityForResult(intent2,
									FLAG_REQ_CAMERA);
						
						default:
							break;
						}
					}
				}).show();
	}
	

	/**
	 * 事件监听
	 * 
	 */
	class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// operateLimitFlag blocks repeat taps while a submit is running. Every failed check
			// resets it so the user can retry. Once the upload starts, it stays set unless a
			// question upload fails.
			if(!operateLimitFlag){
				operateLimitFlag = true;
				// The paper title is trimmed first, so a title made only of line breaks counts as
				// empty.
				examTitle = StringUtils.trimEnter(et_exam_title.getText().toString());
				if (StringUtils.isEmpty(examTitle)) {
					Toast.makeText(context, "请填写试题题目", Toast.LENGTH_SHORT).show();
					operateLimitFlag = false;
				}else{
					// At least five rows must exist, and every row, including ones added but left
					// blank, must pass the checks below.
					if(count >= 5){
						// Rows are read by index, which relies on rows and questions being
						// appended in the same order.
						for (int i = 0; i < questions.size(); i++) {
							View v2 = ll_question.getChildAt(i);
							TaskLinkQuestion question = questions.get(i);
							
							EditText et_question = (EditText) v2.findViewById(R.id.et_question);
							EditText et_publish_correct_answer = (EditText) v2.findViewById(R.id.et_publish_correct_answer);
							EditText et_publish_error_answer1 = (EditText) v2.findViewById(R.id.et_publish_error_answer1);
							EditText et_publish_error_answer2 = (EditText) v2.findViewById(R.id.et_publish_error_answer2);
							EditText et_publish_error_answer3 = (EditText) v2.findViewById(R.id.et_publish_error_answer3);
							
							
							String questionTitle = StringUtils.trimEnter(et_question.getText().toString());
							if(StringUtils.isEmpty(questionTitle)){
								Toast.makeText(context, "请上传问题"+ (i+1) +"的题目", Toast.LENGTH_SHORT).show();
								operateLimitFlag = false;
								return;
							}
							String correctAns = StringUtils.trimEnter(et_publish_correct_answer.getText().toString());
							if(StringUtils.isEmpty(correctAns)){
								Toast.makeText(context, "请上传问题"+ (i+1) +"的正确答案", Toast.LENGTH_SHORT).show();
								operateLimitFlag = false;
								return;
							}
							String error1 = StringUtils.trimEnter(et_publish_error_answer1.getText().toString());
							if(StringUtils.isEmpty(error1)){
								Toast.makeText(context, "请上传问题"+ (i+1) +"的错误答案", Toast.LENGTH_SHORT).show();
								operateLimitFlag = false;
								return;
							}
							String error2 = StringUtils.trimEnter(et_publish_error_answer2.getText().toString());
							if(StringUtils.isEmpty(error2)){
								Toast.makeText(context, "请上传问题"+ (i+1) +"的错误答案", Toast.LENGTH_SHORT).show();
								operateLimitFlag = false;
								return;
							}
							String error3 = StringUtils.trimEnter(et_publish_error_answer3.getText().toString());
							if(StringUtils.isEmpty(error3)){
								Toast.makeText(context, "请上传问题"+ (i+1) +"的错误答案", Toast.LENGTH_SHORT).show();
								operateLimitFlag = false;
								return;
							}
							
							// Each wrong answer must differ from the correct answer and from the
							// other wrong answers. For example, correct "A", wrong1 "B", wrong2
							// "B" fails on the first check because wrong1 equals wrong2.
							if (!StringUtils.isEmpty(error1)
									&& (error1.equals(correctAns) || error1.equals(error2) || error1.equals(error3))) {
								Tools.showInfo(context, "请输入不同的答案");
								operateLimitFlag = false;
								return;
							}
							if (!StringUtils.isEmpty(error2)
									&& (error2.equals(correctAns) || error2.equals(error1) || error2.equals(error3))) {
								Tools.showInfo(context, "请输入不同的答案");
								operateLimitFlag = false;
								return;
							}
							if (!StringUtils.isEmpty(error3)
									&& (error3.equals(correctAns) || error3.equals(error1) || error3.equals(error2))) {
								Tools.showInfo(context, "请输入不同的答案");
								operateLimitFlag = false;
								return;
							}
							
							// Trimmed values are written back only after the row passes every
							// check. Rows before a failing one may already hold new values, and
							// the next submit overwrites them.
							question.setTitle(questionTitle);
							question.setCorrectAnswer(correctAns);
							question.setErrorAnswer1(error1);
							question.setErrorAnswer2(error2);
							question.setErrorAnswer3(error3);
							
						}
						// The upload position and collected pids are reset, so a retry after a
						// failed upload starts again from the first question with an empty pid
						// list.
						currentQuestionIndex = 0;
						questionIds.setLength(0);
						loadData(REQUEST_QUESTIONS_RESULT_HANDLE);
					}else{
						Toast.makeText(context, "至少出五道题", Toast.LENGTH_SHORT).show();
						operateLimitFlag = false;
					}
				}
			}
		}
	}
}
