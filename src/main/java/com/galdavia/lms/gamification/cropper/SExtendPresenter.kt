/*
 * Counts quarter turns for a bound view and reports the cumulative angle as a string.
 */
package com.galdavia.lms.gamification.cropper

class SExtendPresenter : SExtendContract.Presenter
{
    private var counter = 0
    private var view: SExtendContract.View? = null

    override fun bindView(view: SExtendContract.View)
    {
        this.view = view
        // Pushes the current count as soon as a view binds.
        view.updateRotationCounter(counter.toString())
    }

    override fun unbindView()
    {
        this.view = null
    }

    override fun onRotateClick()
    {
        // Example: starting at 270, a click gives 360 and the view still turns 90. The count then
        // resets, so "0" is reported.
        counter += 90
        view?.rotate(90)
        if (counter == 360)
        {
            counter = 0
        }
        view?.updateRotationCounter(counter.toString())
    }

}
