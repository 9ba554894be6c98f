/*
 * Shows a full-width celebration dialog for a gamification notification, filling in the title and
 * body text and choosing the animated GIF and badge image from the notification type. The type is
 * matched case-insensitively. Level-up shows the level-up GIF and hides the badge views, while
 * badge-earned and monthly-winner show fireworks plus the supplied badge image. Views are bound in
 * onCreate, so none of this runs until the dialog is shown. The button dismisses the dialog first
 * and then notifies the optional close listener.
 */
package com.galdavia.lms.gamification

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.galdavia.lms.R
import com.galdavia.lms.base.enums.NotificationType
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.Utils
import com.galdavia.lms.gamification.listener.OnCloseListener
import com.galdavia.uimodule.views.AppFontButton
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.uimodule.views.GlideImageView

/**
 * The notification type, texts and image URL are fixed at construction and applied once in
 * onCreate.
 */
class GamificationDialog(private val mContext: Context, private val notificationType: String?, private val title: String?,
                         private val body: String?, private val image: String?, private val onCloseListener: OnCloseListener?) : Dialog(mContext, R.style.AppThemeDialog) {

    private lateinit var btnGotIt: AppFontButton
    private lateinit var tvTitle: AppFontTextView
    private lateinit var tvBadgeTitle: AppFontTextView
    private lateinit var tvDescription: AppFontTextView
    private lateinit var ivGifAlert: GlideImageView
    private lateinit var ivBadgeNew: GlideImageView

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = LayoutInflater.from(mContext)
        // The view is inflated without a parent, so the root's XML layout params are ignored; the
        // window size is set explicitly below instead.
        val rootView = inflater.inflate(R.layout.dialog_gamification, null, false)
        this.setContentView(rootView)
        setCancelable(true)
        // Back can cancel the dialog, but a tap outside it cannot, so the user has to press back
        // or the button.
        setCanceledOnTouchOutside(false)
        val window: Window? = this.window
        // The dialog spans the full screen width, while its height follows the content.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        btnGotIt = findViewById(R.id.btnGotIt)
        ivGifAlert = findViewById(R.id.ivGifAlert)
        ivBadgeNew = findViewById(R.id.ivBadgeNew)
        tvTitle = rootView.findViewById(R.id.tvTitle)
        tvBadgeTitle = rootView.findViewById(R.id.tvBadgeTitle)
        tvDescription = rootView.findViewById(R.id.tvDescription)
        val fireworksUrls = BaseFragment.getPhotoUrl("/media/lms/img/fireworks1.gif")
        val levelUpUrls = BaseFragment.getPhotoUrl("/media/lms/img/level_up.gif")
        tvTitle.text = title
        tvDescription.text = body
        // Any other type, including null, leaves both images unloaded and the badge views at their
        // layout-default visibility.
        if (notificationType.equals(NotificationType.LEVEL_UP.type, true)) {
            ivGifAlert.setImageUrl(mContext, levelUpUrls, Utils.getCDNConfig())
            ivBadgeNew.visibility = View.INVISIBLE
            tvBadgeTitle.visibility = View.GONE
        } else if (notificationType.equals(NotificationType.BADGE_EARNED.type, true) ||
                notificationType.equals(NotificationType.MONTHLY_WINNER.type, true)) {
            ivBadgeNew.visibility = View.VISIBLE
            tvBadgeTitle.visibility = View.VISIBLE
            ivGifAlert.setImageUrl(mContext, fireworksUrls, Utils.getCDNConfig())
            ivBadgeNew.setImageUrl(mContext, image, Utils.getCDNConfig())
        }
        btnGotIt.setOnClickListener {
            // Dismissal comes before the callback, so the listener runs after the dialog has
            // started closing.
            dismiss()
            onCloseListener?.onClosed()
        }
    }
}
