/*
 * Scholarship income/expense list screen. A two-page ViewPager holds an income fragment (page 0)
 * and an outgoing fragment (page 1). changeTv keeps the tab label colors and underline bars in
 * step with the current page, whether the page changed by tapping a tab or by swiping. The right
 * button opens a dropdown popup with four category options. The popup highlights the option
 * matching kindFlag, and updates kindFlag and the highlight whenever an option is tapped. While
 * the popup is open, the activity window is dimmed through backgroundAlpha, and the dismiss
 * listener restores full brightness.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.fragment.MySchoolMoneyInFragmnet;
import cn.melnotec.app.traindd2.fragment.MySchoolMoneyOutFragmnet;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：我的奖学金 收支列表
 */
public class ScholarshipInOutlistActivity extends BaseBackActivity{
	public static final String TAG = "ScholarshipInOutlistActivity";
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	/**
	 * Tab labels: tvInPut selects page 0 and tvOutPut selects page 1. tvInUnder and tvOutUnder are
	 * the matching underline bars.
	 */
	@ViewInject(R.id.tv_cotroller_one)
	private TextView tvInPut;
	@ViewInject(R.id.tv_cotroller_two)
	private TextView tvOutPut;
	@ViewInject(R.id.tv_input_under)
	private TextView tvInUnder;
	@ViewInject(R.id.tv_output_under)
	private TextView tvOutUnder;
	@ViewInject(R.id.viewpager_in_out)
	private ViewPager viewpager_in_out;
	/**
	 * Kept so the fragments remain reachable after they are added to the pager list.
	 */
	private MySchoolMoneyInFragmnet inFragmnet;
	private MySchoolMoneyOutFragmnet outFragmnet;
	/**
	 * Index of the selected page, 0 or 1. changeTv treats any non-zero value as the second tab.
	 */
	private int currentPosition;
	private ViewPagerAdapter viewPagerAdapter;
	private List<Fragment> list;
	/**
	 * Created in setData. openPopupWindow inflates with it, so the popup can only open after
	 * setData has run.
	 */
	LayoutInflater inflater;
	
