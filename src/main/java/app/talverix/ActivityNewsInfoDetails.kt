/*
 * Fills a detail screen from the NewsInfo passed in the intent. A notification flag, also passed
 * in, decides where back navigation leads. navigate() packs the item and the flag under the
 * class's private keys. The toolbar's up arrow and the system back key both go through
 * backAction(), which starts BottomNavigationActivity first when the flag is set and then
 * finishes.
 */
package app.talverix

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import app.talverix.data.Constant
import app.talverix.model.NewsInfo
import app.talverix.utils.Tools
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One news item in full: image, title, date, brief and the HTML content.
 */
class ActivityNewsInfoDetails : AppCompatActivity() {

    /**
     * Kept in a field because backAction() reads it long after onCreate() has returned.
     */
    private var isFromNotif = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_info_details)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The extra must be present, as in PlaceDetailActivity.
        val news = intent.getParcelableExtra<NewsInfo>(EXTRA_OBJ) as NewsInfo
        isFromNotif = intent.getBooleanExtra(EXTRA_NOTIF_FLAG, false)

        findViewById<TextView>(R.id.title).text = news.title
        // last_update is read as milliseconds since the epoch, as Date(long) expects, and
        // formatted in the device locale.
        findViewById<TextView>(R.id.date).text =
            SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date(news.last_update))

        val brief = findViewById<TextView>(R.id.brief_content)
        // Blank covers whitespace-only text too, so a brief made only of spaces hides the view.
        if (news.brief_content.isNullOrBlank()) {
            brief.visibility = View.GONE
        } else {
            brief.text = news.brief_content
        }
        // Null content becomes an empty string. Legacy mode separates block elements such as
        // paragraphs with blank lines.
        findViewById<TextView>(R.id.content).text =
            HtmlCompat.fromHtml(news.full_content ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

        val image = findViewById<ImageView>(R.id.image)
        // Only a null or empty path hides the image. Any other relative path is completed with the
        // server address.
        if (news.image.isNullOrEmpty()) {
            image.visibility = View.GONE
        } else {
            Tools.displayImage(image, Constant.getCompleteImageUrl(news.image))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            backAction()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        backAction()
    }

    private fun backAction() {
        // Opened from a notification there is nothing under this screen, so the main screen is
        // started first.
        if (isFromNotif) {
            startActivity(Intent(this, BottomNavigationActivity::class.java))
        }
        finish()
    }

    companion object {
        private const val EXTRA_OBJ = "key.EXTRA_OBJ"
        private const val EXTRA_NOTIF_FLAG = "key.EXTRA_NOTIF_FLAG"

        fun navigate(activity: Activity?, obj: NewsInfo, from_notif: Boolean) {
            // A null activity makes the call do nothing.
            if (activity == null) return
            val i = Intent(activity, ActivityNewsInfoDetails::class.java)
            i.putExtra(EXTRA_OBJ, obj)
            i.putExtra(EXTRA_NOTIF_FLAG, from_notif)
            activity.startActivity(i)
        }
    }
}
