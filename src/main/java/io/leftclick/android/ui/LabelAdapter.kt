/*
 * Adapter that shows one row holding the given text, or no rows at all, depending on isVisible.
 */
package io.leftclick.android.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welsario.gamersvpn.R

class LabelAdapter(val text: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Setting this does not notify the adapter, so the row count changes only when the list is
     * next refreshed.
     */
    var isVisible = false

    override fun getItemCount() = if (isVisible) 1 else 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = text
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        LayoutInflater
            .from(parent.context)
            .inflate(R.layout.label_lisitem, parent, false)
            .let { ViewHolder(it) }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
