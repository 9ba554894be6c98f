/*
 * @JvmSuppressWildcards lets Java implementors see List<Ombookpage> instead of a wildcard type.
 */
package com.galdavia.lms.ombook.listener

import com.galdavia.lms.db.Ombookpage

interface TOCPageListener {
    fun onTOCPages(list:List<@JvmSuppressWildcards Ombookpage>?)
}
