/*
 * Shows two child fragments in a ViewPager under a pair of tab labels, and lets the user build a
 * three-part filter in a popup that is applied to whichever page is showing. onCreateView runs
 * init, setData and addListeners in that order; setData builds the pages through createFragments
 * and keeps references to both, which the popup's confirm button and onActivityResult later call
 * into. The fields currentPosition and fromtag track the visible page and the active tab, and the
 * tab taps and the page-change listener keep them in step. The popup writes its choices into
 * profession, worktime and othertype, and only its confirm button passes them on through shaiXuan.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.GaoShouAskAnswerListActivity;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseFragment, from which it uses thisView, init, context, biz, isSoFastClick and
 * enterPageForResult. The fields marked with ViewInject stay null until xUtils injection fills
 * them from the inflated layout. setData and addListeners dereference them inside try blocks, so a
 * null view makes the method stop at that step and hand the exception to ExceptionUtil.handle
 * instead of letting it leave onCreateView.
 */
public class ZhiChangOldDriverFragment extends BaseFragment{
	private static final String TAG = "ZhiChangOldDriverFragment";

	/**
	 * Filter trigger. Its visibility is set only by the tab tap handlers: button1's tap makes it
	 * visible and button2's tap makes it invisible. Its click opens openPopupWindow1, and it is
	 * also the anchor the popup drops down beneath.
	 */
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	/**
	 * Declared as an ImageView although named like a button. Its click starts
	 * GaoShouAskAnswerListActivity for a result with request code 4099, the value onActivityResult
	 * tests.
	 */
	@ViewInject(R.id.btn_right)
	private ImageView btn_right;
	/**
	 * Tab label for page 0. Tapping it moves the pager to item 0. It is painted 0xFF32CC77 while
	 * page 0 is selected and 0xFF666666 otherwise, and button2 always gets the opposite pair.
	 */
	@ViewInject(R.id.tv_one)
	private TextView button1;
	/**
	 * Tab label for page 1 and the mirror of button1. It selects item 1 and takes 0xFF32CC77 while
	 * page 1 is selected.
	 */
	@ViewInject(R.id.tv_two)
	private TextView button2;
	/**
	 * Pager that holds the two children from createFragments in list order: index 0 is fragment1
	 * and index 1 is fragment2. Both currentPosition checks depend on that order.
	 */
	@ViewInject(R.id.vp_viewpager)
	private ViewPager vp_viewpager;

