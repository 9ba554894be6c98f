/*
 * Stores one book-chapter page as a Sugar ORM row, with its remote addresses (page, voice,
 * practice, thumbnail) and the names of its encrypted offline copies. Each offline getter finds
 * the encrypted file in the page's offline directory and decrypts it once into a temporary
 * directory. It then returns that local path, or falls back to the remote address, which gets a
 * CDN prefix when enabled. The static helpers work on all pages of a chapter: updatePageStatus
 * sets upadted to 0, and deletePage either removes the rows still at 0 or, when a course is
 * deleted, removes their files and zeroes contentsize. Teach-kit pages (isteachkit 1) resolve to
 * separate directories.
 */
package com.galdavia.lms.db;

import android.content.Context;
import android.text.TextUtils;

import com.galdavia.lms.base.application.SMAApplication;
import com.galdavia.lms.base.enums.OMBookPageType;
import com.galdavia.lms.base.utils.DeviceStorage;
import com.galdavia.lms.offline.utils.OfflineEncryption;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.util.SMAAppPreference;
import com.galdavia.util.SMALog;
import com.galdavia.util.Utils;
import com.orm.SugarRecord;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * Rows are Serializable for passing between components, and Comparable so page lists can be sorted
 * by sindex.
 */
@SuppressWarnings("serial")
public class Ombookpage extends SugarRecord implements Serializable, Comparable<Ombookpage> {

    private int subcourseid;
    private int ombookid;
    private int gradeid;
    private int courseid;
    /**
     * Position of the page within its chapter; compareTo orders pages by it.
     */
    private int sindex;
    /**
     * Set to 0 for a whole chapter by updatePageStatus; in its non-course mode deletePage removes
     * every row still at 0 for the chapter.
     */
    private int upadted;


    /**
     * The value 1 makes getOfflinePath, getTmpOfflinePath and getOfflineThumbnailPath use the
     * teach-kit directories, which are keyed without cid.
     */
    private int isteachkit;
    private int refit;
    private int ptype;
    private String cid;
    private String ptitle;
    private String pid;
    private String t;
    private String license_year;
    private String cr;
    private String pno;
    private String atn;
    private String author;
    private String prac_ntn;
    private String prac_id;
    private String prac_ntn_type;
    protected String url;
    private String footer;
    private String voice;
    private String html;
    private String ttype;
    private String copyright_status;
    /**
     * Its file name names the decrypted copy in the temporary directory; when empty, getOfflineUrl
     * returns the remote address.
     */
    protected String offlineurl;
    private String offlinevoiceurl;
    private String offlineprac_ntn;
    private long contentsize;
    private String videourl;
    private double progress;
    /**
     * Only the value "1" (any case), together with the CDN setting, makes appendCDNIFEnable add
     * the stored LMS URL prefix.
     */
    private String local;


    private Ombookchapter ombookchapter;

    /**
     * Separate from SugarRecord's own id; getId checks this field first.
     */
    Long id;

