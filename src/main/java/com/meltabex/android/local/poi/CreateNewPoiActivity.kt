/*
 * First step of registering a new place: a form for name, category, email and phone, with the
 * navigation drawer set up through NavigationViewController. Tapping or focusing the category
 * field opens CategoriesListActivity, and the chosen Categorie comes back through
 * onActivityResult. The "next" menu action runs the Saripaar validator, which checks the @NotEmpty
 * fields. On success, onValidationSucceeded builds a Place and sends it to
 * CreateNewPoiAddressActivity. When that activity returns a finished Place, the result is shown in
 * PoiActivity and this form closes. Like the category list, onResume sends a user with no stored
 * token to LoginActivity.
 */
package com.meltabex.android.local.poi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.design.widget.TextInputLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.meltabex.android.local.R
import com.meltabex.android.local.entities.Categorie
import com.meltabex.android.local.entities.Place
import com.meltabex.android.local.login.LoginActivity
import com.meltabex.android.local.utils.BrPhoneNumberFormatter
import com.meltabex.android.local.utils.NavigationViewController
import com.makeramen.roundedimageview.RoundedImageView
import com.mobsandgeeks.saripaar.ValidationError
import com.mobsandgeeks.saripaar.Validator
import com.mobsandgeeks.saripaar.annotation.NotEmpty
import java.lang.ref.WeakReference

class CreateNewPoiActivity : AppCompatActivity(), Validator.ValidationListener {

    var navigationViewController: NavigationViewController? = null

    var labelDrawerName: TextView? = null

    var imageViewAvatar: RoundedImageView? = null

    /**
     * Request codes for the login, address-step and category-picker results handled in
     * onActivityResult.
     */
    val login = 120

    val poi = 125

    val categoriesForSelected = 130

    /**
     * Saripaar reads these annotated fields when validate() runs, and their message is shown under
     * the field on failure.
     */
    @NotEmpty (message = "campo obrigatório")
    var inputLocalName: EditText? = null

    @NotEmpty (message = "campo obrigatório")
    var inputCategorie: EditText? = null

    var inputEmail: EditText? = null

    var inputPhone: EditText? = null

    val categories = "categories"

    var imageViewList = ArrayList<RoundedImageView>()

    /**
     * The validator is built when the activity is constructed, but it reports nothing until
     * onCreate registers this activity as its listener.
     */
    var validator : Validator = Validator(this)

