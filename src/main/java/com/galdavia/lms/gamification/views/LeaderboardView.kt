/*
 * Shows a leaderboard card with the top three learners in three fixed slots, or an empty-state
 * text in their place. Each public show method takes the list for one period (month, year or
 * overall) and accepts it only when it holds exactly three entries. It then routes each entry, by
 * that period's position field, to fillLeaderboards, which writes the name, points, photo and
 * background colour of one slot. Every constructor runs init, which binds all child views, and the
 * show methods rely on those bindings. The card starts in the empty state until a valid list
 * arrives.
 */
package com.galdavia.lms.gamification.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galdavia.lms.R
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.Utils
import com.galdavia.network.model.response.GamificationResponse.LearnerLeaderboardDetail
import com.galdavia.uimodule.views.GlideImageView

class LeaderboardView : LinearLayout {
    private lateinit var llWinner: LinearLayout
    private lateinit var ivFirstWinner: GlideImageView
    private lateinit var tvFirstWinnerName: TextView
    private lateinit var tvFirstWinnerPoints: TextView

    private lateinit var ivSecondWinner: GlideImageView
    private lateinit var tvSecondWinnerName: TextView
    private lateinit var tvSecondWinnerPoints: TextView

    private lateinit var ivThirdWinner: GlideImageView
    private lateinit var tvThirdWinnerName: TextView
    private lateinit var tvThirdWinnerPoints: TextView
    private lateinit var tvEmptyView: TextView

    private lateinit var flFirst: FrameLayout
    private lateinit var flSecond: FrameLayout
    private lateinit var flThird: FrameLayout

    /**
     * Rank values used twice: they are matched against each entry's position field, and they pick
     * which slot fillLeaderboards writes.
     */
    private val FIRST = 1
    private val SECOND = 2
    private val THIRD = 3

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    /**
     * Fills the one slot chosen by rank, and a rank outside 1 to 3 changes nothing. The color
     * argument is a colour resource id resolved through ContextCompat, not a packed ARGB value.
     * The points text is Utils.formatPoints output followed by " pts". The photo loads as a round
     * image with the account-circle drawable as placeholder.
     */
    private fun fillLeaderboards(
        imageUrl: String?,
        name: String?,
        points: Int,
        color: Int,
        rank: Int
    ) {
        if (rank == FIRST) {
            flFirst.setBackgroundColor(ContextCompat.getColor(context, color))
            tvFirstWinnerName.text = name
            tvFirstWinnerPoints.text = Utils.formatPoints(points) + " pts"
            ivFirstWinner.setRoundImageUrl(
                context, BaseFragment.getPhotoUrl(imageUrl), Utils.getCDNConfig(),
                BaseFragment.getDrawable(context, R.drawable.ic_account_circle)
            )
        } else if (rank == SECOND) {
            flSecond.setBackgroundColor(ContextCompat.getColor(context, color))
            tvSecondWinnerName.text = name
            tvSecondWinnerPoints.text = Utils.formatPoints(points) + " pts"
            ivSecondWinner.setRoundImageUrl(
                context, BaseFragment.getPhotoUrl(imageUrl), Utils.getCDNConfig(),
                BaseFragment.getDrawable(context, R.drawable.ic_account_circle)
            )
        } else if (rank == THIRD) {
            flThird.setBackgroundColor(ContextCompat.getColor(context, color))
            tvThirdWinnerName.text = name
            tvThirdWinnerPoints.text = Utils.formatPoints(points) + " pts"
            ivThirdWinner.setRoundImageUrl(
                context, BaseFragment.getPhotoUrl(imageUrl), Utils.getCDNConfig(),
                BaseFragment.getDrawable(context, R.drawable.ic_account_circle)
            )
        }
    }

    /**
     * Inflating with attachToRoot true makes the layout's children children of this LinearLayout,
     * and the returned view is this view itself, so the findViewById calls below search this card.
     */
    private fun init(context: Context?) {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.layout_leaderboard_card, this, true)
        orientation = VERTICAL
        llWinner = view.findViewById(R.id.llWinner)
        tvEmptyView = view.findViewById(R.id.tvEmptyView)

        flFirst = view.findViewById(R.id.flFirst)
        flSecond = view.findViewById(R.id.flSecond)
        flThird = view.findViewById(R.id.flThird)

        ivFirstWinner = view.findViewById(R.id.ivFirstWinner)
        ivSecondWinner = view.findViewById(R.id.ivSecondWinner)
        ivThirdWinner = view.findViewById(R.id.ivThirdWinner)

        tvFirstWinnerPoints = view.findViewById(R.id.tvFirstWinnerPoints)
        tvSecondWinnerPoints = view.findViewById(R.id.tvSecondWinnerPoints)
        tvThirdWinnerPoints = view.findViewById(R.id.tvThirdWinnerPoints)

        tvFirstWinnerName = view.findViewById(R.id.tvFirstWinnerName)
        tvSecondWinnerName = view.findViewById(R.id.tvSecondWinnerName)
        tvThirdWinnerName = view.findViewById(R.id.tvThirdWinnerName)

