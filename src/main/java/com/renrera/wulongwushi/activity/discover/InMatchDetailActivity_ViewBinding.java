/*
 * Binds the views of InMatchDetailActivity in the ButterKnife style. The constructor looks up each
 * id in the source view and assigns it to the matching field, and unbind sets the same fields back
 * to null. findRequiredView and findRequiredViewAsType throw an exception naming the field when an
 * id is missing or has the wrong type.
 */
package com.renrera.wulongwushi.activity.discover;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;
import com.google.android.exoplayer2.uime.SimpleExoPlayerView;

public class InMatchDetailActivity_ViewBinding implements Unbinder {
  private InMatchDetailActivity target;

  public InMatchDetailActivity_ViewBinding(InMatchDetailActivity target) {
    // With only the activity given, the window's decor view is the search root.
    this(target, target.getWindow().getDecorView());
  }

  public InMatchDetailActivity_ViewBinding(InMatchDetailActivity target, View source) {
    this.target = target;

    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.txt_b_team = Utils.findRequiredViewAsType(source, R.id.txt_b_team, "field 'txt_b_team'", TextView.class);
    target.txt_s_team = Utils.findRequiredViewAsType(source, R.id.txt_s_team, "field 'txt_s_team'", TextView.class);
    target.txt_dec = Utils.findRequiredViewAsType(source, R.id.txt_dec, "field 'txt_dec'", TextView.class);
    target.playerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'playerView'", SimpleExoPlayerView.class);
    target.lay_head = Utils.findRequiredView(source, R.id.lay_head, "field 'lay_head'");
    target.txt_fsname = Utils.findRequiredViewAsType(source, R.id.txt_fsname, "field 'txt_fsname'", TextView.class);
    target.img_fshead = Utils.findRequiredViewAsType(source, R.id.img_fshead, "field 'img_fshead'", ImageView.class);
  }

  @Override
  public void unbind() {
    InMatchDetailActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_title = null;
    target.txt_b_team = null;
    target.txt_s_team = null;
    target.txt_dec = null;
    target.playerView = null;
    target.lay_head = null;
    target.txt_fsname = null;
    target.img_fshead = null;
  }
}
