package com.app.talverix

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.talverix.BottomNavigationActivity
import app.talverix.R
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

/**
 * Signs in with email and password. Started for a result (by ActivitySplash), it returns
 * RESULT_OK and the splash checks the interests; started from the intro, which has finished, it
 * does the same interests check itself and opens the next screen.
 */
class LoginActivity : AppCompatActivity() {

    private var myRef: DatabaseReference? = null
    private var dbListener: ValueEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        val etEmail = findViewById<EditText>(R.id.etEmail)
        val etPassword = findViewById<EditText>(R.id.etPassword)

        findViewById<android.view.View>(R.id.btnLogin).setOnClickListener {
            val email = etEmail.text.toString().trim()
            val password = etPassword.text.toString()
            if (email.isEmpty() || password.isEmpty()) {
                Toast.makeText(this, R.string.screens_login_empty, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this) { task ->
                    if (task.isSuccessful && callingActivity != null) {
                        setResult(RESULT_OK)
                        finish()
                    } else if (task.isSuccessful) {
                        checkPersonalization()
                    } else {
                        val message = task.exception?.message ?: getString(R.string.screens_login_failed)
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                    }
                }
        }
    }

    private fun checkPersonalization() {
        val user = FirebaseAuth.getInstance().currentUser ?: return
        myRef = FirebaseDatabase.getInstance().getReference("AllUserIntrest").child(user.uid)
        // Only the first value counts: the listener removes itself, so a later write to the same
        // path (the personalization screen's) does not open anything from here.
        dbListener = myRef!!.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                myRef!!.removeEventListener(this)
                dbListener = null
                val value: Any? = dataSnapshot.getValue(Any::class.java)
                val next = if (value != null) BottomNavigationActivity::class.java else PersonalizationActivity::class.java
                startActivity(Intent(this@LoginActivity, next))
                finish()
            }

            override fun onCancelled(error: DatabaseError) {
                Toast.makeText(this@LoginActivity, error.toException().message, Toast.LENGTH_LONG).show()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (dbListener != null && myRef != null) myRef!!.removeEventListener(dbListener!!)
    }
}
