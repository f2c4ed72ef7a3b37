/*
 * Holds a classroom tag's display name, code and type as strings.
 */
package com.renrera.wulongwushi.http.pojo;

public class ClassRoomTag {
   public String tagName;
   public String tagCode;
   public String type;
}
