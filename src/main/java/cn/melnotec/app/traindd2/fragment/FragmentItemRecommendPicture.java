/*
 * Shows one picture from a "picture" argument in a zoomable view, along with the publishing club's
 * icon, name, time, browse count, title and zan count. While filling the views it sends a
 * browse-count request. Taps and a long press then drive further requests: sharing, zan and saving
 * the image to the phone. All three network requests are built by loaddate, and their results come
 * back through the shared handler under the same int codes. The handler updates views and the
 * picture field, so its messages are dropped in onDestroy.
 */
package cn.melnotec.app.traindd2.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.BitmapUtils;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.ActionSheet;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Describe:图片
 */
public class FragmentItemRecommendPicture extends BaseFragment{

    private static final String TAG = "FragmentItemRecommendPicture";
    @ViewInject(R.id.image)
    private PhotoView photoView;
    @ViewInject(R.id.loading)
    private ProgressBar progressbar;
    @ViewInject(R.id.iv_user_icon)
    private ImageView iv_user_icon;
    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;
    /**
     * Each of the three result maps is overwritten by the handler on every reply of its type and
     * is only read inside that handler case.
     */
    private Map<String, Object> browserResult;
    private Map<String, Object> shareNumResult;
    private Map<String, Object> zanResult;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private Picture picture;
    private String icon;
    /**
     * Built once when the fragment is created, so every save made from this fragment writes to the
     * same path under the external storage DCIM/Camera folder, named by the creation time in
     * milliseconds.
     */
    private String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/"+System.currentTimeMillis()+".jpg";
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_scan_num)
    private TextView tv_scan_num;
    @ViewInject(R.id.tv_des)
    private TextView tv_des;
    @ViewInject(R.id.tv_share)
    private TextView tv_share;
    @ViewInject(R.id.tv_love_num)
    private TextView tv_love_num;
    /**
     * Holds the same ImageLoader singleton as imageLoader, paired with options1 for the rounded
     * club icon.
     */
    private ImageLoader imageLoader1;
    private DisplayImageOptions options1;
    /**
     * Copied from the picture id in showMessage, so the share callback can report the share count
     * without reading picture again.
     */
    private String itemShareId;
    /**
     * These three codes serve both as the loaddate flag and as the Message.what that the matching
     * callback result arrives under.
     */
    private static final int REQUEST_RECOMMEND_BROWSER_NUM_ADD_HANDEL = 2;
    private static final int RESULT_RECOMMEND_SHARE_NUM_ADD_URL = 3;
    private static final int RESULT_RECOMMEND_UPDATE_ZAN_HANDEL = 4;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_RECOMMEND_BROWSER_NUM_ADD_HANDEL:
                    // The handler expects msg.obj to be the parsed reply map for the request sent
                    // with this what code.
                    browserResult = (Map<String, Object>) msg.obj;
                    if(browserResult!=null && !"".equals(browserResult)){
                        // Success is decided by the reply's "code" entry matching the string
                        // "200"; any other value, or a missing entry, takes the else branch.
                        if("200".equals(browserResult.get("code"))){
                            LogUtil.i(TAG,"添加浏览量成功");
                        }else{
                            LogUtil.i(TAG,"未添加浏览量");
                        }
                    }else{
                        LogUtil.i(TAG,"添加浏览量失败");
                    }
                    break;
                case RESULT_RECOMMEND_SHARE_NUM_ADD_URL:
                    shareNumResult = (Map<String, Object>) msg.obj;
                    if(shareNumResult!=null && !"".equals(shareNumResult)){
                        if("200".equals(shareNumResult.get("code"))){
                            LogUtil.i(TAG,"添加分享量成功");
                        }else{
                            LogUtil.i(TAG,"未添加分享量");
                        }
                    }else{
                        LogUtil.i(TAG,"添加分享量失败");
                    }
                    break;
                case RESULT_RECOMMEND_UPDATE_ZAN_HANDEL:
                    zanResult = (Map<String, Object>) msg.obj;
                    if(zanResult!=null && !"".equals(zanResult)){
                        if("200".equals(zanResult.get("code"))){
                            LogUtil.i(TAG,"点赞成功");
                            tv_love_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan_love, 0, 0, 0);
                            // The count shown is the original zan_num plus one; for example, "12"
                            // becomes 13. The picture's stored zan_num itself is left unchanged.
                            int zunNum = StringUtils.toInt(picture.getZan_num())+1;
                            tv_love_num.setText(""+zunNum);
                            // Marking the picture as zanned makes the tv_love_num click listener
                            // ignore later taps, so no second request is sent.
                            picture.setIszan("1");
                        }else{
                            Tools.showInfo(context, "喜欢失败，稍后重试");
                        }
                    }else{
                        Tools.showInfo(context, "网络不给力呀");
                    }
                    break;
                // The share utility posts to this handler with what 103 and arg1 as the outcome: 1
                // success, 2 error, 3 cancelled. Any other arg1 does nothing.
                case 103://分享结果的回调
                    Platform platform= (Platform) msg.obj;
                    switch (msg.arg1){
                        case 1:
                            Tools.showInfo(context, "分享成功");
                            // The share count is reported to the server only after a successful
                            // share, using the id cached in showMessage.
                            loaddate(RESULT_RECOMMEND_SHARE_NUM_ADD_URL,itemShareId);
                            break;
                        case  2:
                            Tools.showInfo(context, "分享出错");
                            break;
                        case 3:
                            Tools.showInfo(context,"分享取消");
                            break;
                    }
                    break;
            }

        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // The layout is inflated without a parent, so no container layout params are applied to
        // thisView.
        thisView = LayoutInflater.from(context).inflate(
                R.layout.fragment_item_recommend_picture, null);
        init();
        // setData runs before addListeners, so picture is already read from the arguments by the
        // time its values are used in the click handlers.
        setData();
        addListeners();
        return thisView;
    }

    @Override
    protected void setData() {
        try {
            LogUtil.i(TAG,"setData-------------------------------------"+"执行");
            imageLoader = ImageLoader.getInstance();
            // getInstance returns the same singleton each time, so both fields share one loader
            // and one disk cache.
            imageLoader1 = ImageLoader.getInstance();

            // Main image options: the course_default drawable covers both an empty URI and a
            // failed load, and results are cached in memory and on disk, which saveImage later
            // relies on.
            options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.course_default)
                    .showImageOnFail(R.drawable.course_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
            // Club icon options: a failed load shows usericon_default, and the image is drawn with
            // corners rounded to 15 dp converted to pixels for the current screen density.
            options1 = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.course_default)
                    .showImageOnFail(R.drawable.usericon_default).cacheInMemory(true).cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context,
                            15))).considerExifParams(true).build();
            Bundle initValues = getArguments();
            // Without a "picture" argument nothing is displayed, showMessage is skipped and no
            // browse request is sent.
            if (initValues != null&&initValues.containsKey("picture")) {
                picture = (Picture) initValues.getSerializable("picture");
                icon = picture.getIcon();
                // saveImage looks up the disk cache by this same converted URL, so a cache hit
                // there finds the displayed image.
                imageLoader.displayImage(StringUtils.getImgUrl(icon),
                        photoView, options,new SimpleImageLoadingListener(){
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                // The progress bar stays visible from load start until either the
                                // failure or the completion callback hides it.
                                progressbar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                progressbar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                progressbar.setVisibility(View.GONE);
                            }
                        });
                showMessage();
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /***
     * 展示数据
     */
    private void showMessage() {
        try {
            // The club icon goes through the same URL conversion as the main image before it is
            // loaded with the rounded options.
            imageLoader1.displayImage(StringUtils.getImgUrl(picture.getClub_icon()),
                    iv_user_icon, options1);
            tv_user_name.setText(picture.getClub_name());
            tv_time.setText(picture.getCreatetime());
            // The browse count is shown as received and is not updated after the browse request
            // succeeds.
            tv_scan_num.setText(picture.getBrowse_num());
            //介绍
            tv_des.setText(picture.getTitle());
            tv_love_num.setText(picture.getZan_num());
            // Only the exact string "0" counts as not yet zanned; any other value, including null,
            // shows the filled icon.
            if("0".equals(picture.getIszan())){
                tv_love_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan_unlove_null, 0, 0, 0);
            }else{
                tv_love_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan_love, 0, 0, 0);
            }

            itemShareId = picture.getId();
            //添加浏览量
            loaddate(REQUEST_RECOMMEND_BROWSER_NUM_ADD_HANDEL,picture.getId());
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    @Override
    protected void addListeners() {
        try {
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    LogUtil.i(TAG,"点击图片");
                }
            });
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no further long-click handling
                    // runs after the action sheet opens.
                    showActionSheet();
                    return true;
                }
            });
            //分享
            tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String shareTitle=picture.getTitle();
                    String shareText=picture.getClub_name()+"团发布了一个好玩的图片，快来看看呀";
                    // The share link points at the server's image detail page, with the picture id
                    // as tid and its activity id as hd_id.
                    String shareUrl= RequestConstant.baseUrl+"index.php?c=clubs&m=imagesdetails&tid="+picture.getId()+"&hd_id="+picture.getActivity_id();
                    // The raw icon value is shared without the getImgUrl conversion used for
                    // display.
                    String shareIcon=picture.getIcon();
                    LogUtil.i(TAG,"shareTitle-----------------"+shareTitle);
                    LogUtil.i(TAG,"shareText-----------------"+shareText);
                    LogUtil.i(TAG,"shareUrl-----------------"+shareUrl);
                    LogUtil.i(TAG,"shareIcon-----------------"+shareIcon);
                    // Passing this fragment's handler is what routes the share outcome back as
                    // message 103.
                    ShareUtils.showShare(false, null, context, handler, shareTitle, shareText, shareIcon, shareUrl, false);
                }
            });
            //点赞
            tv_love_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if("0".equals(picture.getIszan())){
                        // The request is sent only while iszan is "0". The view is updated only
                        // when the reply arrives, so taps made before then can each send another
                        // request.
                        loaddate(RESULT_RECOMMEND_UPDATE_ZAN_HANDEL,picture.getId());
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 加载数据
     * @param flag 请求类型
     * @param id 图片id
     */
    protected void loaddate(final int flag, String id) {
        // Each call builds a fresh HttpUtils whose GET cache expiry is set to 1000 ms. The reply
        // is handed to MyHttpRequestCallBack, together with the handler and the same flag as its
        // what code.
        try {
            HttpUtils http = null;
            com.lidroid.xutils.http.RequestParams params = null;
            switch (flag) {
                case REQUEST_RECOMMEND_BROWSER_NUM_ADD_HANDEL:
                    http = new HttpUtils();
                    http.configCurrentHttpCacheExpiry(1000);
                    params= RequestUtils.getRequestParams();
                    // The browse and zan requests both send the device MAC and fromapp=1 along
                    // with the id. The share request sends only the id.
                    params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
                    params.addQueryStringParameter("fromapp","1");
                    params.addQueryStringParameter("id", id);
                    http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_RECOMMEND_BROWSER_NUM_ADD_URL, params, new MyHttpRequestCallBack(handler, REQUEST_RECOMMEND_BROWSER_NUM_ADD_HANDEL));
                    break;
                case RESULT_RECOMMEND_SHARE_NUM_ADD_URL:
                    http = new HttpUtils();
                    http.configCurrentHttpCacheExpiry(1000);
                    params= RequestUtils.getRequestParams();
                    params.addQueryStringParameter("id", id);
                    http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_RECOMMEND_SHARE_NUM_ADD_URL, params, new MyHttpRequestCallBack(handler, RESULT_RECOMMEND_SHARE_NUM_ADD_URL));
                    break;
                case RESULT_RECOMMEND_UPDATE_ZAN_HANDEL:
                    http = new HttpUtils();
                    http.configCurrentHttpCacheExpiry(1000);
                    params= RequestUtils.getRequestParams();
                    params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
                    params.addQueryStringParameter("fromapp","1");
                    params.addQueryStringParameter("id", id);
                    http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_RECOMMEND_UPDATE_ZAN_URL, params, new MyHttpRequestCallBack(handler, RESULT_RECOMMEND_UPDATE_ZAN_HANDEL));
                    break;
                // Flags other than the three request codes send nothing.
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception while building or sending a request is passed to ExceptionUtil, and
            // the UI is not told.
            ExceptionUtil.handle(e);
        }
    }

    private void showActionSheet() {
        // The theme is set on the activity context before the sheet is built, so the sheet is
        // created under the ActionSheetStyleIOS7 style.
        context.setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(context, getFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("保存到手机")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet,
                                                   int index) {
                        // Index 0 is the only extra button, "保存到手机", which saves to the phone.
                        // Cancel does not come through this callback.
                        switch (index) {
                            case 0:
                                saveImage();
                                break;
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet,
                                          boolean isCancel) {

                    }
                }).show();
    }


    /**
     * 保存图片
     */
    private void saveImage() {
        // The cache key is the same converted URL that setData displayed, so a picture that has
        // already loaded is normally found on disk here.
        File file=imageLoader.getDiskCache().get(StringUtils.getImgUrl(icon));
        if(file!=null){
            // On a cache hit the cached file is copied byte for byte to fileName, and no bitmap is
            // decoded.
            FileManager.copyFile(file.getAbsolutePath().toString(), fileName);
            Tools.showInfo(context, "保存图片到"+fileName+"成功");
        }else{
            // On a cache miss the image is loaded again through the loader, and the decoded bitmap
            // is written out by BitmapUtils.save once loading completes.
            imageLoader.loadImage(StringUtils.getImgUrl(icon),new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if(loadedImage!=null){
                        BitmapUtils.save(context,loadedImage, fileName);
                    }
                    // The toast is shown after every completed load, with or without a bitmap. A
                    // failed or cancelled load shows nothing.
                    Tools.showInfo(context, "保存图片到"+fileName+"成功");
                }
                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing every pending message stops late network or share results from updating views
        // or picture after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
