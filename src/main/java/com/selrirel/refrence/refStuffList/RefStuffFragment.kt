/*
 * Shows the resources in the top-level allStuff list and opens a matching preview screen for each
 * tapped entry. The adapter gets allStuff when the view is created and calls back with the tapped
 * bean. The fragment then picks a launch method from the bean's resType. Each launch method puts
 * the bean's name and preview URL into an Intent. Tapping the outer container closes the panel
 * instead.
 */
package com.selrirel.refrence.refStuffList

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrirel.R
import com.selrirel.bean.LiveInfo
import com.selrirel.m3u8vod.util.IntentUtil
import com.selrirel.refrence.ReferenceDocPreviewActivity
import com.selrirel.refrence.ReferenceImagePreviewActivity
import com.selrirel.refrence.ReferencePlayerActivity
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.util.Util

class RefStuffFragment : Fragment(R.layout.fragment_ref_stuff) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RelativeLayout>(R.id.ref_stuff_container).setOnClickListener {
            val fragmentManager = parentFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.setReorderingAllowed(true)
            // If no fragment is in the container, the transaction commits with nothing in it, but
            // the container is still hidden below.
            fragmentManager.findFragmentById(R.id.fragment_container_view)?.let {
                fragmentTransaction.remove(it)
            }
            // The container is hidden directly, so the view disappears right away even though
            // commit() applies the removal later.
            activity?.findViewById<FragmentContainerView>(R.id.fragment_container_view)?.visibility =
                View.GONE
            fragmentTransaction.commit()
        }
        val refStuffListView = view.findViewById<RecyclerView>(R.id.ref_stuff_list)
        refStuffListView.layoutManager =
            LinearLayoutManager(activity)
        // Matching on resType is exact and case-sensitive. Any other value, such as "doc" or null,
        // falls through and the tap does nothing.
        refStuffListView.adapter = RefStuffListAdapter(allStuff) { refBean ->
            when (refBean.resType) {
                "DOC" -> {
                    jumpToDocPreviewUrl(refBean)
                }
                "PIC" -> {
                    jumpToImagePreviewUrl(refBean)
                }
                "AUDIO", "VIDEO" -> {
                    jumpToVideoPlayerActivity(refBean)
                }
            }
        }
    }

    /**
     * Uses the same extra keys as jumpToImagePreviewUrl, so both preview screens read the URL from
     * "imagePreviewUrl".
     */
    fun jumpToDocPreviewUrl(refBean: LiveInfo.LiveRecordResBean) {
        val intent = Intent(context, ReferenceDocPreviewActivity::class.java)
        intent.putExtra(
            "videoTitle",
            refBean.resName
        )
        intent.putExtra(
            "imagePreviewUrl",
            refBean.resPreviewUrl
        )
        activity?.startActivity(intent)
    }

    fun jumpToImagePreviewUrl(refBean: LiveInfo.LiveRecordResBean) {
        val intent = Intent(context, ReferenceImagePreviewActivity::class.java)
        intent.putExtra(
            "videoTitle",
            refBean.resName
        )
        intent.putExtra(
            "imagePreviewUrl",
            refBean.resPreviewUrl
        )
        activity?.startActivity(intent)
    }

    fun jumpToVideoPlayerActivity(refBean: LiveInfo.LiveRecordResBean) {
        val intent = Intent(context, ReferencePlayerActivity::class.java)
        intent.putExtra(
            "videoTitle",
            refBean.resName
        )
        intent.putExtra(
            "prefer_extension_decoders",
            false
        )
        // With an empty override extension, the content type comes from the URL path. For example,
        // a path ending in .m3u8 maps to HLS and its adaptive MIME type. A plain .mp4 path yields
        // no adaptive type, so the MIME type is left unset.
        val uri = Uri.parse(refBean.resPreviewUrl)
        val adaptiveMimeType =
            Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(uri, ""))
        val mediaItem = MediaItem.Builder()
            .setUri(uri)
            .setMimeType(adaptiveMimeType)
            .build()
        val mediaItemList = mutableListOf<MediaItem>()
        mediaItemList.add(mediaItem)
        // The single-item list goes to IntentUtil.addToIntent, which writes it into the intent for
        // the player screen.
        IntentUtil.addToIntent(mediaItemList, intent)
        // Only the player launch sets FLAG_ACTIVITY_NEW_TASK. The document and image launches use
        // default flags.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity?.startActivity(intent)
    }
}

/**
 * Shared mutable list that must be filled before onViewCreated runs. The adapter keeps the list it
 * was given, so assigning a new list later does not update a list already on screen.
 */
var allStuff: List<LiveInfo.LiveRecordResBean> = ArrayList()
