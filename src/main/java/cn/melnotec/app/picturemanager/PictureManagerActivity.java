/*
 * Full-screen picture viewer: setData reads the picture list and start position from the
 * initValues bundle, clamps the position, and feeds a ViewPager whose adapter builds one zoomable
 * PhotoView per picture. The page listener and showIndex keep the "n/total" label in step with the
 * current page. toImageUri turns each stored path into a URI for the image loader.
 */
package cn.melnotec.app.picturemanager;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import uk.co.senab.photoview.PhotoView;

/**
 * 查看大图：initValues 里 "pictureLists"（List&lt;Picture&gt;）的每张图一页，可缩放，
 * 从 "position" 那张开始；上方显示 “当前/总数”。图取 Picture 的 icon（原图），没有原图时取 sicon（缩略图）。
 */
public class PictureManagerActivity extends BaseBackActivity {

	private ViewPager vp_pictures;
	private TextView tv_picture_index;
	/**
	 * Starts as an empty list so getCount and showIndex work even when no pictures are passed.
	 */
	private List<Picture> pictureLists = new ArrayList<Picture>();
	private int position;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_manager);
		init();
		setData();
		addListeners();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void setData() {
		try {
			vp_pictures = (ViewPager) findViewById(R.id.vp_pictures);
			tv_picture_index = (TextView) findViewById(R.id.tv_picture_index);
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("pictureLists")) {
					List<Picture> list = (List<Picture>) bundle.getSerializable("pictureLists");
					if (list != null) {
						pictureLists = list;
					}
				}
				position = bundle.getInt("position", 0);
			}
			// Out-of-range positions reset to 0; for example position 7 with 5 pictures shows the
			// first picture, and an empty list also leaves 0.
			if (position < 0 || position >= pictureLists.size()) {
				position = 0;
			}
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build();
			vp_pictures.setAdapter(new PicturePagerAdapter());
			vp_pictures.setCurrentItem(position);
			// The label is set directly because the page-change listener is attached only
			// afterwards, in addListeners.
			showIndex(position);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		vp_pictures.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				showIndex(index);
			}
		});
	}

	private void showIndex(int index) {
		if (pictureLists.isEmpty()) {
			tv_picture_index.setText("");
		} else {
			// Shows the one-based index, e.g. index 2 of 5 pictures reads 3/5.
			tv_picture_index.setText((index + 1) + "/" + pictureLists.size());
		}
	}

	/**
	 * 本地文件（"file:" 开头或绝对路径）原样显示，其余按网络图片补全地址
	 */
	static String toImageUri(String icon) {
		if (StringUtils.isEmpty(icon)) {
			return "";
		}
		if (icon.startsWith("file:")) {
			return icon;
		}
		if (icon.startsWith("/")) {
			return "file://" + icon;
		}
		// Everything else is treated as a server path and completed by StringUtils.getImgUrl.
		return StringUtils.getImgUrl(icon);
	}

	private class PicturePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pictureLists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the PhotoView itself as the page key, so identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int index) {
			// A new PhotoView is created for every page instantiated; destroyItem removes it from
			// the container when the pager drops that page.
			PhotoView photoView = new PhotoView(container.getContext());
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			Picture picture = pictureLists.get(index);
			// 没有原图时显示缩略图
			String icon = StringUtils.isNotEmpty(picture.getIcon()) ? picture.getIcon() : picture.getSicon();
			imageLoader.displayImage(toImageUri(icon), photoView, options);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int index, Object object) {
			container.removeView((View) object);
		}
	}
}
