/*
 * Holds an int type code and a payload that EventBus subscribers such as ClassRoomItemFragment
 * read.
 */
package com.renrera.wulongwushi.event;

public class BaseEvent {
    public int type;
    public Object msg;
    public Object objType;
    public BaseEvent(int type, Object msg){
        this.type = type;
        this.msg = msg;
    }


}
