package com.galdavia.lms.recorder.module;

import java.io.Serializable;

/**
 * One audio recording or audio file: the name shown for it, the path or URL of its file and its
 * length in seconds.
 */
public class RecordingItem implements Serializable {

    private String name;
    private String filePath;
    private long length;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /** The length in seconds. */
    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }
}
