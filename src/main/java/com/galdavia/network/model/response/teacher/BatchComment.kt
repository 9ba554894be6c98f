package com.galdavia.network.model.response.teacher

import com.galdavia.network.model.response.ValueObject

/**
 * One staff note on a batch: its text, who wrote it and when (date as the server formats it).
 */
class BatchComment : ValueObject() {
    var comments: String? = null
    var commentUser: String? = null
    var date: String? = null
}
