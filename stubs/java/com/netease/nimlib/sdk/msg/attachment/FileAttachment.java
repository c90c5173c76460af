/*
 * Stand-in for the NIM SDK's FileAttachment (the SDK is not served): a local file sent with a
 * message. The stand-in server runs in one process, so the recipient reads the same path.
 */
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Serializes only the local path, size, md5, name and extension and has no download url, unlike
 * the SDK's FileAttachment, whose file is uploaded and whose url travels with the message.
 */
public class FileAttachment implements MsgAttachment {
    protected String path;
    protected long size;
    protected String md5;
    protected String displayName;
    protected String extension;

    public FileAttachment() {
    }

    public FileAttachment(File file, String displayName) {
        setPath(file.getAbsolutePath());
        this.size = file.length();
        this.displayName = displayName != null ? displayName : file.getName();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        int dot = path != null ? path.lastIndexOf('.') : -1;
        this.extension = dot >= 0 ? path.substring(dot + 1) : "";
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getExtension() {
        return extension;
    }

    protected void save(JSONObject json) throws JSONException {
        json.put("path", path).put("size", size).put("md5", md5).put("name", displayName).put("ext", extension);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            save(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
