/*
 * Maps a small set of integer font ids to typefaces loaded from the app's font assets, and caches
 * each result so repeat requests reuse the loaded typeface instead of reading the asset again.
 * Callers go through obtainTypeface, which checks the cache and calls createTypeface only on a
 * miss.
 */
package com.galdavia.uimodule.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

public class AppTypefaceManager {

    public static final int SOURCE_SANS_REGULAR = 1;
    public static final int SOURCE_SANS_MEDIUM = 2;
    public static final int ROBOTO_REGULAR = 3;
    public static final int ROBOTO_MEDIUM = 4;

    /**
     * Cache keyed by font id and shared by every caller in the process; 20 is only the initial
     * capacity.
     */
    private static final SparseArray<Typeface> mTypefaces = new SparseArray<Typeface>(
            20);

    private static Typeface createTypeface(Context context, int typeface) throws IllegalArgumentException {
        switch (typeface) {

            case SOURCE_SANS_REGULAR:
                return Typeface.createFromAsset(context.getAssets(),
                        "fonts/SourceSansPro-Regular.otf");

            case SOURCE_SANS_MEDIUM:
                return Typeface.createFromAsset(context.getAssets(),
                        "fonts/SourceSansPro-Semibold.otf");

            // ROBOTO_REGULAR breaks out of the switch, so it shares the fallback below with any id
            // not listed, and both yield Roboto regular.
            case ROBOTO_REGULAR:
                break;

            case ROBOTO_MEDIUM:
                return Typeface.createFromAsset(context.getAssets(),
                        "fonts/Roboto-Medium.ttf");
        }
        return Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Regular.ttf");
    }

    public static Typeface obtainTypeface(Context context, int typeface) throws IllegalArgumentException {
        Typeface font = mTypefaces.get(typeface);
        if (font == null) {
            font = createTypeface(context, typeface);
            // The new typeface is stored under the requested id, so an unknown id is cached as
            // Roboto regular too.
            mTypefaces.put(typeface, font);
        }
        return font;
    }

}
