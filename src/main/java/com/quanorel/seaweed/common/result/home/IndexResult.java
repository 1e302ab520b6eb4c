/*
 * Carries the outcome of loading an SWIndex together with the requested type, so that handlers can
 * tell apart replies to different requests.
 */
package com.quanorel.seaweed.common.result.home;

import com.quanorel.android.init.identity.TypeIdentity;
import com.quanorel.seaweed.common.main.request.SWIndex;

/**
 * Type is the caller's, copied whatever the outcome; data is set only for code 0.
 */
public class IndexResult extends TypeIdentity {
    public int type;
    public int code;
    public String message;
    public SWIndex data;
}
