/*
 * Shows a picked image full screen from the file path passed as "path" and reports back whether it
 * should be removed. Every exit (back button, delete button or system back) sets result code 4
 * with an "isdelete" flag and the same path. Only the delete button changes the flag to "yes".
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;

import uk.co.senab.photoview.PhotoView;

/**
 * 类名: AbilityCommunity_addAdapterclick.
 * </br> 描述: 动态图片点击.
 */
public class AbilityCommunity_addAdapterclick extends BaseBackActivity {

	PhotoView view;
	Button button_back, button_delete;
	String path;
	/**
	 * Stays "no" unless delete is tapped, so leaving any other way keeps the image.
	 */
	String isdelete = "no";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ability_community_add_adapterclick);
		path = getIntent().getExtras().getString("path");
		initview();
		// decodeFile returns null when the file is missing or not an image, which leaves the view
		// blank. This must follow initview, which assigns view.
		Bitmap b = BitmapFactory.decodeFile(path);
		view.setImageBitmap(b);
	}

	private void initview() {
		view = (PhotoView) findViewById(R.id.AbilityCommunity_addAdapterclick_image);
		button_delete = (Button) findViewById(R.id.AbilityCommunity_addAdapterclick_delete);
		button_back = (Button) findViewById(R.id.AbilityCommunity_addAdapterclick_back);
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("isdelete", isdelete);
				bundle.putString("path", path);
				intent.putExtras(bundle);
				setResult(4, intent);
				finish();
			}
		});
		button_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isdelete = "yes";
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("isdelete", isdelete);
				bundle.putString("path", path);
				intent.putExtras(bundle);
				setResult(4, intent);
				finish();
			}
		});
	}

	@Override
	protected void setData() {
	}

	@Override
	protected void addListeners() {
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("isdelete", isdelete);
		bundle.putString("path", path);
		intent.putExtras(bundle);
		setResult(4, intent);
		finish();
		super.onBackPressed();
	}
}
