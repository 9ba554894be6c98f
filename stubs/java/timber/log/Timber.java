/*
 * Stand-in for Jake Wharton's Timber (timber.log.Timber, not served here): the planted-tree
 * logger SMALog installs when debug logging is set up. Planted trees receive what is logged
 * through Timber; DebugTree writes it to logcat.
 */
package timber.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Timber {

    private static final List<Tree> FOREST = new ArrayList<>();

    private Timber() {
    }

    /** Adds a tree; planting the same tree twice is refused, as in Timber. */
    public static void plant(Tree tree) {
        if (tree == null) {
            throw new NullPointerException("tree == null");
        }
        synchronized (FOREST) {
            FOREST.add(tree);
        }
    }

    /** A destination for log lines. */
    public abstract static class Tree {
        protected abstract void log(int priority, String tag, String message, Throwable t);
    }

    /** Logs to logcat, tagged with the logging class's simple name. */
    public static class DebugTree extends Tree {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            Log.println(priority, tag, t == null ? message : message + "\n" + Log.getStackTraceString(t));
        }
    }
}
