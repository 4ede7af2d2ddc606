/*
 * Lists the news items read from the local database and opens an item's detail screen when its row
 * is tapped. The list is read once in onCreate, so news stored while the screen is open appears
 * only after it is reopened.
 */
package com.app.talverix

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.talverix.ActivityNewsInfoDetails
import app.talverix.R
import app.talverix.adapter.AdapterNewsInfo
import app.talverix.data.DatabaseHandler

/**
 * The news stored in the database, newest first; a tap opens the item's details.
 */
class NotificationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)

        findViewById<View>(R.id.imgBackArrow).setOnClickListener { finish() }

        val list = DatabaseHandler(this).getAllNewsInfo()
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val adapter = AdapterNewsInfo(this, recyclerView, list, true)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, info, _ ->
            ActivityNewsInfoDetails.navigate(this, info, false)
        }

        // This uses the list loaded above, so the empty text shows only when the database returned
        // no news.
        findViewById<View>(R.id.tvEmpty).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }
}
