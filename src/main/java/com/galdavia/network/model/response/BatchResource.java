package com.galdavia.network.model.response;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One resource shared with a batch: its id, file name, URL, and whether the learner downloads it
 * (download 1) or only views it in the web screen (any other value).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BatchResource implements Serializable {

    private int id;
    private String name;
    private String url;
    private int download;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }
}
