// Stand-in for the NetEase IM SDK (no servers or SDK here).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/** New messages are outgoing and sending, with a new uuid and the current time. */
public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return create(sessionId, MsgTypeEnum.text, text, null);
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file) {
        return create(sessionId, MsgTypeEnum.image, null, new ImageAttachment(file.getPath()));
    }

    /** duration in milliseconds. */
    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration) {
        return create(sessionId, MsgTypeEnum.audio, null, new AudioAttachment(file.getPath(), duration));
    }

    /** The other side's video and location messages (ImServer.push); the app itself sends neither. */
    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType, File file) {
        return create(sessionId, MsgTypeEnum.video, null, new VideoAttachment(file.getPath()));
    }

    public static IMMessage createLocationMessage(String sessionId, SessionTypeEnum sessionType, String address) {
        return create(sessionId, MsgTypeEnum.location, address, null);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        return create(sessionId, MsgTypeEnum.custom, null, attachment);
    }

    /** A query anchor; time 0 stands for "after the newest message". */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return new IMMessage(sessionId, MsgTypeEnum.text, null, null, time);
    }

    private static IMMessage create(String sessionId, MsgTypeEnum type, String content, MsgAttachment attachment) {
        return new IMMessage(sessionId, type, content, attachment, System.currentTimeMillis());
    }
}
