/*
 * Builds small HTML fragments and a full page wrapper by joining strings, inserting text verbatim
 * so any markup in it renders as HTML. The constructor also derives the accent and background
 * colours as #RRGGBB strings.
 */
package com.galdavia.lms.base.utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.galdavia.lms.R
import com.galdavia.util.SMALog

class HTMLUtils(val context: Context) {
    private var hexColor: String
    private var hexBGColor: String

    private fun getDescription(description: String): String {
        // The viewport meta and the img rule keep images within the screen width.
        val page =
            "<html><head><meta name='viewport' content='width=device-width, user-scalable=yes' /><style>img{display: inline; height: auto; max-width: 100%;}" + ".card {\n" + "    padding: 5px;\n" + "    background: #fff;" + "}</style></head><body background:#fff;'>" + "<p> " + description + "</p></body></html>"
        SMALog.e("  page object $page")
        return page
    }

    internal fun getHdtmlContent(content: String): String {
        return "<p>" + content + "</p>"
    }

    init {
        val colorAccent = ContextCompat.getColor(context, R.color.colorAccent)
        // Masking drops the alpha byte, so 0xFF112233 formats as #112233.
        hexColor = String.format("#%06X", 0xFFFFFF and colorAccent)
        hexBGColor = String.format(
            "#%06X", 0xFFFFFF and ContextCompat.getColor(context, R.color.app_bg)
        )
    }

    internal fun getHdtmlHedear(title: String): String {
        return "<h3 style =\"display: block;\n" +
            "    font-size: 1em;\n" +
            "    margin-top: 0.67em;\n" +
            "    margin-bottom: 1px;\n" +
            "    margin-left: 0;\n" +
            "    margin-right: 0;\n" +
            "    font-weight: bold;\"> $title </h3 >"
    }

    /**
     * Returns an empty string on every read.
     */
    val hdtmlDivider: String
        get() = ""
}
