/*
 * Supplies Glide's request-manager factory. The Context passed to the constructor is not used.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.quanorel.seaweed.GlideRequests;

/**
 * Found by Glide at start, as Glide's annotation processor would write it: makes every request
 * manager a {@link GlideRequests}.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The constructor reference fits the factory's four-argument build call, so Glide creates
        // a GlideRequests wherever it would create a RequestManager.
        return GlideRequests::new;
    }
}
