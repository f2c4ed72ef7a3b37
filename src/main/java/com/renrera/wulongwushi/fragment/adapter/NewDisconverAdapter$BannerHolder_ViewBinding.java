/*
 * Looks up the banner view by id in the given source view and stores it in the holder's mBanner
 * field; unbind clears that field again.
 */
package com.renrera.wulongwushi.fragment.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;
import com.youth.banner.Banner;

public class NewDisconverAdapter$BannerHolder_ViewBinding implements Unbinder {
  private NewDisconverAdapter.BannerHolder target;

  public NewDisconverAdapter$BannerHolder_ViewBinding(NewDisconverAdapter.BannerHolder target,
      View source) {
    this.target = target;

    target.mBanner = Utils.findRequiredViewAsType(source, R.id.convenient_banner, "field 'mBanner'", Banner.class);
  }

  @Override
  public void unbind() {
    NewDisconverAdapter.BannerHolder target = this.target;
    // Unbinding must happen only once: a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner = null;
  }
}
