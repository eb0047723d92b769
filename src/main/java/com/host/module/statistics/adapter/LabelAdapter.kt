package com.host.module.statistics.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jj.power.kyushu.R
import com.zalmebex.mhdiaj.statistics.bean.LabelItem

/** The saved tags offered by the remark dialog. */
class LabelAdapter(private val context: Context) : RecyclerView.Adapter<LabelAdapter.Holder>() {
    private var data: MutableList<LabelItem> = ArrayList()
    private var onItemClick: ((RecyclerView.Adapter<*>, View, Int) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun Яををえをλえ(data: MutableList<LabelItem>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun λλええЯЯ(listener: (RecyclerView.Adapter<*>, View, Int) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_label, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_label_item).text = data[position].labelContent
        holder.itemView.setOnClickListener { v -> onItemClick?.invoke(this, v, holder.adapterPosition) }
    }

    override fun getItemCount() = data.size
}
