/*
 * Integer codes that identify event types, shared by the code that posts bus events and the code
 * that receives them.
 */
package com.renrera.wulongwushi.contants;

public class EventBusContents {
    public static final int EVENT_REFRESH_EVENT_STATE = 1;
    public static final int EVENT_SEE_VEDIO = 2222;
}
