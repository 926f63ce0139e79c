/*
 * Shows a screen whose back button simply closes it and whose add button opens
 * Recommend_ofMembers_checkmembers. The club received from the starting intent is passed on
 * unchanged. The base-class hooks and initdata are empty, so everything happens in onCreate and
 * the two click listeners that initview wires up.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;

public class Recommend_ofMembers extends BaseBackActivity {

	Button button_add;
	Button button_back;
	Club clubinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_of_members);
		// The club arrives under the "clubInfo" key and is forwarded under the same key, which
		// Recommend_ofMembers_checkmembers reads in its own onCreate; a missing extras bundle
		// would fail here.
		clubinfo=(Club) getIntent().getExtras().getSerializable("clubInfo");
		init();
		initview();
		initdata();
	}
	@Override
	protected void setData() {
		
	}
	@Override
	protected void addListeners() {
		
	}
	private void initview() {
		button_add=(Button) findViewById(R.id.Recommend_ofMembers_add);
		button_back=(Button) findViewById(R.id.Recommend_ofMembers_add_back);
		button_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Recommend_ofMembers.this.finish();
			}
		});
		button_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Recommend_ofMembers.this,Recommend_ofMembers_checkmembers.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("clubInfo", clubinfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	private void initdata() {
		
	}

}
