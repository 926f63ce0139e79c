/*
 * Shows one tutor's profile from a Teacher passed in the "initValues" bundle under
 * "teacherDetail". It shows the avatar, nickname, profession, mobile and signature, then a strip
 * of the tutor's pictures. Tapping any picture opens PictureManagerActivity with the whole list
 * and the tapped index. setData needs teacherDetail to be present. Without it the first
 * dereference throws, ExceptionUtil.handle catches it, and the views stay unfilled.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Teacher;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.List;

/**
 * 导师详情
 */
public class UnionTeacherDetailActivity extends BaseBackActivity {

    private static final String TAG = "UnionTeacherDetailActivity";

    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;// 标题

    @ViewInject(R.id.btn_left)
    private Button btn_left;// 返回

    @ViewInject(R.id.tv_teacher_name)
    private TextView tv_teacher_name;// 导师名称

    @ViewInject(R.id.tv_teacher_professional)
    private TextView tv_teacher_professional;// 导师职称

    @ViewInject(R.id.tv_teacher_phone)
    private TextView tv_teacher_phone;// 导师电话

    @ViewInject(R.id.tv_teacher_description)
    private TextView tv_teacher_description;// 导师描述

    @ViewInject(R.id.iv_teacher_icon)
    private ImageView iv_teacher_icon;// 导师头像

    @ViewInject(R.id.ll_icons)
    private LinearLayout ll_icons;

    private DisplayImageOptions options;
    private Teacher teacherDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The layout must be set before init and setData, because setData writes into these
            // views.
            setContentView(R.layout.activity_union_teacher_detail);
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
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (null != bundle) {
                if (bundle.containsKey("teacherDetail")) {
                    // The Teacher arrives by Java serialization, so this is a separate copy from
                    // any instance the caller still holds.
                    teacherDetail = (Teacher) bundle.getSerializable("teacherDetail");// 获取导师对象
                }
            }
            // 初始化头像
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon_default).showImageForEmptyUri(R.drawable.usericon_default)
                    .showImageOnFail(R.drawable.usericon_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 30)))
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
            // imageLoader and context are inherited from the base activity. The avatar uses the
            // default icon while loading, for an empty URL and on failure.
            imageLoader.displayImage(StringUtils.getImgUrl(teacherDetail.getTeacherIcon()), iv_teacher_icon, options);
            tv_teacher_name.setText(teacherDetail.getNickname());
            tv_teacher_professional.setText(teacherDetail.getProfession());
            tv_teacher_phone.setText(teacherDetail.getMobile());
            tv_teacher_description.setText(teacherDetail.getSignature());
            // Pictures are drawn last, after the text fields. So if the picture strip throws, the
            // fields are already filled.
            showPictures();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 图片展示
     */
    private void showPictures() {
        // Clearing the strip first keeps a second call from appending duplicate thumbnails.
        ll_icons.removeAllViews();
        final List<Picture> pictures = teacherDetail.getPictureList();
        // A null or empty picture list leaves the strip empty, with no placeholder.
        if (pictures != null && pictures.size() != 0) {
            for (int i = 0; i < pictures.size(); i++) {
                View view = View.inflate(context, R.layout.item_union_teacher_detail_icos_show, null);
                ImageView iv_icon_item = (ImageView) view.findViewById(R.id.iv_icon_item);
                // 导师图片
                DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.recommend_default).showImageForEmptyUri(R.drawable.recommend_default)
                        .showImageOnFail(R.drawable.recommend_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
                imageLoader.displayImage(StringUtils.getImgUrl(pictures.get(i).getIcon()), iv_icon_item, options);
                // The loop index is copied to a final local so the anonymous click listener can
                // capture the value for this thumbnail. For example, the third thumbnail always
                // passes 2.
                final int finalI = i;
                iv_icon_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 查看大图
                        Bundle bundle = new Bundle();
                        // The full list goes to the viewer with the start position, so it can page
                        // through all pictures. The cast needs the list's runtime class to
                        // implement Serializable.
                        bundle.putSerializable("pictureLists", (Serializable) pictures);
                        bundle.putInt("position", finalI);
                        // The outer qualifier is needed because a bare context inside the
                        // anonymous listener would not resolve to the activity's field by that
                        // name.
                        Intent intent = new Intent(UnionTeacherDetailActivity.this.context, PictureManagerActivity.class);
                        intent.putExtra("initValues", bundle);
                        startActivity(intent);
                    }
                });
                // Thumbnails are added in list order, so each view's position matches the index
                // its listener sends.
                ll_icons.addView(view);
            }
        }
    }

    @Override
    protected void addListeners() {
        try {
            /**
             * 返回
             */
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

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
