package com.galdavia.network.model.response.teacher

/**
 * A file attached to an observation. type is an UploadType value compared ignoring case.
 */
class UploadedFiles {
    var name: String = ""
    var url: String = ""
    var type: String? = null
}
