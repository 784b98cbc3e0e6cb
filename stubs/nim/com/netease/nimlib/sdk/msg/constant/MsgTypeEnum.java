// Stand-in for the NetEase IM SDK (no servers or SDK here).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text(0), image(1), audio(2), video(3), location(4), custom(100);

    private final int value;

    MsgTypeEnum(int value) { this.value = value; }

    public int getValue() { return value; }
}
