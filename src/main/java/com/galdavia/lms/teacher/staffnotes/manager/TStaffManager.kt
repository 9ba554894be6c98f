/*
 * Keeps the BaseActivity passed to the constructor in mContext; lateinit leaves the field unset
 * until that constructor has run.
 */
package com.galdavia.lms.teacher.staffnotes.manager

import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.teacher.staffnotes.listener.TBatchNoteListener

class TStaffManager{

    lateinit var mContext : BaseActivity

    constructor(context : BaseActivity, batchid :Int, listener: TBatchNoteListener){
        this.mContext = context
    }


}
