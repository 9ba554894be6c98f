/*
 * Holds one catalog answer after Jackson maps it: a type id plus a list of categories, each with
 * its sub-categories, or a list of courses. Jackson fills every level through the snake_case
 * setters, which match the JSON keys, and every class here drops keys it has no setter for. The
 * nested category and course classes are Serializable, so each entry's whole field graph must stay
 * Serializable too. A list missing from the JSON stays null, so a reader must check for null
 * before iterating.
 */
package com.galdavia.network.model.response;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The catalog as one of CATALOG_LIST, CATALOG_COURSE_LIST or GET_SUB_CATEGORY_COURSES returns it.
 * CatalogListViewModel hands it on unread; unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CatalogListResponse extends ValueObject {

    /**
     * CatalogListType id: whether category or courses is filled.
     */
    private int type;
    /**
     * Null when the key is absent; neither list setter looks at type, so both lists can be filled
     * or both left null.
     */
    private List<CCatalogRes> category;
    /**
     * Same rule as category: null, not empty, when the JSON has no courses key.
     */
    private List<CCourseRes> courses;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<CCatalogRes> getCategory() {
        return category;
    }

    public void setCategory(List<CCatalogRes> category) {
        this.category = category;
    }

    public List<CCourseRes> getCourses() {
        return courses;
    }

    public void setCourses(List<CCourseRes> courses) {
        this.courses = courses;
    }

    /**
     * One catalog category with its sub-categories; Serializable because it travels as KEY_CATEGORY.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CCatalogRes implements Serializable {
        /**
         * order and viewtype read 0 when absent; this class has no compareTo, so categories stay
         * in JSON array order unless a caller sorts them.
         */
        private long id;
        private String title;
        private String image;
        private int order;
        private int viewtype;
        /**
         * Null when the category has no sub_category key; each entry carries only id, title and
         * image.
         */
        private List<CSubCatalogRes> sub_category;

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

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public int getViewtype() {
            return viewtype;
        }

        public void setViewtype(int viewtype) {
            this.viewtype = viewtype;
        }

        public List<CSubCatalogRes> getSub_category() {
            return sub_category;
        }

        public void setSub_category(List<CSubCatalogRes> sub_category) {
            this.sub_category = sub_category;
        }

        /** One sub-category of a category. */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class CSubCatalogRes implements Serializable {
            /**
             * The parent's id, title and image without order or viewtype, so there is no field to
             * sort sub-categories by and they stay in array order.
             */
            private long id;
            private String title;
            private String image;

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

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

        }
    }

    /**
     * One catalog course. author is "" rather than null when absent, since the list filters and
     * rows read it directly; price -1 means no price to show.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CCourseRes implements Serializable, Comparable<CCourseRes> {
        private long id;
        private String title;
        private long category;
        private String category_title;
        private String sub_category_title;
        /**
         * The initializer covers a missing key and setAuthor covers an explicit JSON null, so
         * author is never null whichever way the course arrives.
         */
        private String author = "";
        private String image;
        /**
         * Stays -1 when the JSON has no price key; a sent 0 is stored as 0, so a zero price and no
         * price stay distinct.
         */
        private long price = -1;
        private String currency;
        private int display_as_free;
        private String one_click_enrollment;
        /**
         * The only field compareTo reads; a missing key leaves 0, so a course without an order
         * sorts before every course with a positive one.
         */
        private int order;
        private int viewtype;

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

        public long getCategory() {
            return category;
        }

        public void setCategory(long category) {
            this.category = category;
        }

        public String getCategory_title() {
            return category_title;
        }

        public void setCategory_title(String category_title) {
            this.category_title = category_title;
        }

        public String getSub_category_title() {
            return sub_category_title;
        }

        public void setSub_category_title(String sub_category_title) {
            this.sub_category_title = sub_category_title;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            // Maps null to "" so getAuthor never returns null; blank or any other text is stored
            // as sent.
            this.author = author == null ? "" : author;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public long getPrice() {
            return price;
        }

        public void setPrice(long price) {
            this.price = price;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public int getDisplay_as_free() {
            return display_as_free;
        }

        public void setDisplay_as_free(int display_as_free) {
            this.display_as_free = display_as_free;
        }

        public String getOne_click_enrollment() {
            return one_click_enrollment;
        }

        public void setOne_click_enrollment(String one_click_enrollment) {
            this.one_click_enrollment = one_click_enrollment;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public int getViewtype() {
            return viewtype;
        }

        public void setViewtype(int viewtype) {
            this.viewtype = viewtype;
        }

        /** Catalog courses are listed by their order value, lowest first. */
        @Override
        public int compareTo(CCourseRes other) {
            // Integer.compare returns the sign without subtracting, so a pair such as
            // Integer.MIN_VALUE and 1 cannot overflow into the wrong sign. Example: order 2
            // against order 5 gives a negative result, so the course with 2 comes first. Equal
            // orders give 0, and a stable sort such as List.sort keeps tied courses in the order
            // the server sent them.
            return Integer.compare(order, other.order);
        }

    }
}
