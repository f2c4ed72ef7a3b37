/*
 * Team entry: name, time string, and its list of Contestant objects.
 */
package com.renrera.wulongwushi.entity.discover;

import java.util.List;

public class TeamInfo {
    /**
     * teamName : ok ok
     * time : 2017-09-08 10:01:16
     */

    public String teamName;
    public String time;
    public List<Contestant> competitorList;

}
