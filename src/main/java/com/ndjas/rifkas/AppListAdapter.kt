package com.ndjas.rifkas

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.jj.power.kyushu.R

/**
 * Shows app icons. The list given to [setIcons] is kept by reference: icons added to it later
 * appear after notifyDataSetChanged().
 */
class AppListAdapter(private val context: Context) : RecyclerView.Adapter<AppListAdapter.Holder>() {

    private var icons: List<Drawable> = emptyList()

    fun setIcons(icons: List<Drawable>) {
        this.icons = icons
    }

    override fun getItemCount() = icons.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_app_icon, parent, false) as ImageView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.icon.setImageDrawable(icons[position])
    }

    class Holder(val icon: ImageView) : RecyclerView.ViewHolder(icon)
}
