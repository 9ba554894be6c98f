/*
 * Maps a single blog post from JSON: the outer bean holds only blog_detail, and BlogDetail carries
 * the text fields, the keyword list and the related posts, each related post in its own nested
 * bean. Jackson fills every bean through its setters and names each key after the setter, so the
 * keys are snake_case except keywordsList.
 */
package com.galdavia.network.model.response;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One blog post in full (BLOG_DETAILS). BlogListViewModel hands it on unread; unknown keys are
 * skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BlogDetailResponse extends ValueObject {

    /**
     * The post; null when the key is absent.
     */
    private BlogDetail blog_detail;

    /**
     * Returns the held bean itself, not a copy, so changes made through it show in this response.
     */
    public BlogDetail getBlog_detail() {
        return blog_detail;
    }

    public void setBlog_detail(BlogDetail blog_detail) {
        this.blog_detail = blog_detail;
    }

    /** One blog post with its body, tags and related posts. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BlogDetail implements Serializable {
        /**
         * A long, and 0 when the key is absent.
         */
        private long id;
        private String title;
        private String slug;
        private String author;
        /**
         * date and publish are kept as text; nothing here parses them, so their format is whatever
         * the server sends.
         */
        private String date;
        private String publish;
        private String blog_cover_photo;
        /**
         * The post body as sent, stored without any change or check of its markup.
         */
        private String body;
        /**
         * Its setter makes the JSON key keywordsList, in camel case unlike the other keys;
         * renaming the field's setter changes the key Jackson looks for.
         */
        private List<String> keywordsList;
        /**
         * Null when the key is absent and empty for an empty array.
         */
        private List<RelatedBlogs> related_blogs;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSlug() {
            return slug;
        }

        public void setSlug(String slug) {
            this.slug = slug;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getPublish() {
            return publish;
        }

        public void setPublish(String publish) {
            this.publish = publish;
        }

        public String getBlog_cover_photo() {
            return blog_cover_photo;
        }

        public void setBlog_cover_photo(String blog_cover_photo) {
            this.blog_cover_photo = blog_cover_photo;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public List<String> getKeywordsList() {
            return keywordsList;
        }

        public void setKeywordsList(List<String> keywordsList) {
            this.keywordsList = keywordsList;
        }

        public List<RelatedBlogs> getRelated_blogs() {
            return related_blogs;
        }

        public void setRelated_blogs(List<RelatedBlogs> related_blogs) {
            this.related_blogs = related_blogs;
        }

        /** A related post, shown as a card that opens its own detail. */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class RelatedBlogs implements Serializable {
            /**
             * The image key here is cover_photo, not blog_cover_photo as on the post itself, so
             * the two beans cannot share one mapping.
             */
            private long id;
            private String title;
            private String cover_photo;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getCover_photo() {
                return cover_photo;
            }

            public void setCover_photo(String cover_photo) {
                this.cover_photo = cover_photo;
            }

        }
    }
}
