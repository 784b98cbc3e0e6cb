// Stand-in for the NetEase IM SDK (no servers or SDK here).
package com.netease.nimlib.sdk.msg.attachment;

import java.util.List;

/** A call record: type is a ChannelType value; status 1 completed (durations in seconds), 2 cancelled, 3 rejected, 4 no answer, 5 busy. */
public class NetCallAttachment implements MsgAttachment {
    private final int type;
    private final int status;
    private final List<Duration> durations;

    public NetCallAttachment(int type, int status, List<Duration> durations) {
        this.type = type;
        this.status = status;
        this.durations = durations;
    }

    public int getType() { return type; }

    public int getStatus() { return status; }

    public List<Duration> getDurations() { return durations; }

    public static class Duration {
        private final String accid;
        private final int duration;

        public Duration(String accid, int duration) {
            this.accid = accid;
            this.duration = duration;
        }

        public String getAccid() { return accid; }

        public int getDuration() { return duration; }
    }
}
