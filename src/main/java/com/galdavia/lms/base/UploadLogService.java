/*
 * Uploads locally stored teacher-kit time-spent and usage logs to the server on the IntentService
 * worker thread. It reads the rows still marked not uploaded, copies them into one request and
 * sends it. On a successful response it marks exactly those rows uploaded, zeroing their time
 * spent. If the response asks for it, it then deletes every uploaded row and records the sync time
 * in preferences. A static flag blocks further runs until the service is destroyed.
 */
package com.galdavia.lms.base;

import android.app.IntentService;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.galdavia.lms.base.enums.UploadStatus;
import com.galdavia.lms.db.teacher.TTeackittimespend;
import com.galdavia.lms.db.teacher.Teachkitlog;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.teacher.TTeachkitLogAPI;
import com.galdavia.network.model.request.teacher.TTeacherLogRequest;
import com.galdavia.network.model.response.GenricResponse;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMALog;
import com.galdavia.util.SMAPreference;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

public class UploadLogService extends IntentService {
    /**
     * Static, so it is shared by every instance. It is set at the start of a run and cleared only
     * in onDestroy, so intents handled before destruction return immediately.
     */
    private static boolean running;

    public UploadLogService() {
        // The name is given to the IntentService worker thread.
        super("UploadStatService");
    }

    private synchronized void uploadLogs() {
        if (running) {
            return;
        }

        try {
            // Set before the network check, so even the early returns below keep the flag set
            // until onDestroy.
            running = true;
            if (!AppUtil.isNetworkAvailable(this)) {
                SMALog.d("uploadUsers network not available");
                return;
            }
            List<TTeackittimespend> tTeackittimespends;
            List<Teachkitlog> teachkitlogs;
            tTeackittimespends = SugarRecord.find(
                    TTeackittimespend.class,
                    "uploaded = " + UploadStatus.NotUploaded.getValue());

            teachkitlogs = SugarRecord.find(
                    Teachkitlog.class,
                    "uploaded = " + UploadStatus.NotUploaded.getValue());

            // Returns only when both tables are empty; if just one is empty, the request carries
            // an empty list for it.
            if (tTeackittimespends.size() == 0 && teachkitlogs.size() == 0) {
                SMALog.d("  new offline tTeackittimespends founds size " + tTeackittimespends.size());
                return;
            }


            TTeacherLogRequest mTTeacherLogRequest = new TTeacherLogRequest();
            ArrayList<TTeacherLogRequest.TeachkitLog> mL1 = new ArrayList<>();
            ArrayList<TTeacherLogRequest.TimspendLog> mL2 = new ArrayList<>();
            final StringBuilder timespendIds = new StringBuilder();
            final StringBuilder teachkitlogIds = new StringBuilder();
            for (TTeackittimespend mTTeackittimespend : tTeackittimespends) {
                // Builds the comma-separated id list used by the success update, e.g. ids 3, 7 and
                // 9 give "3,7,9".
                timespendIds.append(timespendIds.length() == 0 ? "" : ",").append(mTTeackittimespend.getId());
                TTeacherLogRequest.TimspendLog mTimspendLog = new TTeacherLogRequest.TimspendLog();
                mTimspendLog.setLast_used(mTTeackittimespend.getLastupdated());
                mTimspendLog.setTeachkit_id(mTTeackittimespend.getTeackitid());
                mTimspendLog.setTime_spent(mTTeackittimespend.getTimespend());
                mTimspendLog.setUser_id(mTTeackittimespend.getUserid());
                mTimspendLog.setLocation(mTTeackittimespend.getLocation());
                mTimspendLog.setTeachername(mTTeackittimespend.getTeachername());
                mL2.add(mTimspendLog);

            }
            for (Teachkitlog mTeachkitlog : teachkitlogs) {
                teachkitlogIds.append(teachkitlogIds.length() == 0 ? "" : ",").append(mTeachkitlog.getId());
                TTeacherLogRequest.TeachkitLog mTeachkitlogL = new TTeacherLogRequest.TeachkitLog();
                mTeachkitlogL.setTeachkit_id(mTeachkitlog.getTeackitid());
                mTeachkitlogL.setStart_time(mTeachkitlog.getStarttime());
                mTeachkitlogL.setUser_id(mTeachkitlog.getUserid());
                mTeachkitlogL.setLocation(mTeachkitlog.getLocation());
                mTeachkitlogL.setLast_updated(mTeachkitlog.lastupdated);
                mTeachkitlogL.setTeachername(mTeachkitlog.getTeachername());
                mL1.add(mTeachkitlogL);

            }
            mTTeacherLogRequest.setTimspendLogs(mL2);
            mTTeacherLogRequest.setTeachkitLogs(mL1);


            // The listener runs after this method has returned, which is why the id lists are
            // captured as final builders.
            TTeachkitLogAPI mCityAPI = new TTeachkitLogAPI.Builder().setRequest(mTTeacherLogRequest).setListener(new SMAVolleyListener<GenricResponse>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On error nothing is updated, so the rows stay not uploaded and are selected
                    // again on the next run.
                    SMALog.e(error);

                }

                @Override
                public void onResponse(GenricResponse response) {

                    try {
                        // Only the rows sent in this request are marked, and their time spent
                        // restarts from 0.
                        SugarRecord.executeQuery("update  T_Teackittimespend  set  uploaded = 1, timespend = 0  where  id in (" + timespendIds + ")");
                        SugarRecord.executeQuery("update  Teachkitlog  set  uploaded = 1  where  id in (" + teachkitlogIds + ")");
                        // Deletes every row with uploaded = 1, including rows marked in earlier
                        // runs, not just the ones sent now.
                        if(response.isDelete_log()){
                            SugarRecord.executeQuery("delete from  T_Teackittimespend  where  uploaded = 1");
                            SugarRecord.executeQuery("delete from  Teachkitlog  where  uploaded = 1");
                        }

                        // Stores the time in milliseconds only when the preceding queries succeed;
                        // an exception skips it.
                        SMAPreference.setInPref("LAST_LOG_SYNCED", System.currentTimeMillis());
                    } catch (Exception e) {
                        SMALog.e(e);
                    }
                }
            }).build();

            mCityAPI.execute();
        } catch (Exception e) {
            e.printStackTrace();
            SMALog.e(e);
        }

    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        uploadLogs();
    }
}
