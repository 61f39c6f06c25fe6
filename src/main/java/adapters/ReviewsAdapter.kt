/*
 * Lists reviews, giving each position the loading view type when its review's author is null and
 * the review type otherwise. onCreateViewHolder inflates the loading layout or the review row by
 * that type, and onBindViewHolder fills only review rows, through ReviewsViewHolder.bind.
 * updateReviewsList swaps in a new list and rebinds every row, and a tap on any review row passes
 * the row view to the listener.
 */
package adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.recyclerview.widget.RecyclerView
import com.landadex.fastfood.R
import helper.parseTimestampToDateFormat
import models.Review

/**
 * Held by reference: updateReviewsList assigns the caller's list rather than copying it.
 */
class ReviewsAdapter(
    private var reviewsList: List<Review>,
    private val onItemClickListener: OnReviewListClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private var VIEW_TYPE_ITEMS = 0
    private val VIEW_TYPE_LOADING = 1

    interface OnReviewListClickListener {
        fun onReviewClick(view: View)
    }

    private fun showLoading() {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_LOADING) ReviewsViewLoading(
            LayoutInflater.from(
                parent.context
            ).inflate(R.layout.loading_view, parent, false)
        ) else ReviewsViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(R.layout.restaurant_reviews_row, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ReviewsViewLoading) {
            showLoading()
        } else {
            val review = reviewsList[position]
            // Every non-loading holder is a ReviewsViewHolder, since onCreateViewHolder makes only
            // these two classes.
            if (holder is ReviewsViewHolder) {
                holder.bind(review, onItemClickListener)
            }
        }
    }


    override fun getItemCount(): Int {
        return reviewsList.size
    }

    /**
     * Example: a review at position 3 with a null author gives 1, so that row shows loading_view
     * and gets no review data.
     */
    override fun getItemViewType(position: Int): Int {
        return if (reviewsList[position].author == null) VIEW_TYPE_LOADING else VIEW_TYPE_ITEMS
    }

    fun updateReviewsList(reviewsList: List<Review>) {
        this.reviewsList = reviewsList
        notifyDataSetChanged()
    }

    /**
     * Looks each view up once in init, so bind only sets values on views that are reused across
     * reviews.
     */
    class ReviewsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val inicial: TextView
        private val author: TextView
        private val addedNice: TextView
        private val comment: TextView
        private val stars: AppCompatRatingBar
        private val showMore: TextView

        fun bind(review: Review, clickListener: OnReviewListClickListener) {
            inicial.text = review.inicial
            author.text = review.author
            addedNice.text = itemView.context.getString(
                R.string.published, review.added?.parseTimestampToDateFormat("EEE, MMM dd, yyyy")
            )
            stars.rating = review.stars!!

            // A comment longer than 100 characters is clamped to two lines ending in an ellipsis,
            // and the show-more label appears. A 101-character comment is clamped; a 100-character
            // one is not, and shows whole without the label.
            if ((review.comment?.length ?: 0) > 100) {
                comment.maxLines = 2
                comment.ellipsize = TextUtils.TruncateAt.END
                showMore.text = itemView.context.getString(R.string.lbl_show_more)
                showMore.visibility = View.VISIBLE
            } else {
                // Both branches set maxLines, ellipsize and the label, since holders are reused
                // and a clamped long comment must not leave a later short one clamped.
                comment.maxLines = Integer.MAX_VALUE
                comment.ellipsize = null
                showMore.visibility = View.GONE
            }
            comment.text = review.comment
            // A null comment counts as length 0 above, so it also takes the unclamped branch and
            // hides the label; null or empty then hides the comment view.
            if (review.comment.isNullOrEmpty()) {
                comment.visibility = View.GONE
            } else comment.visibility = View.VISIBLE

            itemView.setOnClickListener { view: View -> clickListener.onReviewClick(view) }
        }

        init {
            inicial = view.findViewById(R.id.avatar_image)
            author = view.findViewById(R.id.author)
            addedNice = view.findViewById(R.id.added_nice)
            comment = view.findViewById(R.id.comment)
            stars = view.findViewById(R.id.rating_bar)
            showMore = view.findViewById(R.id.comment_show)
        }
    }

    /**
     * Holder for loading rows; it holds no view references and has no bind.
     */
    class ReviewsViewLoading(view: View) : RecyclerView.ViewHolder(view)
}
