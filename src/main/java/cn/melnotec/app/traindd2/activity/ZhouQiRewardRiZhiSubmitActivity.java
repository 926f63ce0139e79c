/*
 * Runs a screen for writing a periodic-reward log entry: a title field, a description field, a
 * strip of up to nine images and one video slot. Action sheets launch gallery, camera, file-picker
 * or recorder activities with startActivityForResult, and onActivityResult turns each returned URI
 * or camera file into a local path. Image paths are kept in listimg, which ends with the "1"
 * placeholder for the add tile; each change edits that list and then calls updateImage to rebuild
 * the strip. The video slot is the pair oneUrl and videoThumbnail, which updateVideo shows either
 * as a preview or as the add button.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.BitmapUtils;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.EditChangedListener;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.GetPathFromUri4kitkat;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.corppicture.CropImageActivity;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:周期奖励日志提交页面
 */
public class ZhouQiRewardRiZhiSubmitActivity extends BaseBackActivity {
    private final static String TAG = "ZhouQiRewardRiZhiSubmitActivity";
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.btn_right)
    private Button btn_right;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.et_title)
    private EditText et_title;
    @ViewInject(R.id.et_content_descriable)
    private EditText et_content;
    @ViewInject(R.id.scrollview_state)
    private HorizontalScrollView scrollview_state;
    @ViewInject(R.id.taskIcons_stateLL)
    private LinearLayout taskIcons_stateLL;
    @ViewInject(R.id.lin_upload_video)
    LinearLayout lin_upload_video;
    @ViewInject(R.id.img_video_add)
    ImageView img_video_add;
    @ViewInject(R.id.rl_get_video_show)
    RelativeLayout rl_get_video_show;
    @ViewInject(R.id.re_video_one)
    RelativeLayout re_video_one;
    @ViewInject(R.id.img_video_one)
    ImageView img_viewo_one;
    @ViewInject(R.id.img_video_play_one)
    ImageView img_video_play_one;
    @ViewInject(R.id.img_video_close_one)
    ImageView img_video_close_one;
    /**
     * Output file for the camera, set just before the capture intent is sent and read back when
     * FLAG_REQ_CAMERA returns, so it must be assigned before the camera is launched.
     */
    private String cameraPath;
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell which
     * picker or capture result has arrived.
     */
    private static final int FLAG_REQ_CAMERA = 5;
    private static final int FLAG_REQ_CHOOSE_IMAGE = 4;
    private static final int FLAG_REQ_CUT_IMAGE = 6;
    private static final int FLAG_REQ_CHOOSE_VIDEO = 2;
    private static final int FLAG_REQ_RECOD_VIDEO = 22;
    /**
     * Display settings for thumbnails in the image strip, built once in setData.
     */
    private DisplayImageOptions options;
    /**
     * Image paths in display order, followed by the "1" placeholder that renders as the add tile;
     * for example, two picked photos give [pathA, pathB, "1"].
     */
    private List<String> listimg;
    /**
     * Path of the most recent image taken from the camera, gallery or crop result, before it is
     * appended to listimg.
     */
    private String path;// 文件路径
    private static final int READ_FROM_LOCAL_SUCCESS = 3;
    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity; a READ_FROM_LOCAL_SUCCESS message makes updateVideo run as a later step on that
     * looper instead of inside onActivityResult.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case READ_FROM_LOCAL_SUCCESS:
                    updateVideo();
                    break;
                default:
                    break;
            }
        }
    };

    @RequiresApi (api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception thrown during setup goes to ExceptionUtil.handle rather than escaping
        // onCreate; the layout is set first because setData and addListeners work on its views.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_zhou_qi_reward_rizhi_submit);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * View.setBackground, used below, exists only from API 16 (Jelly Bean), which is why this
     * method and onCreate carry the annotation.
     */
    @RequiresApi (api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void setData() {
        try {
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null && bundle.containsKey("")) {
            }
            tv_title.setText(R.string.ZhouQiRewardRiZhiSubmitActivity);
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setBackground(null);
            btn_right.setText("提交");
            // Shows course_default while loading, for an empty URI and on failure; caches in
            // memory and on disk, and honours EXIF orientation so photos are not shown rotated.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.course_default)
                    .showImageForEmptyUri(R.drawable.course_default)
                    .showImageOnFail(R.drawable.course_default)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

            et_content.addTextChangedListener(new EditChangedListener(context, et_content, 500));
            // Starting with just the placeholder makes the first render show only the add tile.
            listimg = new ArrayList<String>();
            listimg.add("1");
            LogUtil.i(TAG, "初始化图片显示区域，刚进入界面应该显示添加图片" + listimg.size());
            // Both render the empty state here: oneUrl is still null, so updateVideo shows the add
            // button.
            updateImage();
            updateVideo();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                }
            });
            img_video_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    showActionVideoSheet();
                }
            });
            img_video_close_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty oneUrl fails the non-empty test in updateVideo, so the preview is
                    // hidden and the add button returns.
                    oneUrl = "";
                    videoThumbnail = null;
                    updateVideo();
                }
            });
            img_video_play_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The local file path of the chosen or recorded video is passed to the player
                    // under the key "playurl".
                    Bundle bundle = new Bundle();
                    bundle.putString("playurl", oneUrl);
                    enterPage(VideoPlayActivity.class, bundle);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private String oneUrl;
    private Bitmap videoThumbnail;

    /**
     * Chooses between the two video states from oneUrl: a non-empty path shows the preview with
     * videoThumbnail, anything else shows a square add button.
     */
    public void updateVideo() {
        if (StringUtils.isNotEmpty(oneUrl) && "" != oneUrl) {
            LogUtil.i(TAG, "获取视频结束显示处理oneUrl为" + oneUrl);
            img_video_add.setVisibility(View.INVISIBLE);
            rl_get_video_show.setVisibility(View.VISIBLE);
            img_viewo_one.setImageBitmap(videoThumbnail);
        } else {
            LogUtil.i(TAG, "没有视频的显示处理oneUrl为" + oneUrl);
            // 设置图片大小
            int w = DensityUtil.getWindowsWidth(this) / 3;
            RelativeLayout.LayoutParams paramImageView = new RelativeLayout.LayoutParams(w,
                    w);
            img_video_add.setLayoutParams(paramImageView);
            img_video_add.setVisibility(View.VISIBLE);
            rl_get_video_show.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the strip and inflates one tile per listimg entry, so it must be called after every
     * change to listimg for the screen to match the list.
     */
    public void updateImage() {
        taskIcons_stateLL.removeAllViews();
        for (int i = 0; i < listimg.size(); i++) {
            final String img = listimg.get(i);
            View view = View.inflate(context, R.layout.task_icon_item2, null);

            // Each tile is square at a third of the window width, so about three fit before the
            // strip scrolls.
            int w = DensityUtil.getWindowsWidth(this) / 3;
            RelativeLayout.LayoutParams paramImageView = new RelativeLayout.LayoutParams(w,
                    w);

            ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
            final Button btn_del = (Button) view.findViewById(R.id.btn_del);
            btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove(Object) drops the first equal entry, so if the same path was added
                    // twice the first copy is removed.
                    listimg.remove(img);
                    updateImage();
                }
            });
            imageView.setLayoutParams(paramImageView);

            // The "1" entry is the add tile: it shows the upload icon and opens the image source
            // sheet rather than loading a file.
            if (img.equals("1")) {
                imageView.setImageResource(R.drawable.icon_upload_picture);
                // 添加
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The size includes the placeholder, so with 8 images (size 9) a ninth may
                        // be added, while with 9 images (size 10) the limit message is shown.
                        if (listimg.size() > 9) {
                            Tools.showInfo(context, "你最多上传9张图片");
                        } else {
                            showActionSheet();
                        }

                    }
                });
            } else {
                // Entries other than the placeholder are local file paths, loaded through the file
                // URI scheme with the options built in setData.
                imageLoader.displayImage("file:///" + img, imageView, options);
            }


            // 隐藏删除按钮
            if (i == listimg.size() - 1) {
                // The last tile is the placeholder, so hiding its delete button keeps the add tile
                // from being removed.
                btn_del.setVisibility(View.GONE);
            }


            taskIcons_stateLL.addView(view);
        }
        // 滑动最右边
        scrollview_state.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the scroll runs after the new tiles are laid out; scrolling at once
                // would use the old content width and could stop short of the add tile.
                scrollview_state.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Offers picking a stored video or recording one; both results arrive in onActivityResult and
     * fill the single video slot.
     */
    private void showActionVideoSheet() {
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet
                .createBuilder(ZhouQiRewardRiZhiSubmitActivity.this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("选择视频(" + getResources().getString(R.string.task_video_rule) + ")", "录像")
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                switch (index) {

                    case 0: // 选择视频
                        // 选择文件
                        Toast.makeText(context, "正在搜索视频文件", Toast.LENGTH_SHORT).show();
                        Intent intent = null;
                        // From API 19 the document picker is used; older versions fall back to the
                        // generic get-content action.
                        if (Build.VERSION.SDK_INT < 19) {
                            intent = new Intent(Intent.ACTION_GET_CONTENT);
                        } else {
                            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        }
                        intent.setType("video/*");
                        // Limits the picker to items that can be opened as a stream, so the
                        // returned URI can be read.
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        try {
                            startActivityForResult(
                                    Intent.createChooser(intent, "请选择一个视频文件"), FLAG_REQ_CHOOSE_VIDEO);
                        } catch (ActivityNotFoundException ex) {
                            // No activity could handle the chooser, so the user is asked to
                            // install a file manager.
                            Toast.makeText(context, "请安装文件管理器", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1: // 录像
                        // The recorder reports the new clip as the data URI of its result, handled
                        // under FLAG_REQ_RECOD_VIDEO.
                        Intent intentr = new Intent(
                                MediaStore.ACTION_VIDEO_CAPTURE);
                        startActivityForResult(intentr, FLAG_REQ_RECOD_VIDEO);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }
        }).show();
    }

    /**
     * Offers the gallery or the camera as image sources; each is launched with its own request
     * code so onActivityResult can tell them apart.
     */
    private void showActionSheet() {
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("相册", "拍照")
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                switch (index) {

                    case 0: // 相册
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
                        break;
                    case 1: // 拍照
                        // The capture app writes the full-size photo to this file through
                        // EXTRA_OUTPUT, so the result is read from cameraPath and not from the
                        // returned intent.
                        cameraPath = FileManager.getImagePath(context);
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra("orientation", 0);
                        Uri uri = Uri.fromFile(new File(cameraPath));
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(cameraIntent, FLAG_REQ_CAMERA);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }
        }).show();
    }

    /**
     * Video results set oneUrl and videoThumbnail, then ask the handler to refresh; image results
     * insert the new path before the placeholder and rebuild the strip. Results other than
     * RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        if (arg0 == FLAG_REQ_CHOOSE_VIDEO && arg1 == RESULT_OK) {
            Uri uri = arg2.getData();
            if (uri == null) {
                return;
            }
            // 更新界面
            this.oneUrl = GetPathFromUri4kitkat.getPath(context, uri);
            LogUtil.i(TAG, "本地获得视频的路径" + oneUrl);
            videoThumbnail = BitmapUtils.getVideoThumbnail(this.oneUrl);// 获取视频的缩省图
            // The refresh goes through the handler, so updateVideo runs after this callback
            // returns.
            handler.sendEmptyMessage(READ_FROM_LOCAL_SUCCESS);
        }
        if (arg0 == FLAG_REQ_RECOD_VIDEO && arg1 == RESULT_OK) {
            // The recorder may return no intent, so both the intent and its data are checked
            // before the URI is used.
            Uri uri = arg2 == null ? null : arg2.getData();
            if (uri == null) {
                return;
            }
            this.oneUrl = GetPathFromUri4kitkat.getPath(context, uri);
            LogUtil.i(TAG, "录制获得视频的路径" + oneUrl);
            videoThumbnail = BitmapUtils.getVideoThumbnail(this.oneUrl);// 获取视频的缩省图
            handler.sendEmptyMessage(READ_FROM_LOCAL_SUCCESS);

        }
        if (arg0 == FLAG_REQ_CAMERA && arg1 == RESULT_OK) {
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("path", cameraPath);
            path = cameraPath;
            if (StringUtils.isNotEmpty(path)) {
                // The path replaces the placeholder and a new placeholder is appended, e.g. [a,
                // "1"] becomes [a, b, "1"], so the add tile stays last.
                listimg.remove(listimg.size() - 1);
                listimg.add(path);
                listimg.add("1");
                updateImage();
            }
        } else if (arg0 == FLAG_REQ_CHOOSE_IMAGE && arg1 == RESULT_OK) {
            // Stays empty if there is no result intent or no file path can be found, and then the
            // list is left unchanged.
            String sdpath = "";
            if (arg2 != null) {
                Uri uri = arg2.getData();
                // A URI with an authority is resolved through the content resolver's DATA column;
                // one without it is taken as a plain file path.
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    // 查询选择图片
                    Cursor cursor = context.getContentResolver()
                            .query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null,
                                    null);
                    // 返回 没找到选择图片
                    if (null == cursor) {
                        // The query found nothing, so the user is told no image was found and the
                        // result is dropped.
                        Tools.showInfo(context, R.string.no_find_image);
                        return;
                    }
                    // 光标移动至开头 获取图片路径
                    if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
                        // Only read when the cursor has a first row and the DATA column exists;
                        // otherwise sdpath stays empty.
                        sdpath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    }
                    // The cursor is closed whether or not a path was read.
                    cursor.close();
                } else {
                    sdpath = uri.getPath();
                }
            }
            path = sdpath;
            // The same rule as the camera case: the placeholder is replaced by the path and then
            // appended again so it stays last.
            if (StringUtils.isNotEmpty(path)) {
                listimg.remove(listimg.size() - 1);
                listimg.add(path);
                listimg.add("1");
                updateImage();
            }
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("path", sdpath);
        } else if (arg0 == FLAG_REQ_CUT_IMAGE && arg1 == RESULT_OK) {
            // A FLAG_REQ_CUT_IMAGE result carries the image path in its "path" extra, which is
            // added to the strip in the same way.
            if (arg2.getStringExtra("path") != null) {
                path = arg2.getStringExtra("path");
                if (StringUtils.isNotEmpty(path)) {
                    listimg.remove(listimg.size() - 1);
                    listimg.add(path);
                    listimg.add("1");
                    updateImage();
                }

            }
        }
    }


}
