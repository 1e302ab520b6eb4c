package com.quanorel.seaweed.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The server stand-in's report endpoint (see StubServer): event-log files from
 * SWReportLog.UploadEvents, kept in arrival order.
 */
public final class ReportEndpoints {

    static void register(StubServer server) {
        server.onOpen("/log/upload", call -> {
            byte[] log = call.files.get("file");
            if (log == null) {
                throw new StubServer.Failure(1003, "no log file");
            }
            reports(server).add(log);
            return null;
        });
    }

    /** The log files received so far. */
    @SuppressWarnings("unchecked")
    public static List<byte[]> reports(StubServer server) {
        return (List<byte[]>) server.state.computeIfAbsent("reports", k -> new CopyOnWriteArrayList<byte[]>());
    }
}
