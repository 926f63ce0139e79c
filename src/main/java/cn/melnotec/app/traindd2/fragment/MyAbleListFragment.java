/*
 * Builds the growth-page fragment. It inflates the main layout, adds a header view to the list and
 * binds the annotated header views to this fragment. setData then creates an empty honor list and
 * sets up the image loader and its display options. addListeners does nothing here.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.traindd2.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyAbleListFragment extends BaseFragment  {
	/**
	 * Bound by view injection. It must already be non-null when onCreateView adds the header to
	 * it.
	 */
	@ViewInject(R.id.li_myablelist) private ListView listshistory; 
	private List<Honors> honorlists;
	
	@ViewInject(R.id.img_honor1) ImageView imageHonor1;
	@ViewInject(R.id.img_honor2) ImageView imageHonor2;
	@ViewInject(R.id.img_honor3) ImageView imageHonor3;
	@ViewInject(R.id.lin_my_honor) LinearLayout linMyHonor;
	@ViewInject(R.id.re_growth_myclub) RelativeLayout myClub;
	@ViewInject(R.id.tv_my_scholarship_txt) TextView tvScholarship;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		thisView = inflater.inflate(R.layout.activity_my_growth, container, false);
		init();
		View toplistview = View.inflate(context, R.layout.add_list_header_view, null);
		// Binds the annotated fields whose ids are found in the header view, so the honor images,
		// honor row, club row and scholarship text come from the header and not from thisView.
		ViewUtils.inject(this, toplistview);
		listshistory.addHeaderView(toplistview);
		setData();
		addListeners();
		return thisView;
	}

	@Override
	protected void setData() {
		honorlists = new ArrayList<Honors>();
		imageLoader = ImageLoader.getInstance();
		// course_default is shown while an image loads, when the URI is empty and when loading
		// fails. Images are cached in memory and on disk, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.course_default).showImageForEmptyUri(R.drawable.course_default).showImageOnFail(R.drawable.course_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	}
	
	@Override
	protected void addListeners() {
		
	}
}
