/*
 * Shows the settings screen as tappable rows, each starting a screen or an action: submitting an
 * activity, notifications, rating the app, the about page and logging out. All listeners are
 * attached in onCreateView, and the fragment keeps no state besides its root view.
 */
package app.talverix.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import app.talverix.ActivitySplash
import app.talverix.R
import app.talverix.SubmitAnActivity2

import com.app.talverix.AboutUsActivity
import com.app.talverix.NotificationActivity
import com.facebook.login.LoginManager
import com.google.firebase.auth.FirebaseAuth

class SettingFragment : Fragment() {
    private lateinit var root_view: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        root_view = inflater.inflate(R.layout.fragment_setting, null)
        root_view.findViewById<View>(R.id.laySubmitActivity).setOnClickListener {
            val intent = Intent(activity, SubmitAnActivity2::class.java)
            startActivity(intent)
        }

        root_view.findViewById<View>(R.id.layNotification).setOnClickListener {
            val intent = Intent(activity, NotificationActivity::class.java)
            startActivity(intent)
        }

        root_view.findViewById<View>(R.id.rateApp).setOnClickListener {
            // The same hard-coded package id is used for both the market URI and the web fallback.
            val packageName = "com.app.talverix"
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$packageName")
                    )
                )
            } catch (e: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    )
                )
            }
        }
        root_view.findViewById<View>(R.id.layAboutUs).setOnClickListener {
            val intent = Intent(activity, AboutUsActivity::class.java)
            startActivity(intent)
        }

        root_view.findViewById<View>(R.id.layLogout).setOnClickListener {
            // Signs out of both Facebook login and Firebase auth before leaving, so neither
            // session outlives the logout.
            LoginManager.getInstance().logOut()
            FirebaseAuth.getInstance().signOut()
            // finish() does not detach the activity at once, so it can still serve as the context
            // for the splash Intent below.
            activity?.finish()
            val intent = Intent(activity, ActivitySplash::class.java)
            startActivity(intent)
        }
        return root_view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Adds the category menu items to the host's options menu.
        inflater.inflate(R.menu.menu_fragment_category, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }
}
