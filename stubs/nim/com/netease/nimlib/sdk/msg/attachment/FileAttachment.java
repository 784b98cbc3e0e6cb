// Stand-in for the NetEase IM SDK (no servers or SDK here).
package com.netease.nimlib.sdk.msg.attachment;

/** The stand-in server keeps a file where it lies: url is its path once uploaded. */
public class FileAttachment implements MsgAttachment {
    private final String path;
    private String url;
    private String thumbPath;

    public FileAttachment(String path) { this.path = path; }

    public String getPath() { return path; }

    public String getPathForSave() { return path; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public String getThumbPath() { return thumbPath; }

    public void setThumbPath(String thumbPath) { this.thumbPath = thumbPath; }
}
