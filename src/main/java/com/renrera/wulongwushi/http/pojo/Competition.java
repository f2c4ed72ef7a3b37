/*
 * Holds a list of competition summaries, each a flat set of string fields taken from a server
 * response, with two constants that both name the value "1" for sign-up and live checks.
 */
package com.renrera.wulongwushi.http.pojo;

import java.util.List;

public class Competition {
    public List<Item> competitionList;

    public static class Item {
        public static final String BM_STATE_ISINT = "1";//报名reviewStatu
        public static final String LIVE_STATE_ISING = "1";//直播 isLive 正在直播
        public String competitionId;
        public String competitionTitle;
        public String competitionPic;
        public String competitionDesc;
        public String applyStart;
        public String applyEnd;
        public String competitonStart;
        public String competitonEnd;
        public String liveUrl;
        /**
         * Compare with LIVE_STATE_ISING, which is "1", to test whether this summary is live.
         */
        public String isLive;
        public String pop;
        public String host;
        public String competitionSite;
        public String applyStatu;//1为报名中，0未开始，3为已结束(2已报名成功?)
       public String applyNum;//报名人数

    }
}
