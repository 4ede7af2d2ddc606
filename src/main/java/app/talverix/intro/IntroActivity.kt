package app.talverix.intro

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.talverix.R
import app.talverix.data.SharedPref

/**
 * The pager is kept in the companion so code outside this instance can reach it. Reading it before
 * onCreate runs throws, since it is lateinit.
 */
class IntroActivity : AppCompatActivity() {

    companion object {
        lateinit var vpPager: ViewPager
    }


    lateinit var intro1: Onboarding1Fragment
    lateinit var intro2: Onboarding2Fragment
    lateinit var intro3: Onboarding3Fragment
    private var sharedPref: SharedPref? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.intro_activity)
        // Created before any permission result can arrive, which the !! below relies on.
        sharedPref = SharedPref(this)

        // Made once per onCreate; the adapter hands out these same instances.
        intro1 = Onboarding1Fragment()
        intro2 = Onboarding2Fragment()
        intro3 = Onboarding3Fragment()

        vpPager = findViewById<ViewPager>(R.id.vpPager)
        vpPager.adapter = MyPagerAdapter(supportFragmentManager)

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // Only request code 200 is handled here; every other code goes to super.
            200 -> {
                // Remember which permissions were denied with "never ask again"
                for ((i, permission) in permissions.withIndex()) {
                    val rationale: Boolean =
                        ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
                    // A denied permission with a false rationale is stored as true. Every
                    // permission in the request is stored; a granted one as false.
                    sharedPref!!.setNeverAskAgain(permission, !rationale && grantResults[i] != PackageManager.PERMISSION_GRANTED)
                }
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }


    inner class MyPagerAdapter(fragmentManager: FragmentManager) :
        FragmentPagerAdapter(fragmentManager) {
        /**
         * Must match the three fragments that getItem can return.
         */
        private val NUM_ITEMS = 3


        // Returns total number of pages
        override fun getCount(): Int {
            return NUM_ITEMS
        }

        // Returns the fragment to display for that page
        override fun getItem(position: Int): Fragment {
            // Any position other than 0 or 1 yields intro3.
            return if (position == 0) {
                intro1
            } else if (position == 1) {
                intro2
            } else {
                intro3
            }
        }

        // Returns the page title for the top indicator
        override fun getPageTitle(position: Int): CharSequence? {
            return "Page $position"
        }
    }
}
