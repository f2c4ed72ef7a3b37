/*
 * A static field shared across the process; it starts null and is held only in memory.
 */
package com.renrera.wulongwushi.global;

import com.renrera.wulongwushi.entity.Contry;

/**
 *
 * 本地缓存选择的地区
 */

public class Cache {

    public static Contry mSelectContry;
}
