/*
 * Shows the about screen from its layout. The back arrow in that layout finishes the activity.
 */
package com.app.talverix

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.talverix.R

class AboutUsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)

        findViewById<View>(R.id.imgBackArrow).setOnClickListener { finish() }
    }
}
