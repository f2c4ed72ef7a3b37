/*
 * Binds the twelve views of one LatestAdapter.ItemHolder row to their layout ids and later
 * releases them. Each field stays null until the constructor has run and filled it from source.
 * unbind() drops the target reference before nulling every field, so a second call finds no target
 * and throws.
 */
package com.renrera.wulongwushi.fragment.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

public class LatestAdapter$ItemHolder_ViewBinding implements Unbinder {
  private LatestAdapter.ItemHolder target;

  /**
   * Each lookup searches source for the id and casts the view found. A missing view, or one of
   * another class, raises an error naming the field, so the layout must hold all twelve ids with
   * these view types.
   */
  public LatestAdapter$ItemHolder_ViewBinding(LatestAdapter.ItemHolder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.isVIP = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'isVIP'", ImageView.class);
    target.isAthlete = Utils.findRequiredViewAsType(source, R.id.iv_lable, "field 'isAthlete'", ImageView.class);
    target.circle = Utils.findRequiredViewAsType(source, R.id.circle_tv, "field 'circle'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeView'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location_tv, "field 'location'", TextView.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'detail'", TextView.class);
    target.images = Utils.findRequiredViewAsType(source, R.id.images, "field 'images'", LinearLayout.class);
    target.shareBtn = Utils.findRequiredViewAsType(source, R.id.share_btn, "field 'shareBtn'", RelativeLayout.class);
    target.likeNum = Utils.findRequiredViewAsType(source, R.id.like_num, "field 'likeNum'", RelativeLayout.class);
    target.commentNum = Utils.findRequiredViewAsType(source, R.id.comment_num, "field 'commentNum'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Taking the target into a local and nulling the field first makes unbind one-shot: a repeat
    // call sees null and throws IllegalStateException.
    LatestAdapter.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.isVIP = null;
    target.isAthlete = null;
    target.circle = null;
    target.timeView = null;
    target.location = null;
    target.detail = null;
    target.images = null;
    target.shareBtn = null;
    target.likeNum = null;
    target.commentNum = null;
  }
}
