/*
 * Feeds a list of chat entities to a ListView, reusing row views, and jumps to the last row
 * whenever the data changes. The adapter keeps a reference to the caller's list, so callers change
 * that list and then call notifyDataSetChanged.
 */
package com.selrirel.course.messageList

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.selrirel.R

/**
 * Shows each message as "sender: content" and keeps the newest in view.
 */
class TCChatMsgListAdapter(
    private val context: Context,
    private val listView: ListView,
    private val list: List<TCChatEntity>
) : BaseAdapter() {

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): TCChatEntity = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused when one is given, so both text views are set again for every
        // position.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.chat_msg_item, parent, false)
        val entity = list[position]
        view.findViewById<TextView>(R.id.chat_msg_sender).text = "${entity.senderName}: "
        view.findViewById<TextView>(R.id.chat_msg_content).text = entity.content
        return view
    }

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        // Runs after the base notification so the new count applies. The last index is the newest
        // message, for example 4 when there are five.
        listView.setSelection(count - 1)
    }
}
