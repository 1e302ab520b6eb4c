/*
 * Sends one log file under the "file" key to /log/upload below RLog's prefix. The reply type
 * declares no fields, so nothing is read from it.
 */
package com.quanorel.seaweed.base.log.request;

import com.quanorel.seaweed.base.log.RLog;
import com.quanorel.seaweed.common.core.base.ApiRequest;

import java.io.File;
import java.io.Serializable;

/**
 * Reply to an event-log upload; ReportHandler only needs it to arrive.
 */
public class SWReportLog implements Serializable {

    /** Uploads one log file to the report server (RLog's prefix, from BASE_REPORT_URL). */
    public static class UploadEvents extends ApiRequest<SWReportLog> {
        public UploadEvents(File logFile) {
            super(RLog.getPrefix() + "/log/upload", SWReportLog.class);
            addFile("file", logFile);
        }
    }
}
