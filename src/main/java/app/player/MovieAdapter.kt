package app.player

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

// The View-based movie list that BranchCollector's focus branch drives: a row holder, the details
// panel beside the list and the bottom sheet that opens on the focused movie.

/** A movie of the list with its position in it. */
class MovieEntry(private val item: MovieItem, val position: Int) {
    fun movie(): MovieItem = item
}

/** A row: its poster container and its details line. */
class MovieViewHolder(val itemView: View, val posterContainer: View, val details: TextView) {
    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as not shown.
     */
    fun isPosterShown(): Boolean = posterContainer.visibility == View.VISIBLE
}

/** The details panel beside the list: the focused movie's name and rating. */
class DetailsContainer(context: Context) : LinearLayout(context) {
    val title = TextView(context)
    val rating = TextView(context)

    init {
        orientation = VERTICAL
        addView(title)
        addView(rating)
        visibility = GONE
    }
}

/** The sheet that opens on the focused movie; it keeps which movie that is. */
class CustomBottomSheet(context: Context) : FrameLayout(context) {
    var movie: MovieItem? = null
    /**
     * -1 until showDetails gives the sheet a position.
     */
    var position: Int = -1
}

object MovieAdapter {
    /**
     * Fills the row line and the side panel, then points the sheet at the same movie and position,
     * so the sheet opens on the movie shown last.
     */
    fun showDetails(container: DetailsContainer, holder: MovieViewHolder, movie: MovieItem, sheet: CustomBottomSheet, position: Int) {
        holder.details.text = movie.name
        holder.details.visibility = View.VISIBLE
        container.title.text = movie.name
        container.rating.text = movie.rating
        container.visibility = View.VISIBLE
        sheet.movie = movie
        sheet.position = position
    }

    /**
     * Hides only the row's line; the side panel and the sheet keep the last movie.
     */
    fun hideDetails(holder: MovieViewHolder) {
        holder.details.visibility = View.GONE
    }
}
