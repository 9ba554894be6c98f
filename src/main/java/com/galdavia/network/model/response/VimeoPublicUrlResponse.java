/*
 * Models a nested video-player response for Jackson binding. Progressive stream entries sit at
 * request.files.progressive, each with a url, quality, dimensions, fps and delivery details.
 * VProgressive sorts ascending by height, so a sorted list runs from the shortest stream to the
 * tallest. Every level skips unknown keys and is Serializable.
 */
package com.galdavia.network.model.response;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VimeoPublicUrlResponse extends ValueObject {

    /**
     * A String status held apart from the inherited int status. This class has only a setter for
     * it, no getter.
     */
    @JsonProperty("status")
    private String status;
    /**
     * Root of the path to the streams. request, files and progressive can each be null, so read
     * request.files.progressive with a null check at every step.
     */
    private VRequest request;

    public VRequest getRequest() {
        return request;
    }

    public void setRequest(VRequest request) {
        this.request = request;
    }

    /**
     * Overloads the inherited setStatus(int), and the argument type picks which field a direct
     * call sets.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Middle level of the nesting: holds only the files object.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class VRequest implements Serializable {

        private VFile files;

        public VFile getFiles() {
            return files;
        }

        public void setFiles(VFile files) {
            this.files = files;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class VFile implements Serializable {

            /**
             * Null when the response has no "progressive" key. Sort with Collections.sort to order
             * the entries by height.
             */
            private List<VProgressive> progressive;

            public List<VProgressive> getProgressive() {
                return progressive;
            }

            public void setProgressive(List<VProgressive> progressive) {
                this.progressive = progressive;
            }



            /**
             * One progressive stream. Width, height and fps are ints defaulting to 0 when absent,
             * and the entries compare by height only.
             */
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class VProgressive implements Serializable ,Comparable<VProgressive>{

                private String profile;
                private int width;
                private String mime;
                private int fps;
                private String url;
                private String cdn;
                private String quality;
                private int height;
                private String origin;

                public String getProfile() {
                    return profile;
                }

                public void setProfile(String profile) {
                    this.profile = profile;
                }

                public int getWidth() {
                    return width;
                }

                public void setWidth(int width) {
                    this.width = width;
                }

                public String getMime() {
                    return mime;
                }

                public void setMime(String mime) {
                    this.mime = mime;
                }

                public int getFps() {
                    return fps;
                }

                public void setFps(int fps) {
                    this.fps = fps;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getCdn() {
                    return cdn;
                }

                public void setCdn(String cdn) {
                    this.cdn = cdn;
                }

                public String getQuality() {
                    return quality;
                }

                public void setQuality(String quality) {
                    this.quality = quality;
                }



                public int getHeight() {
                    return height;
                }

                public void setHeight(int height) {
                    this.height = height;
                }

                public String getOrigin() {
                    return origin;
                }

                public void setOrigin(String origin) {
                    this.origin = origin;
                }




                // ascending order by height
                @Override
                public int compareTo(VProgressive compareFile) {
                    // Example: this height 360 against 720 gives -1, so after Collections.sort the
                    // 720 entry comes later and the tallest stream is last. Equal heights return 0
                    // and keep their incoming order.
                    int compareSize = compareFile.getHeight();

                    if (this.height > compareSize) {
                        return 1;
                    } else if (this.height < compareSize) {
                        return -1;
                    } else {
                        return 0;
                    }

                }
            }
        }
    }


}
