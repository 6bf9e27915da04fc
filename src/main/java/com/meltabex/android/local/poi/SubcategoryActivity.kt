/*
 * Lets the user pick one subcategory of the Categorie passed in the starting Intent and hands it
 * back to the caller as a result. onCreate reads that category and calls bindSubCategories, which
 * asks CallService for its subcategories only when a token is stored under "USER" shared
 * preferences, then fills the RecyclerView's adapter in the async callback. onResume sends the
 * user to LoginActivity for a result whenever the token is empty, and onActivityResult reloads the
 * list after a successful login. The save menu action returns the adapter's selected item under
 * the "categorie" extra with RESULT_OK.
 */
package com.meltabex.android.local.poi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import com.meltabex.android.local.R
import com.meltabex.android.local.adapter.SubCategoriesSelectAdapter
import com.meltabex.android.local.entities.Categorie
import com.meltabex.android.local.entities.ContentResult
import com.meltabex.android.local.login.LoginActivity
import com.meltabex.android.local.services.CallService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SubcategoryActivity : AppCompatActivity() {

    /**
     * Request code for the login screen; onActivityResult matches on it.
     */
    val login = 120
    val categories = "categories"
    var token: String? = ""
    var categorie = Categorie()

    /**
     * Built with an empty list; the RecyclerView is only attached to it once the first response
     * arrives.
     */
    var categoriesAdapter = SubCategoriesSelectAdapter(this@SubcategoryActivity, ArrayList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subcategory)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.subcategory)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white))
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_action_navigation_arrow_back)

        if (intent != null) {
            // The caller must supply a Categorie under the "categorie" key; its id drives the
            // subcategory request.
            categorie = intent.getSerializableExtra("categorie") as Categorie
            bindSubCategories()
        }
    }

    override fun onResume() {
        super.onResume()
        val sharedPreferences = getSharedPreferences("USER", Context.MODE_PRIVATE)
        // A missing token reads as the empty string, which counts as logged out here and in
        // bindSubCategories.
        this.token = sharedPreferences.getString("token", "")
        if (this.token == "") {
            val intent = Intent(this@SubcategoryActivity, LoginActivity::class.java)
            startActivityForResult(intent, login)
        }
    }

    private fun bindSubCategories() {

        val sharedPreferences = getSharedPreferences("USER", Context.MODE_PRIVATE)
        this.token = sharedPreferences.getString("token", "")

        // With no token nothing is requested; onResume then opens the login screen, and an OK
        // result from it calls this method again.
        if (token != "") {
            val progressBar = findViewById<ProgressBar>(R.id.progressBar)
            progressBar.visibility = View.VISIBLE

            CallService.getAllSubCategories(token, categorie.id)?.enqueue(object : Callback<ContentResult> {

                override fun onResponse(call: Call<ContentResult>?, response: Response<ContentResult>?) {
                    // Each step is null-safe, so a response with no body yields a null list rather
                    // than an exception here.
                    val categoriesList = response?.body()?.categoryResults?.categories
                    categoriesAdapter.addCategories(categoriesList)
                    categoriesAdapter.notifyDataSetChanged()

                    // Layout manager, fixed size and adapter are set again on every response, so
                    // the list only becomes visible after the first successful call.
                    val mLayoutManager = LinearLayoutManager(this@SubcategoryActivity)
                    findViewById<RecyclerView>(R.id.recycler_view_subcategories).layoutManager = mLayoutManager
                    findViewById<RecyclerView>(R.id.recycler_view_subcategories).setHasFixedSize(true)
                    findViewById<RecyclerView>(R.id.recycler_view_subcategories).adapter = categoriesAdapter

                    val progressBar = findViewById<ProgressBar>(R.id.progressBar)
                    progressBar.visibility = View.GONE
                }

                // On failure the error is shown; the list keeps whatever it held.
                override fun onFailure(call: Call<ContentResult>?, t: Throwable?) {
                    t?.printStackTrace()
                    Toast.makeText(this@SubcategoryActivity, R.string.ocorreu_erro_inesp, Toast.LENGTH_LONG).show()
                    val progressBar = findViewById<ProgressBar>(R.id.progressBar)
                    progressBar.visibility = View.GONE
                }
            })
        }

    }

    /**
     * Android delivers this result before onResume runs again, so after a successful login
     * onResume reads the freshly stored token and does not reopen the login screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A login that returns OK loads the list; cancelling it closes this screen.
        if (requestCode == login) {
            if (resultCode == Activity.RESULT_OK) {
                bindSubCategories()
            } else {
                finish()
            }
        }
    }

    /**
     * Returns the selection to the caller and closes; with nothing selected the screen stays open
     * and only shows a prompt.
     */
    private fun salveCategorie() {
        val selectedItem = categoriesAdapter.selectedItem
        if (selectedItem != null) {
            val result = Intent()
            result.putExtra("categorie", selectedItem)
            setResult(Activity.RESULT_OK, result)
            finish()
        } else {
            Toast.makeText(this, "Selecione uma subcategoria", Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_salve, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val itemId = item?.itemId
        if (itemId == android.R.id.home) {
            finish()
        } else if (itemId == R.id.action_salvar) {
            salveCategorie()
        }
        // Every menu item is reported as handled, including ids that match neither branch.
        return true
    }
}
