/*
 * Pairs each S3 upload category with the string value held in its type property.
 */
package com.galdavia.network

enum class S3UploadType(val type: String) {
    FILE_A_RESPONSE("attachment"),
    AUDIO_RECORDING("audiorecording"),
    Observation("offlineassessmentsuploads"),
    PROFILE_IMAGES("profile_images"),
    PRACTICE_RECORDING("audio_recorder"),
}
