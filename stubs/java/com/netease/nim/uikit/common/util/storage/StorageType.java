/*
 * Stand-in for the NIM UIKit's StorageType (the UIKit is not served): the kinds of files the
 * UIKit keeps, each in its own folder under StorageUtil's root.
 */
package com.netease.nim.uikit.common.util.storage;

public enum StorageType {
    TYPE_LOG("log"),
    TYPE_TEMP("temp"),
    TYPE_FILE("file"),
    TYPE_AUDIO("audio"),
    TYPE_IMAGE("image"),
    TYPE_VIDEO("video"),
    TYPE_THUMB_IMAGE("thumb/image"),
    TYPE_THUMB_VIDEO("thumb/video");

    private final String directoryName;

    StorageType(String directoryName) {
        this.directoryName = directoryName;
    }

    public String getStorageDirectoryName() {
        return directoryName;
    }
}
