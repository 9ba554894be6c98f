/*
 * Sends an OM book's locally recorded reading data to the server and writes the server's answer
 * back to the database. run reloads the book, builds a ContentAccessJson either for every chapter
 * (getAllChapterData) or for one chapter id (getChapterData), and sends it with
 * UpdateContentAccessAPI, passing itself as the listener. onResponse then stores the server's
 * progress, total time, last access and per-chapter time, completion and pending-evaluation state,
 * and clears the book's upload flag. Runs of this class are queued on TaskExecutorQueue by
 * CompleteOMBookRunnable and UpdateDBTimeSpendRunnable.
 */
package com.galdavia.lms.ombook.tasks;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.galdavia.lms.db.Chaptertimespend;
import com.galdavia.lms.db.Ombook;
import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.ombook.manager.OMbookManager;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.UpdateContentAccessAPI;
import com.galdavia.network.model.request.UpdateContentAccessRequest;
import com.galdavia.network.model.response.UpdateContentAccessResponse;
import com.galdavia.util.DateTimeUtil;
import com.galdavia.util.SMALog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the book, the chapter id to upload (empty or null for all chapters) and the manager that
 * gives access to chapters and their time records.
 */
public class ContentUpdateRunnable implements Runnable,SMAVolleyListener<UpdateContentAccessResponse> {
    private Ombook ombook = null;
    private final String mCid;
    private final OMbookManager oMbookManager;

    private ContentUpdateRunnable() {
        ombook = null;
        mCid = null;
        oMbookManager = null;
    }

    /**
     * Returns null when the book has no stored chapters, and run then stops without a request.
     * Chapters without a Chaptertimespend row are skipped entirely. A completed chapter is added
     * as a completed module with its completion criteria and required time, and a chapter with
     * positive local time gets an entry keyed "chap_" plus its id; for example chapter "12" with
     * 30 stored gives "chap_12" mapped to 30. Zero time is left out of the map.
     */
    private UpdateContentAccessRequest.ContentAccessJson getAllChapterData() {

      List<Ombookchapter>  locallyStoredChapters  = oMbookManager.getOmbookChapters();
      if(locallyStoredChapters.size()==0){
          return null;
      }
        UpdateContentAccessRequest.ContentAccessJson savedAccessJson = new UpdateContentAccessRequest.ContentAccessJson();
        List<UpdateContentAccessRequest.ContentAccessJson.CompletedModules> completedModules = new ArrayList<>();

        Map<String, Long> time_spent_json = new HashMap<>();
        for (Ombookchapter omChapter : locallyStoredChapters) {



            Chaptertimespend chaptertimespend = oMbookManager.getChaptertimespend(omChapter.getCid(),false);

            if (chaptertimespend == null) {
                continue;
            }
            if (chaptertimespend.isCompleted()) {
                UpdateContentAccessRequest.ContentAccessJson.CompletedModules completedModule = new UpdateContentAccessRequest.ContentAccessJson.CompletedModules();
                completedModule.setModule_completion_criteria(chaptertimespend.getModulecompletioncriteria());
                completedModule.setModule_id(omChapter.getCid());
                completedModule.setRequired_time(chaptertimespend.getCompletion_refrence());
                completedModules.add(completedModule);
            }
            if (chaptertimespend.getTimespend() > 0) {

                time_spent_json.put("chap_" + omChapter.getCid(), chaptertimespend.getTimespend());

            }


        }


        // Unlike getChapterData, the last access chapter and page are copied without checking for
        // empty or "null" values, and the last access timestamp is the one stored on the book
        // rather than the current time.
        UpdateContentAccessRequest.ContentAccessJson.LastAccess lastAccess = new UpdateContentAccessRequest.ContentAccessJson.LastAccess();
        lastAccess.setChapter_id(ombook.getLast_access_chapter());
        lastAccess.setPid(ombook.getLast_access_page());
        savedAccessJson.setLast_access(lastAccess);
        savedAccessJson.setCompleted_modules(completedModules);
        savedAccessJson.setFirst_access_timestamp(ombook.getFirst_access_timestamp());
        savedAccessJson.setLast_access_timestamp(ombook.getLast_access_timestamp());
        savedAccessJson.setTime_spent_json(time_spent_json);
        savedAccessJson.setTimezone(Calendar.getInstance().getTimeZone().getID());
        savedAccessJson.setOmbook_completed_timestamp(ombook.getCompleted_on());
        // When the manager has no course, a course completion timestamp of 0 is sent.
        if(oMbookManager != null && oMbookManager.getCourse() != null)
            savedAccessJson.setCourse_completed_timestamp(oMbookManager.getCourse().getCoursecompletedtimestamp());
        else
            savedAccessJson.setCourse_completed_timestamp(0L);
        SMALog.d(" pack  onCompleteModule course " + "getCourse_completed_timestamp " + savedAccessJson.getCourse_completed_timestamp() +
                " getOmbook_completed_timestamp " + ombook.getCompleted_on());
        return savedAccessJson;

    }

