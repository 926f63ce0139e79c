/*
 * Fills the live-broadcast activity's view fields from its inflated layout and clears them again,
 * on top of the base chat screen's binder. bind first lets the base class bind its own views and
 * produce the unbinder, then looks up each id in source and casts it to the field's declared type.
 * createUnbinder supplies the InnerUnbinder subclass, whose unbind lets the base clear its fields
 * before nulling the ones set here. Every field assigned in bind is cleared in unbind, so a new
 * binding needs a matching null line below.
 */
package cn.melnotec.app.traindd2.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.melnotec.app.base.BaseChatActivity$$ViewBinder;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.ucloudlive.ucloud.LiveCameraView;

@SuppressWarnings("ALL")
public class LiveAnchorActivity2$$ViewBinder<T extends LiveAnchorActivity2> extends BaseChatActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The cast holds only if the base bind returns the object built by createUnbinder below;
    // running the base first means its fields are bound before any lookup in this class.
    LiveAnchorActivity2$$ViewBinder.InnerUnbinder unbinder = (LiveAnchorActivity2$$ViewBinder.InnerUnbinder) super.bind(finder, target, source);

    View view;
    // Each binding is a required lookup followed by a cast under the same id; the quoted
    // description names the field, so a missing view or a wrong type is reported against that
    // field.
    view = (View) finder.findRequiredView(source, R.id.Live_programme_clubList_back, "field 'imageView_back'");
    target.imageView_back = (ImageView) finder.castView(view, R.id.Live_programme_clubList_back, "field 'imageView_back'");

    view = (View) finder.findRequiredView(source, R.id.Live_programme_clubList_checkPic, "field 'layout_checkImageView'");
    target.layout_checkImageView = (RelativeLayout) finder.castView(view, R.id.Live_programme_clubList_checkPic, "field 'layout_checkImageView'");

    view = (View) finder.findRequiredView(source, R.id.live_add, "field 'live_add'");
    target.live_add = (ImageView) finder.castView(view, R.id.live_add, "field 'live_add'");

    view = (View) finder.findRequiredView(source, R.id.Live_programme_clubList_imageview, "field 'imageView'");
    target.imageView = (ImageView) finder.castView(view, R.id.Live_programme_clubList_imageview, "field 'imageView'");

    view = (View) finder.findRequiredView(source, R.id.Live_programme_clubList_text, "field 'textView'");
    target.textView = (TextView) finder.castView(view, R.id.Live_programme_clubList_text, "field 'textView'");

    view = (View) finder.findRequiredView(source, R.id.Live_programme_clubList_qq, "field 'imageView_qq'");
    target.imageView_qq = (ImageView) finder.castView(view, R.id.Live_programme_clubList_qq, "field 'imageView_qq'");

    view = (View) finder.findRequiredView(source, R.id.Live_programme_clubList_weixin, "field 'imageView_weixin'");
    target.imageView_weixin = (ImageView) finder.castView(view, R.id.Live_programme_clubList_weixin, "field 'imageView_weixin'");

    view = (View) finder.findRequiredView(source, R.id.Live_programme_clubList_weibo, "field 'imageView_weibo'");
    target.imageView_weibo = (ImageView) finder.castView(view, R.id.Live_programme_clubList_weibo, "field 'imageView_weibo'");

    view = (View) finder.findRequiredView(source, R.id.Live_programme_clubList_qqKongjian, "field 'imageView_qqkongjian'");
    target.imageView_qqkongjian = (ImageView) finder.castView(view, R.id.Live_programme_clubList_qqKongjian, "field 'imageView_qqkongjian'");

    view = (View) finder.findRequiredView(source, R.id.Live_programme_clubList_weixinFriends, "field 'imageView_weixinFri'");
    target.imageView_weixinFri = (ImageView) finder.castView(view, R.id.Live_programme_clubList_weixinFriends, "field 'imageView_weixinFri'");

    view = (View) finder.findRequiredView(source, R.id.Live_programme_clubList_start, "field 'live_start'");
    target.live_start = (Button) finder.castView(view, R.id.Live_programme_clubList_start, "field 'live_start'");

    view = (View) finder.findRequiredView(source, R.id.prepare_to_live_show, "field 'prepare_to_live_show'");
    target.prepare_to_live_show = (LinearLayout) finder.castView(view, R.id.prepare_to_live_show, "field 'prepare_to_live_show'");

    // include_toolbar is declared as a plain View, so it is assigned directly with no cast step.
    view = (View) finder.findRequiredView(source, R.id.include_toolbar, "field 'include_toolbar'");
    target.include_toolbar = view;

    view = (View) finder.findRequiredView(source, R.id.live_container, "field 'live_container'");
    target.live_container = (RelativeLayout) finder.castView(view, R.id.live_container, "field 'live_container'");

    // The generic container id is bound to the custom LiveCameraView; castView fails if the layout
    // puts another view type under that id.
    view = (View) finder.findRequiredView(source, R.id.container, "field 'cameraView'");
    target.cameraView = (LiveCameraView) finder.castView(view, R.id.container, "field 'cameraView'");

    view = (View) finder.findRequiredView(source, R.id.countdown_txtv, "field 'countdown_txtv'");
    target.countdown_txtv = (TextView) finder.castView(view, R.id.countdown_txtv, "field 'countdown_txtv'");

    // Only the ViewStub itself is bound; the activity inflates it later in showConfirmCloseLayout
    // and looks up the views inside it then, not through this binder.
    view = (View) finder.findRequiredView(source, R.id.finish_frame, "field 'liveEndLayout'");
    target.liveEndLayout = (ViewStub) finder.castView(view, R.id.finish_frame, "field 'liveEndLayout'");

    view = (View) finder.findRequiredView(source, R.id.cover_image, "field 'coverImage'");
    target.coverImage = (ImageView) finder.castView(view, R.id.cover_image, "field 'coverImage'");

    view = (View) finder.findRequiredView(source, R.id.img_bt_close, "field 'img_bt_close'");
    target.img_bt_close = (ImageButton) finder.castView(view, R.id.img_bt_close, "field 'img_bt_close'");

    return unbinder;
  }

  /**
   * Overridden so the base binder builds this subclass, which knows the extra fields that must be
   * cleared.
   */
  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends LiveAnchorActivity2> extends BaseChatActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * The base class clears its own fields first, then each field bound above is set to null, so
     * the activity stops holding these views once unbound.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);

      target.imageView_back = null;
      target.layout_checkImageView = null;
      target.live_add = null;
      target.imageView = null;
      target.textView = null;
      target.imageView_qq = null;
      target.imageView_weixin = null;
      target.imageView_weibo = null;
      target.imageView_qqkongjian = null;
      target.imageView_weixinFri = null;
      target.live_start = null;
      target.prepare_to_live_show = null;
      target.include_toolbar = null;
      target.live_container = null;
      target.cameraView = null;
      target.countdown_txtv = null;
      target.liveEndLayout = null;
      target.coverImage = null;
      target.img_bt_close = null;
    }
  }
}
