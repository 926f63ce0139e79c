/*
 * Lets the user pick media and shows each pick as a thumbnail in a grid. The add button starts
 * either a video screen (my_Video) or the system image picker, chosen by the type field. The
 * result comes back through onActivityResult, which appends the returned file path to list_path
 * and attaches a fresh pic_adapter. The adapter reads list_path and screenWidth directly, so the
 * width must be measured in onCreate before any result arrives. initView must run before
 * addListeners, because the listeners are attached to the views it looks up.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.view.NoScrollGridView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Scene_experience_add extends BaseBackActivity {
ImageView imageView_back,imageView_add;
LinearLayout layout_add;
NoScrollGridView gridView;
	EditText editText;
	Button button_upload;

	/**
	 * No method here reassigns this, so it stays "2": the add button opens the image picker and
	 * the grid hides the video badge.
	 */
	String type="2";//上传视频 1  图片 2   文本3
	/**
	 * Display width in pixels, read once in onCreate. The adapter uses it to size every grid cell
	 * and thumbnail.
	 */
	int screenWidth;
	/**
	 * Paths in the order they were picked. Duplicates are kept, so the same file picked twice
	 * shows twice.
	 */
	List<String> list_path=new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_experience_add);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		init();
		// View fields must be set before addListeners attaches click handlers to them.
		initView();
		setData();
		addListeners();
	}



	private void initView() {
		imageView_back=(ImageView)findViewById(R.id.imageview_back);
		layout_add=(LinearLayout)findViewById(R.id.layout_add);
		imageView_add=(ImageView)findViewById(R.id.imageview_add);
		gridView=(NoScrollGridView)findViewById(R.id.NoScrollGridView);

		editText=(EditText)findViewById(R.id.edittext);
		button_upload=(Button)findViewById(R.id.button_upload);

	}



	@Override
	protected void setData() {

	}

	@Override
	protected void addListeners() {
		imageView_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Request codes 1 and 2 used here are the values onActivityResult branches on to tell a
		// video result from an image result.
		imageView_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(type.equals("1")){
					Intent intent = new Intent(Scene_experience_add.this, my_Video.class);
					startActivityForResult(intent, 1);
				}else if(type.equals("2")){
					Intent intent_photo = new Intent();
					intent_photo.setAction(Intent.ACTION_PICK);
					intent_photo.setType("image/*");
					startActivityForResult(intent_photo, 2);
				}else if(type.equals("3")){

				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A video result carries its path in the "path" extra. The literal text "null" is treated
		// as nothing chosen and adds nothing.
		if (requestCode == 1) {
			String	path = data.getStringExtra("path");
			if(path.equals("null")){

			}else{
				Log.e("path", path);
				list_path.add(path);

				// The adapter is recreated rather than notified; it reads list_path live, so it
				// shows every path collected so far.
				pic_adapter adapter=new pic_adapter();
				gridView.setAdapter(adapter);



			}
		}
		/*图片*/
		if(requestCode == 2) {
			// A cancelled pick returns here and leaves the list unchanged.
			if(resultCode!=RESULT_OK){
				return;
			}
			// Stays empty if there is no data or the query finds no DATA column, and then nothing
			// is added below.
			String sdpath="";
			if (data != null) {
				Uri uri = data.getData();
				// A URI with an authority (a content URI) is resolved to a file path through the
				// resolver. A URI without one is used as a plain path.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					//查询选择图片
					Cursor cursor = getApplicationContext().getContentResolver().query(
							uri,
							new String[] { MediaColumns.DATA },
							null,
							null,
							null);
					//返回 没找到选择图片
					if (null == cursor) {
						return;
					}
					//光标移动至开头 获取图片路径
					if (cursor.moveToFirst() && cursor.getColumnIndex(MediaColumns.DATA) != -1) {
						sdpath = cursor.getString(cursor.getColumnIndex(MediaColumns.DATA));
					}
					cursor.close();
				} else {
					sdpath = uri.getPath();

				}

			}

			if (sdpath!=null&&!sdpath.equals("")) {
				list_path.add(sdpath);
				if(list_path.size()>0){
					pic_adapter adapter=new pic_adapter();
					gridView.setAdapter(adapter);
				}
			}
		}




	}

	class pic_adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list_path.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder2=null;
			// Holder pattern: the cell is inflated and sized only when a new view is created.
			// Reused views fetch their holder from the tag.
			if(convertView==null){
				holder2=new ViewHolder2();
				convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.order_progress_adapter_item2, null);
				holder2.imageView=(ImageView) convertView.findViewById(R.id.imageview_pic);
				holder2.imageView_spicon=(ImageView)convertView.findViewById(R.id.imageview_spicon);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder2.imageView.getLayoutParams();
				// Square cell equal to a quarter of the screen width less 10dp. For example, at
				// 1080px wide where 10dp is 30px, each side is (1080 - 30) / 4 = 262px.
				layoutParams.height = (screenWidth - DensityUtil.dip2px(parent.getContext(), 10)) / 4;
				layoutParams.width = (screenWidth - DensityUtil.dip2px(parent.getContext(), 10)) / 4;
				holder2.imageView.setLayoutParams(layoutParams);
				convertView.setTag(holder2);
			}else{
				holder2 = (ViewHolder2) convertView.getTag();
			}
			// The video badge is shown only in video mode ("1").
			if(type.equals("1")){
				holder2.imageView_spicon.setVisibility(View.VISIBLE);
			}else{
				holder2.imageView_spicon.setVisibility(View.GONE);
			}
			File file=new File(list_path.get(position));
			// Glide decodes the file at this path, scaled to a screenWidth/4 square. sperror is
			// shown if the file cannot be loaded.
			Glide.with(context).load(file).error(R.drawable.sperror)
					.override(screenWidth / 4, screenWidth / 4).into(holder2.imageView);
			return convertView;
		}

	}


	class ViewHolder2 {
		ImageView imageView,imageView_spicon;
	}

}
