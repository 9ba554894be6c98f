package com.galdavia.lms;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.galdavia.lms.base.application.SMAApplication;
import com.galdavia.lms.offline.manager.COWorkManger;

import java.util.Map;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's own application class, started as a device starts the app's process (named in
 * robolectric.properties). Robolectric keeps static fields between the tests of one JVM, so
 * before the app attaches, the statics that a new process has empty are emptied: WorkManager's
 * instances, the startup initializer's record of what it ran, the page downloads recorded by work
 * id, and FileProvider's paths (an earlier test's files directories). A device then creates the
 * manifest's content providers (androidx.startup's InitializationProvider initializes WorkManager)
 * before the application's onCreate; Robolectric makes a provider only when it is first asked
 * for, so they are asked for here.
 */
public class NewProcessApplication extends SMAApplication {

    @Override
    protected void attachBaseContext(Context base) {
        WorkManagerImpl.setDelegate(null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        COWorkManger.PDF.INSTANCE.getPdfHashMap().clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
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
