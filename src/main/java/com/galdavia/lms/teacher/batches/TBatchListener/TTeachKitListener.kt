/*
 * Callbacks for teach-kit work: the batch kit list loaded, file and delete errors, kit deletion,
 * available size, and offline kits; extends BaseListener.
 */
package com.galdavia.lms.teacher.batches.TBatchListener

import com.galdavia.lms.base.listener.BaseListener
import com.galdavia.lms.db.teacher.TBatchTeachkit
import com.galdavia.lms.db.teacher.TTeachkit

interface TTeachKitListener: BaseListener {
    fun onSuccess(lst : List<TBatchTeachkit>)
    fun onErrorInFile()
    fun onErrorInFileDelete()
    fun onTeachKitDelete()
    fun onAvailableSize(availableSize : Long)
    fun onOfflineTeackLitSuccess(lst: List<TTeachkit>)
}
