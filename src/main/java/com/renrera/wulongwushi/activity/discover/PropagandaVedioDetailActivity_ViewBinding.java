/*
 * Connects PropagandaVedioDetailActivity to its player view, list and head bar; unbind clears
 * those fields exactly once.
 */
package com.renrera.wulongwushi.activity.discover;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;
import com.google.android.exoplayer2.uime.SimpleExoPlayerView;

public class PropagandaVedioDetailActivity_ViewBinding implements Unbinder {
  private PropagandaVedioDetailActivity target;

  public PropagandaVedioDetailActivity_ViewBinding(PropagandaVedioDetailActivity target) {
    // Looking up from the decor view lets the binding reach the head bar as well as the screen's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public PropagandaVedioDetailActivity_ViewBinding(PropagandaVedioDetailActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException if player_view is absent or is not a SimpleExoPlayerView.
    target.playerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'playerView'", SimpleExoPlayerView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.lay_head = Utils.findRequiredView(source, R.id.lay_head, "field 'lay_head'");
  }

  @Override
  public void unbind() {
    PropagandaVedioDetailActivity target = this.target;
    // A second unbind fails here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerView = null;
    target.listView = null;
    target.lay_head = null;
  }
}
