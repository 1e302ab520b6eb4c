/*
 * Calls the app index action with no parameters. SWIndex declares no fields, so nothing is read.
 */
package com.quanorel.seaweed.common.main.request;

import com.quanorel.seaweed.common.core.base.ApiRequest;

import java.io.Serializable;

public class SWIndex implements Serializable {

    public static class Request extends ApiRequest<SWIndex> {
        public Request() {
            super("app", "index", SWIndex.class);
        }
    }
}
