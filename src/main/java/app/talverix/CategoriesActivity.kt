/*
 * Shows FragmentCategory2 in the content container, passing on the category id and category name
 * it was launched with.
 */
package app.talverix

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.talverix.fragment.FragmentCategory2

class CategoriesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_categories)
        val category = intent?.extras?.getInt(FragmentCategory2.TAG_CATEGORY, 0)
        val category_txt = intent?.extras?.getString(FragmentCategory2.TAG_CATEGORYNAME)
        val catnames: IntArray = resources.getIntArray(R.array.id_category)
        val args = Bundle()
        val fragment = FragmentCategory2()
        // A missing extra gives category 0, and the name may be null.
        args.putInt(FragmentCategory2.TAG_CATEGORY, category ?: 0)
        args.putString(FragmentCategory2.TAG_CATEGORYNAME, category_txt)
        fragment.setArguments(args)
        val ft = supportFragmentManager.beginTransaction()
        // replace swaps out any fragment already in R.id.content.
        ft.replace(R.id.content, fragment).commit()
    }
}
