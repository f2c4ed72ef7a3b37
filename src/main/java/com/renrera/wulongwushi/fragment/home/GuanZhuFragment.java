/*
 * Reuses LatestFragment's behavior, with getLike returning "Y" and no banner.
 */
package com.renrera.wulongwushi.fragment.home;

public class GuanZhuFragment extends LatestFragment {

    @Override
    protected String getLike() {
        return "Y";
    }

    @Override
    protected boolean haveBanner() {
        return false;
    }
}
