/*
 * Binds each bean in data to a row that shows its cover, loaded with Glide, and its name. A tap on
 * the row sends the bean back through valueCallback. Inflation and image loading both use the
 * shared activityContext, not the parent's context.
 */
package com.selrirel.refrence.refStuffList

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.selrirel.R
import com.selrirel.bean.LiveInfo
import com.selrirel.util.activityContext

class RefStuffListAdapter(
    val data: List<LiveInfo.LiveRecordResBean>,
    private val valueCallback: ValueCallback<LiveInfo.LiveRecordResBean>
) : RecyclerView.Adapter<RefStuffListAdapter.MyViewHolder>() {
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var container: RelativeLayout = view.findViewById(R.id.ref_stuff_item_container)
        var cover: ImageView = view.findViewById(R.id.ref_stuff_item_cover)
        var resName: TextView = view.findViewById(R.id.ref_stuff_item_res_name)
    }

    /**
     * The click listener is set again on every bind, so a recycled row always reports the item it
     * currently shows.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val courseWareRefItem = data[position]
        Glide.with(activityContext)
            .load(courseWareRefItem.resCover)
            .into(holder.cover)
        holder.resName.text = courseWareRefItem.resName
        holder.container.setOnClickListener {
            valueCallback.onReceiveValue(courseWareRefItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflate = LayoutInflater.from(activityContext)
            .inflate(R.layout.ref_stuff_list_item, parent, false)
        return MyViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        // The row count follows data.size. An empty list shows no rows.
        return data.size

    }
}
