/*
 * Shows, in a list, the workouts that a query finds by one broadcast program's start time, with a
 * header image and a notes footer around them. newInstance stores the program summary as an
 * argument. onActivityCreated reads it, sets the title, attaches the adapter to the RecyclerView
 * and starts loader 0. Each cursor the loader delivers goes to the adapter, which binds header,
 * rows and footer from that cursor and the stored program. Tapping a row reads the Plan kept in
 * the row's tag and opens the workout screen.
 */
package com.mirotec.fitnessbuilder.controller.broadcast

import adapter.HeaderFooterCursorAdapter
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.Bind
import butterknife.ButterKnife
import com.mirotec.fitnessbuilder.R
import com.mirotec.fitnessbuilder.controller.BaseFragment
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity
import com.mirotec.fitnessbuilder.view.FrescoImageView
import com.mirotec.fitnessbuilder.view.IconTextView
import com.mirotec.fitnessbuilder.view.RatingView
import app.db.tables.Tables
import decoration.DividerItemDecoration
import app.helpers.CalorieCalculator
import app.helpers.DateFormats
import app.helpers.setVisible
import app.model.Plan
import app.model.WorkoutSummary

class BroadcastProgramFragment : BaseFragment(), LoaderManager.LoaderCallbacks<Cursor> {
  /**
   * Read from the arguments in onActivityCreated and used by the loader query, the header and the
   * footer. When it is null the title is empty and the query uses start time 0.
   */
  private var program: WorkoutSummary? = null

  /**
   * Created before initLoader is called, so onLoadFinished has an adapter to hand the cursor to.
   */
  private var adapter: ProgramsAdapter? = null

  /**
   * Filled by ButterKnife.bind in onCreateView and reset by unbind in onDestroyView, so it is only
   * usable while the view exists.
   */
  @JvmField
  @Bind(R.id.recycler_list)
  var programsRecyclerView: RecyclerView? = null

  /**
   * Opens the workout screen for the tapped plan, then calls goForward from the base fragment.
   */
  private fun launchWorkout(program: Plan) {
    startActivity(WorkoutActivity.newIntent(activity, program))
    goForward()
  }

  override fun getScreenName(): String {
    return TAG
  }

  override fun usesEventBus(): Boolean {
    return false
  }

  override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
    adapter?.changeCursor(cursor)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // The key must match the one newInstance writes.
    program = arguments?.getParcelable("program")
    actionBarCompat.title = program?.displayTitle

