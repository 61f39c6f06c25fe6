/*
 * Shows a restaurant's reviews as a paged list backed by MenuViewModel. newInstance stores the
 * restaurant id in the arguments, onCreate reads it and builds the adapter and view model, and
 * myOnCreateView wires the RecyclerView, its scroll listener and two observers before asking for
 * the first page. Each liveReviews emission replaces the shown list and the toolbar count, and
 * scrolling to the last row asks for the next page while more exist. isNoReviews switches between
 * the list and a no-reviews text, and tapping a review expands or collapses its comment.
 */
package fragments

import adapters.ReviewsAdapter

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.landadex.fastfood.R

import models.Review

import viewmodels.menus.MenuViewModel

class ReviewsFragment : BaseFragment(), ReviewsAdapter.OnReviewListClickListener {

    /**
     * Read from the arguments in onCreate; loadMoreReviews asserts it is non-null, so the fragment
     * needs a RESTAURANT_ID argument as newInstance sets.
     */
    private var restaurantId: String? = null
    private lateinit var reviewsAdapter: ReviewsAdapter
    /**
     * Next page to request, starting at 1; only the liveReviews observer advances it.
     */
    private var page: Int = 1
    private var listOfReviews: List<Review> = ArrayList()
    private lateinit var menuViewModel: MenuViewModel
    private var pageSize = 20
    private lateinit var recyclerView: RecyclerView

    /**
     * While true, the scroll listener may request the next page; it is reset from hasNextReviewPage
     * on each emission.
     */
    private var canLoadMore = true

    companion object {
        const val RESTAURANT_ID = "RESTAURANT_ID"
        fun newInstance(restaurantId: String): ReviewsFragment {
            val fragment = ReviewsFragment()
            val bundle = Bundle()
            bundle.putString(RESTAURANT_ID, restaurantId)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restaurantId = arguments?.getString(RESTAURANT_ID)
        // The adapter starts with the empty list; later lists reach it through updateReviewsList.
        reviewsAdapter = ReviewsAdapter(listOfReviews,this)
        menuViewModel = MenuViewModel.create(this)
    }

    override fun myOnCreateView() {

        recyclerView = mainView.findViewById(R.id.reviews_recycler)
        mainView.findViewById<RecyclerView>(R.id.reviews_recycler).adapter = reviewsAdapter
        mainView.findViewById<RecyclerView>(R.id.reviews_recycler).layoutManager =
            LinearLayoutManager(baseActivity)
        mainView.findViewById<RecyclerView>(R.id.reviews_recycler).setHasFixedSize(true)

        initScrollListener()

        // Each emission replaces the whole list. The page advances only when hasNextReviewPage
        // (the answer's show_next_button) is true, e.g. from 1 to 2, so paging stops after the
        // last page.
        menuViewModel.liveReviews.observe(this, Observer { it ->
            if(it != null) {
                listOfReviews = it
                canLoadMore = menuViewModel.hasNextReviewPage
                if (canLoadMore)
                    page += 1
            }

            // A null emission keeps the previous list, so the title count and the adapter show
            // that list again.
            toolbar?.setTitle(getString(R.string.restaurant_reviews_toolbar_count, "${listOfReviews.size}"))

            reviewsAdapter.updateReviewsList(listOfReviews)
        })

        menuViewModel.isNoReviews.observe(this, Observer {
            mainView.findViewById<RecyclerView>(R.id.reviews_recycler).visibility =
                if (it) View.GONE else View.VISIBLE
            mainView.findViewById<TextView>(R.id.text_no_reviews).visibility =
                if (it) View.VISIBLE else View.GONE
        })

        // Asks for the first page once the observers and the scroll listener are in place.
        loadMoreReviews()
    }

    private fun loadMoreReviews() {
        showProgress()
        // restaurantId!! throws if the fragment was created without a RESTAURANT_ID argument.
        menuViewModel.loadReviews(restaurantId!!,page, pageSize)
        hideProgress()
    }

    private fun initScrollListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?

                if (canLoadMore) {
                    // With 20 reviews held, a load starts when position 19 is fully visible; page
                    // only moves on the next emission, so scrolls before it ask for the same page.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == listOfReviews.size - 1) {
                       loadMoreReviews()
                    }
                }
            }
        })
    }
    override fun onReviewClick(view: View) {
        // A comment counts as collapsed only when maxLines is 2: a collapsed one expands to
        // unlimited lines and clears the show-more label, anything else collapses to two lines
        // with an end ellipsis.
        if(view.findViewById<TextView>(R.id.comment).maxLines == 2) {
            view.findViewById<TextView>(R.id.comment).ellipsize = null
            view.findViewById<TextView>(R.id.comment).maxLines = Integer.MAX_VALUE
            view.findViewById<TextView>(R.id.comment_show).text = ""
        }else{
            view.findViewById<TextView>(R.id.comment).ellipsize =  TextUtils.TruncateAt.END
            view.findViewById<TextView>(R.id.comment).maxLines = 2
            view.findViewById<TextView>(R.id.comment_show).text = getString(R.string.lbl_show_more)
        }
    }

    override fun setUpToolbar() {
        toolbar?.setTitle(getString(R.string.restaurant_reviews_toolbar))
        toolbar?.show()
        toolbar?.setHomeButtonEnabled(true)
        toolbar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun getLayoutId(): Int = R.layout.restaurant_reviews

    override fun hasBottomNavigation(): Boolean = true

    override fun hasOptionsmenu(): Boolean = true
}
