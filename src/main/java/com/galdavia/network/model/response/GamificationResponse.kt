/*
 * Models a gamification reply that Jackson fills through setters on mutable properties. The top
 * level carries a settings value and a LeaderboardData. LeaderboardData holds one learner's
 * details plus monthly, annual and year lists of the same detail type. Each detail holds profile,
 * location, points, position and display fields, and may list LearnerBadges. Only LearnerBadges
 * implements Parcelable, so a badge can be written to and rebuilt from an Android Parcel on its
 * own.
 */
package com.galdavia.network.model.response

import android.os.Parcel
import android.os.Parcelable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON keys are skipped instead of failing deserialization, so extra server fields do not
 * break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GamificationResponse : ValueObject() {

    var app_gamification_settings: Int? = null
    var leaderboard_data: LeaderboardData? = null

    /**
     * The single detail and all three lists default to null, so any part missing from the reply
     * stays null rather than empty, and readers must null-check it.
     */
    class LeaderboardData {

        var learner_leaderboard_details: LearnerLeaderboardDetail? = null
        var monthly_leaderboard_data: List<LearnerLeaderboardDetail>? = null
        var annual_leaderboard_data: List<LearnerLeaderboardDetail>? = null
        var year_leaderboard_data: List<LearnerLeaderboardDetail>? = null
    }

    class LearnerLeaderboardDetail {

        var emp_id: String? = null
        var department: String? = null
        var designation: String? = null
        var groups: String? = null
        var name: String? = null
        var photo: String? = null
        /**
         * Non-null numbers and booleans keep 0 or false when the JSON omits them, so a missing
         * value cannot be told apart from a real zero.
         */
        var total_points: Int = 0
        var user_id: Long = 0

        var full_name: String? = null
        var username: String? = null
        var user_image: String? = null
        var usertype: String? = null
        var first_name: String? = null
        var last_name: String? = null
        var gender: String? = null
        var email_id: String? = null
        var phone: String? = null
        var date_of_birth: String? = null
        var password_changed: Int = 0
        var auth_token: String? = null
        var timezone: String? = null
        var is_fisrt_login: Boolean = false
        var active: Boolean = false

        var country: String? = null
        var country_long: String? = null
        var state: String? = null
        var city: String? = null
        var pincode: String? = null
        var affiliate_name: String? = null
        var affiliate_id: Int = 0
        var level: Int = 0
        var monthly_points: Int = 0
        var yearly_points: Int = 0

        var monthly_position: Int = 0
        var yearly_position: Int = 0
        var overall_position: Int = 0
        var learner_badges: List<LearnerBadges>? = null
        var display_points: Boolean = false
        var display_badge: Boolean = false
        var display_course: Boolean = false
        var display_level: Boolean = false

    }

    class LearnerBadges(
        val current_month: Int = 0,
        val level: Int = 0,
        val image: String? = null,
        val title: String? = null,
        val time: String? = null,
        val type: Int = 0,
        val id: Long = 0
    ) : Parcelable {

        /**
         * Returns 0 because no written field is a file descriptor.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes seven values in a fixed order that createFromParcel reads back in exactly the
         * same order; reordering one side without the other shifts every later value into the
         * wrong field.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(this.current_month)
            dest.writeInt(this.level)
            dest.writeString(this.image)
            dest.writeString(this.title)
            dest.writeString(this.time)
            dest.writeInt(this.type)
            dest.writeLong(this.id)
        }

        companion object {

            /**
             * JvmField exposes CREATOR as a static field, which is where Android looks for a
             * Parcelable's creator.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<LearnerBadges> = object : Parcelable.Creator<LearnerBadges> {
                override fun createFromParcel(source: Parcel): LearnerBadges {
                    val current_month = source.readInt()
                    val level = source.readInt()
                    val image = source.readString()
                    val title = source.readString()
                    val time = source.readString()
                    val type = source.readInt()
                    val id = source.readLong()
                    return LearnerBadges(current_month, level, image, title, time, type, id)
                }

                // Returns an all-null array of the requested size for the caller to fill.
                override fun newArray(size: Int): Array<LearnerBadges?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

}
