/*
 * Carries one teach kit's details as Jackson fills them through setters: text fields, the lesson
 * notes, a list of topic strings and a list of slides. Each level skips keys it does not declare.
 * Nothing here checks or converts values, so any list or string may be null when the reply leaves
 * it out.
 */
package com.galdavia.network.model.response.teacher;

import com.galdavia.network.model.response.ValueObject;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * One teach kit (T_TEACHKIT_DETAILS): its title, lesson plan notes (HTML), the topics it covers and
 * its slides in order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TTeachkitDetailResponse extends ValueObject {

    private String title;
    /**
     * Kept as the raw HTML text received; nothing here parses or escapes it.
     */
    private String lessonplan_html;
    private List<String> topics_covered;
    /**
     * Null when the key is missing; an empty JSON array gives an empty list.
     */
    private List<SlideModel> slides;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLessonplan_html() {
        return lessonplan_html;
    }

    public void setLessonplan_html(String lessonplan_html) {
        this.lessonplan_html = lessonplan_html;
    }

    public List<String> getTopics_covered() {
        return topics_covered;
    }

    public void setTopics_covered(List<String> topics_covered) {
        this.topics_covered = topics_covered;
    }

    public List<SlideModel> getSlides() {
        return slides;
    }

    public void setSlides(List<SlideModel> slides) {
        this.slides = slides;
    }

    /**
     * A slide: cat is its OMBookPageType, hide 1 marks an instruction slide, notes the teacher's
     * notes for it, qjson the questions of a question-bank slide.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SlideModel implements Serializable {

        /**
         * Int fields such as cat, refit and hide default to 0 when their key is absent.
         */
        private int cat;
        private String pid;
        private String pno;
        private String title;
        private String url;
        private String atn;
        private String cr;
        /**
         * Typed as Object so any JSON shape binds: Jackson's untyped binding gives a Map for an
         * object, a List for an array, a String, number or Boolean for a scalar, and null for
         * null.
         */
        private Object local;
        private int refit;
        private String author;
        private String license_year;
        private String copyright_status;
        /**
         * A missing hide key leaves 0, the same value as an explicit 0.
         */
        private int hide;
        private String notes;
        /**
         * Also Object, so a caller must check what it holds at runtime, such as a List or a Map,
         * before casting it.
         */
        private Object qjson;

        public int getCat() {
            return cat;
        }

        public void setCat(int cat) {
            this.cat = cat;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getPno() {
            return pno;
        }

        public void setPno(String pno) {
            this.pno = pno;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAtn() {
            return atn;
        }

        public void setAtn(String atn) {
            this.atn = atn;
        }

        public String getCr() {
            return cr;
        }

        public void setCr(String cr) {
            this.cr = cr;
        }

        public Object getLocal() {
            return local;
        }

        public void setLocal(Object local) {
            this.local = local;
        }

        public int getRefit() {
            return refit;
        }

        public void setRefit(int refit) {
            this.refit = refit;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getLicense_year() {
            return license_year;
        }

        public void setLicense_year(String license_year) {
            this.license_year = license_year;
        }

        public String getCopyright_status() {
            return copyright_status;
        }

        public void setCopyright_status(String copyright_status) {
            this.copyright_status = copyright_status;
        }

        public int getHide() {
            return hide;
        }

        public void setHide(int hide) {
            this.hide = hide;
        }

        public String getNotes() {
            return notes;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        /**
         * Java serialization of a slide also writes whatever objects local and qjson hold.
         */
        public Object getQjson() {
            return qjson;
        }

        public void setQjson(Object qjson) {
            this.qjson = qjson;
        }
    }
}
