/*
 * Shows the detail of one daily report: it reads a MenberInfo passed in the "initValues" bundle,
 * then fills in the author's avatar, name, update time and text, and builds a horizontal strip of
 * media. onCreate runs init, setData and addListeners in that order, so the injected views exist
 * before setData fills them. The strip holds a video tile followed by any pictures, or only
 * pictures, or is hidden when the report has neither. Tapping the avatar, the video overlay or a
 * picture opens the author's page, the video player or the picture viewer.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.MenberInfo;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：日报详情
 */
public class RiBaoDetailActivity extends BaseBackActivity{
    private static final String TAG = "RiBaoDetailActivity";
    /**
     * Report being shown. It is set from the launching intent in setData and read again later by
     * the click handlers, so those handlers see the same object.
     */
    private MenberInfo menberInfo;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.iv_user_icon)
    private ImageView iv_user_icon;
    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;
    @ViewInject(R.id.tv_top_time)
    private TextView tv_top_time;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.ll_challenge_imgs)
    private LinearLayout ll_challenge_imgs;
    @ViewInject(R.id.scrollview_pic_cha)
    private HorizontalScrollView scrollview_pic_cha;
    /**
     * Avatar display options, built in setData.
     */
    private DisplayImageOptions options;
    /**
     * Display options for the report's video cover and picture thumbnails, built in setData.
     */
    private DisplayImageOptions options1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup goes to ExceptionUtil.handle instead of propagating. A
        // failure in init also skips setData and addListeners.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_ri_bao_detail);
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
            // The caller nests its extras inside a bundle under "initValues". If that bundle or
            // the "menberInfo" key is absent, menberInfo is not assigned here.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("menberInfo")) {
                    menberInfo = (MenberInfo) bundle.get("menberInfo");
                }
            }
            tv_title.setText("详情");
            // The avatar is drawn rounded with a 25dp radius converted to pixels. The default user
            // icon stands in while loading, for an empty URI and on failure.
            options=new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon_default)
                    .showImageForEmptyUri(R.drawable.usericon_default).showImageOnFail(R.drawable.usericon_default)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context,25))).build();
            // Thumbnails get no rounding. The recommend placeholder covers the loading, empty and
            // failed cases.
            options1=new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.recommend_default)
                    .showImageForEmptyUri(R.drawable.recommend_default).showImageOnFail(R.drawable.recommend_default)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
            // Only the user icon goes through StringUtils.getImgUrl before loading. The video
            // cover and picture URLs below are passed to the loader as stored.
            imageLoader.displayImage(StringUtils.getImgUrl(menberInfo.getUser_icon()),iv_user_icon,options);
            iv_user_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // Only the author's ucode is handed to HisCenterActivity.
                    bundle.putString("ucode", menberInfo.getUcode());
                    enterPage(HisCenterActivity.class, bundle);
                }
            });
            tv_user_name.setText(menberInfo.getUser_name());
            tv_top_time.setText(menberInfo.getUpdatetime());
            tv_content.setText(menberInfo.getContent());
            //视频
            if(StringUtils.isNotEmpty(menberInfo.getVideo())) {
                // Clearing first keeps leftover children out of the strip if setData runs again.
                ll_challenge_imgs.removeAllViews();
                // The video tile comes first, using its own item layout. Only the iv_vedio_show
                // view gets a click listener to open the player, not the cover image.
                View v1=View.inflate(context, R.layout.task_icon_item4, null);
                ImageView iv_icon=(ImageView) v1.findViewById(R.id.iv_icon);
                ImageView iv_vedio_show=(ImageView) v1.findViewById(R.id.iv_vedio_show);
                imageLoader.displayImage(menberInfo.getVideoicon(),iv_icon,options1);
                iv_vedio_show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("playurl",menberInfo.getVideo());
                        enterPage(VideoPlayActivity.class, bundle);
                    }
                });
                ll_challenge_imgs.addView(v1);

                // When a video is present, pictures are appended after the video tile. The same
                // picture-building steps are repeated in the picture-only branch below.
                if(StringUtils.isNotEmpty(menberInfo.getIcon())) {
                    final List<Picture> pictures=new ArrayList<>();
                    // Icon holds comma-separated URLs. For example, "a.jpg,b.jpg" yields two tiles
                    // at positions 0 and 1, and an empty piece between two commas still produces a
                    // tile.
                    String[]picIcons=menberInfo.getIcon().split(",");
                    if(picIcons!=null&&picIcons.length>0) {
                        for (int j = 0; j < picIcons.length; j++) {
                            Picture picture=new Picture();
                            picture.setIcon(picIcons[j]);
                            pictures.add(picture);
                            View v=View.inflate(context, R.layout.task_icon_item, null);
                            ImageView iv=(ImageView) v.findViewById(R.id.iv_icon);
                            imageLoader.displayImage(picIcons[j],iv,options1);
                            // Anonymous classes can only capture final locals, so the index is
                            // copied on each pass. Each tile keeps its own position rather than
                            // sharing the loop variable.
                            final int finalJ = j;
                            iv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Bundle bundle = new Bundle();
                                    // All tiles share one pictures list, which is complete before
                                    // any tap can happen. The viewer therefore always gets every
                                    // picture plus the tapped index.
                                    bundle.putSerializable("pictureLists", (Serializable) pictures);
                                    bundle.putInt("position", finalJ);
                                    enterPage(PictureManagerActivity.class, bundle);
                                }
                            });
                            ll_challenge_imgs.addView(v);
                        }
                    }
                }
            }
            //图片
            else if(StringUtils.isNotEmpty(menberInfo.getIcon())){
                final List<Picture> pictures=new ArrayList<>();
                String[]picIcons=menberInfo.getIcon().split(",");
                if(picIcons!=null&&picIcons.length>0) {
                    // In this branch the strip is cleared only after the split result is known to
                    // be non-empty.
                    ll_challenge_imgs.removeAllViews();
                    for (int j = 0; j < picIcons.length; j++) {
                        Picture picture=new Picture();
                        picture.setIcon(picIcons[j]);
                        pictures.add(picture);
                        View v=View.inflate(context, R.layout.task_icon_item, null);
                        ImageView iv=(ImageView) v.findViewById(R.id.iv_icon);
                        imageLoader.displayImage(picIcons[j],iv,options1);
                        final int finalJ = j;
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("pictureLists", (Serializable) pictures);
                                bundle.putInt("position", finalJ);
                                enterPage(PictureManagerActivity.class, bundle);
                            }
                        });
                        ll_challenge_imgs.addView(v);
                    }
                }
            }else{
                // With neither a video nor an icon string, the whole scroll strip is hidden rather
                // than left empty.
                scrollview_pic_cha.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try{
            // The title-bar back button simply closes this screen.
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }catch (Exception e){
            ExceptionUtil.handle(e);
        }
    }
}
