// Stand-in for ConvenientBanner 2.0.x (com.bigkoo.convenientbanner.listener.OnItemClickListener),
// written for this project: that library is not served. Told the position of a tapped page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
