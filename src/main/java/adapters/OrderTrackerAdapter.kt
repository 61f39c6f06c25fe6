/*
 * Draws an order's progress as a vertical timeline of steps in a RecyclerView. updateTracker swaps
 * in a list of TrackStatus steps and redraws all rows. On each bind, the adapter scans the whole
 * list for the last step whose status is "started" or "complete" and passes that index to
 * TrackerViewHolder. The holder fills in the texts and picks the connector drawables above and
 * below the dot by the row's place in the list (first, last or middle). It then styles the
 * connectors, text colors and dot from the step's status.
 */
package adapters

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.landadex.fastfood.R

import fragments.TrackStatus

class OrderTrackerAdapter(

): RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    private var trackerList: List<TrackStatus> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return TrackerViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.order_tracker_row, parent, false))
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {

        // Index of the last step that has started or completed
        var lastDot = 0
        // The whole list is scanned on every bind. If steps 0 and 1 are complete and step 2 is
        // started, lastDot is 2; if no step has started, lastDot stays 0.
        for (i in 0..(trackerList.size - 1)) {
            if (trackerList.get(i).status == "started" || trackerList.get(i).status == "complete") {
                lastDot = i
            }
        }

        (holder as TrackerViewHolder).bind(position, trackerList[position], lastDot, itemCount)
    }

    override fun getItemCount() = trackerList.size

    fun updateTracker(items: List<TrackStatus>) {
        trackerList = items
        notifyDataSetChanged()
    }

    interface OnOrderItemClickListener {
        fun onClickListener()
    }

    class TrackerViewHolder(view: View): androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
        /**
         * Loaded once per holder and reused as the dot background for completed steps and for the
         * started step at lastDot.
         */
        private val dotBG: Drawable? = itemView.context.getDrawable(R.drawable.tracker_dot_bg)

        fun bind(itemPosition: Int, trackerItem: TrackStatus, lastDot: Int, maxItems: Int) {
            itemView.findViewById<TextView>(R.id.title).text = trackerItem.title
            itemView.findViewById<TextView>(R.id.description).text = trackerItem.description
            itemView.findViewById<TextView>(R.id.time_end).text = trackerItem.time

            // Position 0 gets the first-segment drawable on top. The last row reuses that drawable
            // on the bottom, turned 180 degrees, and other rows use the middle segment on both
            // sides. With a single item, position 0 matches the first branch, so the last-row
            // branch is not reached.
            if (itemPosition == 0) {
                itemView.findViewById<TextView>(R.id.scroll_top)
                    .background = itemView.context.getDrawable(R.drawable.tracker_first)
                itemView.findViewById<TextView>(R.id.scroll_bottom)
                    .background = itemView.context.getDrawable(R.drawable.tracker_middle)

                setDotAndText(trackerItem, lastDot, itemPosition)

            } else if (itemPosition == maxItems - 1) {
                itemView.findViewById<TextView>(R.id.scroll_top)
                    .background = itemView.context.getDrawable(R.drawable.tracker_middle)
                itemView.findViewById<TextView>(R.id.scroll_bottom).background = itemView.context.getDrawable(R.drawable.tracker_first)
                itemView.findViewById<TextView>(R.id.scroll_bottom).rotation = 180f

                setDotAndText(trackerItem, lastDot, itemPosition)

            } else {
                itemView.findViewById<TextView>(R.id.scroll_top)
                    .background = itemView.context.getDrawable(R.drawable.tracker_middle)
                itemView.findViewById<TextView>(R.id.scroll_bottom)
                    .background = itemView.context.getDrawable(R.drawable.tracker_middle)

                setDotAndText(trackerItem, lastDot, itemPosition)
            }

        }

        private fun setDotAndText(trackerItem: TrackStatus, lastDot: Int, position: Int) {
            // A null or empty status marks a step not yet reached: both connectors are disabled
            // and the dot is removed from the layout.
            if (trackerItem.status.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.scroll_top).isEnabled = false
                itemView.findViewById<TextView>(R.id.scroll_bottom).isEnabled = false
                itemView.findViewById<TextView>(R.id.scroll_dot).visibility = View.GONE

            } else if (trackerItem.status == "started") {
                itemView.findViewById<TextView>(R.id.title).setTextColor(itemView.context.getColor(R.color.black))
                itemView.findViewById<TextView>(R.id.description).setTextColor(itemView.context.getColor(R.color.black))
                itemView.findViewById<TextView>(R.id.title).setTextColor(itemView.context.getColor(R.color.black))
                itemView.findViewById<TextView>(R.id.scroll_top).isEnabled = true
                itemView.findViewById<TextView>(R.id.scroll_bottom).isEnabled = false
                // Only a started step that is also the latest active one gets the dot background.
                // Its bottom connector stays disabled because the next step has not begun.
                if (lastDot == position) {
                    itemView.findViewById<TextView>(R.id.scroll_dot).background = dotBG
                }
                itemView.findViewById<TextView>(R.id.scroll_dot).visibility = View.VISIBLE
            } else {
                // Any other non-empty status, such as "complete", enables both connectors and sets
                // the dot background in this branch.
                itemView.findViewById<TextView>(R.id.title).setTextColor(itemView.context.getColor(R.color.black))
                itemView.findViewById<TextView>(R.id.description).setTextColor(itemView.context.getColor(R.color.black))
                itemView.findViewById<TextView>(R.id.time_end).setTextColor(itemView.context.getColor(R.color.black))
                itemView.findViewById<TextView>(R.id.scroll_top).isEnabled = true
                itemView.findViewById<TextView>(R.id.scroll_bottom).isEnabled = true
                itemView.findViewById<TextView>(R.id.scroll_dot).background = dotBG
                itemView.findViewById<TextView>(R.id.scroll_dot).visibility = View.VISIBLE
            }
        }
    }
}
