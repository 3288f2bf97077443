/*
 * Shows one news item taken from the launching intent: its title, description, image and formatted
 * creation time. Tapping the image opens a full-screen viewer over a one-item list holding the
 * same image URL. loadPosterImageReview fills each page of that viewer, and the toolbar's back
 * arrow closes the screen.
 */
package com.raltedor.charge_loma.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.stfalcon.imageviewer.StfalconImageViewer
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.common.extensions.loadImage
import com.raltedor.charge_loma.data.News
import com.raltedor.charge_loma.helper.DateConvertor
import com.raltedor.charge_loma.view.baseclass.BaseActivity
import kotlinx.android.synthetic.main.activity_information.*
import org.parceler.Parcels

class InformationActivity : BaseActivity() {
    override fun getContentView(): Int = R.layout.activity_information
    /**
     * It is assigned only when the image is tapped, so reading it before the first tap throws.
     */
    lateinit var viewerReview: StfalconImageViewer<String>

    override fun onViewReady(savedInstanceState: Bundle?, intent: Intent?) {
        super.onViewReady(savedInstanceState, intent)
        toolbar.setTitle(getString(R.string.information))
        setSupportActionBar(toolbar)
        showBackArrow()
            // The intent must carry a Parceler-wrapped News under "data". A null intent or a
            // missing extra throws here.
            val posterdetail = Parcels.unwrap<News>(intent!!.getParcelableExtra("data"))
        titleTV.text = posterdetail.title.toString()
        descTV.text = posterdetail.desc.toString()
            Glide.with(this).load(posterdetail.image.toString()).into(imgTV)
        timeTV.text =   DateConvertor.convertDateTimeISOItem( posterdetail.created_date).toString()

        // The viewer needs a list, so the single image URL is wrapped in one.
        val list= ArrayList<String>()
        list.add(posterdetail.image)
        imgTV.setOnClickListener {
            // Each tap builds and shows a new viewer and replaces the earlier reference. The
            // viewer opens on index 0, which is the only item, and has no transition view.
            viewerReview  = StfalconImageViewer.Builder<String>(this@InformationActivity, list) { view, item-> loadPosterImageReview( view ,item) }
                .withStartPosition(0)
                .withTransitionFrom(null)
                .withImageChangeListener {  }
                .show()
        }
    }

    private fun loadPosterImageReview(imageView: ImageView, poster: String) {
        imageView.loadImage(poster)
    }


    /**
     * The home item finishes the activity, yet the method still returns the base class result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
