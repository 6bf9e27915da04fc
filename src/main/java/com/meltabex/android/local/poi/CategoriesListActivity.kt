/*
 * Shows the cached category list so the user can pick one, and hands the picked category back to
 * the screen that opened it. On every resume it reads the "token" entry from the "USER"
 * preferences. With a token it loads the list stored under the "categories" key of the "APONTADOR"
 * SnappyDB store into a RecyclerView. Without one it opens LoginActivity and closes itself if that
 * login is cancelled. When a subcategory request returns RESULT_OK, the received Categorie is set
 * as this activity's result and the activity finishes.
 */
package com.meltabex.android.local.poi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.meltabex.android.local.R
import com.meltabex.android.local.adapter.CategoriesSelectAdapter
import com.meltabex.android.local.entities.Categorie
import com.meltabex.android.local.login.LoginActivity
import com.snappydb.DBFactory
import com.snappydb.SnappydbException
import kotlinx.android.synthetic.main.activity_categories_list.*

class CategoriesListActivity : AppCompatActivity() {

    // Request codes that tell the two kinds of child results apart in onActivityResult.
    val login = 120
    val subcategory = 140
    val categories = "categories"
    // The adapter starts with an empty list and only gets data in bindCategories.
    var categoriesAdapter = CategoriesSelectAdapter(this, ArrayList())
    var categorie = Categorie()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_categories_list)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.categorias)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white))
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_action_navigation_arrow_back)
    }

    override fun onResume() {
        super.onResume()
        val sharedPreferences = getSharedPreferences("USER", Context.MODE_PRIVATE)
        val token = sharedPreferences.getString("token","")
        // A missing token reads as the empty default, so an absent or blank token both lead to the
        // login screen.
        if (token != ""){
            bindCategories()
        }else{
            val intent = Intent(this, LoginActivity::class.java)
            startActivityForResult(intent, login)
        }
    }

    private fun bindCategories() {
        try {
            val snappyDb = DBFactory.open(this, "APONTADOR")
            val keys = snappyDb.findKeys(categories)
            // findKeys matches by key prefix, so the RecyclerView is only set up when the cache
            // holds at least one key starting with "categories"; otherwise the list stays empty.
            if (keys.isNotEmpty()) {
                val listCategories =
                    snappyDb.getObject(categories, ArrayList<Categorie>().javaClass) as List<Categorie>
                categoriesAdapter.addCategories(listCategories)
                categoriesAdapter.notifyDataSetChanged()
                val layoutManager = LinearLayoutManager(this)
                recycler_view_categories.layoutManager = layoutManager
                recycler_view_categories.setHasFixedSize(true)
                recycler_view_categories.adapter = categoriesAdapter
            }
            snappyDb.close()
        } catch (e: SnappydbException) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == subcategory) {
            if (resultCode == RESULT_OK) {
                // The chosen category is passed on unchanged under the same "categorie" extra, so
                // the caller reads it exactly as this screen received it.
                categorie = data?.getSerializableExtra("categorie") as Categorie
                val intent = Intent()
                intent.putExtra("categorie", categorie)
                setResult(RESULT_OK, intent)
                finish()
            }
        } else if (requestCode == login) {
            // Only a cancelled login closes the screen; after a successful login onResume runs
            // again and binds the categories.
            if (resultCode == Activity.RESULT_CANCELED) {
                finish()
            }

        }
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home ->
                finish()
        }
        // Every menu item is reported as handled, including ones other than home.
        return true
    }

}
