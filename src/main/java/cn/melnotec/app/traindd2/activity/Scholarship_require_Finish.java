/*
 * Shows a pull-to-refresh list filled by a Scholarship_require_Finish_adapter, and closes the
 * screen when the back button is tapped. onCreate runs the base class init, then initview, setData
 * and addListeners in that order. The order matters because setData and addListeners use the views
 * that initview looks up.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.Scholarship_require_Finish_adapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class Scholarship_require_Finish extends BaseBackActivity{



  Button button_back,button_shar;//后退，分享
  Scholarship_require_Finish_adapter adapter;
  PullToRefreshListView listView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_scholarship_require__finish);
    init();
    initview();
    setData();
    addListeners();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Looks up the back button, the share button and the list. All three must be set before setData
   * or addListeners run, or those methods throw a NullPointerException.
   */
  private void initview(){
    button_back= (Button) findViewById(R.id.Scholarship_require_Finish_back);
    button_shar= (Button) findViewById(R.id.Scholarship_require_Finish_shar);
    listView= (PullToRefreshListView) findViewById(R.id.Scholarship_require_Finish_listview);
  }

  @Override
  protected void setData() {
    // The adapter is built from the application context and the fixed value 1080.
    adapter=new Scholarship_require_Finish_adapter(getApplicationContext(),1080);
    listView.setAdapter(adapter);
  }

  @Override
  protected void addListeners() {
    button_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }
}
