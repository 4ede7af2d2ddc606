/*
 * Inflates the static intro1 layout for the first onboarding page. The page keeps no state and
 * handles no input.
 */
package app.talverix.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.talverix.R

/**
 * First intro page: a welcome text only.
 */
class Onboarding1Fragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.intro1, container, false)
    }
}
