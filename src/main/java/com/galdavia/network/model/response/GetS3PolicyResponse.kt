/*
 * Holds S3 upload policy values from a response; myBucketName returns the bucket name, or an empty
 * string when it is null.
 */
package com.galdavia.network.model.response

class GetS3PolicyResponse : ValueObject() {

    var MY_BUCKET_NAME: String? = null
    var MY_AWS_KEY_ID: String? = null
    var MY_POLICY: String? = null
    var MY_SIGNATURE: String? = null
    var s3_path_str: String? = null
    var success_action_status: String? = null
    var session: String? = null

    val myBucketName: String
        get() = MY_BUCKET_NAME ?: ""

}
