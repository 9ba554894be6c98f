/*
 * Models a video-file listing for Jackson binding: a name, a string status and two lists of file
 * entries (files and download), each entry giving a link, quality, size, height and type. Both
 * entry classes sort ascending by byte size through compareTo, so a sorted list runs from the
 * smallest file to the largest. vimeoId and title are extra fields kept on the object alongside
 * the bound ones.
 */
package com.galdavia.network.model.response;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VimeoMp4Response extends ValueObject {

    /**
     * This String status is separate from the private int status in ValueObject. getStatusA reads
     * this one, while the inherited getStatus still returns the int.
     */
    @JsonProperty("status")
    private String status;
    private String name;
    private List<Mp4VideoFile> files;
    /**
     * Its own list with element type Mp4File, distinct from files, which holds Mp4VideoFile. Null
     * when the key is absent.
     */
    private List<Mp4File>download;

    private String vimeoId;
    private String title;


    public List<Mp4File> getDownload() {
        return download;
    }

    public void setDownload(List<Mp4File> download) {
        this.download = download;
    }

    public String getVimeoId() {
        return vimeoId;
    }

    public void setVimeoId(String vimeoId) {
        this.vimeoId = vimeoId;
    }

    /**
     * Reads the String status declared in this class. The name differs so it does not clash with
     * the inherited int getStatus.
     */
    public String getStatusA() {
        return status;
    }

    /**
     * Overloads the inherited setStatus(int) with a String parameter. Which overload a call uses
     * depends on the argument type.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Mp4VideoFile> getFiles() {
        return files;
    }

    public void setFiles(List<Mp4VideoFile> files) {
        this.files = files;
    }

    /**
     * Prints only status, name and files. download, vimeoId and title are left out of the output.
     */
    @Override
    public String toString() {
        return "VimeoMp4Response{" +
                "status='" + status + '\'' +
                ", name='" + name + '\'' +
                ", files=" + files +
                '}';
    }


    /**
     * One file entry in download. Height is text, size is a long byte count, and entries compare
     * by size only.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Mp4File implements Serializable ,Comparable<Mp4File>{

        /**
         * Height is kept as a String here, unlike size, so numeric use needs parsing.
         */
        private String height;
        private String link;
        private String quality;
        private long size;
        private String type;

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getQuality() {
            return quality;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "Mp4File{" +
                    "link='" + link + '\'' +
                    ", quality='" + quality + '\'' +
                    ", size=" + size +
                    ", height=" + height +
                    ", type='" + type + '\'' +
                    '}';
        }


        // ascending order by size
        @Override
        public int compareTo(Mp4File compareFile) {
            // Explicit comparison on longs avoids the overflow that subtracting sizes and casting
            // to int could hit. For example, with this size 1000 and the other 5000 it returns -1,
            // so after Collections.sort the largest file is last.
            long compareSize = compareFile.getSize();

            if (this.size > compareSize) {
                return 1;
            } else if (this.size < compareSize) {
                return -1;
            } else {
                return 0;
            }

        }
    }


    /**
     * One file entry in files, with the same fields and size ordering as Mp4File but a separate
     * type, so the two lists cannot be mixed.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Mp4VideoFile implements Serializable ,Comparable<Mp4VideoFile>  {

        private String height;
        private String link;
        private String quality;
        private long size;
        private String type;

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getQuality() {
            return quality;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * The output starts with the same "Mp4File{" prefix as Mp4File.toString, so the two types
         * look alike in logs.
         */
        @Override
        public String toString() {
            return "Mp4File{" +
                    "link='" + link + '\'' +
                    ", quality='" + quality + '\'' +
                    ", size=" + size +
                    ", type='" + type + '\'' +
                    ", height=" + height +
                    '}';
        }



        // ascending order by size
        @Override
        public int compareTo(Mp4VideoFile compareFile) {
            long compareSize = compareFile.getSize();

            if (this.size > compareSize) {
                return 1;
            } else if (this.size < compareSize) {
                return -1;
            } else {
                return 0;
            }

        }

    }


}
