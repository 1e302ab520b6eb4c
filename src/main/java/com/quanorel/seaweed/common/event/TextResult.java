/*
 * Event carrying one text value, which stays null until set.
 */
package com.quanorel.seaweed.common.event;

import com.quanorel.android.init.identity.TypeIdentity;

//通用的结果
public class TextResult extends TypeIdentity {
    public String text;
}
