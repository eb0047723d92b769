package com.zalmebex.mhdiaj.statistics.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jj.power.kyushu.R
import com.zalmebex.mhdiaj.statistics.bean.BillCategory

/** The category grid of the bill entry screen: icon and name, four columns to a page. */
class BillAdapter(private val context: Context) : RecyclerView.Adapter<BillAdapter.Holder>() {
    private var data: MutableList<BillCategory> = ArrayList()
    private var onItemClick: ((RecyclerView.Adapter<*>, View, Int) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun Яををえをλえ(data: MutableList<BillCategory>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun λλええЯЯ(listener: (RecyclerView.Adapter<*>, View, Int) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_bill_category, parent, false)
        if (parent.width > 0) view.layoutParams.width = parent.width / 4
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        holder.itemView.findViewById<ImageView>(R.id.iv_category_icon).setImageResource(item.billIconSelect)
        holder.itemView.findViewById<TextView>(R.id.tv_category_name).text = item.billName
        holder.itemView.setOnClickListener { v -> onItemClick?.invoke(this, v, holder.adapterPosition) }
    }

    override fun getItemCount() = data.size
}