        // INVISIBLE rather than GONE keeps the winners area's space, so switching between the
        // empty text and the winners does not resize the card.
        llWinner.visibility = View.INVISIBLE
        tvEmptyView.visibility = View.VISIBLE
    }

    /**
     * Called by each show method when its list is rejected, and callable directly to reset the
     * card to the empty state.
     */
    fun showEmptyView() {
        llWinner.visibility = INVISIBLE
        tvEmptyView.visibility = VISIBLE
    }


    fun showMonthLeaderboard(monthLeaderboards: List<LearnerLeaderboardDetail>?) {
        // Exactly three entries are required; null, two or four entries all fall back to the empty
        // state. The positions themselves are not checked, and slots are not cleared first. If two
        // entries share a position, the later one overwrites that slot, and a slot no entry
        // targets keeps its earlier content.
        if (monthLeaderboards == null || monthLeaderboards.size != 3) {
            showEmptyView()
            return
        }

        llWinner.visibility = VISIBLE
        tvEmptyView.visibility = INVISIBLE
        // The slot is decided by the position field, not by list order. For example, entries with
        // positions 3, 1, 2 fill the third, first and second slots in that order.
        for (learnerLeaderboard in monthLeaderboards) {
            if (learnerLeaderboard.monthly_position == FIRST) {
                fillLeaderboards(
                    learnerLeaderboard.user_image,
                    learnerLeaderboard.username,
                    learnerLeaderboard.monthly_points,
                    R.color.month_first_color,
                    FIRST
                )
            } else if (learnerLeaderboard.monthly_position == SECOND) {
                fillLeaderboards(
                    learnerLeaderboard.user_image,
                    learnerLeaderboard.username,
                    learnerLeaderboard.monthly_points,
                    R.color.month_second_color,
                    SECOND
                )
            } else if (learnerLeaderboard.monthly_position == THIRD) {
                fillLeaderboards(
                    learnerLeaderboard.user_image,
                    learnerLeaderboard.username,
                    learnerLeaderboard.monthly_points,
                    R.color.month_third_color,
                    THIRD
                )
            }
        }
    }

    /**
     * Same flow as the monthly board, but it reads overall_position and total_points and uses the
     * overall colour set.
     */
    fun showOverallLeaderboard(overallLeaderboards: List<LearnerLeaderboardDetail>?) {
        if (overallLeaderboards == null || overallLeaderboards.size != 3) {
            showEmptyView()
            return
        }

        llWinner.visibility = VISIBLE
        tvEmptyView.visibility = INVISIBLE
        // An entry whose overall_position is not 1, 2 or 3 is skipped and fills no slot.
        for (learnerLeaderboard in overallLeaderboards) {
            if (learnerLeaderboard.overall_position == FIRST) {
                fillLeaderboards(
                    learnerLeaderboard.user_image,
                    learnerLeaderboard.username,
                    learnerLeaderboard.total_points,
                    R.color.overall_first_color,
                    FIRST
                )
            } else if (learnerLeaderboard.overall_position == SECOND) {
                fillLeaderboards(
                    learnerLeaderboard.user_image,
                    learnerLeaderboard.username,
                    learnerLeaderboard.total_points,
                    R.color.overall_second_color,
                    SECOND
                )
            } else if (learnerLeaderboard.overall_position == THIRD) {
                fillLeaderboards(
                    learnerLeaderboard.user_image,
                    learnerLeaderboard.username,
                    learnerLeaderboard.total_points,
                    R.color.overall_third_color,
                    THIRD
                )
            }
        }
    }

    /**
     * Same flow again, driven by yearly_position and yearly_points with the yearly colour set.
     */
    fun showYearLeaderboard(yearLeaderboards: List<LearnerLeaderboardDetail>?) {
        // The same three-entry rule applies as for the other boards.
        if (yearLeaderboards == null || yearLeaderboards.size != 3) {
            showEmptyView()
            return
        }

        llWinner.visibility = VISIBLE
        tvEmptyView.visibility = INVISIBLE
        for (learnerLeaderboard in yearLeaderboards) {
            if (learnerLeaderboard.yearly_position == FIRST) {
                fillLeaderboards(
                    learnerLeaderboard.user_image,
                    learnerLeaderboard.username,
                    learnerLeaderboard.yearly_points,
                    R.color.year_first_color,
                    FIRST
                )
            } else if (learnerLeaderboard.yearly_position == SECOND) {
                fillLeaderboards(
                    learnerLeaderboard.user_image,
                    learnerLeaderboard.username,
                    learnerLeaderboard.yearly_points,
                    R.color.year_second_color,
                    SECOND
                )
            } else if (learnerLeaderboard.yearly_position == THIRD) {
                fillLeaderboards(
                    learnerLeaderboard.user_image,
                    learnerLeaderboard.username,
                    learnerLeaderboard.yearly_points,
                    R.color.year_third_color,
                    THIRD
                )
            }
        }
    }
}
