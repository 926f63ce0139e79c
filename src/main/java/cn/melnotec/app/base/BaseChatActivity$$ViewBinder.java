/*
 * Looks up five required views in the activity's layout and stores them in BaseChatActivity's
 * protected fields. It returns an unbinder that later sets the same fields back to null. bind
 * creates the unbinder first, then runs one findRequiredView/castView pair per field. Each lookup
 * fails with an error naming the field if the id is missing or the view has the wrong type. The
 * unbinder holds the target reference and allows only one unbind call.
 */
package cn.melnotec.app.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.melnotec.app.traindd2.R;

/**
 * ButterKnife 8.0.1 形式的绑定器：绑定 BaseChatActivity 的控件。子类的 $$ViewBinder 继承它，
 * 先调 super.bind 绑定这里的控件，再绑定自己的；createUnbinder 返回子类的 InnerUnbinder，
 * 解绑时先清这里的字段再清子类的。
 */
@SuppressWarnings("ALL")
public class BaseChatActivity$$ViewBinder<T extends BaseChatActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // Created before any lookup, so a subclass overriding createUnbinder can return its own
    // InnerUnbinder subclass for the same target.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_username, "field 'usernameView'");
    target.usernameView = (TextView) finder.castView(view, R.id.tv_username, "field 'usernameView'");

    view = (View) finder.findRequiredView(source, R.id.switch_camera_image, "field 'switch_camera_image'");
    target.switch_camera_image = (ImageView) finder.castView(view, R.id.switch_camera_image, "field 'switch_camera_image'");

    view = (View) finder.findRequiredView(source, R.id.screenshot_image, "field 'screenshot_image'");
    target.screenshot_image = (ImageView) finder.castView(view, R.id.screenshot_image, "field 'screenshot_image'");

    view = (View) finder.findRequiredView(source, R.id.periscope_layout, "field 'periscope_layout'");
    // periscope_layout is declared as a plain View, so the castView step is not needed.
    target.periscope_layout = view;

    view = (View) finder.findRequiredView(source, R.id.message_view, "field 'message_view'");
    target.message_view = (BaseChatActivity.RoomMessagesView) finder.castView(view, R.id.message_view, "field 'message_view'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends BaseChatActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws, because the first call set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Subclass unbinders override this. It clears only the fields bind assigned here, so live_icon
     * is left untouched.
     */
    protected void unbind(T target) {
      target.usernameView = null;
      target.switch_camera_image = null;
      target.screenshot_image = null;
      target.periscope_layout = null;
      target.message_view = null;
    }
  }
}
