/*
 * Downloads the PDF at pdfurl into the cache directory and, once the download succeeds, renders
 * every page to a bitmap. The bitmaps are stacked vertically in ll_pdf_pages. setData starts the
 * download, and showPdf does all the rendering from the download callback. Both a failed download
 * and a failed render show the same failure toast.
 */
package cn.melnotec.app.traindd2.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

/**
 * 在线查看 PDF 简历：把 pdfurl 下载到缓存目录，逐页画成图片竖排显示。
 */
public class PDFViewActivity extends BaseBackActivity {

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.ll_pdf_pages)
	private LinearLayout ll_pdf_pages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_pdf_view);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		tv_title.setText("在线查看简历");
		String pdfurl = getIntent().getBundleExtra("initValues").getString("pdfurl");
		// An empty pdfurl stops here with a toast, and nothing is downloaded.
		if (StringUtils.isEmpty(pdfurl)) {
			Tools.showInfo(context, "简历地址为空");
			return;
		}
		// A timestamp in the file name gives each visit a new cache file, so one download never
		// overwrites another.
		File target = new File(getCacheDir(), "cv_" + System.currentTimeMillis() + ".pdf");
		// The two false flags turn off resuming and automatic renaming, so the file is written to
		// exactly the target path.
		new HttpUtils().download(StringUtils.getImgUrl(pdfurl), target.getAbsolutePath(), false, false, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				showPdf(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Tools.showInfo(context, "简历加载失败");
			}
		});
	}

	private void showPdf(File file) {
		try {
			ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			PdfRenderer renderer = new PdfRenderer(fd);
			// Every page is scaled to the full screen width.
			int width = getResources().getDisplayMetrics().widthPixels;
			for (int i = 0; i < renderer.getPageCount(); i++) {
				PdfRenderer.Page page = renderer.openPage(i);
				// Keeps the page's aspect ratio; for example, width 1080 and a 595×842 page give
				// 1080*842/595 = 1528 with integer division. Math.max guards against division by
				// zero here and against a zero bitmap height on the next line.
				int height = width * page.getHeight() / Math.max(1, page.getWidth());
				Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
				// PdfRenderer draws on top of the bitmap's existing pixels, so filling it with
				// white gives pages without a background a white page instead of a transparent
				// one.
				bitmap.eraseColor(Color.WHITE);
				page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				// PdfRenderer allows only one open page at a time, so each page must be closed
				// before the next openPage call.
				page.close();
				ImageView imageView = new ImageView(context);
				imageView.setAdjustViewBounds(true);
				imageView.setImageBitmap(bitmap);
				ll_pdf_pages.addView(imageView);
			}
			// The renderer is closed before the file descriptor it reads from.
			renderer.close();
			fd.close();
		} catch (Exception e) {
			Tools.showInfo(context, "简历加载失败");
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
	}
}
