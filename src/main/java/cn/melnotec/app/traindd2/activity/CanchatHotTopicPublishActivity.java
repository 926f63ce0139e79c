/*
 * Lets the user write a topic with a title, a body and up to eight cropped images, then posts them
 * to the server on a background thread. Tapping an image slot records its number in imageType and
 * opens an action sheet for gallery or camera. The result goes through CropImageActivity, and
 * onActivityResult stores the cropped path in imagepath and reveals the next slot. Send validates
 * the text, joins the paths into image and calls loadData, whose upload reports back through
 * handler to publishResultHandle. Leaving with text in either field offers to save a
 * "title,content" draft in biz, which setData reads back when the screen opens.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.EditChangedListener;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.UploadImage;
import cn.melnotec.app.utils.corppicture.CropImageActivity;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Screen state lives in fields shared by the click listeners, onActivityResult, the upload thread
 * and the handler, so those fields are the contract between the steps.
 */
public class CanchatHotTopicPublishActivity extends BaseBackActivity {

    /**
     * Request codes for startActivityForResult; both gallery and camera results are forwarded to
     * the crop screen, whose result comes back under FLAG_REQ_CUT_IMAGE.
     */
    private static final int FLAG_REQ_CHOOSE_IMAGE = 0x01;
    private static final int FLAG_REQ_CAMERA = 0x02;
    private static final int FLAG_REQ_CUT_IMAGE = 0x03;
    /**
     * The what code passed to UploadImage.upload and matched in handler; the result map is read
     * from msg.obj when this code arrives.
     */
    protected static final int REQUEST_PUBLISH_HOTTOPIC_RESULT_HANDLE = 0x04;
    protected static final String TAG = "CanchatHotTopicPublishActivity";
    @ViewInject(R.id.ll_row_two)
    LinearLayout ll_row_two;
    @ViewInject(R.id.ll_row_one)
    LinearLayout ll_row_one;
    @ViewInject(R.id.btn_right)
    private Button btnRight;
    @ViewInject(R.id.btn_left)
    private Button btnLeft;
    @ViewInject(R.id.et_publish_content)
    private EditText etContent;
    @ViewInject(R.id.et_publish_title)
    private EditText etPublishTitle;
    @ViewInject(R.id.iv_publish_icon)
    private ImageView ivPublishIcon1;
    @ViewInject(R.id.iv_publish_icon1)
    private ImageView ivPublishIcon2;
    @ViewInject(R.id.iv_publish_icon2)
    private ImageView ivPublishIcon3;
    @ViewInject(R.id.iv_publish_icon3)
    private ImageView ivPublishIcon4;
    @ViewInject(R.id.iv_publish_icon4)
    private ImageView ivPublishIcon5;
    @ViewInject(R.id.iv_publish_icon5)
    private ImageView ivPublishIcon6;
    @ViewInject(R.id.iv_publish_icon6)
    private ImageView ivPublishIcon7;
    @ViewInject(R.id.iv_publish_icon7)
    private ImageView ivPublishIcon8;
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
    @ViewInject(R.id.rl_icon7)
    private RelativeLayout rl7;
    @ViewInject(R.id.rl_icon8)
    private RelativeLayout rl8;
    @ViewInject(R.id.btn_public_icon_del)
    private Button btnPublishIconDel1;
    @ViewInject(R.id.btn_public_icon_del1)
    private Button btnPublishIconDel2;
    @ViewInject(R.id.btn_public_icon_del2)
    private Button btnPublishIconDel3;
    @ViewInject(R.id.btn_public_icon_del3)
    private Button btnPublishIconDel4;
    @ViewInject(R.id.btn_public_icon_del4)
    private Button btnPublishIconDel5;
    @ViewInject(R.id.btn_public_icon_del5)
    private Button btnPublishIconDel6;
    @ViewInject(R.id.btn_public_icon_del6)
    private Button btnPublishIconDel7;
    @ViewInject(R.id.btn_public_icon_del7)
    private Button btnPublishIconDel8;
    @ViewInject(R.id.iv_add_image)
    private ImageView addimage;
    private DialogLoad progressDialog;
    private String defaultDrawalbeUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.icon_addpublishcomment));
    private String publishContent;
    private String publishName;
    /**
     * Set from msg.obj by the handler and read by publishResultHandle, where a "code" of "1"
     * counts as success.
     */
    private Map<String, Object> publisResult;
    /**
     * File the camera is told to write to; it is set just before the capture intent so
     * onActivityResult can hand it to the crop screen.
     */
    private String cameraPath;
    /**
     * Path of the most recently cropped image; it changes only when the crop result carries a
     * non-null "path" extra.
     */
    private String path;
    private DisplayImageOptions options;
    /**
     * Set while a send is being validated or uploaded so a second tap on Send does nothing;
     * cleared on each validation failure and in publishResultHandle.
     */
    private boolean operateLimitFlag = false;
    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;
    /**
     * Slot number from 1 to 8 that the next cropped image goes into; onActivityResult stores slot
     * n at imagepath[n - 1], and any value outside 2 to 8 is handled as slot 1.
     */
    private int imageType = 1;
    /**
     * Index i holds the path for slot i + 1; an empty string marks a cleared slot and is skipped
     * when the send list is built.
     */
    private String[] imagepath = new String[8];
    /**
     * The delete buttons remove the file at path from disk only while this is true; a returning
     * gallery pick sets it to false.
     */
    private boolean delFlag = true;
    /**
     * Comma-joined image paths built on Send and uploaded as the "image" parameter;
     * publishResultHandle resets it so the next send starts from an empty list.
     */
    private String image = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setData and addListeners use the injected views, so they run after setContentView and
        // init; any exception during setup is passed to ExceptionUtil.handle.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_can_chat_topic);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        // The handler shows and hides this dialog on messages 101 and 102 around the upload.
        progressDialog = new DialogLoad(context);
        progressDialog.setMessage("正在上传中，请稍等...");
        etPublishTitle.setVisibility(View.VISIBLE);

        btnRight.setVisibility(View.VISIBLE);
        btnRight.setBackgroundResource(0);
        btnRight.setText("发送");
        tvTitle.setText("发起话题");
        // Title and content each get an EditChangedListener, given 14 for the title and 800 for
        // the content.
        etPublishTitle.addTextChangedListener(new EditChangedListener(context, etPublishTitle, 14));
        etContent.addTextChangedListener(new EditChangedListener(context, etContent, 800));

        // Restore a saved draft: first entry is the title, the rest is the content
        if (StringUtils.isNotEmpty(biz.getHotTipicLog())) {
            // Only index 0 and the existence of a second element matter here; the content itself
            // is cut from the raw log. For "Trip,Day one, sunny" the title becomes "Trip" and the
            // content "Day one, sunny".
            List<String> lists = StringUtils.splitByComma(biz.getHotTipicLog());
            for (int i = 0; i < lists.size(); i++) {
                if (i == 0) {
                    etPublishTitle.setText(lists.get(0));
                    // Puts the cursor after the restored title so typing continues at its end.
                    etPublishTitle.setSelection(etPublishTitle.getText().length());
                    continue;
                }
                // Everything after the first comma is the content, commas included.
                etContent.setText(biz.getHotTipicLog().substring(biz.getHotTipicLog().indexOf(",") + 1));
                break;
            }
        }

        // Each image cell is a quarter of the screen width less 30dp. On a 1080 px wide screen at
        // density 3, (1080 - 90) / 4 gives cells of 247 px.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = ((metric.widthPixels) - DensityUtil.dip2px(context, 30.0F)) / 4;
        // The add icon is the placeholder while loading, for an empty URI and on failure. Images
        // are cached in memory and on disk, and EXIF orientation is applied.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_addpublishcomment)
                .showImageForEmptyUri(R.drawable.icon_addpublishcomment)
                .showImageOnFail(R.drawable.icon_addpublishcomment)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        // One square LayoutParams object is shared by all eight cells, so they all get the same
        // size and margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.topMargin = DensityUtil.dip2px(context, 5.0F);
        params.bottomMargin = 0;
        params.leftMargin = DensityUtil.dip2px(context, 2.0F);
        params.rightMargin = DensityUtil.dip2px(context, 2.0F);

        rl1.setLayoutParams(params);
        rl2.setLayoutParams(params);
        rl3.setLayoutParams(params);
        rl4.setLayoutParams(params);
        rl5.setLayoutParams(params);
        rl6.setLayoutParams(params);
        rl7.setLayoutParams(params);
        rl8.setLayoutParams(params);

    }

    @Override
    protected void addListeners() {
        // The add button always targets slot 1; unlike the other slot listeners it does not hide
        // the keyboard first.
        addimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageType = 1;
                showPictureActionSheet();
            }
        });
        // Each slot listener records which slot will receive the next cropped image, then hides
        // the keyboard and opens the picker.
        ivPublishIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageType = 2;
                hiddenKeyBoard();
                showPictureActionSheet();
            }
        });
        ivPublishIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageType = 3;
                hiddenKeyBoard();
                showPictureActionSheet();
            }
        });
        ivPublishIcon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageType = 4;
                hiddenKeyBoard();
                showPictureActionSheet();
            }
        });

        // Same check as onBackPressed: with any text present the draft dialog is offered,
        // otherwise the screen just closes.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNotEmpty(etContent.getText().toString()) || StringUtils.isNotEmpty(etPublishTitle.getText().toString())) {
                    createAlertDialog();
                } else {
                    finish();
                }
            }
        });
        ivPublishIcon5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageType = 5;
                hiddenKeyBoard();
                showPictureActionSheet();
            }
        });
        ivPublishIcon6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageType = 6;
                hiddenKeyBoard();
                showPictureActionSheet();
            }
        });
        ivPublishIcon7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageType = 7;
                hiddenKeyBoard();
                showPictureActionSheet();
            }
        });
        ivPublishIcon8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageType = 8;
                hiddenKeyBoard();
                showPictureActionSheet();
            }
        });

        // Each delete listener clears its imagepath entry, puts back the add icon and hides the
        // slot after it. It moves the delete button back to the previous slot, so only the last
        // filled slot shows one. Clearing slot 1 also hides row one and brings back the add
        // button, which is how the screen starts.
        btnPublishIconDel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagepath[0] = "";
                ivPublishIcon1.setImageResource(R.drawable.icon_addpublishcomment);
                ivPublishIcon2.setVisibility(View.GONE);
                addimage.setVisibility(View.VISIBLE);
                ll_row_one.setVisibility(View.GONE);
                // The file removed is the one at path, the most recent crop, and only when delFlag
                // is still true.
                if (null != path) {
                    File file = new File(path);
                    if (file.exists() && file.isFile() && delFlag) {
                        file.delete();
                    }
                }
            }
        });
        btnPublishIconDel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagepath[1] = "";
                ivPublishIcon2.setImageResource(R.drawable.icon_addpublishcomment);
                ivPublishIcon3.setVisibility(View.GONE);
                btnPublishIconDel2.setVisibility(View.GONE);
                btnPublishIconDel1.setVisibility(View.VISIBLE);
                if (null != path) {
                    File file = new File(path);
                    if (file.exists() && file.isFile() && delFlag) {
                        file.delete();
                    }
                }
            }
        });
        btnPublishIconDel3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagepath[2] = "";
                btnPublishIconDel2.setVisibility(View.VISIBLE);
                ivPublishIcon3.setImageResource(R.drawable.icon_addpublishcomment);
                btnPublishIconDel3.setVisibility(View.GONE);
                ivPublishIcon4.setVisibility(View.GONE);
                if (null != path) {
                    File file = new File(path);
                    if (file.exists() && file.isFile() && delFlag) {
                        file.delete();
                    }
                }
            }
        });
        btnPublishIconDel4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagepath[3] = "";
                btnPublishIconDel3.setVisibility(View.VISIBLE);
                ivPublishIcon4.setImageResource(R.drawable.icon_addpublishcomment);
                btnPublishIconDel4.setVisibility(View.GONE);
                ivPublishIcon5.setVisibility(View.GONE);
                // Clearing slot 4 also hides row two, the row that onActivityResult reveals when
                // slot 4 is filled.
                ll_row_two.setVisibility(View.GONE);
                if (null != path) {
                    File file = new File(path);
                    if (file.exists() && file.isFile() && delFlag) {
                        file.delete();
                    }
                }
            }
        });
        btnPublishIconDel5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagepath[4] = "";
                btnPublishIconDel4.setVisibility(View.VISIBLE);
                ivPublishIcon5.setImageResource(R.drawable.icon_addpublishcomment);
                btnPublishIconDel5.setVisibility(View.GONE);
                ivPublishIcon6.setVisibility(View.GONE);
                if (null != path) {
                    File file = new File(path);
                    if (file.exists() && file.isFile() && delFlag) {
                        file.delete();
                    }
                }
            }
        });
        btnPublishIconDel6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagepath[5] = "";
                btnPublishIconDel5.setVisibility(View.VISIBLE);
                ivPublishIcon6.setImageResource(R.drawable.icon_addpublishcomment);
                btnPublishIconDel6.setVisibility(View.GONE);
                ivPublishIcon7.setVisibility(View.GONE);
                if (null != path) {
                    File file = new File(path);
                    if (file.exists() && file.isFile() && delFlag) {
                        file.delete();
                    }
                }
            }
        });
        btnPublishIconDel7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagepath[6] = "";
                btnPublishIconDel6.setVisibility(View.VISIBLE);
                ivPublishIcon7.setImageResource(R.drawable.icon_addpublishcomment);
                btnPublishIconDel7.setVisibility(View.GONE);
                ivPublishIcon8.setVisibility(View.GONE);
                if (null != path) {
                    File file = new File(path);
                    if (file.exists() && file.isFile() && delFlag) {
                        file.delete();
                    }
                }
            }
        });
        // Slot 8 is the last, so there is no following slot to hide.
        btnPublishIconDel8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagepath[7] = "";
                btnPublishIconDel7.setVisibility(View.VISIBLE);
                ivPublishIcon8.setImageResource(R.drawable.icon_addpublishcomment);
                btnPublishIconDel8.setVisibility(View.GONE);
                if (null != path) {
                    File file = new File(path);
                    if (file.exists() && file.isFile() && delFlag) {
                        file.delete();
                    }
                }
            }
        });
        // Validation runs in order: title, then content, then emoji in either field. Each failure
        // shows a message and clears operateLimitFlag so the user can edit and send again.
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!operateLimitFlag) {
                    operateLimitFlag = true;
                    publishContent = etContent.getText().toString();
                    publishName = etPublishTitle.getText().toString();

                    if (StringUtils.isEmpty(publishName)) {
                        Tools.showInfo(context, "标题不能为空");
                        operateLimitFlag = false;
                    } else if (StringUtils.isEmpty(publishContent)) {
                        Tools.showInfo(context, "内容不能为空");
                        operateLimitFlag = false;
                    } else if (containsEmoji(publishContent) || containsEmoji(publishName)) {
                        Tools.showInfo(context, "不能含有表情符号，请您重新编辑");
                        operateLimitFlag = false;
                    } else {
                        // Join the selected image paths into a comma-separated list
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
                        if (!StringUtils.isEmpty(imagepath[6])) {
                            image = image + imagepath[6] + ",";
                        }
                        if (!StringUtils.isEmpty(imagepath[7])) {
                            image = image + imagepath[7] + ",";
                        }
                        // With no images selected image stays empty, and substring(0, -1) would
                        // throw StringIndexOutOfBoundsException, so the trim is skipped.
                        if (!StringUtils.isEmpty(image)) {
                            image = image.substring(0, image.length() - 1);
                        }
                        // operateLimitFlag stays true here and is cleared only when the upload
                        // result reaches publishResultHandle.
                        loadData();
                    }
                }
            }
        });
    }

    /**
     * Message 101 goes to the handler first so the progress dialog is shown on the main thread
     * while the request runs on a new thread.
     */
    private void loadData() {
        handler.sendEmptyMessage(101);

        Thread thread = new Thread() {
            public void run() {

                // UploadImage receives the handler so it can post the response back; the handler
                // casts msg.obj to the result map.
                UploadImage imageUpload = new UploadImage(handler);
                // The same timestamp goes into both the "timestamp" field and the sign built from
                // it, so the two stay paired.
                String timestamp = StringUtils.createTimestamp();
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("appkey", "YOUR_APP_KEY");
                param.put("timestamp", timestamp);
                param.put("sign", StringUtils.createSign(timestamp));
                param.put("ucode", biz.getUcode());
                // After Send's validation title and content are non-empty, so these checks only
                // matter if loadData is reached another way; image is sent even when it is an
                // empty string.
                if (!StringUtils.isEmpty(publishName)) {
                    param.put("title", publishName);
                }
                if (!StringUtils.isEmpty(publishContent)) {
                    param.put("content", publishContent);
                }
                param.put("image", image);
                param.put("address", biz.getCityname());
                LogUtil.i(TAG, image);
                // The third argument is the what code the response arrives under, which routes it
                // to publishResultHandle.
                imageUpload.upload(param, RequestConstant.REQUEST_ADD_HOTTOPIC_URL, REQUEST_PUBLISH_HOTTOPIC_RESULT_HANDLE);
                LogUtil.i(TAG, Tools.getRequstUrl(param, RequestConstant.REQUEST_ADD_HOTTOPIC_URL));
            }
        };
        thread.start();
    }

    /**
     * Runs on the main thread from the handler. It hides the dialog, re-enables Send and empties
     * image before looking at the response, so every outcome leaves the form ready to send again.
     */
    private void publishResultHandle() {
        try {
            handler.sendEmptyMessage(102);
            operateLimitFlag = false;
            image = "";
            if (null == publisResult || "".equals(publisResult)) {
                // A null result is reported as a network failure and the screen stays open.
                Tools.showInfo(this, R.string.network_not_work);
            } else {
                if ("1".equals(publisResult.get("code"))) {
                    Tools.showInfo(this, "提交成功");
                    // On success the topic title and text kept in biz are cleared before the
                    // screen closes.
                    biz.setTopicTitle("");
                    biz.setTopicText("");
                    finish();
                } else {
                    // Any code other than "1" leaves the screen open with the form unchanged, so
                    // the user can send again.
                    String errorCode = String.valueOf(publisResult.get("data"));
                    if ("201".equals(errorCode) || "202".equals(errorCode)) {
                    } else if ("107".equals(errorCode)) {
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so its messages are
     * handled there. Code 0x04 carries the upload result, 101 shows the progress dialog and 102
     * hides it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_PUBLISH_HOTTOPIC_RESULT_HANDLE:
                        // The message object is cast without a check; a null object is passed on,
                        // and publishResultHandle reports it as a network failure.
                        publisResult = (Map<String, Object>) msg.obj;
                        if (null != publisResult) {
                            LogUtil.i(TAG, publisResult.toString());
                        }
                        publishResultHandle();
                        break;

                    case 101:
                        if (!progressDialog.isShowing()) progressDialog.show();

                        break;

                    case 102:
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    private void showPictureActionSheet() {
        // The action sheet style is applied as the activity theme before the sheet is built, so
        // the sheet picks it up.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
                .setOtherButtonTitles("相册", "拍照")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Index 0 is the first extra button, the gallery; index 1 is the camera.
                        switch (index) {

                            case 0:
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_PICK);
                                intent.setType("image/*");
                                startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
                                break;

                            case 1:
                                // A fresh target file is chosen on each camera launch and kept in
                                // cameraPath, because the capture result is read from that file,
                                // not from the returned intent.
                                cameraPath = FileManager.getImagePath(context);
                                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent1.putExtra("orientation", 0);
                                Uri u = Uri.fromFile(new File(cameraPath));
                                intent1.putExtra(MediaStore.EXTRA_OUTPUT, u);
                                startActivityForResult(intent1, FLAG_REQ_CAMERA);

                                break;
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }
                }).show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only RESULT_OK goes on, so cancelled picks fall through and change nothing. The
            // camera wrote to cameraPath through EXTRA_OUTPUT, so the path comes from the field,
            // not from data.
            if (requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK) {
                // Crop without a fixed aspect ratio; the cropped file's path comes back in the
                // "path" extra under FLAG_REQ_CUT_IMAGE.
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("maintainAspectRatio", false);
                intent.putExtra("path", cameraPath);
                startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);

            } else if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == RESULT_OK) {

                // If data is null, sdpath stays empty and that empty path is still passed to the
                // crop screen.
                String sdpath = "";
                if (data != null) {
                    delFlag = false;

                    Uri uri = data.getData();
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        // When the query gives no cursor a message is shown and the method returns
                        // before the crop screen is opened.
                        if (null == cursor) {
                            Tools.showInfo(context, R.string.no_find_image);
                            return;
                        }
                        // If the cursor is empty or has no DATA column, sdpath stays empty.
                        if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
                            sdpath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        }
                        cursor.close();
                    } else {
                        sdpath = uri.getPath();
                    }
                }

                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("maintainAspectRatio", false);
                intent.putExtra("path", sdpath);
                startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);

            } else if (requestCode == FLAG_REQ_CUT_IMAGE && resultCode == RESULT_OK) {
                // When the crop result has no "path" extra, path keeps its previous value and that
                // value is stored in the slot.
                if (null != data.getStringExtra("path")) {
                    path = data.getStringExtra("path");
                }
                // Each branch stores the path at imageType - 1 and shows it in that slot. The
                // previous slot's delete button is made INVISIBLE, keeping its space, and this
                // slot's button is shown. The next slot then appears with the add icon. Slot 4
                // also reveals row two, and slot 8 has no next slot to show.
                if (imageType == 2) {
                    imagepath[1] = path;
                    btnPublishIconDel1.setVisibility(View.INVISIBLE);
                    imageLoader.displayImage("file:///" + path, ivPublishIcon2, options);
                    btnPublishIconDel2.setVisibility(View.VISIBLE);
                    ivPublishIcon3.setVisibility(View.VISIBLE);
                    ivPublishIcon3.setImageResource(R.drawable.icon_addpublishcomment);
                } else if (imageType == 3) {
                    imagepath[2] = path;
                    btnPublishIconDel2.setVisibility(View.INVISIBLE);
                    imageLoader.displayImage("file:///" + path, ivPublishIcon3, options);
                    btnPublishIconDel3.setVisibility(View.VISIBLE);
                    ivPublishIcon4.setVisibility(View.VISIBLE);
                    ivPublishIcon4.setImageResource(R.drawable.icon_addpublishcomment);
                } else if (imageType == 4) {
                    imagepath[3] = path;
                    btnPublishIconDel3.setVisibility(View.INVISIBLE);
                    imageLoader.displayImage("file:///" + path, ivPublishIcon4, options);
                    ll_row_two.setVisibility(View.VISIBLE);
                    btnPublishIconDel4.setVisibility(View.VISIBLE);
                    ivPublishIcon5.setVisibility(View.VISIBLE);
                    ivPublishIcon5.setImageResource(R.drawable.icon_addpublishcomment);
                } else if (imageType == 5) {
                    imagepath[4] = path;
                    btnPublishIconDel4.setVisibility(View.INVISIBLE);
                    imageLoader.displayImage("file:///" + path, ivPublishIcon5, options);
                    btnPublishIconDel5.setVisibility(View.VISIBLE);
                    ivPublishIcon6.setVisibility(View.VISIBLE);
                    ivPublishIcon6.setImageResource(R.drawable.icon_addpublishcomment);
                } else if (imageType == 6) {
                    imagepath[5] = path;
                    btnPublishIconDel5.setVisibility(View.INVISIBLE);
                    imageLoader.displayImage("file:///" + path, ivPublishIcon6, options);
                    btnPublishIconDel6.setVisibility(View.VISIBLE);
                    ivPublishIcon7.setVisibility(View.VISIBLE);
                    ivPublishIcon7.setImageResource(R.drawable.icon_addpublishcomment);
                } else if (imageType == 7) {
                    imagepath[6] = path;
                    btnPublishIconDel6.setVisibility(View.INVISIBLE);
                    imageLoader.displayImage("file:///" + path, ivPublishIcon7, options);
                    btnPublishIconDel7.setVisibility(View.VISIBLE);
                    ivPublishIcon8.setVisibility(View.VISIBLE);
                    ivPublishIcon8.setImageResource(R.drawable.icon_addpublishcomment);
                } else if (imageType == 8) {
                    imagepath[7] = path;
                    btnPublishIconDel7.setVisibility(View.INVISIBLE);
                    imageLoader.displayImage("file:///" + path, ivPublishIcon8, options);
                    btnPublishIconDel8.setVisibility(View.VISIBLE);
                } else {
                    // The fallback branch covers slot 1. It swaps the add button for row one,
                    // fills the first cell and offers slot 2 as the next target.
                    ll_row_one.setVisibility(View.VISIBLE);
                    addimage.setVisibility(View.GONE);
                    imageLoader.displayImage("file:///" + path, ivPublishIcon1, options);
                    btnPublishIconDel1.setVisibility(View.VISIBLE);
                    ivPublishIcon1.setVisibility(View.VISIBLE);
                    imagepath[0] = path;
                    ivPublishIcon2.setImageResource(R.drawable.icon_addpublishcomment);
                    ivPublishIcon2.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the left button: only a non-empty title or content triggers the save-draft
        // prompt.
        if (StringUtils.isNotEmpty(etContent.getText().toString()) || StringUtils.isNotEmpty(etPublishTitle.getText().toString())) {
            createAlertDialog();
        } else {
            finish();
        }
    }

    /**
     * The custom layout is set on the dialog's window after show(), and the buttons are looked up
     * from that window.
     */
    private void createAlertDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.exitdialog);
        TextView tv_exit_title = (TextView) window.findViewById(R.id.tv_exit_title);
        tv_exit_title.setVisibility(View.GONE);
        TextView tv_exit_message = (TextView) window.findViewById(R.id.tv_exit_message);
        tv_exit_message.setText("是否保存草稿？");

        Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Saves "title,content" in the form setData parses back. Title "Trip" with content
                // "a,b" is stored as "Trip,a,b" and restored as title "Trip" and content "a,b".
                biz.setHotTipicLog(etPublishTitle.getText().toString() + "," + etContent.getText().toString());
                finish();
            }

        });

        Button btn_exit_cancel = (Button) window.findViewById(R.id.btn_exit_cancel);
        btn_exit_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Declining the draft clears any saved draft, so the next visit opens with empty
                // fields.
                dlg.dismiss();
                biz.setHotTipicLog("");
                finish();
            }
        });
    }
}
