// Stands for the Kotlin Android Extensions' generated view accessors of layout activity_categories_list.
package kotlinx.android.synthetic.main.activity_categories_list

import android.app.Activity
import android.support.v7.widget.RecyclerView
import com.meltabex.android.local.R

val Activity.recycler_view_categories: RecyclerView
    get() = findViewById<RecyclerView>(R.id.recycler_view_categories)!!