    /**
     * Holds the most recently picked category; it stays a default Categorie until a picker result
     * arrives.
     */
    var categorie = Categorie()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_new_poi)

        validator.setValidationListener(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        inputLocalName = findViewById<EditText>(R.id.input_local_name)
        inputCategorie = findViewById<EditText>(R.id.input_categorie)
        inputEmail = findViewById<EditText>(R.id.input_email)
        inputPhone = findViewById<EditText>(R.id.input_phone)
        toolbar.title = getString(R.string.cadastrar_local)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white))
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_navigation_drawer)

        navigationViewController = NavigationViewController(this, findViewById<DrawerLayout>(R.id.drawer_layout))
        findViewById<NavigationView>(R.id.navigationView).setNavigationItemSelectedListener(navigationViewController)
        findViewById<NavigationView>(R.id.navigationView).menu.findItem(R.id.drawer_new_poi).isChecked = true
        val headerLayout = findViewById<NavigationView>(R.id.navigationView).inflateHeaderView(R.layout.drawer_header)
        labelDrawerName = headerLayout.findViewById<TextView>(R.id.label_drawer_name)
        imageViewAvatar = headerLayout.findViewById<RoundedImageView>(R.id.image_view_avatar)
        // The avatar is kept in a list because setUserProfile takes a list of image views.
        imageViewList.add(imageViewAvatar!!)

        // Both a focus listener and a click listener open the picker. The first tap on an
        // unfocused EditText only gives it focus, and later taps while it keeps focus only fire
        // the click.
        inputCategorie!!.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (hasFocus) {
                    val intent = Intent(this@CreateNewPoiActivity, CategoriesListActivity::class.java)
                    startActivityForResult(intent, categoriesForSelected)
                }
            }
        })

        inputCategorie!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@CreateNewPoiActivity, CategoriesListActivity::class.java)
                startActivityForResult(intent, categoriesForSelected)
            }
        })

        // The formatter inserts punctuation into the phone text as it is typed, and
        // onValidationSucceeded strips that punctuation again.
        val textWatcher = BrPhoneNumberFormatter(WeakReference(inputPhone))
        inputPhone!!.addTextChangedListener(textWatcher)

    }

    override fun onResume() {
        super.onResume()
        val sharedPreferences = getSharedPreferences("USER", Context.MODE_PRIVATE)
        val token = sharedPreferences.getString("token", "")
        if (token != "") {
            findViewById<NavigationView>(R.id.navigationView).menu.findItem(R.id.drawer_logout).isVisible = token.isNotEmpty()
            findViewById<NavigationView>(R.id.navigationView).menu.findItem(R.id.drawer_new_poi)?.isChecked = true
            navigationViewController?.setUserProfile(labelDrawerName, imageViewList)
        } else {
            val intent = Intent(this, LoginActivity::class.java)
            startActivityForResult(intent, login)
        }
    }

    /**
     * Results are routed by request code; a result with a code not listed here is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == categoriesForSelected) {
            if (resultCode == RESULT_OK) {
                categorie = data?.getSerializableExtra("categorie") as Categorie
                // The field shows the category and subcategory names joined by " - ", for example
                // "Food - Pizza".
                inputCategorie?.setText(categorie.name + " - " + categorie.subcategory.name)
            }
        } else if (requestCode == login) {
            if (resultCode == Activity.RESULT_CANCELED) {
                finish()
            }
        } else if (requestCode == poi) {
            if (resultCode == RESULT_OK) {
                val place = data?.getSerializableExtra("place") as Place
                // The new place opens with an empty search keyword, and CLEAR_TOP together with
                // NO_HISTORY keep the form and the details screen out of the back stack.
                val poiIntent = Intent(this, PoiActivity::class.java).apply {
                    this.putExtra("place", place)
                    this.putExtra("searchKeyWord", "")
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_NO_HISTORY)
                }
                startActivity(poiIntent)
                finish()
            }
        }

    }

    override fun onValidationSucceeded() {
        val place = Place()
        val phones = ArrayList<String>()
        val categories = ArrayList<Categorie>()

        // A phone list is set only when the field is not blank. Brackets, spaces and dashes are
        // removed, so "(11) 98765-4321" is stored as "11987654321".
        if (inputPhone?.text.toString().trim().isNotEmpty()){
            phones.add(inputPhone?.text.toString().replace("(","").replace(")","").replace(" ","").replace("-",""))
            place.phones = phones
        }

        // A blank email is stored as null; otherwise the text is kept untrimmed, while the name is
        // trimmed.
        place.email = if (inputEmail?.text.toString().trim().isEmpty()) null else inputEmail?.text.toString()
        place.name = inputLocalName?.text.toString().trim()
        // The place always gets exactly one category, the last one picked.
        categories.add(categorie)
        place.categories = categories
        val intent = Intent(this, CreateNewPoiAddressActivity::class.java)
        intent.putExtra("place", place)
        startActivityForResult(intent, poi)


    }

    override fun onValidationFailed(errors: MutableList<ValidationError>?) {
        // The cast assumes each validated EditText sits two levels inside a TextInputLayout in the
        // layout, so the error appears on that wrapper.
        for (error in errors!!) {
            val view = error.view
            val message = error.getCollatedErrorMessage(this)

            if (view is EditText) {
                (view.parent.parent as TextInputLayout).error = message
            }

        }
    }


    /**
     * The inflated menu supplies the action_next item that starts validation.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_next, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home ->
                if (findViewById<DrawerLayout>(R.id.drawer_layout) != null) {
                    val d: DrawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
                    d.openDrawer(GravityCompat.START)
                }
            R.id.action_next -> {
                // validate() calls back onValidationSucceeded or onValidationFailed, so the next
                // step is started from those callbacks.
                validator.validate()
            }
        }
        return true
    }
}
