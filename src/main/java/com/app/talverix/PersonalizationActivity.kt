/*
 * Lets a signed-in user choose interest categories from twelve tappable tiles and saves the chosen
 * category ids under that user's node in Firebase Realtime Database. Each tile's click listener
 * flips its own boolean field and copies it into the view's selected state, so the fields are the
 * record of what is chosen. The done button turns the set flags into a list of category ids in a
 * fixed order and requires at least two. It then writes them as one string, opens the bottom
 * navigation screen and finishes this one.
 */
package com.app.talverix

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import app.talverix.BottomNavigationActivity
import app.talverix.utils.CategoriesEnum

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

class PersonalizationActivity : AppCompatActivity() {

    /**
     * All twelve flags start false, are changed only by their own tile's listener and are read
     * only by the done button. They are not saved in the instance state, so a recreated activity
     * starts with nothing chosen.
     */
    private var othersSelected = false
    private var cavingSelected = false
    private var climbingSelected = false
    private var natureSelected = false
    private var parksSelected = false
    private var shoppingSelected = false
    private var foodSelected = false
    private var museumSelected = false
    private var beachSelected = false
    private var culturalSelected = false
    private var divingSelected = false
    private var themeParkSelected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personalization)
        // Created once per onCreate and captured by the done listener, so the same list lives
        // across every tap of done.
        val selectedIntList = mutableListOf<Int>()

        val database = FirebaseDatabase.getInstance()
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        // This is null when no user is signed in. The later setValue call is then skipped by the
        // safe call, but the screen still moves on.
        val myRef: DatabaseReference? =
            user?.uid?.let {
                // The path is AllUserIntrest/<uid>, so each save replaces that user's previous
                // value rather than adding to it.
                database
                    .getReference("AllUserIntrest")
                    .child(it)
            }

        // Every tile uses the same toggle. The view gets the negated flag first and then the flag
        // itself is flipped, so the two stay equal. On a first tap, the flag false makes the view
        // selected and the flag becomes true; a second tap undoes both.
        findViewById<RelativeLayout>(app.talverix.R.id.others).setOnClickListener {
            val relativeLayout = findViewById<RelativeLayout>(app.talverix.R.id.others)
            relativeLayout.isSelected = !othersSelected
            othersSelected = !othersSelected
        }

        findViewById<RelativeLayout>(app.talverix.R.id.caving).setOnClickListener {
            val relativeLayout = findViewById<RelativeLayout>(app.talverix.R.id.caving)
            relativeLayout.isSelected = !cavingSelected
            cavingSelected = !cavingSelected
        }

        findViewById<RelativeLayout>(app.talverix.R.id.climbing).setOnClickListener {
            val relativeLayout = findViewById<RelativeLayout>(app.talverix.R.id.climbing)
            relativeLayout.isSelected = !climbingSelected
            climbingSelected = !climbingSelected
        }

        findViewById<RelativeLayout>(app.talverix.R.id.nature).setOnClickListener {
            val relativeLayout = findViewById<RelativeLayout>(app.talverix.R.id.nature)
            relativeLayout.isSelected = !natureSelected
            natureSelected = !natureSelected
        }

        findViewById<RelativeLayout>(app.talverix.R.id.parks).setOnClickListener {
            val relativeLayout = findViewById<RelativeLayout>(app.talverix.R.id.parks)
            relativeLayout.isSelected = !parksSelected
            parksSelected = !parksSelected
        }
        findViewById<RelativeLayout>(app.talverix.R.id.shopping).setOnClickListener {
            val relativeLayout = findViewById<RelativeLayout>(app.talverix.R.id.shopping)
            relativeLayout.isSelected = !shoppingSelected
            shoppingSelected = !shoppingSelected
        }
        findViewById<RelativeLayout>(app.talverix.R.id.food).setOnClickListener {
            val relativeLayout = findViewById<RelativeLayout>(app.talverix.R.id.food)
            relativeLayout.isSelected = !foodSelected
            foodSelected = !foodSelected
        }
        findViewById<RelativeLayout>(app.talverix.R.id.museum).setOnClickListener {
            val relativeLayout = findViewById<RelativeLayout>(app.talverix.R.id.museum)
            relativeLayout.isSelected = !museumSelected
            museumSelected = !museumSelected
        }
        findViewById<RelativeLayout>(app.talverix.R.id.beach).setOnClickListener {
            val relativeLayout = findViewById<RelativeLayout>(app.talverix.R.id.beach)
            relativeLayout.isSelected = !beachSelected
            beachSelected = !beachSelected
        }
        findViewById<RelativeLayout>(app.talverix.R.id.cultural).setOnClickListener {
            val relativeLayout = findViewById<RelativeLayout>(app.talverix.R.id.cultural)
            relativeLayout.isSelected = !culturalSelected
            culturalSelected = !culturalSelected
        }
        findViewById<RelativeLayout>(app.talverix.R.id.diving).setOnClickListener {
            val relativeLayout = findViewById<RelativeLayout>(app.talverix.R.id.diving)
            relativeLayout.isSelected = !divingSelected
            divingSelected = !divingSelected
        }
        findViewById<RelativeLayout>(app.talverix.R.id.themePark).setOnClickListener {
            val relativeLayout = findViewById<RelativeLayout>(app.talverix.R.id.themePark)
            relativeLayout.isSelected = !themeParkSelected
            themeParkSelected = !themeParkSelected
        }
        // Only the flags at the moment of the tap matter, so deselecting a tile before pressing
        // done leaves its id out.
        findViewById<Button>(app.talverix.R.id.done).setOnClickListener {
            // Rebuild the selection on every tap so earlier taps don't leave duplicates behind
            selectedIntList.clear()

             // The order of these checks, not the order of the taps, fixes the order of the ids in
             // the stored string.
             if (othersSelected) {
                selectedIntList.add(CategoriesEnum.OTHERS.id)
            }

            if (cavingSelected) {
                selectedIntList.add(CategoriesEnum.CAVING.id)
            }

            if (climbingSelected) {
                selectedIntList.add(CategoriesEnum.CLIMBING.id)
            }

            if (natureSelected) {
                selectedIntList.add(CategoriesEnum.NATURE.id)
            }

            if (parksSelected) {
                selectedIntList.add(CategoriesEnum.PARKS.id)
            }

            if (shoppingSelected) {
                selectedIntList.add(CategoriesEnum.SHOPPING.id)
            }
            if (foodSelected) {
                selectedIntList.add(CategoriesEnum.FOOD.id)
            }
            if (museumSelected) {
                selectedIntList.add(CategoriesEnum.MUSEUM.id)
            }
            if (beachSelected) {
                selectedIntList.add(CategoriesEnum.BEACH.id)
            }
            if (culturalSelected) {
                selectedIntList.add(CategoriesEnum.CULTURAL.id)
            }
            if (divingSelected) {
                selectedIntList.add(CategoriesEnum.DIVING.id)
            }
            if (themeParkSelected) {
                selectedIntList.add(CategoriesEnum.THEME_PARK.id)
            }
            // With one tile chosen, the size is 1, so the toast shows and nothing is written or
            // opened. Two choices with ids 3 and 7 give the list [3, 7], whose toString is "[3,
            // 7]". The substring then stores "3, 7", with a space after each comma.
            if (selectedIntList.size < 2) {
                Toast.makeText(this, "Please select at least two interests!", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            } else{
                // Stored as the comma-separated ids, without the list's surrounding brackets
                myRef?.setValue(selectedIntList.toString().substring(1,selectedIntList.toString().length-1))
                // The write is started without waiting for its result, so the next screen opens
                // whether or not the save succeeds.
                val intent = Intent(this, BottomNavigationActivity::class.java)
                startActivity(intent)
                // Finishing removes this screen from the back stack, so pressing back from the
                // next screen does not return to the picker.
                finish()
            }

        }
    }
}
