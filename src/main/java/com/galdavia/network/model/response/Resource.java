package com.galdavia.network.model.response;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One book attached to a course: its id, title, content version (a higher version means the stored
 * copy is stale) and the learner's progress in percent. Unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Resource implements Serializable {

    private int ombook_id;
    private String title;
    private int version;
    private int progress;

    public int getOmbook_id() {
        return ombook_id;
    }

    public void setOmbook_id(int ombook_id) {
        this.ombook_id = ombook_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
