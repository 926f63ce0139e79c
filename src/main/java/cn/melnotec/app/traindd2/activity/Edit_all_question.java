/*
 * Shows the drafted questions passed in by the launching page, lets the user return to edit one or
 * add more, and posts the whole list as JSON to a publish endpoint. onCreate wires the views,
 * loads the "initValues" bundle into list and jobNengo, builds the adapter, then attaches
 * listeners, so the adapter exists before addListeners uses it. The upload click calls add(), and
 * its reply comes back through handler as message 100 to upload_ResultHandler. After a successful
 * publish, isupload lets back navigation close the page without the discard prompt, and add_news
 * sends a follow-up request.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.JobNengo;
import cn.melnotec.app.entiy.add_question_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.Edit_all_question_adapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.view.add_question_success_pop;
import cn.melnotec.app.view.question_edit_pop;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 全部题目编辑页
 */
public class Edit_all_question extends BaseBackActivity {
	
	ImageView imageView_back;
	ListView listView;
	Button button_continue;
	Button button_upload;
	question_edit_pop editPop;
	add_question_success_pop successPop;
	Map<String, Object> upload_Result;
	/**
	 * Only message 100, the publish reply, is processed; other codes such as the 300 used by
	 * add_news are ignored here.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what==100){
				// The reply is expected as a map in msg.obj; a null obj still reaches
				// upload_ResultHandler, which reports it as a failure.
				upload_Result=(Map<String, Object>)msg.obj;
				if(upload_Result!=null){
					LogUtil.i(TAG+"提交结果", upload_Result.toString());
				}
				upload_ResultHandler();
			}
		};
	};
	
	String TAG="Edit_all_question";
	Edit_all_question_adapter adapter;
	List<add_question_entity> list=new ArrayList<add_question_entity>();
	JobNengo jobNengo;
	/**
	 * Set to true only after a successful publish; it blocks repeat uploads and skips the discard
	 * prompt on back.
	 */
	Boolean isupload=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_all_question);
		init();
		initView();                           //初始化控件
		setData();                   		  //数据
		addListeners();                       //监听事件
	}
	private void initView() {
		imageView_back=(ImageView) findViewById(R.id.imageview_back);
		listView=(ListView) findViewById(R.id.listview);
		button_continue=(Button) findViewById(R.id.button_continue);
		button_upload=(Button) findViewById(R.id.button_upload);
	}
	@Override
	protected void setData() {
		// If the bundle or a key is absent, list stays the empty ArrayList, which the upload
		// button rejects with a toast.
		Bundle bundle=getIntent().getBundleExtra("initValues");
		if(bundle!=null){
			if(bundle.containsKey("data")){
				list=(List<add_question_entity>) bundle.getSerializable("data");
			}
			if(bundle.containsKey("job")){
				jobNengo=(JobNengo) bundle.getSerializable("job");
			}
		}
		adapter=new Edit_all_question_adapter(getApplicationContext(), list);
		listView.setAdapter(adapter);
	}
	@Override
	protected void addListeners() {
		imageView_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isupload){
					Edit_all_question.this.finish();
				}else{
					editPop = new question_edit_pop(getApplicationContext(), "您还没有提交试题,\n确认放弃题目?", listener,"继续出题","确认返回");
					editPop.showAtLocation((View) findViewById(R.id.layout),Gravity.CENTER, 0, 0);
				}
			}
		});
		// Editing passes the whole list plus the tapped position po to question_edit and closes
		// this page, so the list travels on through the next page's bundle rather than staying
		// here.
		adapter.layout_edit(new Edit_all_question_adapter.clicklistener() {
			@Override
			public void layout_edit(int po) {
				Bundle bundle=new Bundle();
				bundle.putSerializable("data", (Serializable) list);
				bundle.putSerializable("job", jobNengo);
				bundle.putInt("po", po);
				Edit_all_question.this.enterPage(question_edit.class, bundle);
				Edit_all_question.this.finish();
			}
		});
		button_continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				// The keys differ from the edit path: the list goes under "list" and the job under
				// "data".
				bundle.putSerializable("list",(Serializable) list);
				bundle.putSerializable("data",jobNengo);
				enterPage(add_question.class, bundle);
				Edit_all_question.this.finish();
			}
		});
		
		button_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isupload){
					return;
				}
				if(list.size()>0){
					// Disabled before sending so repeated taps cannot post twice;
					// upload_ResultHandler re-enables it on any failed reply.
					button_upload.setEnabled(false);
					add();
				}else{
					Toast.makeText(getApplicationContext(), "数据不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	
	  public void add(){        
	        HttpUtils http = new HttpUtils();
	        // Cached responses expire after 1000 ms.
	        http.configCurrentHttpCacheExpiry(1000 * 1);
	        RequestParams params1= RequestUtils.getRequestParams();
	        params1.addBodyParameter("ucode", biz.getUcode());
	        params1.addBodyParameter("caccode", jobNengo.getCODE());
	        params1.addBodyParameter("canames", jobNengo.getNAME());
	        params1.addBodyParameter("capcode", jobNengo.getPCODE());
	        params1.addBodyParameter("status", "5");
	        Gson gson=new Gson();
			// Every question in the list is serialized together into one JSON string sent as
			// pJson.
			String data=gson.toJson(list);
			params1.addBodyParameter("pJson", data);
			http.send(HttpRequest.HttpMethod.POST,
				RequestConstant.REQUEST_PUBLISH_QUESTION,
				params1,
				new MyHttpRequestCallBack(handler, 100));
	    }

		public void upload_ResultHandler() {
				// Only a null reply is treated as a network failure; a reply without a success
				// code falls to the else branch below.
				if (upload_Result==null || "".equals(upload_Result)) {
					Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
					button_upload.setEnabled(true);
				}else{
					// Success requires the "code" entry to equal the String "1"; any other value,
					// including a non-String 1, counts as failure and re-enables upload.
					if("1".equals(upload_Result.get("code"))){//成功
						isupload=true;
						successPop=new add_question_success_pop(getApplicationContext(), "您出的"+list.size()+"道题提交成功,\n学币已发放给您!", listener);
						successPop.showAtLocation((View) findViewById(R.id.layout),
		                        Gravity.CENTER, 0, 0);
						add_news();
					}else{
						button_upload.setEnabled(true);
					}
				}
		}
		
		/**
		 * Shared by both popups: ids from the discard popup dismiss editPop, with button1 only
		 * closing the popup and button2 also leaving the page, while ids from the success popup
		 * dismiss successPop and finish.
		 */
		View.OnClickListener listener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId()==R.id.imageview_delete){
					editPop.dismiss();
				}
				if(v.getId()==R.id.button1){
					editPop.dismiss();
					}
				if(v.getId()==R.id.button2){
					editPop.dismiss();
					Edit_all_question.this.finish();
				}
				if(v.getId()==R.id.imageview_success_delete){
					successPop.dismiss();
					Edit_all_question.this.finish();
				}
				if(v.getId()==R.id.button_success){
					successPop.dismiss();
					Edit_all_question.this.finish();
				}
			}
		};
		@Override
		public void onBackPressed() {
			if(isupload){
				Edit_all_question.this.finish();
			}else{
				editPop = new question_edit_pop(getApplicationContext(), "您还没有提交试题,\n确认放弃题目?", listener,"继续出题","确认返回");
				editPop.showAtLocation((View) findViewById(R.id.layout),Gravity.CENTER, 0, 0);
			}
		}
		/**
		 * Sent only after a successful publish, carrying just ucode; its reply arrives as message
		 * 300.
		 */
		public void add_news(){        
		        HttpUtils http = new HttpUtils();
		        http.configCurrentHttpCacheExpiry(1000 * 1);
		        RequestParams params1= RequestUtils.getRequestParams();
		        params1.addBodyParameter("ucode", biz.getUcode());
		        http.send(HttpRequest.HttpMethod.POST,
					RequestConstant.REQUEST_ALLQUESTION_NEWS_URL,
					params1,
					new MyHttpRequestCallBack(handler, 300));
		    }
}
