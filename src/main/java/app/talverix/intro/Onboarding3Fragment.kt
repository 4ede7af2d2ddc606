/*
 * Shows the final intro page. Tapping its start button stores true under INTO_KEY in the private
 * MAIN_PREF preferences, starts LoginActivity, then finishes the host activity. The fragment turns
 * on options-menu callbacks, but its item handler returns false for every item.
 */
package app.talverix.intro

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.talverix.R
import com.app.talverix.LoginActivity

class Onboarding3Fragment : Fragment() {

    lateinit var rootView: View

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        val rootView = inflater.inflate(R.layout.intro3, container, false)
        this.rootView = rootView

        rootView.findViewById<View>(R.id.btnStart).setOnClickListener {

            // Mark the intro as seen and continue to login
            val pref = activity!!.getSharedPreferences("MAIN_PREF", Context.MODE_PRIVATE)
            pref.edit().putBoolean("INTO_KEY", true).apply()


            val intent = Intent(activity, LoginActivity::class.java)
            startActivity(intent)


            // Finishing the host after starting login keeps Back from returning to the intro.
            activity?.finish()
        }

        return rootView

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

    }

    /**
     * Returning false lets the activity or other handlers process the item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return false
    }
}
