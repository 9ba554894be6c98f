/*
 * Wraps the two batch-note requests. Each builder is tagged with the activity and given the batch
 * id, and each anonymous listener turns the Volley answer into a TBatchNoteListener call. A
 * response whose status is not 1 becomes onError, carrying the server's description or a local
 * string. A transport failure passes the VolleyError through unchanged.
 */
package com.galdavia.lms.teacher.staffnotes.manager

import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.teacher.staffnotes.listener.TBatchNoteListener
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.api.teacher.TGetBatchNotesAPI
import com.galdavia.network.api.teacher.TSaveBatchNoteAPI
import com.galdavia.network.model.response.teacher.TBatchNotesResponse
import com.galdavia.network.model.response.teacher.TSaveBatchNoteResponse
import com.galdavia.util.SMALog

/**
 * Staff notes of one batch: lists them (GET_BATCH_NOTE) and saves a new one (SAVE_BATCH_NOTE).
 * Results reach the listener only while the activity is there.
 */
class StaffNoteManager(
    private val context: BaseActivity?,
    private val batchId: Int,
    private val delegate: TBatchNoteListener?
) {

    fun getBatchNoteList() {
        TGetBatchNotesAPI.Builder()
            .setTag(context)
            .setBatchId(batchId)
            .setListener(object : SMAVolleyListener<TBatchNotesResponse> {
                override fun onResponse(response: TBatchNotesResponse) {
                    // Both values are fixed at construction, so a null here means the manager was
                    // built without an activity or a listener, and every result is discarded.
                    if (context == null || delegate == null) return
                    if (response.status != 1) {
                        delegate.onError(response.error_description ?: context.getString(R.string.error_loading_notes))
                        return
                    }
                    // A successful response with no comments field is reported as an empty list,
                    // never as null.
                    delegate.onSuccess(response.comments ?: emptyList())
                }

                override fun onErrorResponse(error: VolleyError) {
                    // The log call comes before the null check, so failures are recorded even when
                    // no one is listening.
                    SMALog.d("batch notes error $error")
                    if (context == null || delegate == null) return
                    delegate.onError(error)
                }
            })
            .build()
            .execute()
    }

    fun saveBatchNotes(notes: String) {
        TSaveBatchNoteAPI.Builder()
            .setTag(context)
            .setBatchId(batchId)
            .setComments(notes)
            .setListener(object : SMAVolleyListener<TSaveBatchNoteResponse> {
                override fun onResponse(response: TSaveBatchNoteResponse) {
                    if (context == null || delegate == null) return
                    val comment = response.comment
                    // Status 1 alone is not enough: the saved comment must also be present,
                    // because onSaveComment takes it non-null.
                    if (response.status != 1 || comment == null) {
                        delegate.onError(response.error_description ?: context.getString(R.string.error_saving_note))
                        return
                    }
                    delegate.onSaveComment(comment)
                }

                override fun onErrorResponse(error: VolleyError) {
                    SMALog.d("save batch note error $error")
                    if (context == null || delegate == null) return
                    delegate.onError(error)
                }
            })
            .build()
            .execute()
    }
}
