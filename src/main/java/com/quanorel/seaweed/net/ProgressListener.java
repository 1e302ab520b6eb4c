/*
 * Upload progress callback; FileRequestBody's handler calls it on the main thread.
 */
package com.quanorel.seaweed.net;

public interface ProgressListener {
    void onProgress(String filename, long uploaded, long total);
}
