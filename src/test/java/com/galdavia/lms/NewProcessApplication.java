package com.galdavia.lms;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.core.content.FileProvider;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.galdavia.lms.base.application.SMAApplication;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.home.utils.CONotificationManager;
import com.galdavia.lms.home.utils.NotificationLiveData;
import com.galdavia.lms.offline.manager.COWorkManger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's own application class, started as a device starts the app's process (named in
 * robolectric.properties). Robolectric keeps static fields between the tests of one JVM, so
 * before the app attaches, the statics that a new process has empty are emptied: WorkManager's
 * instances, the startup initializer's record of what it ran, the page downloads recorded by work
 * id and the downloads shown as running, FileProvider's paths (an earlier test's files
 * directories), the last download notice with the screens that listen for notices, and the local
 * broadcast manager with its receivers (an earlier test's activities are never destroyed, and its
 * page screens would act on this test's downloads). A device then creates the manifest's content
 * providers (androidx.startup's InitializationProvider initializes WorkManager) before the
 * application's onCreate; Robolectric makes a provider only when it is first asked for, so they
 * are asked for here.
 */
public class NewProcessApplication extends SMAApplication {

    @Override
    protected void attachBaseContext(Context base) {
        WorkManagerImpl.setDelegate(null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        COWorkManger.PDF.INSTANCE.getPdfHashMap().clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        NotificationLiveData notices = CONotificationManager.getNotificationLiveData();
        List<Observer<? super Intent>> listeners = new ArrayList<>();
        for (Map.Entry<Observer<? super Intent>, ?> entry : ReflectionHelpers.<SafeIterableMap<Observer<? super Intent>, ?>>getField(notices, "mObservers")) {
            listeners.add(entry.getKey());
        }
        for (Observer<? super Intent> listener : listeners) {
            notices.removeObserver(listener);
        }
        ReflectionHelpers.setField(LiveData.class, notices, "mData", ReflectionHelpers.getStaticField(LiveData.class, "NOT_SET"));
        ReflectionHelpers.setField(LiveData.class, notices, "mVersion", -1);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        for (String downloads : new String[] {"currentCourseDownloadList", "currentChapterDownloadList",
                "currentPageDownloadList", "currentTeachkitDownloadList"}) {
            ReflectionHelpers.setStaticField(BaseFragment.class, downloads, new HashSet<Long>());
        }
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        try {
            for (ProviderInfo provider : getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                ShadowContentResolver.getProvider(Uri.parse("content://" + provider.authority));
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
