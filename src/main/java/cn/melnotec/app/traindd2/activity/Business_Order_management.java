/*
 * Shows a four-tab screen in which each page is the same order-list fragment, differing only in
 * the category code it receives. onCreate builds the views, reads the user codes from the
 * launching intent's "initValues" bundle, picks the four category codes, then hands one fragment
 * per code to a ViewPager. The tab buttons and the pager are kept in step through the shared
 * fromtag field. A button click moves the pager, and a page change, whether from a swipe or from
 * that click, records the index and recolours the buttons.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.fragment.Business_Order_Managerment_Fragment;
import cn.melnotec.app.utils.ExceptionUtil;

import java.util.ArrayList;
import java.util.List;

public class Business_Order_management extends BaseBackActivity {

	private static final String TAG = "Business_Order_management";
	private ImageView imageView_back;
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private ViewPager vp_viewpager;
	private Bundle bundle;
	/**
	 * Index of the selected tab, 0 to 3. As an int field it starts at 0, matching the page 0 that
	 * setData shows, so a first tap on button1 does nothing.
	 */
	private int fromtag;
	private String ucode;
	private String userid;
	private String pcode1;
	private String pcode2;
	private String pcode3;
	private String pcode4;
	/**
	 * Last index reported by onPageSelected. Only written here; the button handlers compare
	 * against fromtag instead.
	 */
	private int currentPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_business__order_management);
			// The order matters: initView must run before setData, which uses vp_viewpager, and
			// before addListeners, which attaches handlers to the buttons.
			init();
			initView();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void initView() {
		imageView_back = (ImageView) findViewById(R.id.imageview_back);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		button4 = (Button) findViewById(R.id.button4);
		vp_viewpager = (ViewPager) findViewById(R.id.vp_viewpager);
	}

	@Override
	protected void setData() {
		try {
			try {
				// When the bundle or a key is missing, ucode and userid stay null and are passed
				// as null to every fragment.
				bundle = getIntent().getBundleExtra("initValues");
				if (bundle != null) {
					if (bundle.containsKey("ucode")) {
						ucode = bundle.getString("ucode");
					}
					if (bundle.containsKey("userid")) {
						userid = bundle.getString("userid");
					}
				}
				// category codes depend on which server is in use
				if ("http://testapi.example/".equals("http://api.example/")) {
					pcode1 = "107900";
					pcode2 = "107600";
					pcode3 = "108100";
					pcode4 = "107300";
				} else {
					pcode1 = "108700";
					pcode2 = "108500";
					pcode3 = "108900";
					pcode4 = "108300";
				}
				// createFragments reads ucode, userid and the pcode fields, so it must come after
				// they are assigned above; its list order decides which page shows which code.
				List<Fragment> list = createFragments();
				// Keeps up to two pages on each side of the current one alive, so from the first
				// tab pages 1 and 2 are retained while page 3 may be rebuilt when reached.
				vp_viewpager.setOffscreenPageLimit(2);
				ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(
						getSupportFragmentManager(), list, null);
				vp_viewpager.setAdapter(viewPagerAdapter);

				// The page change listener is attached later in addListeners, so this call does
				// not recolour the buttons.
				vp_viewpager.setCurrentItem(0);
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			imageView_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Business_Order_management.this.finish();
				}
			});
			button1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the tab that is already selected is ignored. Otherwise the index is
					// saved before the pager moves, the tapped button gets the highlight colour
					// and the other three turn grey.
					if (fromtag != 0) {
						fromtag = 0;
						vp_viewpager.setCurrentItem(0);
						button1.setTextColor(0xff32cc77);
						button2.setTextColor(0xff666666);
						button3.setTextColor(0xff666666);
						button4.setTextColor(0xff666666);
					}

				}
			});
			button2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (fromtag != 1) {
						fromtag = 1;
						vp_viewpager.setCurrentItem(1);
						button1.setTextColor(0xff666666);
						button2.setTextColor(0xff32cc77);
						button3.setTextColor(0xff666666);
						button4.setTextColor(0xff666666);
					}
				}
			});
			button3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (fromtag != 2) {
						fromtag = 2;
						vp_viewpager.setCurrentItem(2);
						button1.setTextColor(0xff666666);
						button2.setTextColor(0xff666666);
						button3.setTextColor(0xff32cc77);
						button4.setTextColor(0xff666666);
					}
				}
			});
			button4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (fromtag != 3) {
						fromtag = 3;
						vp_viewpager.setCurrentItem(3);
						button1.setTextColor(0xff666666);
						button2.setTextColor(0xff666666);
						button3.setTextColor(0xff666666);
						button4.setTextColor(0xff32cc77);
					}
				}
			});
			vp_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {

				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					// Fires for swipes as well as for the button-driven setCurrentItem calls, so
					// the button colours follow the page either way. A position outside 0 to 3
					// matches no case and changes nothing.
					currentPosition = position;
					switch (currentPosition) {
					case 0:
						fromtag = 0;
						vp_viewpager.setCurrentItem(0);
						button1.setTextColor(0xff32cc77);
						button2.setTextColor(0xff666666);
						button3.setTextColor(0xff666666);
						button4.setTextColor(0xff666666);
						break;
					case 1:
						fromtag = 1;
						vp_viewpager.setCurrentItem(1);
						button1.setTextColor(0xff666666);
						button2.setTextColor(0xff32cc77);
						button3.setTextColor(0xff666666);
						button4.setTextColor(0xff666666);
						break;
					case 2:
						fromtag = 2;
						vp_viewpager.setCurrentItem(2);
						button1.setTextColor(0xff666666);
						button2.setTextColor(0xff666666);
						button3.setTextColor(0xff32cc77);
						button4.setTextColor(0xff666666);
						break;
					case 3:
						fromtag = 3;
						vp_viewpager.setCurrentItem(3);
						button1.setTextColor(0xff666666);
						button2.setTextColor(0xff666666);
						button3.setTextColor(0xff666666);
						button4.setTextColor(0xff32cc77);
						break;
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Builds one fragment per category in pcode1 to pcode4 order, each with its own Bundle holding
	 * the same ucode and userid plus one "pcode"; for example page 2 gets pcode3. Adding a tab
	 * means adding a fragment here, a button and its handler, and a case in onPageSelected.
	 */
	private List<Fragment> createFragments() {
		final List<Fragment> result = new ArrayList<Fragment>();

		final Business_Order_Managerment_Fragment fragment2 = new Business_Order_Managerment_Fragment();
		final Bundle bundle2 = new Bundle();
		bundle2.putString("ucode", ucode);
		bundle2.putString("userid", userid);
		bundle2.putString("pcode", pcode1);
		fragment2.setArguments(bundle2);
		result.add(fragment2);

		final Business_Order_Managerment_Fragment fragment1 = new Business_Order_Managerment_Fragment();
		final Bundle bundle1 = new Bundle();
		bundle1.putString("ucode", ucode);
		bundle1.putString("userid", userid);
		bundle1.putString("pcode", pcode2);
		fragment1.setArguments(bundle1);
		result.add(fragment1);

		final Business_Order_Managerment_Fragment fragment3 = new Business_Order_Managerment_Fragment();
		final Bundle bundle3 = new Bundle();
		bundle3.putString("ucode", ucode);
		bundle3.putString("userid", userid);
		bundle3.putString("pcode", pcode3);
		fragment3.setArguments(bundle3);
		result.add(fragment3);

		final Business_Order_Managerment_Fragment fragment4 = new Business_Order_Managerment_Fragment();
		final Bundle bundle4 = new Bundle();
		bundle4.putString("ucode", ucode);
		bundle4.putString("userid", userid);
		bundle4.putString("pcode", pcode4);
		fragment4.setArguments(bundle4);
		result.add(fragment4);

		return result;
	}

}
