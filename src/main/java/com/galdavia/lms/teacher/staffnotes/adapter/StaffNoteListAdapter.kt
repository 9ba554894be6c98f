/*
 * Shows a fixed list of BatchComment records in a RecyclerView, one row per element with its
 * comment text, author and date. onCreateViewHolder inflates a row, and the holder looks up its
 * three text views once. onBindViewHolder then hands the element at that position to the holder.
 * The list is read by reference, so whoever changes it must call a notify method for the rows to
 * redraw.
 */
package com.galdavia.lms.teacher.staffnotes.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galdavia.lms.R
import com.galdavia.network.model.response.teacher.BatchComment
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.SMALog

class StaffNoteListAdapter(private val list: List<BatchComment>) :
    RecyclerView.Adapter<StaffNoteListAdapter.CommentViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        try {
            // Any exception while binding is logged and swallowed, so one bad row cannot crash the
            // whole list.
            holder.updateData(list[position])
        } catch (ex: Exception) {
            SMALog.e("", ex)
            ex.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val commentView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_batch_comment, parent, false)

        return CommentViewHolder(commentView)
    }

    inner class CommentViewHolder(val rootView: View) :
        RecyclerView.ViewHolder(rootView) {

        private val tvComment: AppFontTextView =
            rootView.findViewById(R.id.tvComment)
        private val tvPostAuthor: AppFontTextView =
            rootView.findViewById(R.id.tvPostAuthor)
        private val tvCommentDate: AppFontTextView =
            rootView.findViewById(R.id.tvCommentDate)

        internal fun updateData(comment: BatchComment?) {
            tvComment.setText(comment?.comments)
            tvPostAuthor.setText(comment?.commentUser)
            tvCommentDate.setText(comment?.date)
        }
    }

}
