/*
 * Shows a bottom sheet for choosing video quality or playback speed, then stores the choice in
 * SMAPreference and passes it to videoSettingListener. It opens on a two-row menu that shows the
 * current stored values. Tapping a row hides the menu, fills the shared RecyclerView with that
 * setting's options and marks the stored value as selected. The fragment passes itself to the
 * adapter as its SettingOptionsListener, and onSettingOptionSelected uses videoSettingType, set by
 * the last tapped row, to pick the preference key and listener method. The quality row appears
 * only for Vimeo videos, a flag read from the arguments built by newInstance.
 */
package com.galdavia.lms.exo

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galdavia.lms.R
import com.galdavia.lms.base.enums.PlaybackSpeed
import com.galdavia.lms.base.enums.VideoSettingType
import com.galdavia.lms.teacher.student.adaptor.VideoOptionSelectionAdaptor
import com.galdavia.uimodule.util.RecyclerDivider
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.AppUtil
import com.galdavia.util.SMAPreference
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.util.ArrayList

/**
 * newInstance and onCreate must both use this key for the Vimeo flag to reach the fragment.
 */
private const val KEY_IS_VIMEO_VIDEO = "is_vimeo_video"

class VideoSettingBottomDialogFragment :
    BottomSheetDialogFragment(),
    SettingOptionsListener {

    /**
     * Tracks which list the RecyclerView shows and decides how onSettingOptionSelected routes a
     * choice; it stays Quality until a row is tapped.
     */
    private var videoSettingType: VideoSettingType = VideoSettingType.Quality
    /**
     * Starts empty, so the adapter has nothing to show before a row is tapped; each tap replaces
     * it with a fresh list.
     */
    private var listOptions: ArrayList<String> = ArrayList()
    var videoSettingListener: VideoSettingListener? = null
    /**
     * onCreate overwrites this whenever arguments exist, so a value set directly on the property
     * only lasts if the fragment has no arguments.
     */
    var isVimeoVideo: Boolean = false

    /**
     * Builds a new list in display order on each call; for example, Quality gives four entries
     * from SD_360 up to HD_1080, and any other type gives an empty list.
     */
    private fun getOptionsList(type: VideoSettingType): ArrayList<String> {
        val list = ArrayList<String>()
        list.clear()
        if (type == VideoSettingType.Quality) {
            list.add(VideoQuality.SD_360)
            list.add(VideoQuality.SD_540)
            list.add(VideoQuality.HD_720)
            list.add(VideoQuality.HD_1080)

        } else if (type == VideoSettingType.PlayBackSpeed) {
            list.add(PlaybackSpeed.ZERO_PT_FIVE.type)
            list.add(PlaybackSpeed.NORMAL.type)
            list.add(PlaybackSpeed.ONE_PT_TWO_FIVE.type)
            list.add(PlaybackSpeed.ONE_PT_FIVE.type)
            list.add(PlaybackSpeed.TWO.type)
        }
        return list
    }

    private var llSettingSelection: LinearLayout? = null
    private var llPlaybackSpeed: LinearLayout? = null
    private var recyclerView: RecyclerView? = null
    private var tvSelectedPlaybackSpeed: AppFontTextView? = null
    private var tvSelectedQuality: AppFontTextView? = null
    private var llQuality: LinearLayout? = null
    private var adapter: VideoOptionSelectionAdaptor? = null

    companion object {
        @JvmStatic
        fun newInstance(isVimeo: Boolean) = VideoSettingBottomDialogFragment().apply {
            arguments = Bundle().apply {
                putBoolean(KEY_IS_VIMEO_VIDEO, isVimeo)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isVimeoVideo = it.getBoolean(KEY_IS_VIMEO_VIDEO, false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_setting_bottom, container, false)
    }

    /**
     * A quality choice goes to PREF_SELECTED_VIMEO_VIDEO_QUALITY and onVideoQualityChange, a speed
     * choice to PREF_SELECTED_VIMEO_VIDEO_SPEED and onVideoSpeedChange. The preference is written
     * before the listener is called, so the value is stored even when the listener is null.
     */
    override fun onSettingOptionSelected(selected: String) {
        if (videoSettingType == VideoSettingType.Quality) {
            SMAPreference.setInPref(
                "PREF_SELECTED_VIMEO_VIDEO_QUALITY", selected
            )
            videoSettingListener?.onVideoQualityChange(selected)
        } else if (videoSettingType == VideoSettingType.PlayBackSpeed) {
            SMAPreference.setInPref(
                "PREF_SELECTED_VIMEO_VIDEO_SPEED", selected
            )
            videoSettingListener?.onVideoSpeedChange(selected)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        llSettingSelection = view.findViewById(R.id.llSettingSelection)
        llPlaybackSpeed = view.findViewById(R.id.llPlaybackSpeed)
        recyclerView = view.findViewById(R.id.recyclerView)
        tvSelectedPlaybackSpeed = view.findViewById(R.id.tvSelectedPlaybackSpeed)
        tvSelectedQuality = view.findViewById(R.id.tvSelectedQuality)
        llQuality = view.findViewById(R.id.llQuality)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(activity)
            itemAnimator = DefaultItemAnimator()
            // Converts the divider thickness from dp to pixels for the current screen density.
            addItemDecoration(RecyclerDivider(AppUtil.convertDpToPixel(AppUtil.dividerDpONE, activity)))
        }
        adapter = VideoOptionSelectionAdaptor(this@VideoSettingBottomDialogFragment, listOptions)
        recyclerView?.adapter = adapter
        // In the starting state the option list is hidden and the two-row menu is shown; the click
        // handlers below swap these.
        recyclerView?.visibility = View.GONE
        llSettingSelection?.visibility = View.VISIBLE
        // Shows the speed row only on API 23 (M) or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            llPlaybackSpeed?.visibility = View.VISIBLE
        } else {
            llPlaybackSpeed?.visibility = View.GONE
        }

        tvSelectedQuality?.setOnClickListener {
            recyclerView?.visibility = View.VISIBLE
            llSettingSelection?.visibility = View.GONE

            // Must be set before the list is built, because getOptionsList and any later selection
            // both read it.
            videoSettingType = VideoSettingType.Quality
            listOptions = getOptionsList(videoSettingType)
            adapter?.setItemList(listOptions)
            // Same key and SD_360 default as the label below, so the highlighted option matches
            // the shown text when nothing is stored yet.
            val selectedQuality = SMAPreference.getFromPref(
                "PREF_SELECTED_VIMEO_VIDEO_QUALITY", VideoQuality.SD_360
            )
            adapter?.setSelecetedItem(selectedQuality)
            // Redraws the whole list because both the items and the selection have changed.
            recyclerView?.adapter?.notifyDataSetChanged()
        }

        tvSelectedPlaybackSpeed?.setOnClickListener {
            recyclerView?.visibility = View.VISIBLE
            llSettingSelection?.visibility = View.GONE

            videoSettingType = VideoSettingType.PlayBackSpeed
            listOptions = getOptionsList(videoSettingType)
            adapter?.setItemList(listOptions)
            // Defaults to NORMAL, the same fallback the speed label below uses.
            val selectedSpeed = SMAPreference.getFromPref(
                "PREF_SELECTED_VIMEO_VIDEO_SPEED", PlaybackSpeed.NORMAL.type
            )
            adapter?.setSelecetedItem(selectedSpeed)
            recyclerView?.adapter?.notifyDataSetChanged()
        }
        // The labels show the stored values and fall back to SD_360 and NORMAL when nothing is
        // saved.
        val selectedVimeoQuality = SMAPreference.getFromPref(
            "PREF_SELECTED_VIMEO_VIDEO_QUALITY", VideoQuality.SD_360
        )
        tvSelectedQuality?.setText(selectedVimeoQuality)
        val selectedVimeoSpeed = SMAPreference.getFromPref(
            "PREF_SELECTED_VIMEO_VIDEO_SPEED", PlaybackSpeed.NORMAL.type
        )
        tvSelectedPlaybackSpeed?.setText(selectedVimeoSpeed)
        // Shows the quality row only for Vimeo videos; the speed row's visibility depends only on
        // the API level check above.
        if (isVimeoVideo) {
            llQuality?.visibility = View.VISIBLE
        } else {
            llQuality?.visibility = View.GONE
        }
    }
}
