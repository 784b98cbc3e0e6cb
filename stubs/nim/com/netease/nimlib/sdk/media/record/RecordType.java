// Stand-in for the NetEase IM SDK (no servers or SDK here).
package com.netease.nimlib.sdk.media.record;

public enum RecordType {
    AAC
}
