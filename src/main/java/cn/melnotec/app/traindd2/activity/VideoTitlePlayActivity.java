/*
 * Shows a screen whose marquee title comes from a string resource and whose left button closes it;
 * onCreate runs init, setData and addListeners in that order, and any exception they throw goes to
 * ExceptionUtil.handle.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 视频播放标题
 */
public class VideoTitlePlayActivity extends BaseBackActivity {

	@ViewInject(R.id.btn_left)
	private Button btn_left;

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	private static final String TAG = VideoTitlePlayActivity.class
			.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_video_title_play);
			// setData and addListeners use tv_title and btn_left, so they run only after the
			// layout is set and init() has run.
			init();
			setData();
			addListeners();
		} catch (Exception ex) {
			ExceptionUtil.handle(ex);
		}
	}

	@Override
	protected void setData() {
		try {
			tv_title.setText(R.string.VideoTitlePlayActivity);
		} catch (Exception ex) {
			ExceptionUtil.handle(ex);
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
		} catch (Exception ex) {
			ExceptionUtil.handle(ex);
		}
	}

	@Override
	protected void onDestroy() {
		// No extra cleanup; destruction is left to the base class.
		super.onDestroy();
	}

}
