/*
 * Data class with nullable fields; ids default to 0, marks and overall_comments to null.
 */
package com.galdavia.network.model.request.teacher

data class WRJson(
    var s_id: Long? = 0,
    var of_ak: Long? = 0,
    var marks: Float? = null,
    var overall_comments: String? = null
)
