/*
 * Sends a private message to the member whose ucode arrives in the intent extras. The send button
 * checks the trimmed text and issues a GET carrying sender, receiver and content. The callback
 * posts message 100 to handler, which stores the result and calls privateLetterResultHandle. On
 * code "1" it shows a success toast, clears the field and closes the screen. Otherwise a data
 * value of "109" only clears the field, and any other value shows a failure toast.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

public class HisCenterActivity_sixin extends BaseBackActivity {
	ImageView imageView_back;		//返回按钮
	EditText editText;				//私信编辑
	TextView button_upload;			//点击发送
	/**
	 * Read from the "ucode" extra in onCreate, which throws if the intent carries no extras.
	 */
	String ucode;					//其他人ucode
	private Map<String, Object> privateLetterResult;
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Only what 100 is handled, matching the id given to MyHttpRequestCallBack when
			// sending.
			if (msg.what == 100) {
				privateLetterResult = (Map<String, Object>) msg.obj;
				if(null != privateLetterResult){
				}
				privateLetterResultHandle();
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_his_center_sixin);
		ucode = getIntent().getExtras().getString("ucode");
		init();
		initview();
	}

	private void initview() {
		imageView_back = (ImageView)findViewById(R.id.sixin_back);
		editText = (EditText)findViewById(R.id.sixin_edittext);
		button_upload = (TextView)findViewById(R.id.sixin_upload);
		button_upload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				String content = editText.getText().toString().trim();
				// Because of trim, input made only of whitespace counts as empty and nothing is
				// sent.
				if(content.equals("")){
					Toast.makeText(getApplicationContext(),"请添加内容!", Toast.LENGTH_SHORT).show();
				}else{
					//请求配置
					try {
						HttpUtils http = new HttpUtils();
						// Responses for this request are cached for 1000 ms.
						http.configCurrentHttpCacheExpiry(1000L);
						RequestParams params = RequestUtils.getRequestParams();
						params.addQueryStringParameter("sucode", biz.getUcode());
						params.addQueryStringParameter("rucode", ucode);
						params.addQueryStringParameter("content", content);
						params.addQueryStringParameter("fromapp", "1");
						params.addQueryStringParameter("opttype", "0");
						http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/sendMemberMessage.do", params, new MyHttpRequestCallBack(handler, 100));
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
		        }
			}
		});
		
		imageView_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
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
	

	@SuppressWarnings("unchecked")
	private void privateLetterResultHandle() {
		try {
			// A null response falls through with no toast and the screen stays open.
			if(null != privateLetterResult && !"".equals(privateLetterResult)){
				if("1".equals(privateLetterResult.get("code"))){
					Toast.makeText(getApplicationContext(), "发送成功!", Toast.LENGTH_SHORT).show();
					editText.setText("");
					finish();
				}else{
					String dataCode = String.valueOf(privateLetterResult.get("data"));
					// A "109" result clears the text without a toast and leaves the screen open.
					if("109".equals(dataCode)){
						editText.setText("");
					}else{
						Toast.makeText(getApplicationContext(), "发送失败!", Toast.LENGTH_SHORT).show();
						
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
}
