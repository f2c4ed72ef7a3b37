/*
 * Connects a LatestAdapter.BannerHolder to its layout. The constructor finds the convenientBanner
 * view in source and stores it as the holder's Banner, failing if it is missing or of another
 * type. unbind() releases it and works only once.
 */
package com.renrera.wulongwushi.fragment.home.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;
import com.youth.banner.Banner;

public class LatestAdapter$BannerHolder_ViewBinding implements Unbinder {
  private LatestAdapter.BannerHolder target;

  public LatestAdapter$BannerHolder_ViewBinding(LatestAdapter.BannerHolder target, View source) {
    this.target = target;

    target.mBanner = Utils.findRequiredViewAsType(source, R.id.convenientBanner, "field 'mBanner'", Banner.class);
  }

  @Override
  public void unbind() {
    LatestAdapter.BannerHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner = null;
  }
}
