/*
 * Connects CourseDetailActivity to its player, related-course list and head bar. The constructor
 * stores each view in the activity's field, and unbind clears them once and throws if called
 * again.
 */
package com.renrera.wulongwushi.activity.classroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.uime.SimpleExoPlayerView;
import com.renrera.wulongwushi.R;

/**
 * Binds the player, the related-course list and the head bar (lay_head, from NewBaseActivity).
 */
public class CourseDetailActivity_ViewBinding implements Unbinder {
  private CourseDetailActivity target;

  @UiThread
  public CourseDetailActivity_ViewBinding(CourseDetailActivity target) {
    // Searching from the decor view reaches lay_head, which sits outside the screen's own layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseDetailActivity_ViewBinding(CourseDetailActivity target, View source) {
    this.target = target;

    target.playerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'playerView'", SimpleExoPlayerView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    // Stored as a plain View, so any view class with this id will bind.
    target.lay_head = Utils.findRequiredView(source, R.id.lay_head, "field 'lay_head'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind throw.
    this.target = null;

    target.playerView = null;
    target.listView = null;
    target.lay_head = null;
  }
}
