/*
 * Gathers the answers of one page into a map keyed by the JSON property names.
 */
package com.galdavia.network.model.response;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class OMBookPageQuestionAnswer implements Serializable {
    private Map<String, PageAnswer> entries = new HashMap<>();

    public Map<String, PageAnswer> getEntries() {
        return this.entries;
    }

    /**
     * Jackson calls this for each JSON property with no matching setter, so {"12": {...}, "13":
     * {...}} yields two entries keyed "12" and "13"; a repeated key overwrites the earlier entry.
     */
    @JsonAnySetter
    public void setDynamicProperty(String key, PageAnswer pageAnswer) {
        this.entries.put(key, pageAnswer);
    }

    public void setEntries(Map<String, PageAnswer> entries) {
        this.entries = entries;
    }
}