    /**
     * Two modes: with deleteCourse, the chapter's files are removed and its rows kept with
     * contentsize 0; without it, the chapter's rows left at upadted 0 are deleted from the table.
     */
    public static void deletePage(Ombookchapter ombookchapter, boolean deleteCourse, Context context) {

        try {
            List<Ombookpage> pageList;

            if (deleteCourse) {
                // Course mode selects every page of this chapter by book id and cid, whatever its
                // upadted value.
                pageList = Ombookpage.find(Ombookpage.class, "  ombookid = ? and cid = ? ",
                        "" + ombookchapter.getOmbookid(), "" + ombookchapter.getCid());
            } else {

                // In this mode the list serves only for the count logged after the delete.
                pageList = Ombookpage.find(Ombookpage.class, " upadted = ?   and ombookid = ? ",
                        "0", "" + ombookchapter.getOmbookid());

            }


            if (deleteCourse) {
                for (Ombookpage ombookpage : pageList) {
                    // deleteOfflinePage lowers the chapter counter by one per removed directory
                    // and never below 0; every page directory of the chapter is removed.
                    if (ombookpage != null) {
                        ombookpage.deleteOfflinePage(context, ombookchapter);
                    }
                }
                // The rows stay so the page list can still be shown; a contentsize of 0 records
                // that nothing is stored locally any more.
                executeQuery("update  Ombookpage set contentsize = 0 where  ombookid = ? and cid = ?",
                        "" + ombookchapter.getOmbookid(), "" + ombookchapter.getCid());
            } else {
                // Only rows that were not marked again since updatePageStatus are deleted; each
                // page's files are left on disk in this mode.
                executeQuery("delete from  Ombookpage where upadted = 0   and ombookid = ? and cid = ?",
                        "" + ombookchapter.getOmbookid(), "" + ombookchapter.getCid());
                SMALog.d(" deleting  old deleteCourse   " + pageList.size());

            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so some directories may already be gone while
            // the row update never ran.
            SMALog.e("error in deleteCourse ", e);
        }

    }

    /**
     * Returns the stored LMS URL only when the CDN setting is on and local is "1"; otherwise it
     * returns "", so getUrl, getVoice and getPrac_ntn return the raw value. Example: with prefix P
     * and url "a/b.svg", getUrl gives P + "a/b.svg".
     */
    public String appendCDNIFEnable() {
        if (SettingManager.getInstance().isCDN() && "1".equalsIgnoreCase(local)) {
            return SMAAppPreference.getFromPref("PREF_LMS_URL", "");
        }
        return "";
    }

    public String getPrac_id() {
        return prac_id;
    }

    public String getPrac_ntn_type() {
        return prac_ntn_type;
    }

    public void setPrac_id(String prac_id) {
        this.prac_id = prac_id;
    }

    /**
     * Looks up the saved row that matches the given page on all six key columns and returns the
     * first match. When there is no match or the query throws, the given object comes back
     * unchanged.
     */
    public static Ombookpage getPage(Ombookpage currentPage) {

        try {
            List<Ombookpage> ombookpages = Ombookpage.find(Ombookpage.class, " courseid = ? and gradeid = ? and cid = ? and pid = ? and ombookid = ? and subcourseid = ? ",
                    currentPage.getCourseid() + "", currentPage.getGradeid() + "",
                    currentPage.getCid(), "" + currentPage.getPid(), "" + currentPage.getOmbookid(), "" + currentPage.getSubcourseid());
            if (ombookpages.size() > 0) {
                return ombookpages.get(0);
            }
        } catch (Exception e) {
            return currentPage;
        }
        return currentPage;
    }

    public File getPDFFile(Context context) {

        String pdfName = Cofile.getFileNameFromUrl(url);
        File pdfFile = new File(getOfflinePath(context), pdfName);
        if (pdfFile.exists()) {
            return pdfFile;
        } else {
            return new File(getOfflineUrl(context).replace("file://", ""));
        }
    }

    /**
     * The chapter's totaldownloaded is lowered and saved only when the directory existed, so a
     * second call for the same page leaves the counter unchanged.
     */
    public void deleteOfflinePage(Context context, Ombookchapter ombookchapter) {
        if (getOfflinePath(context).exists()) {
            DeviceStorage.recursiveRemove(getOfflinePath(context));
            if (ombookchapter.getTotaldownloaded() > 0) {
                ombookchapter.setTotaldownloaded(ombookchapter.getTotaldownloaded() - 1);
                ombookchapter.save();
            }
        }
    }

    /**
     * Removes the files but leaves the chapter's download counter untouched.
     */
    public void deleteOfflinePage(Context context) {
        DeviceStorage.recursiveRemove(getOfflinePath(context));

    }

    public String getAtn() {
        return atn;
    }

    public String getAuthor() {
        return author;
    }

    public String getCid() {
        return cid;
    }

    public long getContentsize() {
        return contentsize;
    }

    public String getCopyright_status() {
        return copyright_status;
    }

    public int getCourseid() {
        return courseid;
    }

    public String getCr() {
        return cr;
    }

    /**
     * Uses the application context, so it can be called without one; the name rule matches
     * isLocalFileExists.
     */
    public File getFile() {

        String name = "";
        if (!TextUtils.isEmpty(getVimeoVideo())) {
            name = getVimeoVideo();

        } else {
            name = Cofile.getFileNameFromUrl(url);
        }
        File f = new File(getOfflinePath(SMAApplication.getAppContext()), name);

        return f;
    }

    public String getFooter() {
        return footer;
    }

    public int getGradeid() {
        return gradeid;
    }

    public String getHtml() {
        // Null or empty html becomes "", so callers can load it without a null check.
        return TextUtils.isEmpty(html) ? "" : html;
    }

    public String getHttpUrl() {
        return url;
    }

    @Override
    public Long getId() {
        // Unsaved rows have a null id, so the pid string converted by Utils.getLongFromString
        // stands in for it. A row just saved has its id in SugarRecord (save sets that one).
        Long rowId = id != null ? id : super.getId();
        return rowId == null ? Utils.getLongFromString(pid) : rowId;
    }

    public int getIsteachkit() {
        return isteachkit;
    }

    public String getLicense_year() {
        return license_year;
    }

    public String getLocal() {
        return local;
    }

    /**
     * The Vimeo file name is used only when url2 is the page url itself. Voice and practice
     * lookups therefore use the file names of their own addresses. Example: a page url containing
     * "vimeo" with videourl ending in "v.mp4" resolves to "v.mp4" only for the page url.
     */
    public File getLocalFile(Context context, String offlineurl2, String url2) {
        String name = "";
        if (TextUtils.equals(url2, url) && !TextUtils.isEmpty(getVimeoVideo())) {
            name = getVimeoVideo();

        } else {
            name = Cofile.getFileNameFromUrl(url2);
        }
        File f = new File(getOfflinePath(context), name);

        return f;

    }

    /**
     * Holds the encrypted downloaded files: regular pages are keyed by book, cid and pid,
     * teach-kit pages by book and pid only.
     */
    public File getOfflinePath(Context context) {
        if (isteachkit == 1) {
            return DeviceStorage.getOfflineTeachkitPageDir(context, ombookid, pid);
        } else {
            return DeviceStorage.getOfflinePageDir(context, ombookid, cid, pid);
        }

    }

    /**
     * Same flow as getOfflineVoiceUrl for the practice file. An existing decrypted copy is reused,
     * and if decryption throws, the remote practice address is returned.
     */
    public String getOfflinePrac_ntnUrl(Context context) {

        if (TextUtils.isEmpty(offlineprac_ntn)) {
            return getPrac_ntn();
        }

        String address = offlineprac_ntn;
        File src = getLocalFile(context, offlineprac_ntn, prac_ntn);
        if (src != null && src.exists()) {
            try {
                String fileName = Cofile.getFileNameFromUrl(address);
                File dest = new File(getTmpOfflinePath(context), fileName);

                if (!dest.exists()) {
                    OfflineEncryption.decrypt(src.getAbsolutePath(), dest.getAbsolutePath(), context);
                }

                return "file://" + dest.getAbsolutePath();

            } catch (Exception e) {
                e.printStackTrace();
                SMALog.e(e);
            }
        }

        return getPrac_ntn();
    }

    public File getOfflineThumbnailPath(Context context) {
        if (isteachkit == 1) {
            return DeviceStorage.getOfflineTeachKitThumbnailDir(context, ombookid);
        } else {
            return DeviceStorage.getOfflinePageThumbnailDir(context, ombookid, cid, pid);
        }
    }

    /**
     * Returns the decrypted thumbnail file, or null when the thumbnail directory does not exist or
     * decryption throws.
     */
    public File getOfflineThumbnailUrl(Context context) {


        String address = t;

        File src = getOfflineThumbnailPath(context);

        if (src != null && src.exists()) {
            try {
                String fileName = Cofile.getFileNameFromUrl(address);
                File dest = new File(getOfflineThumbnailPath(context), fileName);

                if (!dest.exists()) {
                    OfflineEncryption.decrypt(src.getAbsolutePath(), dest.getAbsolutePath(), context);
                }

                return dest;

            } catch (Exception e) {
                e.printStackTrace();
                SMALog.e(e);
            }
        }

        return null;
    }

    /**
     * Resolves what a page viewer should load: the remote address when there is no offline name or
     * no encrypted file, otherwise a decrypted copy in the temporary directory.
     */
    public String getOfflineUrl(Context context) {
        String address = offlineurl;
        if (TextUtils.isEmpty(offlineurl)) {
            return getUrl();
        }
        File src = getLocalFile(context, offlineurl, url);
        if (src != null && src.exists()) {
            try {
                String fileName = Cofile.getFileNameFromUrl(address);

                File dest = new File(getTmpOfflinePath(context), fileName);
                // an empty leftover from a failed decryption is removed so it gets decrypted again
                if (dest.exists() && dest.isFile() && dest.length() == 0) {
                    dest.delete();
                }

                // Decryption runs only once per temporary copy; later calls reuse the file until
                // the temporary directory is cleared.
                if (!dest.exists()) {
                    OfflineEncryption.decrypt(src.getAbsolutePath(), dest.getAbsolutePath(), context);
                }


                if (OMBookPageType.SVG.getType() == getPtype()) {
                    File cssDest = new File(getTmpOfflinePath(context), "stylesheet.css");
                    File cssSrc = new File(getOfflinePath(context), "stylesheet.css");
                    if (cssSrc.exists()) {
                        OfflineEncryption.decrypt(cssSrc.getAbsolutePath(), cssDest.getAbsolutePath(), context);
                    }
                    return dest.getAbsolutePath();
                }

                return "file://" + dest.getAbsolutePath();

            } catch (Exception e) {
                e.printStackTrace();
                SMALog.e(e);
            }
        }

        return getUrl();
    }

    /**
     * String.valueOf turns a null url into "null", so the ".svg" check cannot throw. Any url
     * containing ".svg" counts, whatever the ptype.
     */
    public static boolean isPageSupportDownload(int ptype, String url) {

        if (ptype == (OMBookPageType.SVG.getType())
                || (String.valueOf(url)).toLowerCase().contains(".svg")
                || (ptype
                == (OMBookPageType.SVG.getType()))
                || (ptype
                == (OMBookPageType.IMAGE
                .getType()))
                || (ptype
                == (OMBookPageType.AUDIO
                .getType()))
                || (ptype
                == (OMBookPageType.PDF
                .getType()))
                || (ptype
                == (OMBookPageType.PPT
                .getType()))) {
            return true;
        }
        return false;
    }

    /**
     * Extends the static check: ttype "3" and documents also qualify, and video pages qualify only
     * when isVideoDownloadSupport accepts their url.
     */
    public boolean isPageSupportDownload() {

        if ("3".equalsIgnoreCase(getTtype()) || getPtype() == (OMBookPageType.SVG.getType())
                || (String.valueOf(url)).toLowerCase().contains(".svg")
                || (getPtype() == (OMBookPageType.DOCUMENTS.getType()))
                || ((getPtype() == (OMBookPageType.VIDEO.getType())) ? isVideoDownloadSupport(url)
                : ((getPtype() == (OMBookPageType.IMAGE
                .getType())) || (getPtype() == (OMBookPageType.AUDIO
                .getType())) || (getPtype() == (OMBookPageType.PDF
                .getType())) || (getPtype() == (OMBookPageType.PPT
                .getType()))))) {
            return true;
        }
        return false;
    }


    /**
     * url must not be null; it is rejected whenever it contains "youtube", which covers both
     * preceding patterns.
     */
    public static boolean isVideoDownloadSupport(String url) {
        return !url.contains("www.youtube.com/watch?") && !url.contains("https://youtu.be/") && !url.contains("youtube");
    }


    /**
     * Returns "" (through getVoice) when the page has neither an offline nor a remote voice
     * address.
     */
    public String getOfflineVoiceUrl(Context context) {
        if (TextUtils.isEmpty(offlinevoiceurl)) {
            return getVoice();
        }
        String address = offlinevoiceurl;
        File src = getLocalFile(context, offlinevoiceurl, voice);

        if (src != null && src.exists()) {
            try {
                String fileName = Cofile.getFileNameFromUrl(address);
                File dest = new File(getTmpOfflinePath(context), fileName);

                if (!dest.exists()) {
                    OfflineEncryption.decrypt(src.getAbsolutePath(), dest.getAbsolutePath(), context);
                }

                return "file://" + dest.getAbsolutePath();

            } catch (Exception e) {
                e.printStackTrace();
                SMALog.e(e);
            }
        }

        return getVoice();
    }

    public String getOfflineprac_ntn() {
        return offlineprac_ntn;
    }

    public String getOfflineurl() {
        return offlineurl;
    }

    public String getOfflinevoiceurl() {
        return offlinevoiceurl;
    }

    public Ombookchapter getOmbookchapter() {
        return ombookchapter;
    }

    public int getOmbookid() {
        return ombookid;
    }

    public String getPid() {
        return pid;
    }

    public String getPno() {
        return pno;
    }

    public String getPrac_ntn() {
        return appendCDNIFEnable() + prac_ntn;
    }

    public double getProgress() {
        return progress;
    }

    public String getPtitle() {
        return ptitle;
    }

    public int getPtype() {
        return ptype;
    }

    public int getRefit() {
        return refit;
    }

    public int getSindex() {
        return sindex;
    }

    public int getSubcourseid() {
        return subcourseid;
    }

    public String getT() {
        return t;
    }

    public File getTmpOfflinePath(Context context) {
        if (isteachkit == 1) {
            return DeviceStorage.getTMPOfflineTeachKitDir(context, ombookid, pid);
        } else {
            return DeviceStorage.getTMPOfflinePageDir(context, ombookid, cid, pid);
        }
    }

    public String getTtype() {
        return ttype;
    }

    public int getUpadted() {
        return upadted;
    }

    public String getUrl() {
        return appendCDNIFEnable() + url;
    }


    public String getVideourl() {
        return videourl;
    }

    /**
     * Returns a name only when the page url mentions "vimeo" and a videourl is set; otherwise "",
     * which makes callers fall back to the url's file name.
     */
    public String getVimeoVideo() {
        if (!TextUtils.isEmpty(url) && url.contains("vimeo") && !TextUtils.isEmpty(videourl)) {
            return Cofile.getFileNameFromUrl(videourl);
        }
        return "";


    }

    public String getVoice() {

        // An empty voice gives "", not the bare CDN prefix.
        if (TextUtils.isEmpty(voice))
            return "";

        return appendCDNIFEnable() + voice;
    }

    /**
     * Checks the encrypted download, not the decrypted temporary copy.
     */
    public boolean isLocalFileExists(Context context) {
        String name = "";
        if (!TextUtils.isEmpty(getVimeoVideo())) {
            name = getVimeoVideo();

        } else {
            name = Cofile.getFileNameFromUrl(url);
        }
        File f = new File(getOfflinePath(context), name);

        return f.exists();

    }

    /**
     * Quiz and assignment pages count here but are not skipped; see isSkipPage.
     */
    public boolean isModuleCompletionPage() {
        return ptype == OMBookPageType.MCC_CHECKBOX.getType() || ptype == OMBookPageType.MCC_QUIZ.getType() ||
                ptype == OMBookPageType.MCC_ASSIGNMENT.getType() || ptype == OMBookPageType.END_OF_COURSE.getType()
                || ptype == OMBookPageType.MCC_TIME.getType();
    }

    /**
     * Looks for the file named after the page url in the offline directory, so it can be true even
     * while offlineurl is empty.
     */
    public boolean isOfflineFileExists(Context context) {

        File src = getLocalFile(context, offlineurl, url);
        if (src != null && src.exists()) {
            return src.exists();
        }
        return false;

    }


    /**
     * CHAPTER pages are skipped without being completion pages; checkbox, time and end-of-course
     * pages are both.
     */
    public boolean isSkipPage() {
        return ptype == OMBookPageType.MCC_CHECKBOX.getType() || ptype == OMBookPageType.END_OF_COURSE.getType()
                || ptype == OMBookPageType.CHAPTER.getType() || ptype == OMBookPageType.MCC_TIME.getType();
    }

    public void setAtn(String atn) {
        this.atn = atn;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setContentsize(long contentsize) {
        this.contentsize = contentsize;
    }


    public void setCopyright_status(String copyright_status) {
        this.copyright_status = copyright_status;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public void setCr(String cr) {
        this.cr = cr;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setGradeid(int gradeid) {
        this.gradeid = gradeid;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setIsteachkit(int isteachkit) {
        this.isteachkit = isteachkit;
    }

    public void setLicense_year(String license_year) {
        this.license_year = license_year;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public void setOfflineprac_ntn(String offlineprac_ntn) {
        this.offlineprac_ntn = offlineprac_ntn;
    }

    public void setOfflineurl(String offlineurl) {
        this.offlineurl = offlineurl;
    }

    public void setOfflinevoiceurl(String offlinevoiceurl) {
        this.offlinevoiceurl = offlinevoiceurl;
    }

    public void setOmbookchapter(Ombookchapter ombookchapter) {
        this.ombookchapter = ombookchapter;
    }

    public void setOmbookid(int ombookid) {
        this.ombookid = ombookid;
    }


    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPno(String pno) {
        this.pno = pno;
    }

    public void setPrac_ntn(String prac_ntn) {
        this.prac_ntn = prac_ntn;
    }

    public void setPrac_ntn_type(String prac_ntn_type) {
        this.prac_ntn_type = prac_ntn_type;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void setPtitle(String ptitle) {
        this.ptitle = ptitle;
    }

    public void setPtype(int ptype) {
        this.ptype = ptype;
    }

    public void setRefit(int refit) {
        this.refit = refit;
    }

    public void setSindex(int sindex) {
        this.sindex = sindex;
    }

    public void setSubcourseid(int subcourseid) {
        this.subcourseid = subcourseid;
    }

    public void setT(String t) {
        this.t = t;
    }

    public void setTtype(String ttype) {
        this.ttype = ttype;
    }

    public void setUpadted(int upadted) {
        this.upadted = upadted;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    /**
     * Sorts ascending by sindex: sindex 3 against 5 gives -2, so page 3 comes first.
     */
    @Override
    public int compareTo(Ombookpage ombookpage) {
        return sindex - ombookpage.sindex;
    }


    /**
     * Marks every page of the chapter with upadted 0. Rows not set back before deletePage runs in
     * non-course mode are deleted.
     */
    public static void updatePageStatus(Ombookchapter ombookchapter) {

        executeQuery("update Ombookpage set upadted = 0 where  ombookid = ? and cid = ?",
                "" + ombookchapter.getOmbookid(), "" + ombookchapter.getCid());
    }
}
