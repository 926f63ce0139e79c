/*
 * Drives the picture grid of a campus-recruitment publish screen. tempimg holds picture paths or
 * URLs followed by a "1" entry, which showAddImages draws as the add tile, and each call redraws
 * one tile per entry. Tapping the add tile opens an action sheet for the gallery or the camera.
 * Either result is passed to CropImageActivity, and onActivityResult inserts the cropped path just
 * before the "1" entry and redraws. A delete button removes its entry and redraws. The title comes
 * from the "title" extra of the "initValues" bundle and falls back to a fixed text.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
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
 * 智能校招-发布
 *
 */
public class ZhiNengXiaoZhaoPublishActivity extends BaseBackActivity {

    @ViewInject(R.id.tv_title) 			    private MarqueeView tv_title;
    @ViewInject(R.id.btn_left) 				private Button btn_left;
    @ViewInject(R.id.taskIcons_stateLL)     private LinearLayout taskIcons_stateLL;
    @ViewInject(R.id.scrollview_state)      private HorizontalScrollView scrollview_state;

    private static final String TAG = "ZhiNengXiaoZhaoPublishActivity";
    private LayoutInflater inflater = null;
    private String title;
    private DisplayImageOptions iconItemOptions;
    /**
     * setData and onActivityResult keep "1" as the last entry. The last tile's delete button is
     * hidden, so the add tile cannot be removed from the grid.
     */
    private List<String> tempimg;
    private static final int FLAG_REQ_CHOOSE_IMAGE = 0x04;
    private static final int FLAG_REQ_CAMERA = 0x05;
    /**
     * Set when the camera is chosen and read back in onActivityResult, so the captured file at
     * this path is what gets cropped.
     */
    private String cameraPath;
    private static final int FLAG_REQ_CUT_IMAGE = 0x06;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.zhi_neng_xiao_zhao_publish_layout);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getBundleExtra("initValues");
            if (bundle != null && bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            if(StringUtils.isNotEmpty(title)) {
                tv_title.setText(title);
            }else{
                tv_title.setText("智能校招");
            }


            // inflater must be set before showAddImages runs below, since every tile is inflated
            // with it.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //初始化图片配置
            iconItemOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageForEmptyUri(R.drawable.recommend_default).showImageOnLoading(R.drawable.recommend_default).bitmapConfig(Bitmap.Config.RGB_565).build();

            // Starting with just "1" makes the grid show only the add tile.
            tempimg = new ArrayList<>();
            tempimg.add("1");
            showAddImages();

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void showAddImages() {
        try {
            // The grid is rebuilt from scratch on every call. finalI captures the index each
            // tile's delete listener uses against the list as it is at that moment.
            taskIcons_stateLL.removeAllViews();
            for (int i = 0; i < tempimg.size(); i++) {
                final int finalI = i;
                View viewitem = inflater.inflate(R.layout.item_znzp_add_icon_layout, null);
                ImageView imageView = (ImageView) viewitem.findViewById(R.id.iv_icon);
                Button btn_del = (Button) viewitem.findViewById(R.id.btn_del);
                // Three tiles share the screen width minus 15dp. For example, a 1080 px wide
                // screen with dip2px returning 45 gives (1080 - 45) / 3 = 345 px square tiles.
                int width = (DensityUtil.getWindowsWidth(this) - DensityUtil.dip2px(context, 15)) / 3;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
                imageView.setLayoutParams(params);
                if (i == tempimg.size() - 1) {
                    btn_del.setVisibility(View.GONE);
                }
                if ("1".equals(tempimg.get(i))) {
                    imageView.setImageResource(R.drawable.club_add);
                    //校招图片摆设
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {



                            // The size includes the "1" entry. With eight pictures the size is 9
                            // and picking continues; with nine pictures it is 10 and the limit
                            // message shows.
                            if (tempimg.size() > 9) {
                                Tools.showInfo(context, "你最多上传9张图片");
                            } else {
                                showActionSheet();//弹出选择框，	选择相册或照相
                            }
                        }
                    });
                } else if (tempimg.get(i).contains("http:")) {
                    imageLoader.displayImage(tempimg.get(i), imageView, iconItemOptions);
                } else {
                    imageLoader.displayImage("file:///" + tempimg.get(i), imageView, iconItemOptions);
                }
                btn_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // remove(Object) deletes the first entry equal to this tile's string. If
                        // the same path was added twice, the earlier copy goes first.
                        tempimg.remove(tempimg.get(finalI));
                        showAddImages();
                    }
                });
                taskIcons_stateLL.addView(viewitem);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * 弹出选项
     */
    private void showActionSheet() {
        // The theme is set before the sheet is built, so that ActionSheet picks up the iOS-style
        // look.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles("相册", "拍照").setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                Intent intent;
                switch (index) {
                    case 0:// 选择图片
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
                        break;
                    case 1:// 相机获取
                        // The camera writes to a file URI for cameraPath, so the photo is found on
                        // disk rather than in the returned intent.
                        cameraPath = FileManager.getImagePath(context);
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra("orientation", 0);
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

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. A cancelled pick, capture or crop leaves tempimg
        // unchanged.
        if (requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK) {// 拍照
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("path", cameraPath);
            intent.putExtra("maintainAspectRatio", false);
            startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
        } else if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == RESULT_OK) {// 从相册选择
            String sdpath = "";
            if (data != null) {
                Uri uri = data.getData();
                // A URI with an authority is resolved through the content resolver's DATA column,
                // while one without is taken as a plain file path. A null cursor shows a toast and
                // returns without cropping, and if there is no row or column, sdpath keeps its
                // initial value.
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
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
            intent.putExtra("maintainAspectRatio", false);
            startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
        } else if (requestCode == FLAG_REQ_CUT_IMAGE && resultCode == RESULT_OK) {// 裁剪后的图片
            // The "1" entry is replaced by the cropped path and then appended again, so ["a", "1"]
            // becomes ["a", "b", "1"] before the grid is redrawn.
            if (data.getStringExtra("path") != null) {
                path = data.getStringExtra("path");
                if(StringUtils.isNotEmpty(path)) {
                    tempimg.remove(tempimg.size()-1);
                    tempimg.add(path);
                    tempimg.add("1");
                    showAddImages();

                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
