/*
 * In-app browser. setData finds the views, works out url, title and the share fields from the
 * Intent, configures the WebView and loads the page. addListeners wires the close and share
 * buttons. handler turns the share result, message 103 with arg1 1, 2 or 3, into a toast. The back
 * key walks back through WebView history before closing, and onDestroy destroys the WebView.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

/**
 * 应用内浏览器。
 * 地址：Intent 的 data 为 trainddng://&lt;url&gt; 或 traindd://&lt;url&gt; 时取 scheme 后面的部分（enterBrowserPage 这样打开）；
 * 否则取 initValues 里的 "url"（enterPage(UrlLoadActivity.class, bundle) 这样打开）。不带 http(s):// 的地址补上 http://。
 * 标题：initValues 的 "title"，没有时用 "shareTitle"，都没有时用网页自己的标题。
 * 有 "shareTitle" 时右上角可分享本页（分享内容 "shareText"，图片 "icon"）。
 * 页内链接在本页打开；返回键先在网页里后退，退到头再关闭页面。
 */
public class UrlLoadActivity extends BaseBackActivity {
	private static final String TAG = "UrlLoadActivity";

	/**
	 * Found with findViewById inside setData, so addListeners must run after setData or these are
	 * still null.
	 */
	private Button btn_left;
	private TextView tv_title;
	private Button btn_right;
	private ProgressBar pb_web;
	private WebView webView;

	private String url;
	private String title;
	private String shareTitle;
	private String shareText;
	private String shareIcon;

	/**
	 * Passed to ShareUtils.showShare; arg1 values other than 1, 2 and 3 show nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 103) {// 分享结果
				switch (msg.arg1) {
					case 1:
						Tools.showInfo(context, "分享成功");
						break;
					case 2:
						Tools.showInfo(context, "分享出错");
						break;
					case 3:
						Tools.showInfo(context, "分享取消");
						break;
					default:
						break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_url_load);
		init();
		setData();
		addListeners();
	}

	/**
	 * trainddng://http://a.b/c 得到 http://a.b/c，trainddng://traindd://a.b/c 得到 a.b/c；没有 data 时为 null
	 */
	static String urlFromData(Uri data) {
		if (data == null) {
			return null;
		}
		String s = data.toString();
		String scheme = data.getScheme();
		// Only a string that literally begins with its own scheme and :// is cut; a Uri such as
		// mailto:x has no // and yields null.
		if (scheme != null && s.startsWith(scheme + "://")) {
			s = s.substring(scheme.length() + 3);
			// A nested traindd or trainddng prefix is peeled by recursion; each call removes one
			// prefix, so the recursion ends.
			return s.startsWith("trainddng://") || s.startsWith("traindd://") ? urlFromData(Uri.parse(s)) : s;
		}
		return null;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void setData() {
		try {
			btn_left = (Button) findViewById(R.id.btn_left);
			tv_title = (TextView) findViewById(R.id.tv_title);
			btn_right = (Button) findViewById(R.id.btn_right);
			pb_web = (ProgressBar) findViewById(R.id.pb_web);
			webView = (WebView) findViewById(R.id.webview);

			Bundle bundle = getIntent().getBundleExtra("initValues");
			// Intent data wins; the bundle's url is used only when the data gives an empty or null
			// url.
			url = urlFromData(getIntent().getData());
			if (bundle != null) {
				if (StringUtils.isEmpty(url)) {
					url = bundle.getString("url");
				}
				title = bundle.getString("title");
				shareTitle = bundle.getString("shareTitle");
				shareText = bundle.getString("shareText");
				shareIcon = bundle.getString("icon");
			}
			if (StringUtils.isNotEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
			LogUtil.i(TAG, "url = " + url);

			// Title order is title, then shareTitle, then the page's own title from
			// onReceivedTitle, which checks the same two fields.
			if (StringUtils.isNotEmpty(title)) {
				tv_title.setText(title);
			} else if (StringUtils.isNotEmpty(shareTitle)) {
				tv_title.setText(shareTitle);
			}
			// The share button shows only with a shareTitle, which is both the share title and the
			// fallback share text.
			btn_right.setVisibility(StringUtils.isNotEmpty(shareTitle) ? View.VISIBLE : View.GONE);

			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setDomStorageEnabled(true);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String link) {
					view.loadUrl(link);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String link) {
					pb_web.setVisibility(View.GONE);
				}
			});
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					pb_web.setProgress(newProgress);
					// The bar hides at 100 and shows again below it, so it reappears whenever a
					// new page starts loading.
					pb_web.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
				}

				@Override
				public void onReceivedTitle(WebView view, String pageTitle) {
					if (StringUtils.isEmpty(title) && StringUtils.isEmpty(shareTitle)) {
						tv_title.setText(pageTitle);
					}
				}
			});
			// An empty url leaves the WebView blank with no message.
			if (StringUtils.isNotEmpty(url)) {
				webView.loadUrl(url);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSoFastClick()) {
					return;
				}
				// Text falls back to shareTitle when shareText is empty. The shared link is url as
				// it was first loaded, not the page the user may have moved to.
				String text = StringUtils.isNotEmpty(shareText) ? shareText : shareTitle;
				ShareUtils.showShare(false, null, context, handler, shareTitle, text, shareIcon, url);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The null check covers setData having stopped before webView was found.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Destroys the WebView before the activity goes away; skipped when it was never found.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