    /**
     * Builds the payload for a single chapter and returns null when the chapter has no
     * Chaptertimespend row. The completed-modules list holds this chapter only if it is marked
     * completed, and the time map holds at most its own "chap_" entry when the time is positive.
     */
    private UpdateContentAccessRequest.ContentAccessJson getChapterData(String cid) {


        Chaptertimespend chapterTimeSepend = oMbookManager.getChaptertimespend(cid,false);

        if (chapterTimeSepend == null) {
            SMALog.d(" getChapterData null chapterTimeSepend  "+cid);
            return null;
        }

        UpdateContentAccessRequest.ContentAccessJson savedAccessJson = new UpdateContentAccessRequest.ContentAccessJson();
        List<UpdateContentAccessRequest.ContentAccessJson.CompletedModules> completedModules = new ArrayList<>();
        UpdateContentAccessRequest.ContentAccessJson.CompletedModules completedModule = new UpdateContentAccessRequest.ContentAccessJson.CompletedModules();
        if (chapterTimeSepend.isCompleted()) {
            completedModule.setModule_completion_criteria(chapterTimeSepend.getModulecompletioncriteria());
            completedModule.setModule_id(cid);
            completedModule.setRequired_time(chapterTimeSepend.getCompletion_refrence());
            completedModules.add(completedModule);
        }

        Map<String, Long> time_spent_json = new HashMap<>();
        if (chapterTimeSepend.getTimespend() > 0) {

            time_spent_json.put("chap_" + cid, chapterTimeSepend.getTimespend());

        }


        UpdateContentAccessRequest.ContentAccessJson.LastAccess lastAccess = new UpdateContentAccessRequest.ContentAccessJson.LastAccess();


        // If the chapter or page of the last access is empty or the literal text "null", an empty
        // LastAccess object is sent instead of the stored values.
        if (TextUtils.isEmpty(ombook.getLast_access_chapter())
                || "null".equalsIgnoreCase(ombook.getLast_access_chapter())
                || TextUtils.isEmpty(ombook.getLast_access_page())
                || "null".equalsIgnoreCase(ombook.getLast_access_page())
                ) {
            savedAccessJson.setLast_access(lastAccess);
        } else {

            lastAccess.setChapter_id(ombook.getLast_access_chapter());
            lastAccess.setPid(ombook.getLast_access_page());
            savedAccessJson.setLast_access(lastAccess);
        }



        savedAccessJson.setCompleted_modules(completedModules);
        savedAccessJson.setFirst_access_timestamp(ombook.getFirst_access_timestamp());
        // The last access timestamp is the time of this upload, not the value stored on the book.
        savedAccessJson.setLast_access_timestamp(DateTimeUtil.getCurrentUTCTimeInMilliSecond());
        savedAccessJson.setTime_spent_json(time_spent_json);
        savedAccessJson.setTimezone(Calendar.getInstance().getTimeZone().getID());
        savedAccessJson.setOmbook_completed_timestamp(ombook.getCompleted_on());
        if(oMbookManager != null && oMbookManager.getCourse() != null)
            savedAccessJson.setCourse_completed_timestamp(oMbookManager.getCourse().getCoursecompletedtimestamp());
        else
            savedAccessJson.setCourse_completed_timestamp(0L);
        SMALog.d(" pack  onCompleteModule course " + "getCourse_completed_timestamp " + savedAccessJson.getCourse_completed_timestamp() +
                " getOmbook_completed_timestamp " + ombook.getCompleted_on());
        return savedAccessJson;
    }



    /**
     * Failures are only logged; the local time records and the book's needupload value stay as
     * they were.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        SMALog.d(" onErrorResponse " + error.toString());

    }

    /**
     * Builds and sends one content access request. Nothing is sent when the book is null or when
     * the chosen builder returns null.
     */
    @Override
    public void run() {

        if (ombook == null) {

            SMALog.d(" onCompleteModule ombook is null  to upload");

            return;

        }


        // The book passed to the constructor is replaced by what OMbookManager.getOmBook returns
        // for it, so the payload and the later onResponse use that object.
        this.ombook = OMbookManager.getOmBook(ombook);
        UpdateContentAccessRequest.ContentAccessJson savedAccessJson ;

        // Without a chapter id the data of all chapters is uploaded
        if(TextUtils.isEmpty(mCid) && !"0".equalsIgnoreCase(mCid)){

            savedAccessJson = getAllChapterData();
        }else {
            savedAccessJson = getChapterData(mCid);
        }

        if (savedAccessJson == null) {
            SMALog.d(" no content access data available to upload");
            return;
        }

        // The request identifies the book by course, grade, OM book and sub-course id, and this
        // object receives the result in onResponse or onErrorResponse.
        UpdateContentAccessAPI updateContentAccessAPI = new UpdateContentAccessAPI.Builder().setCourse_id(ombook.getCourseid())
                .setGrade_id(ombook.getGradeid())
                .setOmbook_id(ombook.getOmbookid())
                .setSub_course_id(ombook.getSub_course_id())
                .setContent_access_json(savedAccessJson)
                .setListener(this)
                .build();
        updateContentAccessAPI.execute();

    }

