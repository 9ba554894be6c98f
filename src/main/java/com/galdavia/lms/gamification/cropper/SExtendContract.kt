/*
 * The view and presenter roles that connect the crop screen to its rotation counter.
 */
package com.galdavia.lms.gamification.cropper

interface SExtendContract
{
    interface View
    {
        fun updateRotationCounter(counter: String)
        fun rotate(degrees: Int)
    }

    interface Presenter
    {
        fun bindView(view: SExtendContract.View)
        fun unbindView()
        fun onRotateClick()
    }
}
