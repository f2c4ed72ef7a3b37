/*
 * Configures a classic pull-to-refresh header and decides, from the scroll state of the wrapped
 * list, whether a pull may start. The callback runs as soon as a refresh begins, and finishing the
 * refresh is left to the caller.
 */
package com.renrera.wulongwushi.global.helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class RefreshHelper {

    public interface OnRefreshList{
        void onRfresh();
    }

    public static void initHead(Object relateObject, final PtrClassicFrameLayout header,final View refreshList,final OnRefreshList onRefreshList){
        header.disableWhenHorizontalMove(true);
        header.setLastUpdateTimeRelateObject(relateObject);
        header.setResistance(1.7f);
        header.setRatioOfHeaderHeightToRefresh(1.2f);
        header.setDurationToClose(200);
        header.setDurationToCloseHeader(500);
        // With pull-to-refresh off, the refresh fires on release rather than during the pull, once
        // the pull reaches 1.2 header heights as set above.
        header.setPullToRefresh(false);
        header.setKeepHeaderWhenRefresh(true);
        header.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A ListView may refresh only when its first row sits at the top edge, and an
                // empty ListView falls through to true. A RecyclerView may refresh when it cannot
                // scroll further up. Any other view can always refresh.
                if (refreshList instanceof  ListView){
                    ListView listView = ((ListView)refreshList);
                    if (listView.getChildAt(0) != null) {
                        return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0;
                    }
                }else if (refreshList instanceof RecyclerView){
                    return !((RecyclerView) refreshList).canScrollVertically(-1);
                }
                return true;
            }
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                onRefreshList.onRfresh();
            }
        });
    }

}
