/*
 * Fills a list with a fixed set of eleven score cells numbered 0 to 10. Each cell shows its
 * position and gets a background by band, so binding depends only on the position. No data list or
 * click handling is involved.
 */
package com.galdavia.lms.ratings.adaptor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galdavia.lms.R
import com.galdavia.uimodule.views.AppFontTextView

class NPSAdaptor : RecyclerView.Adapter<NPSAdaptor.SSViewHolder>() {

    override fun onBindViewHolder(holder: SSViewHolder, position: Int) {
        holder.update(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SSViewHolder {
        return SSViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adaptor_nps, parent,false))
    }

    override fun getItemCount(): Int {
        // The count is constant, so the positions are always 0 through 10.
        return 11
    }

    inner class SSViewHolder(val rootView: View):RecyclerView.ViewHolder(rootView) {
        private val textView : AppFontTextView = itemView.findViewById(R.id.tv_title)
        fun update(position : Int){
            textView.text = position.toString()
            // For example, 6 gets incorrect_answer_bg, 7 and 8 get correct_answer_bg, and 9 and 10
            // get app_green. Every branch sets a colour, so a recycled cell never keeps its
            // previous background.
            if(position in 0..6){
                rootView.setBackgroundColor(ContextCompat.getColor(rootView.context,R.color.incorrect_answer_bg))
            }else if(7 <= position && position < 9){
                rootView.setBackgroundColor(ContextCompat.getColor(rootView.context,R.color.correct_answer_bg))
            }else{
                rootView.setBackgroundColor(ContextCompat.getColor(rootView.context,R.color.app_green))
            }
        }
    }

}
