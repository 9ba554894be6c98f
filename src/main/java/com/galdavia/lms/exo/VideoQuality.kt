/*
 * Holds the quality labels offered for video as string constants in three styles: AUTO, SD/HD with
 * a height such as "HD 720", and bare heights like "720p".
 */
package com.galdavia.lms.exo

class VideoQuality {

    companion object {
        val AUTO = "AUTO"
        val SD_360 : String = "SD 360"
        val SD_540 : String = "SD 540"
        val HD_720 : String = "HD 720"
        val HD_1080 : String = "HD 1080"
        val SD : String = "SD"
        val HD : String = "HD"
        val P_240 : String = "240p"
        val P_360 : String = "360p"
        val P_720 : String = "720p"
        val P_1080 : String = "1080p"

    }

}
