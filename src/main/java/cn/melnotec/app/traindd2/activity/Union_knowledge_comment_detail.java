package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 智囊 评论详情
 *
 */

public class Union_knowledge_comment_detail extends BaseBackActivity {

    private static final String TAG = "Union_knowledge_comment_detail";
    private ImageView imageView_back, imageView_icon;
    private TextView textView_name, textView_time, textView_content;
    private Comment comment;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_union_knowledge_comment_detail);

            // initView must run before setData and addListeners, since both use the views it looks
            // up.
            init();
            initView();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        try {
            imageView_back = (ImageView) findViewById(R.id.imageview_back);
            imageView_icon = (ImageView) findViewById(R.id.imageView_icon);
            textView_name = (TextView) findViewById(R.id.textView_name);
            textView_time = (TextView) findViewById(R.id.textView_time);
            textView_content = (TextView) findViewById(R.id.textView_content);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            // The comment comes only from the "initValues" bundle under key "comment". If either
            // is missing, comment stays null.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("comment")) {
                    comment = (Comment) bundle.getSerializable("comment");
                }
            }

            // Avatar is drawn rounded with a 48 dp radius converted to pixels. The default icon
            // covers loading, an empty URL and a failed load, so the slot is never blank.
            options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 48)))
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .showImageOnLoading(R.drawable.usericon_default)
                    .showImageForEmptyUri(R.drawable.usericon_default)
                    .showImageOnFail(R.drawable.usericon_default)
                    .cacheInMemory(true).cacheOnDisk(true).build();

            // Runs last because it needs both the comment and the display options built above. If
            // the bundle had no comment, the exception is caught inside showViews and the views
            // stay empty.
            showViews();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void showViews() {
        try {
            imageLoader.displayImage(StringUtils.getImgUrl(comment.getUsericon()), imageView_icon, options);
            textView_name.setText(comment.getUsername());
            textView_time.setText(comment.getCreateTime());
            textView_content.setText(comment.getContent());
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            imageView_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
}