	/**
	 * One of "全部", "收入", "转出" or "支出". It starts as "全部", changes only when a popup option is
	 * tapped, and is handed back to openPopupWindow to pick the highlight.
	 */
	private String kindFlag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// If any step throws, it goes to ExceptionUtil.handle, and the later steps in this try
		// block are skipped.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_scholarship_inout_list);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		// Runs after init() and uses the @ViewInject fields, so it must not be called before them.
		try {
			tv_title.setText(R.string.ScholarshipInOutlistActivity);
			inflater = LayoutInflater.from(context);
			kindFlag ="全部";
			currentPosition=0;
			// Colors the first tab before the adapter is set, since the pager starts on page 0.
			changeTv(currentPosition);
			list = createFragments();
			viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), list, null);
			// Page order comes from createFragments: index 0 is income, index 1 is outgoing,
			// matching the tab click targets below.
			viewpager_in_out.setAdapter(viewPagerAdapter);
			//默认状态本页面禁止右滑关闭
			setSwipeBackEnable(false);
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
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPopupWindow(kindFlag);
				}
			});

			// Tapping a tab only moves the pager. The colors then update through onPageSelected,
			// so taps and swipes share one path.
			tvInPut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewpager_in_out.setCurrentItem(0);
				}
			});
			tvOutPut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewpager_in_out.setCurrentItem(1);
				}
			});
			viewpager_in_out.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
					// ViewPager does not report its initial page here, so swipe-back stays off
					// from setData until the user leaves page 0 and comes back.
					currentPosition = arg0;
					changeTv(currentPosition);
					//第一页可以右滑返回 其他页面禁止右滑关闭
					if(currentPosition==0){
						setSwipeBackEnable(true);
					}else{
						setSwipeBackEnable(false);
					}
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Page 0 turns the income label and its underline green and the other tab black/white; any
	 * other position does the reverse.
	 */
	public void changeTv(int position) {
		if (position == 0) {
			tvInPut.setTextColor(getResources().getColor(R.color.color_green_bg));
			tvOutPut.setTextColor(getResources().getColor(R.color.color_black));
			tvInUnder.setBackgroundColor(getResources().getColor(R.color.color_green_bg));
			tvOutUnder.setBackgroundColor(getResources().getColor(R.color.color_white));
		} else {
			tvInPut.setTextColor(getResources().getColor(R.color.color_black));
			tvOutPut.setTextColor(getResources().getColor(R.color.color_green_bg));
			tvInUnder.setBackgroundColor(getResources().getColor(R.color.color_white));
			tvOutUnder.setBackgroundColor(getResources().getColor(R.color.color_green_bg));
		}
	}

	private List<Fragment> createFragments() {
		// Both fragments receive this same empty Bundle instance as their arguments.
		Bundle bundle=new Bundle();
		List<Fragment> fragments = new ArrayList<Fragment>();
		inFragmnet = new MySchoolMoneyInFragmnet();
		inFragmnet.setArguments(bundle);
		fragments.add(inFragmnet);
		outFragmnet = new MySchoolMoneyOutFragmnet();
		outFragmnet.setArguments(bundle);
		fragments.add(outFragmnet);
		return fragments;
	}

	/*
	 * 筛选分类popupwindow
	 */
	private void openPopupWindow(final String flag) {
		// 设置背景颜色变暗
		backgroundAlpha(this, 0.5f);

		// The layout is inflated anew on every open, so the option views and their listeners are
		// fresh each time. The highlight is rebuilt from the flag argument.
		View contentView = inflater.inflate(R.layout.pop_scholarship_inout_list_kind, null);

		final TextView tv_all=(TextView) contentView.findViewById(R.id.tv_all);
		final TextView tv_come_in=(TextView) contentView.findViewById(R.id.tv_come_in);
		final TextView tv_take_one=(TextView) contentView.findViewById(R.id.tv_take_one);
		final TextView tv_take_two=(TextView) contentView.findViewById(R.id.tv_take_two);


		// The selected option gets the filled shape with white text, and the rest get shape1 with
		// #333333 text. A flag matching none of the four labels leaves the layout's own styling.
		if("全部".equals(flag)){
			tv_all.setBackgroundResource(R.drawable.pop_scholarship_inout_shape);
			tv_all.setTextColor(getResources().getColor(R.color.color_white));
			tv_come_in.setBackgroundResource(R.drawable.pop_scholarship_inout_shape1);
			tv_come_in.setTextColor(getResources().getColor(R.color.color_333333));
			tv_take_one.setBackgroundResource(R.drawable.pop_scholarship_inout_shape1);
			tv_take_one.setTextColor(getResources().getColor(R.color.color_333333));
			tv_take_two.setBackgroundResource(R.drawable.pop_scholarship_inout_shape1);
			tv_take_two.setTextColor(getResources().getColor(R.color.color_333333));
		}else if("收入".equals(flag)){
			tv_all.setBackgroundResource(R.drawable.pop_scholarship_inout_shape1);
			tv_all.setTextColor(getResources().getColor(R.color.color_333333));
			tv_come_in.setBackgroundResource(R.drawable.pop_scholarship_inout_shape);
			tv_come_in.setTextColor(getResources().getColor(R.color.color_white));
			tv_take_one.setBackgroundResource(R.drawable.pop_scholarship_inout_shape1);
			tv_take_one.setTextColor(getResources().getColor(R.color.color_333333));
			tv_take_two.setBackgroundResource(R.drawable.pop_scholarship_inout_shape1);
			tv_take_two.setTextColor(getResources().getColor(R.color.color_333333));
		}else if("转出".equals(flag)){
			tv_all.setBackgroundResource(R.drawable.pop_scholarship_inout_shape1);
			tv_all.setTextColor(getResources().getColor(R.color.color_333333));
			tv_come_in.setBackgroundResource(R.drawable.pop_scholarship_inout_shape1);
			tv_come_in.setTextColor(getResources().getColor(R.color.color_333333));
			tv_take_one.setBackgroundResource(R.drawable.pop_scholarship_inout_shape);
			tv_take_one.setTextColor(getResources().getColor(R.color.color_white));
			tv_take_two.setBackgroundResource(R.drawable.pop_scholarship_inout_shape1);
			tv_take_two.setTextColor(getResources().getColor(R.color.color_333333));
		}else if("支出".equals(flag)){
			tv_all.setBackgroundResource(R.drawable.pop_scholarship_inout_shape1);
			tv_all.setTextColor(getResources().getColor(R.color.color_333333));
			tv_come_in.setBackgroundResource(R.drawable.pop_scholarship_inout_shape1);
			tv_come_in.setTextColor(getResources().getColor(R.color.color_333333));
			tv_take_one.setBackgroundResource(R.drawable.pop_scholarship_inout_shape1);
			tv_take_one.setTextColor(getResources().getColor(R.color.color_333333));
			tv_take_two.setBackgroundResource(R.drawable.pop_scholarship_inout_shape);
			tv_take_two.setTextColor(getResources().getColor(R.color.color_white));
		}


		// 创建一个PopuWidow对象
		PopupWindow popupWindow = new PopupWindow(contentView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 设置软键盘模式，和Activity的一样，调整大小。
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Each option repaints all four views and stores its label in kindFlag. None of them
		// dismisses the popup; being focusable with a background drawable lets an outside touch or
		// the back key close it.
		tv_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_all.setBackgroundResource(R.drawable.pop_scholarship_inout_shape);
				tv_all.setTextColor(getResources().getColor(R.color.color_white));
				tv_come_in.setBackgroundResource(R.drawable.pop_scholarship_inout_shape1);
				tv_come_in.setTextColor(getResources().getColor(R.color.color_333333));
				tv_take_one.setBackgroundResource(R.drawable.pop_scholarship_inout_shape1);
				tv_take_one.setTextColor(getResources().getColor(R.color.color_333333));
				tv_take_two.setBackgroundResource(R.drawable.pop_scholarship_inout_shape1);
				tv_take_two.setTextColor(getResources().getColor(R.color.color_333333));
				kindFlag ="全部";
			}
		});

		tv_come_in.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_all.setBackgroundResource(R.drawable.pop_scholarship_inout_shape1);
				tv_all.setTextColor(getResources().getColor(R.color.color_333333));
				tv_come_in.setBackgroundResource(R.drawable.pop_scholarship_inout_shape);
				tv_come_in.setTextColor(getResources().getColor(R.color.color_white));
				tv_take_one.setBackgroundResource(R.drawable.pop_scholarship_inout_shape1);
				tv_take_one.setTextColor(getResources().getColor(R.color.color_333333));
				tv_take_two.setBackgroundResource(R.drawable.pop_scholarship_inout_shape1);
				tv_take_two.setTextColor(getResources().getColor(R.color.color_333333));
				kindFlag ="收入";
			}
		});
		tv_take_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_all.setBackgroundResource(R.drawable.pop_scholarship_inout_shape1);
				tv_all.setTextColor(getResources().getColor(R.color.color_333333));
				tv_come_in.setBackgroundResource(R.drawable.pop_scholarship_inout_shape1);
				tv_come_in.setTextColor(getResources().getColor(R.color.color_333333));
				tv_take_one.setBackgroundResource(R.drawable.pop_scholarship_inout_shape);
				tv_take_one.setTextColor(getResources().getColor(R.color.color_white));
				tv_take_two.setBackgroundResource(R.drawable.pop_scholarship_inout_shape1);
				tv_take_two.setTextColor(getResources().getColor(R.color.color_333333));
				kindFlag ="转出";
			}
		});
		tv_take_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_all.setBackgroundResource(R.drawable.pop_scholarship_inout_shape1);
				tv_all.setTextColor(getResources().getColor(R.color.color_333333));
				tv_come_in.setBackgroundResource(R.drawable.pop_scholarship_inout_shape1);
				tv_come_in.setTextColor(getResources().getColor(R.color.color_333333));
				tv_take_one.setBackgroundResource(R.drawable.pop_scholarship_inout_shape1);
				tv_take_one.setTextColor(getResources().getColor(R.color.color_333333));
				tv_take_two.setBackgroundResource(R.drawable.pop_scholarship_inout_shape);
				tv_take_two.setTextColor(getResources().getColor(R.color.color_white));
				kindFlag ="支出";
			}
		});

		// Dropped directly below the right button with no offset. The dismiss listener is set
		// right after, on the UI thread, before any dismiss can be processed.
		popupWindow.showAsDropDown(btn_right, 0, 0);
		// popupWindow消失的时候恢复成正常亮度
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores full brightness, undoing the 0.5f set when the popup opened.
				backgroundAlpha(ScholarshipInOutlistActivity.this, 1f);
			}
		});
	}

	/**
	 * 设置popuwindow的背景色
	 * 
	 * @param bgAlpha
	 *            传入一个float值 最小0.0f 最大1.0f
	 */
	public void backgroundAlpha(Activity context, float bgAlpha) {
		// The window attributes are copied, changed and written back. The new alpha takes effect
		// only through setAttributes. FLAG_DIM_BEHIND stays added after alpha returns to 1f.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}

}
