/*
 * Shows a list of image URLs from the starting intent as swipeable pages through
 * AdapterMainImages, with a page counter kept in step with the pager. The counter is written once
 * after the start page is set, then again from the page-change listener on each swipe. The close
 * button ends the screen.
 */
package app.talverix

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.talverix.adapter.AdapterMainImages

/**
 * The gallery's images full screen, starting at the tapped one, with an "n / total" counter.
 */
class ActivityFullScreenImage : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_image)

        val images: ArrayList<String> = intent.getStringArrayListExtra(EXTRA_IMGS) ?: ArrayList()
        val position = intent.getIntExtra(EXTRA_POS, 0)

        val pager = findViewById<ViewPager>(R.id.pager)
        val textPage = findViewById<TextView>(R.id.text_page)

        pager.adapter = AdapterMainImages(this, images)
        pager.currentItem = position
        // Reads currentItem rather than position because ViewPager clamps an out-of-range start.
        // For example, position 7 with 5 images lands on page 4, so the counter shows 5.
        textPage.text = getString(R.string.screens_image_counter, pager.currentItem + 1, images.size)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(pos: Int) {
                textPage.text = getString(R.string.screens_image_counter, pos + 1, images.size)
            }
        })

        findViewById<View>(R.id.btnClose).setOnClickListener { finish() }
    }

    companion object {
        const val EXTRA_IMGS = "key.EXTRA_IMGS"
        const val EXTRA_POS = "key.EXTRA_POS"
    }
}
