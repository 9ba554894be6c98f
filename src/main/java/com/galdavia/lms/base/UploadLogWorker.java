package com.galdavia.lms.base;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galdavia.util.SMALog;

/**
 * Work request (queued by COWorkManger.uploadLogs once the network is connected) that sends the
 * teacher's pending usage logs through UploadLogService. Fails, so WorkManager reports it, when the
 * service cannot be started.
 */
public class UploadLogWorker extends Worker {

    public UploadLogWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            Context context = getApplicationContext();
            context.startService(new Intent(context, UploadLogService.class));
            return Result.success();
        } catch (Exception e) {
            SMALog.e(e);
            return Result.failure();
        }
    }
}