    /**
     * Only a response with status 1 changes local data, and only when it carries student access
     * data whose time map has more than one entry.
     */
    @Override
    public void onResponse(UpdateContentAccessResponse updateContentAccessResponse) {
        if (updateContentAccessResponse == null) return;


        if (updateContentAccessResponse.getStatus() == 1) {


            UpdateContentAccessResponse.StudentAccessData studentAccessData = updateContentAccessResponse.getStudent_access_data();
            updateContentAccessResponse.getUpdated_modules();
            List<Integer> already_completed_modules = updateContentAccessResponse.getAlready_completed_modules();
            if (studentAccessData != null) {
                Map<String, Long> timespendjson = studentAccessData.getTime_spent_json().getEntries();
                List<String> chapterCompleted = studentAccessData.getCompleted_modules();

                List<Integer> pendingEvalutionModuleIds = new ArrayList<>();
                if (timespendjson != null && timespendjson.size() > 1) {

                    // The server's progress replaces the local one, and needupload is reset to 0,
                    // the opposite of the 1 that UpdateDBTimeSpendRunnable sets after a local
                    // change.
                    ombook.setProgress(studentAccessData.getOmbook_progress());
                    ombook.setNeedupload(0L);

                    if(studentAccessData.getLast_access() != null) {
                        oMbookManager.updateLastAcces("" + studentAccessData.getLast_access().getChapter_id(), studentAccessData.getLast_access().getPid());
                    }
                    // The list is rebuilt from the server's pending-evaluation modules; when the
                    // server sends none it stays empty and no chapter is treated as pending.
                    if(studentAccessData.getPending_evaluation_modules() != null) {
                        pendingEvalutionModuleIds.clear();
                        pendingEvalutionModuleIds.addAll(studentAccessData.getPending_evaluation_modules());
                    }

                    // The "chap_" key without a chapter id holds the total time of the book
                    if (timespendjson.containsKey("chap_")) {
                        ombook.setTotal_time(timespendjson.get("chap_"));

                        SMALog.d(ombook.toString());
                    }
                    // The book is saved before the chapter loop, so its progress, upload flag and
                    // total time are stored even if a chapter update later throws.
                    ombook.save();
                    for (Map.Entry<String, Long> entry : timespendjson.entrySet()) {
                        System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                        if ("chap_".equalsIgnoreCase(entry.getKey())) {
                            continue;
                        }
                        // Turns a key such as "chap_12" into the chapter id "12"; the remaining
                        // text is parsed with Integer.valueOf for the pending and completed
                        // checks, so it has to be a decimal integer.
                        String cid = entry.getKey().replace("chap_", "");

                        Ombookchapter currentChapterObject = oMbookManager.getOmBookChapter("" + cid);


                        if (currentChapterObject != null) {
                           boolean pending_evaluation = false;

                           if(pendingEvalutionModuleIds.contains(Integer.valueOf(cid))){
                              pending_evaluation= true;
                           }

                            // The chapter's pending-evaluation flag is set on every reported
                            // chapter, so a chapter missing from the server's pending list is
                            // cleared to false.
                            currentChapterObject.setPendingevaluation(pending_evaluation);

                            currentChapterObject.save();

                        }
                        Chaptertimespend chaptertimespend = oMbookManager.getChaptertimespend(cid, false);

                        if (chaptertimespend != null) {
                            // The server's time becomes the chapter's server time and the local
                            // time is reset to 0, since the uploaded amount is now counted on the
                            // server.
                            chaptertimespend.setServertimespend(entry.getValue());
                            chaptertimespend.setTimespend(0L);
                            // Pending evaluation takes priority; otherwise a chapter listed in
                            // either the completed modules (as a string) or the already completed
                            // modules (as an integer) is marked completed. The completed flag is
                            // only ever set here, never cleared.
                            if(pendingEvalutionModuleIds.contains(Integer.valueOf(cid))){
                                chaptertimespend.setPendingevaluation(true);
                            }
                            else if (chapterCompleted.contains(cid) || already_completed_modules.contains(Integer.valueOf(cid))) {
                                chaptertimespend.setCompleted(true);
                                chaptertimespend.setPendingevaluation(false);
                            }else{
                                chaptertimespend.setPendingevaluation(false);
                            }
                            chaptertimespend.save();
                        }
                    }



                }
            }


        }

    }

    public ContentUpdateRunnable(Ombook ombook, String cid, OMbookManager oMbookManager) {
        this.ombook = ombook;
        this.mCid = cid;
        this.oMbookManager = oMbookManager;
    }
}