    adapter = ProgramsAdapter(requireContext())
    programsRecyclerView?.apply {
      layoutManager = LinearLayoutManager(activity)
      addItemDecoration(DividerItemDecoration(activity))
      adapter = this@BroadcastProgramFragment.adapter
    }
    // Loader id 0 with no arguments. onCreateLoader ignores both and builds its query from
    // program.
    loaderManager.initLoader(0, null, this)
  }

  override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
    return Tables.WORKOUTS_QUERY.queryByBroadcast(program?.startMillis ?: 0).loader(activity)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(R.layout.fragment_recyclerview_withfab, container, false)
    ButterKnife.bind(this, view)
    return view
  }

  override fun onDestroyView() {
    super.onDestroyView()
    ButterKnife.unbind(this)
  }

  /**
   * Left empty, so the adapter keeps its current cursor when the loader resets.
   */
  override fun onLoaderReset(loader: Loader<Cursor>) {}

  /**
   * Starts with no cursor, so rows appear only after onLoadFinished.
   */
  inner class ProgramsAdapter(context: Context) : HeaderFooterCursorAdapter(context, null, true, true),
    View.OnClickListener {
      /**
       * The footer needs rows and non-empty notes. Whitespace-only notes such as "  " still count
       * as non-empty, so the footer shows with text trimmed to nothing.
       */
      override fun hasFooter(): Boolean {
        return cursorCount > 0 && !program?.notes.isNullOrEmpty()
      }

      /**
       * With an empty cursor neither header nor footer is shown, so an empty result leaves the
       * list blank.
       */
      override fun hasHeader(): Boolean {
        return cursorCount > 0
      }

      /**
       * Every row shares the adapter as its click listener. onClick tells rows apart by their
       * tags.
       */
      override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_broadcast_program_workout, parent, false)
        return ViewHolder(view).apply {
          itemView.setOnClickListener(this@ProgramsAdapter)
        }
      }

      override fun onCreateFooterViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_broadcast_program_footer, parent, false)
        return ViewHolderFooter(view)
      }

      override fun onCreateHeaderViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_broadcast_program_header, parent, false)
        return ViewHolderHeader(view)
      }

      override fun bindHeader(viewHolder: RecyclerView.ViewHolder?) {
        val holder = viewHolder as ViewHolderHeader
        // A null label hides the image. INVISIBLE rather than GONE keeps the header's space.
        val imageUrl = program?.labelFor(lastLoggedUser)
        if (imageUrl != null) {
          holder.imageView?.loadImage(imageUrl)
          holder.imageView?.visibility = View.VISIBLE
        } else {
          holder.imageView?.visibility = View.INVISIBLE
        }
      }

      override fun bindFooter(viewHolder: RecyclerView.ViewHolder?) {
        // Nothing is bound if the footer layout lacked the description view.
        val descriptionTextView = (viewHolder as ViewHolderFooter).descriptionTextView ?: return
        descriptionTextView.text = program?.notes?.trim()
      }

      override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder?, cursor: Cursor?) {
        val holder = viewHolder as ViewHolder
        // Keeping the plan in the tag lets onClick recover it without looking up the cursor
        // position.
        val program = Tables.WORKOUTS_QUERY.readOne(cursor) as Plan
        holder.itemView.tag = program

        // Title
        holder.nameTextView?.text = program.text

        // Time, calories, stopwatch icon
        holder.timeTextView?.text = getString(R.string.xxx_min, program.iconIndex)
        // Time and the stopwatch icon are hidden when the estimated minutes are zero or negative.
        holder.timeTextView?.setVisible(program.iconIndex > 0)
        holder.stopwatch?.setVisible(program.iconIndex > 0)
        // Calories come from the minutes in iconIndex, the user's weight and the plan's measure.
        // With iconIndex 0, the time and stopwatch above are hidden.
        val calories = CalorieCalculator.calculateCaloriesByMinutes(program.iconIndex.toLong(),
          lastLoggedUser.weight,
          program.getMeasure())
        holder.caloriesTextView?.text = getString(R.string.approx_xxx_calories, calories)
        // The calorie line is hidden when the estimate is not positive, for example when the
        // minutes are 0.
        holder.caloriesTextView?.setVisible(calories > 0)

        // Date workout logged last
        val lastLogged = program.scheduledAt
        // A plan with no scheduledAt hides the last-logged line. Otherwise the line shows the
        // label followed by the date in numeric format.
        if (lastLogged != null) {
          holder.workoutLastLogged?.setVisible(true)
          val formatter = DateFormats.numericDateFormatter()
          holder.workoutLastLogged?.text = "${getString(R.string.last_logged)} ${lastLogged.toString(formatter)}"
        } else {
          holder.workoutLastLogged?.setVisible(false)
        }

        // Favourite
        settingsStore.tintPrimary(holder.imgFavorite?.drawable)
        // The favourite icon is tinted every bind but shown only when the profile title is
        // non-empty.
        holder.imgFavorite?.setVisible(!TextUtils.isEmpty(program.profile?.title))

        // Rating
        holder.ratingView?.visibility = View.VISIBLE
        // The rating view is always shown and takes sortOrder as its value.
        holder.ratingView?.setRating(program.sortOrder)
      }

      /**
       * Views whose tag is not a Plan, such as a null tag, are ignored.
       */
      override fun onClick(view: View?) {
        val workout = view?.tag
        if (workout is Plan) {
          launchWorkout(workout)
        }
      }

      inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        @Bind(R.id.txt_calories)
        var caloriesTextView: TextView? = null

        @JvmField
        @Bind(R.id.img_favorite)
        var imgFavorite: ImageView? = null

        @JvmField
        @Bind(R.id.txt_title)
        var nameTextView: TextView? = null

        @JvmField
        @Bind(R.id.rating)
        var ratingView: RatingView? = null

        @JvmField
        @Bind(R.id.stopwatch)
        var stopwatch: IconTextView? = null

        @JvmField
        @Bind(R.id.txt_time)
        var timeTextView: TextView? = null

        @JvmField
        @Bind(R.id.txt_date)
        var workoutLastLogged: TextView? = null

        // Binding must run after the field initializers above
        init {
          ButterKnife.bind(this, itemView)
        }
      }

      inner class ViewHolderFooter(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        @Bind(R.id.txt_description)
        var descriptionTextView: TextView? = null

        init {
          ButterKnife.bind(this, itemView)
        }
      }

      inner class ViewHolderHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        @Bind(R.id.img_workout)
        var imageView: FrescoImageView? = null

        init {
          ButterKnife.bind(this, itemView)
        }
      }
    }

  companion object {
    private val TAG = BroadcastProgramFragment::class.java.name
    /**
     * A null summary is allowed. The fragment then gets an empty title and queries with start time
     * 0.
     */
    fun newInstance(workout: WorkoutSummary?): BroadcastProgramFragment {
      val args = Bundle().apply {
        putParcelable("program", workout)
      }
      return BroadcastProgramFragment().apply {
        arguments = args
      }
    }
  }
}