	/**
	 * Page 0, created with argument type "1". The field is kept so the popup's confirm button can
	 * call shaiXuan on it and onActivityResult can call xbTask on it. It is null until setData has
	 * run createFragments, so both callers rely on setData having completed first.
	 */
	private ZhiChangOldDriverFragment2 fragment1;
	/**
	 * Page 1, created with argument type "2". The confirm button calls shaiXuan on it when
	 * currentPosition is 1.
	 */
	private ZhiChangOldDriverFragment3 fragment2;
	/**
	 * Index of the page last reported by onPageSelected, 0 or 1. It starts at 0, which matches the
	 * first page. It is written only in onPageSelected; tab taps reach it through setCurrentItem,
	 * which fires that callback when the item changes. It decides which child receives the filter
	 * on confirm and whether onActivityResult acts.
	 */
	private int currentPosition;
	/**
	 * Which tab is drawn as active, 0 or 1, starting at 0. The tab click handlers compare against
	 * it, so a tap on the tab that is already active does nothing. onPageSelected rewrites it, so
	 * a swipe keeps it in step with the pager too.
	 */
	private int fromtag ;
	/**
	 * Profession filter being built in the popup. An empty string means no profession is chosen,
	 * which corresponds to the first chip. Any other value is the displayed text of the tapped
	 * chip, one of tv_profession2 to tv_profession13. It is reset to empty every time the popup
	 * opens.
	 */
	private String profession;
	/**
	 * Work-time filter as a code string: "" for tv_text1, then "1" to "5" for tv_text2 to
	 * tv_text6. For example, tapping tv_text4 stores "3". Like the other two filters, it is reset
	 * to empty when the popup opens.
	 */
	private String worktime;
	/**
	 * Type filter as a code string: "" for tv_other1, "1" for tv_other2 and "2" for tv_other3.
	 */
	private String othertype;
	/**
	 * Inflates the layout into thisView, then runs init, setData and addListeners. The order
	 * matters because setData installs the pager adapter and addListeners attaches handlers to the
	 * injected views, including the pager. An exception from any step goes to
	 * ExceptionUtil.handle, the remaining steps are skipped, and the method still returns
	 * thisView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// Inflated with a null parent. As a result, the root element's layout attributes are
			// not turned into layout parameters at this point; the container that later adds the
			// view supplies them.
			thisView = inflater.inflate(R.layout.fragment_zhi_chang_old_driver, null);
			// init comes from BaseFragment and runs before setData, which is the first step here
			// that touches vp_viewpager.
			init();
			setData();
			addListeners();  
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		// Returned even when a step above threw, so the caller gets whatever thisView held at that
		// moment.
		return thisView;
	}
	/**
	 * Builds the two child pages and installs them in the pager through getChildFragmentManager.
	 * The pages are therefore managed as children of this fragment rather than by the host
	 * activity. An exception is passed to ExceptionUtil.handle and skips the remaining steps, such
	 * as setting the adapter.
	 */
	@Override
	protected void setData() {
		try {
			getArguments();
			// Besides returning the pages, this call stores fragment1 and fragment2 in fields. The
			// later shaiXuan and xbTask calls depend on those references being set here.
			List<Fragment> list = createFragments();
			// With only two pages, a limit of 2 keeps the page that is off screen inside the
			// retained range as well. Swiping therefore never tears either child down, and
			// fragment1 and fragment2 still hold their views when shaiXuan or xbTask is called on
			// them.
			vp_viewpager.setOffscreenPageLimit(2);
			// The third constructor argument is passed as null. The adapter receives the fragments
			// in list order, which fixes page 0 as fragment1 and page 1 as fragment2.
			ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), list, null);
			vp_viewpager.setAdapter(viewPagerAdapter);
			//第一次进来默认是第一页
			vp_viewpager.setCurrentItem(0);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * Wires the two title-bar controls, the two tab labels and the pager. The tab handlers and the
	 * page-change listener both write fromtag and the label colors, so a change to one path needs
	 * the same change in the other. Listeners are attached one after another in one try block, so
	 * an exception leaves every listener after the failing one unattached.
	 */
	@Override
	protected void addListeners() {
		try {
			// Opens the filter popup. openPopupWindow1 builds a new content view and a new
			// PopupWindow on every call, so nothing from an earlier opening is reused.
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When isSoFastClick reports true, the tap is dropped and no popup is opened
					// for it.
					if(!isSoFastClick()){
						openPopupWindow1();
					}
				}
			});
			// Opens the question-and-answer list page for a result. The same fast-click check
			// applies as for the filter button.
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!isSoFastClick()){
						// The bundle carries the title shown by the started page, under the key
						// "title".
						Bundle bundle = new Bundle();
						bundle.putString("title", "高手问答");
						// Request code 4099 must match the check in onActivityResult, the only
						// place the result of this page is handled.
						enterPageForResult(GaoShouAskAnswerListActivity.class,bundle,4099);
					}
				}
			});
			// Switches to page 0 when the first tab label is tapped.
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					// Guards against tapping the tab that is already active. With fromtag already
					// 0, the handler does nothing, including not touching btn_left's visibility.
					if (fromtag != 0) {
						fromtag = 0;
						// Moving the pager fires onPageSelected(0), which sets currentPosition to
						// 0 and repaints the labels again with the same colors set just below.
						// currentPosition therefore follows a tap without being written here.
						vp_viewpager.setCurrentItem(0);
						button1.setTextColor(0xFF32CC77);
						button2.setTextColor(0xFF666666);
						// Page 0 is the only page for which the tap handlers show the filter
						// button.
						btn_left.setVisibility(View.VISIBLE);
					}
				}
			});

			// Switches to page 1 by the same steps as button1's handler, and additionally hides
			// btn_left.
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With fromtag already 1, the tap does nothing, so repeated taps on the active
					// tab cause no pager move or repaint.
					if (fromtag != 1) {
						fromtag = 1;
						vp_viewpager.setCurrentItem(1);
						button1.setTextColor(0xFF666666);
						button2.setTextColor(0xFF32CC77);
						// INVISIBLE rather than GONE keeps the button's space in the layout, so
						// the title bar keeps its arrangement while the filter trigger is hidden.
						btn_left.setVisibility(View.INVISIBLE);
					}
				}
			});
			// Receives swipes as well as the programmatic moves made by the tab handlers. The two
			// scroll callbacks are left empty; only the final selection is used.
			vp_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageScrollStateChanged(int arg0) {
				}
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				// Receives the new page index and copies it into currentPosition. For the two
				// existing pages it also sets fromtag and paints the matching label 0xFF32CC77 and
				// the other 0xFF666666. An index other than 0 or 1 would only update
				// currentPosition.
				public void onPageSelected(int arg0) {
					currentPosition = arg0;
					if (currentPosition == 0) {
						fromtag = 0;
						// The pager already holds this item when the callback runs, so this call
						// returns without moving the pager or firing onPageSelected again; it does
						// not recurse.
						vp_viewpager.setCurrentItem(0);
						button1.setTextColor(0xFF32CC77);
						button2.setTextColor(0xFF666666);
					}else if(currentPosition == 1) {
						// Same steps for page 1: fromtag becomes 1 and the second label takes the
						// active color.
						fromtag = 1;
						vp_viewpager.setCurrentItem(1);
						button1.setTextColor(0xFF666666);
						button2.setTextColor(0xFF32CC77);
					}
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * Creates the two child pages, each with its own Bundle holding a type string, stores them in
	 * fragment1 and fragment2, and returns them in page order. Calling it again would replace the
	 * fields with new instances, so after setData the fields point at the pair the adapter was
	 * given.
	 */
	private List<Fragment> createFragments() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragment1 = new ZhiChangOldDriverFragment2();
		Bundle bundle = new Bundle();
		// fragment1 receives type "1" under the key "type".
		bundle.putString("type", "1");
		fragment1.setArguments(bundle);
		// Added first, so it becomes page 0 and is the target when currentPosition is 0.
		fragments.add(fragment1);
		fragment2 = new ZhiChangOldDriverFragment3();
		Bundle bundle2 = new Bundle();
		// fragment2 receives type "2". A separate Bundle is used, so the two children do not share
		// one argument object.
		bundle2.putString("type", "2");
		fragment2.setArguments(bundle2);
		fragments.add(fragment2);
		// The list order, fragment1 then fragment2, is the page order that the adapter, the
		// confirm button and onActivityResult all assume.
		return fragments;
	}
	/**弹出高级筛选框*/
	private void openPopupWindow1(){
		// Builds and shows the filter popup under btn_left. The method clears the three filter
		// fields, inflates a new content view, paints each chip group to match the fields,
		// attaches the chip, clear and confirm handlers, and shows the window. Nothing reaches a
		// page until the confirm button is tapped. Because the fields are emptied first, every
		// opening starts with the first chip of each group highlighted, and a choice left
		// unconfirmed when the window closes does not carry over to the next opening.
		profession = "";
		worktime = "";
		othertype = "";
		// A fresh view is inflated per opening, so the chip handlers below belong to this popup
		// instance only. context is the BaseFragment field and is used both for inflation and for
		// the chip backgrounds.
		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_main_zhi_chang_driver_fragment, null);
		// The chip views are final because the anonymous click handlers below capture them. The
		// profession group has 13 chips, tv_profession1 to tv_profession13, with tv_profession1
		// standing for no profession filter.
		final TextView tv_profession1 = (TextView)contentView.findViewById(R.id.tv_profession1);
		final TextView tv_profession2 = (TextView)contentView.findViewById(R.id.tv_profession2);
		final TextView tv_profession3 = (TextView)contentView.findViewById(R.id.tv_profession3);
		final TextView tv_profession4 = (TextView)contentView.findViewById(R.id.tv_profession4);
		final TextView tv_profession5 = (TextView)contentView.findViewById(R.id.tv_profession5);
		final TextView tv_profession6 = (TextView)contentView.findViewById(R.id.tv_profession6);
		final TextView tv_profession7 = (TextView)contentView.findViewById(R.id.tv_profession7);
		final TextView tv_profession8 = (TextView)contentView.findViewById(R.id.tv_profession8);
		final TextView tv_profession9 = (TextView)contentView.findViewById(R.id.tv_profession9);
		final TextView tv_profession10 = (TextView)contentView.findViewById(R.id.tv_profession10);
		final TextView tv_profession11 = (TextView)contentView.findViewById(R.id.tv_profession11);
		final TextView tv_profession12 = (TextView)contentView.findViewById(R.id.tv_profession12);
		final TextView tv_profession13 = (TextView)contentView.findViewById(R.id.tv_profession13);
		// Six work-time chips. tv_text1 means no filter; tv_text2 to tv_text6 map to the codes "1"
		// to "5".
		final TextView tv_text1 = (TextView)contentView.findViewById(R.id.tv_text1);
		final TextView tv_text2 = (TextView)contentView.findViewById(R.id.tv_text2);
		final TextView tv_text3 = (TextView)contentView.findViewById(R.id.tv_text3);
		final TextView tv_text4 = (TextView)contentView.findViewById(R.id.tv_text4);
		final TextView tv_text5 = (TextView)contentView.findViewById(R.id.tv_text5);
		final TextView tv_text6 = (TextView)contentView.findViewById(R.id.tv_text6);
		// Three type chips. tv_other1 means no filter, tv_other2 maps to "1" and tv_other3 to "2".
		final TextView tv_other1 = (TextView)contentView.findViewById(R.id.tv_other1);
		final TextView tv_other2 = (TextView)contentView.findViewById(R.id.tv_other2);
		final TextView tv_other3 = (TextView)contentView.findViewById(R.id.tv_other3);
		// Clear control: it resets all three groups and fields without closing the popup or
		// applying anything.
		TextView tv_clear_kind =(TextView) contentView.findViewById(R.id.tv_clear_kind);
		// Confirm control: it closes the popup and is the only place where the chosen values reach
		// a child page.
		Button btn_sure =(Button) contentView.findViewById(R.id.btn_sure);
		/********************** 行业 ***************************/
		if ("".equals(profession)) {
			// Sets the selection style used throughout the popup. The chosen chip gets the
			// pop_scholarship_inout_shape background and color_white text; every other chip gets
			// pop_scholarship_inout_shape1 and color_666666. Each branch of this chain paints all
			// 13 profession chips so that exactly one is marked, and an empty profession marks
			// tv_profession1. A non-empty value that equals none of the literals in the chain runs
			// no branch, and the chips keep the styling the layout gave them.
			tv_profession1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			tv_profession2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			// The drawables come from context.getResources(), but the text colors come from the
			// fragment's own getResources(). The fragment's call throws IllegalStateException when
			// the fragment is not attached to an activity, so these paints and the click handlers
			// below assume the fragment is still attached.
			tv_profession1.setTextColor(getResources().getColor(R.color.color_white));
			tv_profession2.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession3.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession4.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession5.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession6.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession7.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession8.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession9.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession10.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession11.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession12.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession13.setTextColor(getResources().getColor(R.color.color_666666));
		}else if ("运营".equals(profession)) {
			// Marks tv_profession2 when profession equals this branch's literal. Restoring a
			// choice works only if each literal in this chain matches the corresponding chip label
			// in the layout character for character, because the click handlers store getText()
			// rather than a fixed code.
			tv_profession1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			tv_profession3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession1.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession2.setTextColor(getResources().getColor(R.color.color_white));
			tv_profession3.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession4.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession5.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession6.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession7.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession8.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession9.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession10.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession11.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession12.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession13.setTextColor(getResources().getColor(R.color.color_666666));
		}else if ("开发".equals(profession)) {
			// Marks tv_profession3 for the next literal. As in every branch, the only difference
			// from its neighbours is which chip gets the selected background and white text.
			tv_profession1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			tv_profession4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession1.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession2.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession3.setTextColor(getResources().getColor(R.color.color_white));
			tv_profession4.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession5.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession6.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession7.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession8.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession9.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession10.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession11.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession12.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession13.setTextColor(getResources().getColor(R.color.color_666666));
		}else if ( "产品".equals(profession)) {
			// Marks tv_profession4. The literal compared here must equal that chip's label for the
			// chip to be re-marked from a stored value.
			tv_profession1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			tv_profession5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession1.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession2.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession3.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession4.setTextColor(getResources().getColor(R.color.color_white));
			tv_profession5.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession6.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession7.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession8.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession9.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession10.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession11.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession12.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession13.setTextColor(getResources().getColor(R.color.color_666666));
		}else if ( "销售".equals(profession)) {
			// Marks tv_profession5; all other profession chips get the unselected background and
			// color_666666.
			tv_profession1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			tv_profession6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession1.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession2.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession3.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession4.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession5.setTextColor(getResources().getColor(R.color.color_white));
			tv_profession6.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession7.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession8.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession9.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession10.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession11.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession12.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession13.setTextColor(getResources().getColor(R.color.color_666666));
		}else if ("市场".equals(profession)) {
			// Marks tv_profession6. The branches follow chip order, so the n-th literal in the
			// chain after the empty case marks chip n plus one.
			tv_profession1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			tv_profession7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession1.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession2.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession3.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession4.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession5.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession6.setTextColor(getResources().getColor(R.color.color_white));
			tv_profession7.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession8.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession9.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession10.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession11.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession12.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession13.setTextColor(getResources().getColor(R.color.color_666666));
		}else if ("设计".equals(profession)) {
			// Marks tv_profession7.
			tv_profession1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			tv_profession8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession1.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession2.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession3.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession4.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession5.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession6.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession7.setTextColor(getResources().getColor(R.color.color_white));
			tv_profession8.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession9.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession10.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession11.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession12.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession13.setTextColor(getResources().getColor(R.color.color_666666));
		}else if ("金融".equals(profession)) {
			// Marks tv_profession8; the remaining twelve chips are painted unselected, as in every
			// branch.
			tv_profession1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			tv_profession9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession1.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession2.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession3.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession4.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession5.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession6.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession7.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession8.setTextColor(getResources().getColor(R.color.color_white));
			tv_profession9.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession10.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession11.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession12.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession13.setTextColor(getResources().getColor(R.color.color_666666));
		}else if (  "酒店/餐饮".equals(profession)) {
			// Marks tv_profession9. The slash is part of the compared string, so the layout label
			// must contain it in the same place.
			tv_profession1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			tv_profession10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession1.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession2.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession3.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession4.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession5.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession6.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession7.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession8.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession9.setTextColor(getResources().getColor(R.color.color_white));
			tv_profession10.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession11.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession12.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession13.setTextColor(getResources().getColor(R.color.color_666666));
		}else if ("生产制造".equals(profession)) {
			// Marks tv_profession10.
			tv_profession1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			tv_profession11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession1.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession2.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession3.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession4.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession5.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession6.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession7.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession8.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession9.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession10.setTextColor(getResources().getColor(R.color.color_white));
			tv_profession11.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession12.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession13.setTextColor(getResources().getColor(R.color.color_666666));
		}else if ("房地产".equals(profession)) {
			// Marks tv_profession11.
			tv_profession1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			tv_profession12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession1.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession2.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession3.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession4.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession5.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession6.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession7.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession8.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession9.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession10.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession11.setTextColor(getResources().getColor(R.color.color_white));
			tv_profession12.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession13.setTextColor(getResources().getColor(R.color.color_666666));
		}else if ("物流/贸易".equals(profession)) {
			// Marks tv_profession12, another literal that contains a slash and must match the
			// label exactly.
			tv_profession1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			tv_profession13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession1.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession2.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession3.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession4.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession5.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession6.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession7.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession8.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession9.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession10.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession11.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession12.setTextColor(getResources().getColor(R.color.color_white));
			tv_profession13.setTextColor(getResources().getColor(R.color.color_666666));
		}else if ("其他".equals(profession)) {
			// Marks tv_profession13, the last chip of the group. It is also the last branch, so
			// any other non-empty text stops here with no branch run.
			tv_profession1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_profession13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			tv_profession1.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession2.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession3.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession4.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession5.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession6.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession7.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession8.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession9.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession10.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession11.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession12.setTextColor(getResources().getColor(R.color.color_666666));
			tv_profession13.setTextColor(getResources().getColor(R.color.color_white));
		}
		/********************** 工作年限  ***************************/
		if("".equals(worktime)){
			// The work-time group uses the same two styles over six chips. The chain maps the
			// stored code back to a chip with an offset of one: "" marks tv_text1, "1" marks
			// tv_text2, and so on; for example, "4" marks tv_text5. A code other than "" or "1" to
			// "5" runs no branch and leaves the layout's own styling.
			tv_text1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			tv_text2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text1.setTextColor(getResources().getColor(R.color.color_white));
			tv_text2.setTextColor(getResources().getColor(R.color.color_666666));
			tv_text3.setTextColor(getResources().getColor(R.color.color_666666));
			tv_text4.setTextColor(getResources().getColor(R.color.color_666666));
			tv_text5.setTextColor(getResources().getColor(R.color.color_666666));
			tv_text6.setTextColor(getResources().getColor(R.color.color_666666));
		}else if("1".equals(worktime)){
			// Code "1", the value stored by tv_text2's handler, marks tv_text2.
			tv_text1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			tv_text3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text1.setTextColor(getResources().getColor(R.color.color_666666));
			tv_text2.setTextColor(getResources().getColor(R.color.color_white));
			tv_text3.setTextColor(getResources().getColor(R.color.color_666666));
			tv_text4.setTextColor(getResources().getColor(R.color.color_666666));
			tv_text5.setTextColor(getResources().getColor(R.color.color_666666));
			tv_text6.setTextColor(getResources().getColor(R.color.color_666666));
		}else if("2".equals(worktime)){
			// Code "2" marks tv_text3.
			tv_text1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			tv_text4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text1.setTextColor(getResources().getColor(R.color.color_666666));
			tv_text2.setTextColor(getResources().getColor(R.color.color_666666));
			tv_text3.setTextColor(getResources().getColor(R.color.color_white));
			tv_text4.setTextColor(getResources().getColor(R.color.color_666666));
			tv_text5.setTextColor(getResources().getColor(R.color.color_666666));
			tv_text6.setTextColor(getResources().getColor(R.color.color_666666));
		}else if("3".equals(worktime)){
			// Code "3" marks tv_text4.
			tv_text1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			tv_text5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text1.setTextColor(getResources().getColor(R.color.color_666666));
			tv_text2.setTextColor(getResources().getColor(R.color.color_666666));
			tv_text3.setTextColor(getResources().getColor(R.color.color_666666));
			tv_text4.setTextColor(getResources().getColor(R.color.color_white));
			tv_text5.setTextColor(getResources().getColor(R.color.color_666666));
			tv_text6.setTextColor(getResources().getColor(R.color.color_666666));
		}else if("4".equals(worktime)){
			// Code "4" marks tv_text5.
			tv_text1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			tv_text6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text1.setTextColor(getResources().getColor(R.color.color_666666));
			tv_text2.setTextColor(getResources().getColor(R.color.color_666666));
			tv_text3.setTextColor(getResources().getColor(R.color.color_666666));
			tv_text4.setTextColor(getResources().getColor(R.color.color_666666));
			tv_text5.setTextColor(getResources().getColor(R.color.color_white));
			tv_text6.setTextColor(getResources().getColor(R.color.color_666666));
		}else if("5".equals(worktime)){
			// Code "5", the highest work-time code, marks tv_text6.
			tv_text1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_text6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			tv_text1.setTextColor(getResources().getColor(R.color.color_666666));
			tv_text2.setTextColor(getResources().getColor(R.color.color_666666));
			tv_text3.setTextColor(getResources().getColor(R.color.color_666666));
			tv_text4.setTextColor(getResources().getColor(R.color.color_666666));
			tv_text5.setTextColor(getResources().getColor(R.color.color_666666));
			tv_text6.setTextColor(getResources().getColor(R.color.color_white));
		}
		/********************** 类型  ***************************/
		if("".equals(othertype)){
			// The type group has three chips and uses the same offset-by-one mapping as the
			// work-time group: "" marks tv_other1, "1" marks tv_other2 and "2" marks tv_other3.
			tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_other3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_other1.setTextColor(getResources().getColor(R.color.color_white));
			tv_other2.setTextColor(getResources().getColor(R.color.color_666666));
			tv_other3.setTextColor(getResources().getColor(R.color.color_666666));
		}else if("1".equals(othertype)){
			// Code "1", stored by tv_other2's handler, marks tv_other2.
			tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			tv_other3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_other1.setTextColor(getResources().getColor(R.color.color_666666));
			tv_other2.setTextColor(getResources().getColor(R.color.color_white));
			tv_other3.setTextColor(getResources().getColor(R.color.color_666666));
		}else if("2".equals(othertype)){
			// Code "2", stored by tv_other3's handler, marks tv_other3.
			tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			tv_other3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			tv_other1.setTextColor(getResources().getColor(R.color.color_666666));
			tv_other2.setTextColor(getResources().getColor(R.color.color_666666));
			tv_other3.setTextColor(getResources().getColor(R.color.color_white));
		}
		// The window is as wide as the screen area it is shown in, and its height follows its
		// content. The reference is final so that the confirm handler can dismiss this particular
		// window.
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable popup takes focus from the fragment's window while shown, so its own views
		// receive the touches and the back key.
		popupWindow.setFocusable(true);
		// On older platform versions, a PopupWindow closes on an outside touch or the back key
		// only when it has a background, which is why an empty BitmapDrawable is set rather than
		// none.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置键盘缩到布局
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		//*************************     职业    *****************************************//
		tv_profession1.setOnClickListener(new View.OnClickListener() {
			// Handler for tv_profession1, the no-filter chip.
			@Override
			public void onClick(View v) {
				// Clears the profession filter to an empty string instead of storing the chip's
				// text, so the no-filter choice reaches shaiXuan as "". The lines that follow
				// repaint all 13 chips with tv_profession1 marked.
				profession = "";
				tv_profession1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_profession2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession1.setTextColor(getResources().getColor(R.color.color_white));
				tv_profession2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession6.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession7.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession8.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession9.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession10.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession11.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession12.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession13.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		// Handler for tv_profession2. Like the handlers for chips 3 to 13, it stores the chip's
		// own text and marks only that chip.
		tv_profession2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the chip's displayed text, not a code. This value is what shaiXuan
				// receives, and it is what the restore chain above compares against when
				// profession is not empty.
				profession = tv_profession2.getText().toString();
				tv_profession1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_profession3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession2.setTextColor(getResources().getColor(R.color.color_white));
				tv_profession3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession6.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession7.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession8.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession9.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession10.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession11.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession12.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession13.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		// Handler for tv_profession3: its text becomes profession, and it alone takes the selected
		// style, replacing any earlier choice in the group.
		tv_profession3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profession = tv_profession3.getText().toString();
				tv_profession1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_profession4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession3.setTextColor(getResources().getColor(R.color.color_white));
				tv_profession4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession6.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession7.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession8.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession9.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession10.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession11.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession12.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession13.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		// Handler for tv_profession4: stores its text and repaints the group. Tapping the already
		// marked chip stores the same text again and repaints identically.
		tv_profession4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profession = tv_profession4.getText().toString();
				tv_profession1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_profession5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession4.setTextColor(getResources().getColor(R.color.color_white));
				tv_profession5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession6.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession7.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession8.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession9.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession10.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession11.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession12.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession13.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		// Handler for tv_profession5, with the same single-choice repaint of all 13 chips.
		tv_profession5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profession = tv_profession5.getText().toString();
				tv_profession1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_profession6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession5.setTextColor(getResources().getColor(R.color.color_white));
				tv_profession6.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession7.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession8.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession9.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession10.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession11.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession12.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession13.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		// Handler for tv_profession6: its text becomes profession and the other twelve chips are
		// painted unselected.
		tv_profession6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profession = tv_profession6.getText().toString();
				tv_profession1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_profession7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession6.setTextColor(getResources().getColor(R.color.color_white));
				tv_profession7.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession8.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession9.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession10.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession11.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession12.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession13.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		// Handler for tv_profession7, following the same pattern.
		tv_profession7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profession = tv_profession7.getText().toString();
				tv_profession1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_profession8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession6.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession7.setTextColor(getResources().getColor(R.color.color_white));
				tv_profession8.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession9.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession10.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession11.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession12.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession13.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		// Handler for tv_profession8: stores its text; the last tap wins because each handler
		// overwrites the field.
		tv_profession8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profession = tv_profession8.getText().toString();
				tv_profession1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_profession9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession6.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession7.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession8.setTextColor(getResources().getColor(R.color.color_white));
				tv_profession9.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession10.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession11.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession12.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession13.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		// Handler for tv_profession9. Its label text is stored exactly as shown, including any
		// punctuation.
		tv_profession9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profession = tv_profession9.getText().toString();
				tv_profession1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_profession10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession6.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession7.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession8.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession9.setTextColor(getResources().getColor(R.color.color_white));
				tv_profession10.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession11.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession12.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession13.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		// Handler for tv_profession10, following the same pattern.
		tv_profession10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profession = tv_profession10.getText().toString();
				tv_profession1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_profession11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession6.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession7.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession8.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession9.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession10.setTextColor(getResources().getColor(R.color.color_white));
				tv_profession11.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession12.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession13.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		// Handler for tv_profession11: stores its text and marks only itself.
		tv_profession11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profession = tv_profession11.getText().toString();
				tv_profession1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_profession12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession6.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession7.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession8.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession9.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession10.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession11.setTextColor(getResources().getColor(R.color.color_white));
				tv_profession12.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession13.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		// Handler for tv_profession12, whose stored text is passed to shaiXuan unchanged on
		// confirm.
		tv_profession12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profession = tv_profession12.getText().toString();
				tv_profession1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_profession13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession6.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession7.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession8.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession9.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession10.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession11.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession12.setTextColor(getResources().getColor(R.color.color_white));
				tv_profession13.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		// Handler for tv_profession13, the last profession chip. There is no handler that
		// deselects all chips in this group; tapping tv_profession1 is the way back to no filter.
		tv_profession13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profession = tv_profession13.getText().toString();
				tv_profession1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_profession1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession6.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession7.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession8.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession9.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession10.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession11.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession12.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession13.setTextColor(getResources().getColor(R.color.color_white));
			}
		});
		/**********************  工作年限  *************************************/
		tv_text1.setOnClickListener(new View.OnClickListener() {
			// Unlike the profession chips, the work-time handlers store a fixed code rather than
			// the chip text. tv_text1 stores "", meaning no work-time filter, and marks itself.
			@Override
			public void onClick(View v) {
				worktime = "";
				tv_text1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_text2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text1.setTextColor(getResources().getColor(R.color.color_white));
				tv_text2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text6.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		// tv_text2 stores "1" and becomes the only marked work-time chip.
		tv_text2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				worktime = "1";
				tv_text1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_text3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text2.setTextColor(getResources().getColor(R.color.color_white));
				tv_text3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text6.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		// tv_text3 stores "2".
		tv_text3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				worktime = "2";
				tv_text1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_text4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text3.setTextColor(getResources().getColor(R.color.color_white));
				tv_text4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text6.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		// tv_text4 stores "3". The code is always one less than the chip's number, apart from
		// tv_text1, which stores "".
		tv_text4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				worktime = "3";
				tv_text1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_text5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text4.setTextColor(getResources().getColor(R.color.color_white));
				tv_text5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text6.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		// tv_text5 stores "4".
		tv_text5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				worktime = "4";
				tv_text1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_text6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text5.setTextColor(getResources().getColor(R.color.color_white));
				tv_text6.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		// tv_text6 stores "5", the last work-time code.
		tv_text6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				worktime = "5";
				tv_text1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_text1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text6.setTextColor(getResources().getColor(R.color.color_white));
			}
		});
		/************************* 类型  ***********************************/
		tv_other1.setOnClickListener(new View.OnClickListener() {
			// tv_other1 stores "", clearing the type filter, and marks itself.
			@Override
			public void onClick(View v) {
				othertype = "";
				tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other1.setTextColor(getResources().getColor(R.color.color_white));
				tv_other2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other3.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		// tv_other2 stores "1".
		tv_other2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				othertype = "1";
				tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_other3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other2.setTextColor(getResources().getColor(R.color.color_white));
				tv_other3.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		// tv_other3 stores "2".
		tv_other3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				othertype = "2";
				tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_other1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other3.setTextColor(getResources().getColor(R.color.color_white));
			}
		});
		/*************************清空筛选 *****************************************/
		tv_clear_kind.setOnClickListener(new View.OnClickListener() {
			// Clear handler: it sets all three fields to "" and repaints every group to its first
			// chip, which is the same state the popup opens in. The popup stays open, and no page
			// is filtered until confirm is tapped.
			@Override
			public void onClick(View arg0) {
				// Resetting the fields matters as much as repainting, because confirm reads the
				// fields, not the chip styles.
				profession = "";
				worktime = "";
				othertype = "";
				tv_profession1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_profession2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession7.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession8.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession9.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession10.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession11.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession12.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession13.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_profession1.setTextColor(getResources().getColor(R.color.color_white));
				tv_profession2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession6.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession7.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession8.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession9.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession10.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession11.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession12.setTextColor(getResources().getColor(R.color.color_666666));
				tv_profession13.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_text2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_text1.setTextColor(getResources().getColor(R.color.color_white));
				tv_text2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_text6.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other1.setTextColor(getResources().getColor(R.color.color_white));
				tv_other2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other3.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		/*************** 确定   *********************************/
		btn_sure.setOnClickListener(new View.OnClickListener() {
			// Confirm handler: it closes the popup and passes the three current field values to
			// the child on the page given by currentPosition. For example, on page 1 with
			// tv_profession3, tv_text2 and tv_other3 chosen, it calls fragment2.shaiXuan with
			// tv_profession3's text, "1" and "2".
			@Override
			public void onClick(View v) {
				// The window is dismissed first. The fields keep their values after dismissal, so
				// the reads below see the chosen values.
				popupWindow.dismiss();
				// currentPosition comes from onPageSelected, so the filter goes to the page that
				// is shown at the moment of confirm. fragment1 and fragment2 must have been set by
				// createFragments before this runs, because they are dereferenced here without a
				// null check.
				if(currentPosition == 0){
					fragment1.shaiXuan(profession,worktime,othertype);
				}else if(1 == currentPosition){
					// Page 1 receives the same three arguments in the same order. Any other index
					// sends nothing.
					fragment2.shaiXuan(profession,worktime,othertype);
				}
			}
		});
		// The popup is anchored directly below btn_left, with zero x and y offset.
		popupWindow.showAsDropDown(btn_left, 0, 0);
		// The dismiss listener is empty, so closing the popup by an outside touch or the back key
		// applies nothing. The fields keep their values only until the next opening clears them.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}
	/**回调点亮小B任务**/
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Passes the result to the base class first, then acts only for request code 4099, which
		// comes from btn_right, and only while page 0 is current. resultCode and data are not
		// checked, so any return from that activity qualifies.
		super.onActivityResult(requestCode, resultCode, data);
		// Example: returning from that activity while page 1 is showing leaves currentPosition at
		// 1, and nothing further happens.
		if(requestCode == 4099 && currentPosition == 0){
			// Further requires a non-empty user code from biz and a user type other than "2". Only
			// then is xbTask called, on fragment1, which must already exist from setData.
			if(StringUtils.isNotEmpty(biz.getUcode()) && !"2".equals(biz.getUserType())){
				// The call goes to page 0's child, the page the check above confirmed as current.
				fragment1.xbTask();
			}
		}
	}
}
