/*
 * Maps the blog list answer: the outer bean holds only the list, each BlogList item holds one
 * post's summary fields, and each item may nest one Category. Jackson fills every bean through
 * setters named after the snake_case keys, so a renamed setter stops its key from being read.
 */
package com.galdavia.network.model.response;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The academy's blog posts (BLOG_LIST; the same element type also arrives in
 * UserCoursesResponse.blog_list). BlogManger mirrors the list into the Blog table; unknown keys are
 * skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BlogListResponse extends ValueObject {

    /**
     * Stays null, not empty, when the key is absent.
     */
    private List<BlogList> blog_list;

    public List<BlogList> getBlog_list() {
        return blog_list;
    }

    /**
     * Stores the given list itself; a later change to that list shows here.
     */
    public void setBlog_list(List<BlogList> blog_list) {
        this.blog_list = blog_list;
    }

    /** One blog post. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BlogList implements Serializable {
        /**
         * id and highlight are longs and viewtype an int, so each reads 0 when its key is absent.
         */
        private long id;
        private String title;
        private String author;
        /**
         * date and publish are text, stored as sent and not parsed here.
         */
        private String date;
        private String publish;
        private String blog_cover_photo;
        /**
         * Held as a number; no range of values is checked here.
         */
        private long highlight;
        /**
         * Only stored here; no mapping from its values to a view is made in this class.
         */
        private int viewtype;
        /**
         * Jackson builds one Category from a nested JSON object; a JSON null and a missing key
         * both leave it null.
         */
        private Category category;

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

        public long getHighlight() {
            return highlight;
        }

        public void setHighlight(long highlight) {
            this.highlight = highlight;
        }

        public int getViewtype() {
            return viewtype;
        }

        public void setViewtype(int viewtype) {
            this.viewtype = viewtype;
        }

        public Category getCategory() {
            return category;
        }

        public void setCategory(Category category) {
            this.category = category;
        }

        /**
         * The category a post is filed under; null when the post has none.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Category implements Serializable {
            /**
             * 0 when the key is absent, so a category with id 0 and a missing id look alike.
             */
            private int id;
            private String cat_title;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getCat_title() {
                return cat_title;
            }

            public void setCat_title(String cat_title) {
                this.cat_title = cat_title;
            }
        }
    }
}
