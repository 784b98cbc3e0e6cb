// Stand-in for the NetEase IM SDK (no servers or SDK here).
package com.netease.nimlib.sdk.avsignalling.constant;

public enum ChannelType {
    AUDIO(1);

    private final int value;

    ChannelType(int value) { this.value = value; }

    public int getValue() { return value; }
}
