/*
 * Carries one page as Jackson reads it, writing into the public fields directly because the class
 * has only getters. Most fields are text as sent, including the page id and number. ptype, refit
 * and preview are ints that read 0 when absent.
 */
package com.galdavia.network.model.response;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A page of a book chapter as the server lists it: id, number, type, title and content.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Lpages implements Serializable {
    public String pid;
    public String pno;
    public int ptype;
    public String ptitle;
    public String url;
    public String html;
    public String t;
    public String ttype;
    public String atn;
    public String cr;
    public String footer;
    public String local;
    public String prac_id;
    public String prac_ntn;
    public String prac_ntn_type;
    public int refit;
    public String voice;
    /**
     * Typed Object, so Jackson stores whatever JSON value arrives: a string, number or boolean, a
     * List for an array or a Map for an object. A reader must check the runtime type before
     * casting.
     */
    public Object qjson;
    public int preview;

    public String getPid() {
        return pid;
    }

    public String getPno() {
        return pno;
    }

    public int getPtype() {
        return ptype;
    }

    public String getPtitle() {
        return ptitle;
    }

    public String getUrl() {
        return url;
    }

    public String getHtml() {
        return html;
    }

    public String getT() {
        return t;
    }

    public String getTtype() {
        return ttype;
    }

    public String getAtn() {
        return atn;
    }

    public String getCr() {
        return cr;
    }

    public String getFooter() {
        return footer;
    }

    public String getLocal() {
        return local;
    }

    public String getPrac_id() {
        return prac_id;
    }

    public String getPrac_ntn() {
        return prac_ntn;
    }

    public String getPrac_ntn_type() {
        return prac_ntn_type;
    }

    public int getRefit() {
        return refit;
    }

    public String getVoice() {
        return voice;
    }

    public Object getQjson() {
        return qjson;
    }

    public int getPreview() {
        return preview;
    }
}
