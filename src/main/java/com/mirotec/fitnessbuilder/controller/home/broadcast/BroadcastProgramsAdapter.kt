/*
 * Binds rows of a program list cursor to item_broadcast_program cards and forwards taps as
 * WorkoutSummary selections. Each bind reads the row through the programs query and stores the
 * summary in the item view's tag. The holder's click listener reads that tag back, so a recycled
 * holder reports its latest row. The rating and minutes come from the summary's first entry read
 * as a Plan. Summaries with multiple entries show a week count instead of minutes.
 */
package com.mirotec.fitnessbuilder.controller.home.broadcast

import adapter.CursorRecyclerAdapter
import android.content.Context
import android.database.Cursor
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.db.tables.Tables
import app.model.UserProfile
import app.model.WorkoutSummary
import butterknife.Bind
import butterknife.ButterKnife
import com.mirotec.fitnessbuilder.R
import com.mirotec.fitnessbuilder.view.FrescoImageView
import com.mirotec.fitnessbuilder.view.RatingView
import com.mirotec.fitnessbuilder.view.RatioFrameLayout
import app.model.Plan
import app.helpers.ThemeColors
import app.helpers.setVisible

/**
 * Adapter for programs.
 */
class BroadcastProgramsAdapter(context: Context,
                               private val brandedResources: ThemeColors,
                               private val user: UserProfile) : CursorRecyclerAdapter(context, null) {

    /**
     * When null, taps on items are ignored.
     */
    var listener: OnProgramClickListener? = null

    interface OnProgramClickListener {
        fun onProgramSelected(entry: WorkoutSummary)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @JvmField @Bind(R.id.ratingView) var ratingView: RatingView? = null
        @JvmField @Bind(R.id.textViewTime) var textViewTime: TextView? = null
        @JvmField @Bind(R.id.ratioFrameLayout) var ratioFrameLayout: RatioFrameLayout? = null
        @JvmField @Bind(R.id.frameTime) var frameTime: View? = null

        @JvmField @Bind(R.id.nameTextView) var nameTextView: TextView? = null
        @JvmField @Bind(R.id.nameTextView2) var nameTextView2: TextView? = null

        @JvmField @Bind(R.id.imageView) var imageView: FrescoImageView? = null
        @JvmField @Bind(R.id.timeIcon) var timeIconView: View? = null
        @JvmField @Bind(R.id.senderImageView) var senderImageView: FrescoImageView? = null
        @JvmField @Bind(R.id.weekIconView) var weekIconView: View? = null

        @JvmField @Bind(R.id.divider) var divider: View? = null
        @JvmField @Bind(R.id.shadow) var shadow: View? = null
        @JvmField @Bind(R.id.indicator) var indicator: View? = null

        init {
            ButterKnife.bind(this, itemView)

            // Hidden once per holder at creation; bindItem never shows it again.
            nameTextView2?.setVisible(false)

            indicator?.setBackgroundColor(brandedResources.primaryColor)

            // The tag is read at click time rather than captured here, so it follows each rebind
            // of the holder.
            itemView.setOnClickListener { v ->
                listener?.let {
                    it.onProgramSelected(itemView.tag as WorkoutSummary)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, cursor: Cursor) {
        // Every holder comes from onCreateViewHolder below, so the cast to ViewHolder matches.
        bindItem(holder as ViewHolder, cursor)
    }

    fun bindItem(holder: ViewHolder, cursor: Cursor) {
        val entry = Tables.PROGRAMS_QUERY.readOne(cursor) as WorkoutSummary

        // Null when entries is null or empty; the rating is then hidden and the minute count is 0.
        val entryMeta = entry.entries?.firstOrNull() as Plan?

        // Set data
        holder.itemView.tag = entry

        holder.nameTextView?.setText(entry.getDisplayTitle())

        // A sortOrder of 0 or less hides the rating view; the same value is passed on as the
        // rating.
        holder.ratingView?.setVisible((entryMeta?.sortOrder ?: 0) > 0)
        holder.ratingView?.setRating(entryMeta?.sortOrder ?: 0)

        // Image
        val url = entry.labelFor(user)
        holder.imageView?.loadImage(url)

        // Timeframe, only filled in when the layout has a time frame
        val frameTime = holder.frameTime ?: return
        val timeframeString: CharSequence

        val shouldShowRatio = when {
            entry.hasMultipleEntries() -> {
                // Integer division: rank 20 gives 2 weeks and a visible frame, while rank 6 gives
                // 0 and hides it.
                val weeks = entry.rank / 7
                val weeksString = context.resources.getQuantityString(R.plurals.timeframe_weeks, weeks, weeks)

                timeframeString = SpannableString(weeksString)

                holder.textViewTime?.text = timeframeString

                holder.timeIconView?.setVisible(false)
                holder.weekIconView?.setVisible(true)

                weeks > 0
            }
            else -> {
                // A missing Plan gives 0 minutes, which hides the frame below.
                val time = entryMeta?.iconIndex ?: 0
                val resString = context.getString(R.string.program_minutes, time)

                timeframeString = SpannableString(resString)

                holder.textViewTime?.text = timeframeString

                holder.timeIconView?.setVisible(true)
                holder.weekIconView?.setVisible(false)

                time > 0
            }
        }
        // Hiding the frame on a zero count keeps a card from showing zero weeks or zero minutes.
        frameTime.setVisible(shouldShowRatio)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated without attaching to parent, since the RecyclerView adds the view itself.
        val view = inflater.inflate(R.layout.item_broadcast_program, parent, false)
        return ViewHolder(view)
    }
}
