/*
 * Shows the splash layout, waits, then decides where the user goes: the intro on a first run, the
 * login screen when nobody is signed in, or a check of the user's stored interests in Firebase
 * Realtime Database. onCreate loads the preferences that goIntoApp reads, and goIntoApp either
 * starts the intro or, for a signed-in user, calls checkPersonalization. A successful login comes
 * back through onActivityResult and also leads to checkPersonalization. That check opens the main
 * screen or the personalization screen, and the database listener it registers is kept in fields
 * so onDestroy can detach it.
 */
package app.talverix

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.talverix.intro.IntroActivity
import app.talverix.utils.Tools
import com.app.talverix.LoginActivity
import com.app.talverix.PersonalizationActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class ActivitySplash : AppCompatActivity() {
    /**
     * Set in onCreate before the delayed goIntoApp runs, which reads the intro flag from it.
     */
    private var sharedPreferences: SharedPreferences? = null

    /**
     * Both stay null when no user is signed in, and onDestroy only detaches the listener when both
     * are set.
     */
    private var myRef: DatabaseReference? = null
    private var dbListener: ValueEventListener? = null

    companion object {
        const val TAG = "firebase"
        /**
         * onActivityResult compares against this to recognise the result of the login screen
         * started in goIntoApp.
         */
        const val RC_SIGN_IN = 123
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        sharedPreferences = getSharedPreferences("MAIN_PREF", Context.MODE_PRIVATE)
        Tools.initImageLoader(applicationContext)
        // goIntoApp runs after 2000 ms and posts a further 2000 ms delay of its own, so routing
        // happens about 4 s after launch.
        Handler().postDelayed({ goIntoApp() }, 2000L)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code is ignored; a failed or cancelled login shows the toast and
        // leaves the splash screen open.
        if (requestCode == RC_SIGN_IN) {
            if (resultCode == Activity.RESULT_OK) {
                checkPersonalization()
            } else {
                Toast.makeText(applicationContext, "Error logging in!", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun checkPersonalization() {
        val firebaseAuth = FirebaseAuth.getInstance()
        Log.d("firebase_auth", firebaseAuth.currentUser?.displayName.toString())
        val database = FirebaseDatabase.getInstance()
        val user = FirebaseAuth.getInstance().currentUser
        // Interests live under AllUserIntrest/<uid>; with no signed-in user myRef is null and the
        // safe call below registers nothing.
        myRef = if (user != null && user.uid != null) database.getReference("AllUserIntrest").child(user.uid) else null
        // The listener keeps firing on every later change to this node until onDestroy removes it.
        dbListener = myRef?.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                try{
                    // getValue(String) throws when the stored value has another type, such as a
                    // number or a map, which sends control to the catch.
                    val value: String? = dataSnapshot.getValue(String::class.java)
                    if (value != null) {
                        openApp()
                    } else {
                        openPersonalizedActivity()
                    }
                    Log.d(TAG, "Value is: $value")
                }catch (e: Exception){
                    // A value that is not a String is read as it is stored.
                    val value: Any? = dataSnapshot.getValue(Any::class.java)
                    // Any non-null value, whatever its type, counts as already personalized.
                    if(value!=null) openApp()
                    else openPersonalizedActivity()
                }
            }

            // A failed read still opens the main app instead of the personalization screen.
            override fun onCancelled(error: DatabaseError) { Log.w(TAG, "Failed to read value.", error.toException()); openApp() }
        })

    }

    private fun openPersonalizedActivity() {
        startActivity(Intent(this, PersonalizationActivity::class.java))
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops later database changes from starting activities after this screen is
        // gone.
        if (dbListener != null && myRef != null) myRef!!.removeEventListener(dbListener!!)
    }

    private fun goIntoApp() {
        // if preferences is null, throw null pointer exception
        if (sharedPreferences == null) throw NullPointerException()

        // intro already shown: go on to login or the app, otherwise show the intro
        val isIntroActivityOpened = sharedPreferences!!.getBoolean("INTO_KEY", false)
        // The key defaults to false, so a first run with nothing stored goes to the intro; the
        // flag is not written here.
        if (isIntroActivityOpened) {
            Handler().postDelayed({

                val firebaseAuth = FirebaseAuth.getInstance()

                if (firebaseAuth.currentUser != null) {

                    checkPersonalization()
                } else {
                    val newIntent = Intent(this, LoginActivity::class.java)
                    // Started for a result so the login outcome returns to onActivityResult; the
                    // splash is not finished and stays beneath the login screen.
                    startActivityForResult(newIntent, RC_SIGN_IN)
                }
            }, 2000L)
        } else {
            Handler().postDelayed({
                val i = Intent(this, IntroActivity::class.java)
                startActivity(i)
                // Only the intro branch finishes the splash at once; the other branches finish it
                // once they reach their destination.
                finish()
            }, 2000L)
        }
    }

    private fun openApp() {
        startActivity(Intent(this, BottomNavigationActivity::class.java))
        this.finish()
    }
}
