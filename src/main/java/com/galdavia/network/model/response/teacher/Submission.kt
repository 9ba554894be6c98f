package com.galdavia.network.model.response.teacher

import java.io.Serializable

/**
 * One assignment a student submitted in a batch: its id opens the assessment detail, status_name
 * is the server's status text, start_date and end_date its window as the server writes them.
 */
class Submission : Serializable {
    var id: Long = 0
    var title: String? = null
    var status_name: String? = null
    var start_date: String? = null
    var end_date: String? = null
}
