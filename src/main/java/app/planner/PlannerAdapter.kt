/*
 * Shows PlannedTime entries in a RecyclerView and reports taps to its owner as positions. The
 * owner changes its own list and hands the new one to submit. The adapter keeps a private copy, so
 * items and submit are the only ways to read or replace what is shown.
 */
package app.planner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivevo.service.pro.R
import views.ViewIds

/**
 * Rows of planned times. A tap on a row edits it and its remove button removes it, both by
 * position.
 */
class PlannerAdapter(
    private val onEdit: (Int) -> Unit,
    private val onRemove: (Int) -> Unit
) : RecyclerView.Adapter<PlannerAdapter.Holder>() {
    private var times: List<PlannedTime> = emptyList()

    /**
     * A copy: changes reach the list only through submit.
     */
    val items: MutableList<PlannedTime> get() = times.toMutableList()

    fun submit(list: List<PlannedTime>) {
        // Copying means later changes to the caller's list reach the rows only through the next
        // submit.
        times = list.toList()
        // Redraws every row, because no diff of old and new lists is computed.
        notifyDataSetChanged()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_planned_time, parent, false))

    override fun getItemCount() = times.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val time = times[position]
        // Hours are not padded and minutes are padded to two digits, e.g. hour 7 and minute 5 show
        // as "7:05".
        holder.itemView.findViewById<TextView>(ViewIds.time_text).text =
            String.format("%d:%02d", time.getHour(), time.getMinute())
        // adapterPosition is read when the tap happens, not when the row was bound, so a row that
        // has moved since reports where it is now; while the list is changing it can be
        // NO_POSITION (-1).
        holder.itemView.setOnClickListener { onEdit(holder.adapterPosition) }
        holder.itemView.findViewById<View>(ViewIds.remove_button).setOnClickListener { onRemove(holder.adapterPosition) }
    }
}
