package app.talverix.intro

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import app.talverix.R

/**
 * Second intro page: explains why location, camera and storage are used. Allow asks for them
 * through the activity, so IntroActivity.onRequestPermissionsResult gets request code 200.
 */
class Onboarding2Fragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.intro2, container, false)

        rootView.findViewById<View>(R.id.btnAllow).setOnClickListener {
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                200
            )
        }

        return rootView
    }
}
