/*
 * Attaches the thumbnail and title views of a recommended-video row to its Holder and routes
 * clicks on the whole row to Holder.onClickEvent. The clicked view is kept in a field so that
 * unbind can remove its listener.
 */
package com.renrera.wulongwushi.activity.discover.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

public class RecommondVedioListAdapter$Holder_ViewBinding implements Unbinder {
  private RecommondVedioListAdapter.Holder target;

  private View view2131296588;

  @UiThread
  public RecommondVedioListAdapter$Holder_ViewBinding(final RecommondVedioListAdapter.Holder target,
      View source) {
    this.target = target;

    View view;
    target.img_item = Utils.findRequiredViewAsType(source, R.id.img_item, "field 'img_item'", ImageView.class);
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lay_item, "method 'onClickEvent'");
    view2131296588 = view;
    // The debouncing listener drops a click that arrives right after another, so a quick double
    // tap reaches onClickEvent only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommondVedioListAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_item = null;
    target.txt_title = null;

    // Clearing the listener releases the anonymous listener's reference to the holder it captured
    // in the constructor.
    view2131296588.setOnClickListener(null);
    view2131296588 = null;
  }
}
