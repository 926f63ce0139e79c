/*
 * A LinearLayout that inflates a progress layout into itself and keeps a ProgressBar, a label
 * showing the current percentage, and fixed 20%, 50% and 80% marker labels. setProgress turns a
 * raw value into a whole percentage of the bar's maximum and stores it in currentProgress.
 * setColorAndLocation then moves the labels by changing their margins and colors each marker as
 * reached or not. Label widths are 0 before the first layout, so onLayout repeats the placement
 * from currentProgress whenever the bar's width changes. The maximum comes from the first styled
 * attribute or from setMaxProgress.
 */
package cn.melnotec.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.LogUtil;

@SuppressLint("NewApi")
public class MyProgressBar extends LinearLayout {
	/**
	 * Both margins are in dp and are turned into pixels with DensityUtil.dip2px each time labels
	 * are placed; MARGIN_LEFT offsets the left-anchored labels and MARGIN_RIGHT offsets the
	 * right-anchored 80% label.
	 */
	private static final int MARGIN_LEFT = 10; // 左边距(dp)
	private static final int MARGIN_RIGHT = 15; // 右边距(dp)
	/**
	 * Index 0 colors the markers the progress has reached, and index 1 colors those it has not yet
	 * reached.
	 */
	private int[] colors = new int[2];
	private ProgressBar progressBar;  // 进度条
	private TextView tv_current_progress;  // 当前进度展示控件
	private TextView tv_20;  // 20%指示控件
	private TextView tv_50;  // 50%指示控件
	private TextView tv_80;  // 80%指示控件

	private Context context;
	private int maxProgress; // 最大进度
	private int currentProgress; // 当前进度
	/**
	 * Starts at 0, so the first layout that gives the bar a non-zero width triggers placement.
	 */
	private int laidOutWidth; // 上次按其定位的进度条宽度

	public MyProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	// 初始化视图
	private void initView(Context context, AttributeSet attrs) {
		this.context = context;
		colors[0] = getResources().getColor(R.color.color_333333);
		colors[1] = getResources().getColor(R.color.color_light_gray2);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.MyProgressBar);
		// Reads styleable index 0 as the maximum; -1 is kept when the attribute is absent and is
		// passed straight to the ProgressBar.
		maxProgress = typedArray.getInteger(0,
				-1);

		// Inflating with this as the root attaches the layout's children to this view, so the
		// findViewById calls below can reach them.
		View.inflate(context, R.layout.view_progress, this);
		tv_current_progress = findViewById(R.id.tv_current_progress);
		tv_20 = findViewById(R.id.tv_20);
		tv_50 = findViewById(R.id.tv_50);
		tv_80 = findViewById(R.id.tv_80);
		progressBar = findViewById(R.id.progressBar);
		setMaxProgress(maxProgress);
		typedArray.recycle();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Views have zero width until they are laid out, so positions computed in setProgress
		// before the first layout are redone here, when the bar's width has changed: redoing them
		// on every pass would request another layout each time, for ever.
		if (progressBar.getWidth() != laidOutWidth) {
			laidOutWidth = progressBar.getWidth();
			setColorAndLocation(currentProgress);
		}
	}

	/**
	 * The percentage is truncated: with max 60, setProgress(20) gives 20/60*100 = 33.3, stored as
	 * 33. The raw value goes to the ProgressBar, while only the percentage is kept for the labels.
	 */
	public void setProgress(int progress){
		// 百分比
		currentProgress = (int) ((progress * 1.0f / progressBar.getMax()) * 100);
		progressBar.setProgress(progress);
		setColorAndLocation(currentProgress);
	}
	// 根据进度令视图发生变化
	private void setColorAndLocation(int progress) {
		// Expects a percentage from 0 to 100.
		tv_current_progress.setText(progress + "%");

		// These casts need the layout file to put the current-progress label in a LinearLayout and
		// the 20% and 80% labels in a RelativeLayout; any other parent throws ClassCastException.
		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) tv_current_progress.getLayoutParams();
		RelativeLayout.LayoutParams ll20 = (RelativeLayout.LayoutParams) tv_20.getLayoutParams(); // 获取控件参数
		RelativeLayout.LayoutParams ll80 = (RelativeLayout.LayoutParams) tv_80.getLayoutParams(); // 获取控件参数

		int proWidth = progressBar.getWidth(); // 获取ProgressBar宽度
		// Half widths let each label be centered on its mark rather than start at it.
		int tv1Width = tv_current_progress.getWidth() / 2;
		int tv20Width = tv_20.getWidth() / 2;
		int tv80Width = tv_80.getWidth() / 2;

		int currentProgWidth=tv_current_progress.getWidth();

		LogUtil.i("progress", "progress" + progress);
		int left;
		// With a 400px bar and a 40px label, 50% gives 200 - 20 = 180 plus the left margin, which
		// centers the label; 100% gives 400 - 40 = 360, so the label's right edge meets the end of
		// the bar.
		if(progress==100){
			// 进度满时整个数字靠右对齐进度末端
			left = (int) (proWidth * (progress * 1.0f / 100) - currentProgWidth) + DensityUtil.dip2px(context, MARGIN_LEFT);
		}else{
			left = (int) (proWidth * (progress * 1.0f / 100) - tv1Width) + DensityUtil.dip2px(context, MARGIN_LEFT);
		}
		int left20 = (int) (proWidth * 0.2-tv20Width) + DensityUtil.dip2px(context, MARGIN_LEFT);// 令“20%”位于进度条20%的位置
		// The 80% label is anchored by its right margin, so it sits 20% of the width from the
		// right: a 400px bar and a 30px label give 80 - 15 = 65 plus the right margin.
		int right80 = (int) (proWidth * 0.2-tv80Width) + DensityUtil.dip2px(context, MARGIN_RIGHT);// 令“80%”位于进度条80%的位置

		ll.setMargins(left, 0, 0, 0); // 令显示当前进度的float布局的左边距发生变化
		ll20.setMargins(left20, 0, 0, 0); // 令显示“20%”的float的布局发生变化
		ll80.setMargins(0, 0, right80, 0);

		// Setting the params requests a new layout; onLayout re-runs this method only if the bar
		// width changed, so the cycle ends.
		tv_current_progress.setLayoutParams(ll);
		tv_20.setLayoutParams(ll20);
		tv_80.setLayoutParams(ll80);
		// 颜色变化
		if (progress >= 80) {
			// Markers at or below the percentage take colors[0]: for example 65 colors the 20 and
			// 50 markers and leaves 80 in colors[1]. The 50% marker is only recolored, never
			// moved.
			tv_20.setTextColor(colors[0]);
			tv_50.setTextColor(colors[0]);
			tv_80.setTextColor(colors[0]);
		} else if (progress >= 50) {
			tv_20.setTextColor(colors[0]);
			tv_50.setTextColor(colors[0]);
			tv_80.setTextColor(colors[1]);
		} else if (progress >= 20) {
			tv_20.setTextColor(colors[0]);
			tv_50.setTextColor(colors[1]);
			tv_80.setTextColor(colors[1]);
		} else {
			tv_20.setTextColor(colors[1]);
			tv_50.setTextColor(colors[1]);
			tv_80.setTextColor(colors[1]);
		}
	}

	/**
	 * Changing the maximum neither recomputes currentProgress nor moves the labels; the next
	 * setProgress call uses the new max.
	 */
	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
		progressBar.setMax(maxProgress);
	}

}
