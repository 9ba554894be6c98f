/*
 * Supplies, under Robolectric, the device services the offline jobs depend on. install registers a
 * security provider whose "AndroidKeyStore" KeyStore and AES KeyGenerator keep keys in the static
 * KEYS map, grants the storage permissions, and starts a daemon thread. That thread polls
 * ShadowDownloadManager's queued requests, fetches each over HTTP into its destination and posts
 * the completion broadcast to the main looper. Tests call install before starting the program and
 * stop afterwards. Between those calls, runStartedServices hands queued service starts to cached
 * service instances, and network switches the reported connectivity and broadcasts the change.
 */
package com.galdavia.lms.offline;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the device's part for the offline jobs under Robolectric: a key store under the name
 * "AndroidKeyStore" for Jetpack Security's master key (Robolectric has none), the system
 * DownloadManager fetching each queued request into its destination, and the network going off
 * and on.
 */
public final class OfflineHost {

    /**
     * The polling thread started by install; once running is false it leaves its loop after
     * finishing its current pass and sleep.
     */
    private Thread downloads;
    /**
     * Volatile so the polling thread sees the false written by stop without any other
     * synchronisation.
     */
    private volatile boolean running;

    /** The key store and the DownloadManager's fetching; call before the start. */
    public static OfflineHost install() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Checked first so installs in later tests do not add a second provider with the same
        // name.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new KeyStoreProvider());
        }
        // Granted so the app's checks for external storage permission pass when it queues
        // downloads and writes files.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OfflineHost host = new OfflineHost();
        // The thread runs from install on, so requests queued as soon as the program starts are
        // already picked up.
        host.startDownloads();
        return host;
    }

    /**
     * Sets running false so the download thread ends its loop, then calls onDestroy on each
     * service that runStartedServices created.
     */
    public void stop() {
        running = false;
        for (android.app.Service service : services.values()) {
            service.onDestroy();
        }
    }

    /**
     * One instance per service class, kept across calls so later starts reach the same object that
     * earlier starts created, as a started service stays alive on a device.
     */
    private final Map<Class<?>, android.app.Service> services = new HashMap<>();

    /**
     * Delivers each service start the app asked for to its service (created once, as the system
     * keeps a started service), and waits until the service has handled them.
     */
    void runStartedServices() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.Intent intent;
        // Start ids count 1, 2, 3 within one call, and each call begins again at 1.
        int startId = 0;
        List<android.app.Service> started = new ArrayList<>();
        // Drains the queue of starts in order. Example: two starts of one service create it once,
        // deliver ids 1 and 2, and add it twice to started.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends android.app.Service> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(android.app.Service.class);
            android.app.Service service = services.get(cls);
            if (service == null) {
                // create() runs onCreate before the first onStartCommand, the order the system
                // keeps.
                service = org.robolectric.Robolectric.buildService(cls, intent).create().get();
                services.put(cls, service);
            }
            service.onStartCommand(intent, 0, ++startId);
            started.add(service);
        }
        // Each entry waits up to 20 s of wall time, idling the main looper so work the service
        // posted there runs, and sleeping 50 ms so its own thread can progress. A timeout throws
        // nothing; later assertions report it.
        for (android.app.Service service : started) {
            // an IntentService handles its starts one by one on its own thread, then stops itself
            long deadline = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < deadline && !shadowOf(service).isStoppedBySelf()) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
        }
    }

    /**
     * The network on or off, as ConnectivityManager reports it, with the system's broadcast of
     * the change (delivered on the main thread).
     */
    public static void network(boolean on) {
        // Off clears the active network, so code that tests getActiveNetworkInfo for null sees no
        // connection. On reports a connected Wi-Fi network that is available.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(on ? info : null);
        // Sent from the calling thread; in paused looper mode receivers run only once the test
        // lets the main looper run.
        RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    // ------------------------------------------------------------ the system DownloadManager

    /** Fetches each request the app queued into its destination, as the system service does. */
    private void startDownloads() {
        running = true;
        downloads = new Thread(() -> {
            // Identity set, so each Request object is fetched once. The shadow's map keeps
            // finished requests, so without this set they would be fetched again on every 50 ms
            // pass.
            Set<DownloadManager.Request> done = Collections.newSetFromMap(new java.util.IdentityHashMap<>());
            while (running) {
                for (DownloadManager.Request request : requests()) {
                    if (done.add(request)) {
                        fetch(request);
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // An interrupt ends the thread at once, even while running is still true.
                    return;
                }
            }
        }, "download-manager");
        // Daemon, so a thread left running does not keep the JVM alive after the tests.
        downloads.setDaemon(true);
        downloads.start();
    }

    private static List<DownloadManager.Request> requests() {
        // The shadow's private static map of queued requests by id, read reflectively. The copy is
        // taken under the map's monitor and retried whenever a writer that does not hold that
        // monitor changes the map mid-copy.
        Map<Long, DownloadManager.Request> map = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "requestMap");
        while (true) {
            try {
                synchronized (map) {
                    return new ArrayList<>(map.values());
                }
            } catch (java.util.ConcurrentModificationException e) {
                // the app queued or removed one meanwhile: read again
            }
        }
    }

    private static void fetch(DownloadManager.Request request) {
        // Every path through fetch posts one completion broadcast: a non-200 answer fails and
        // returns early, success sets sizes and status, and any exception, including a missing
        // destination, marks the download failed.
        ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(shadow.getUri().toString()).openConnection();
            for (Pair<String, String> header : shadow.getRequestHeaders()) {
                connection.addRequestProperty(header.first, header.second);
            }
            // getResponseCode sends the request, so the headers must be added before it. Any code
            // other than 200, such as 404 or 206, counts as failed.
            if (connection.getResponseCode() != 200) {
                shadow.setStatus(DownloadManager.STATUS_FAILED);
                complete(shadow.getId());
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(bytes);
            }
            // The destination is a file URI; its path is the file to write, and any missing parent
            // directories are made first.
            File file = new File(shadow.getDestination().getPath());
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes.toByteArray());
            }
            // Total and received are set equal, for example 48000 and 48000 for a 48000-byte body,
            // so the shadow reports the download as complete.
            shadow.setTotalSize(bytes.size());
            shadow.setBytesSoFar(bytes.size());
            shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        } catch (Exception e) {
            shadow.setStatus(DownloadManager.STATUS_FAILED);
        }
        complete(shadow.getId());
    }

    /** The system's broadcast that a download ended, delivered on the main thread. */
    private static void complete(long id) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Posted rather than sent directly, so the broadcast reaches the app's receivers on the
        // main thread when the test runs the looper, not on the download thread.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> app.sendBroadcast(
                new android.content.Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id)));
    }

    // ------------------------------------------------------------ "AndroidKeyStore"

    /** Keys kept in memory under their aliases, as the device's key store keeps them. */
    static final Map<String, Key> KEYS = Collections.synchronizedMap(new HashMap<>());

    /**
     * JCA creates Store and AesGenerator reflectively from these class names, which is why both
     * are public with no-argument constructors. addProvider puts this provider last, so callers
     * reach it only by naming it.
     */
    public static final class KeyStoreProvider extends Provider {
        public KeyStoreProvider() {
            super("AndroidKeyStore", "1.0", "Robolectric's stand-in for the Android key store");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", AesGenerator.class.getName());
        }
    }

    /**
     * Holds secret-key entries only: passwords are ignored, certificate lookups give null, and
     * load and store do nothing, so load(null) succeeds and the contents are just KEYS.
     */
    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return KEYS.containsKey(alias) ? new Date() : null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
        /**
         * Raw encoded keys and certificate entries are refused with UnsupportedOperationException.
         */
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        /**
         * Enumerates a snapshot of the aliases, so keys added or removed later do not disturb the
         * enumeration.
         */
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(new ArrayList<>(KEYS.keySet())); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(java.io.OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
        @Override public void engineLoad(java.security.KeyStore.LoadStoreParameter param) { }
    }

    /** AES keys made for a KeyGenParameterSpec, kept in the store under its alias. */
    public static final class AesGenerator extends KeyGeneratorSpi {
        /**
         * Null until a spec gives an alias; a key generated without one is returned but not
         * stored.
         */
        private String alias;
        private int size = 256;

        @Override
        protected void engineInit(SecureRandom random) { }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // Read reflectively so no compile-time tie to KeyGenParameterSpec. A spec whose
            // getKeySize is not positive (unset) gets 256 bits; for example, 128 gives 128.
            alias = ReflectionHelpers.callInstanceMethod(params, "getKeystoreAlias");
            int keySize = ReflectionHelpers.callInstanceMethod(params, "getKeySize");
            size = keySize > 0 ? keySize : 256;
        }

        /**
         * Changes only the size; any alias from an earlier init is kept.
         */
        @Override
        protected void engineInit(int keysize, SecureRandom random) { size = keysize; }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                // The key material comes from the JDK's SunJCE provider by name. Naming it avoids
                // resolving to this provider's own "KeyGenerator.AES" entry.
                KeyGenerator generator = KeyGenerator.getInstance("AES", "SunJCE");
                generator.init(size);
                SecretKey key = generator.generateKey();
                if (alias != null) {
                    // Replaces any earlier key under the same alias, so a later
                    // KeyStore.getKey(alias) returns this key.
                    KEYS.put(alias, key);
                }
                return key;
            } catch (Exception e) {
                // engineGenerateKey cannot throw checked exceptions, so a bad size or a missing
                // SunJCE provider surfaces unchecked.
                throw new IllegalStateException(e);
            }
        }
    }
}
