/*
 * Collects and checks the address for a Place handed in by the calling screen, geocodes it, shows
 * a summary and posts the place to the server. The finish menu action starts the Saripaar
 * validator. On failure, each bad field gets an error message. On success, getAddress fills the
 * shared place field, dialog shows a summary, and its confirm button calls createPlace. A 200 or
 * 201 reply returns the place with its new id to the caller as RESULT_OK. Because dialog and
 * createPlace read place, getAddress must run first.
 */
package com.meltabex.android.local.poi

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.meltabex.android.local.R
import com.meltabex.android.local.entities.Address
import com.meltabex.android.local.entities.BodyRequest
import com.meltabex.android.local.entities.ContentResult
import com.meltabex.android.local.entities.Location
import com.meltabex.android.local.entities.Place
import com.meltabex.android.local.services.CallServicePOI
import com.meltabex.android.local.utils.Mask
import com.mobsandgeeks.saripaar.ValidationError
import com.mobsandgeeks.saripaar.Validator
import com.mobsandgeeks.saripaar.annotation.NotEmpty
import com.mobsandgeeks.saripaar.annotation.Select
import java.io.IOException
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreateNewPoiAddressActivity : AppCompatActivity(), Validator.ValidationListener {

    val poi = 125

    /**
     * Saripaar finds these annotated fields on the activity, so the views must be assigned in
     * onCreate before validate() can run.
     */
    @NotEmpty(message = "campo obrigatório")
    var inputStreet: EditText? = null

    @NotEmpty(message = "campo obrigatório")
    var inputCity: EditText? = null

    /**
     * With defaultSelection 0, position 0 of the spinner counts as no choice, so the first entry
     * of states_siglas fails validation.
     */
    @Select(defaultSelection = 0, message = "campo obrigatório")
    var spinnerState: Spinner? = null

    /**
     * The validator checks this activity's annotated fields; its listener is set to this activity
     * in onCreate.
     */
    var validator = Validator(this@CreateNewPoiAddressActivity)
    /**
     * The CEP field has no annotation, so it is optional.
     */
    var inputCep: EditText? = null

    /**
     * Shared by getAddress, dialog and createPlace. When the intent has extras, onCreate replaces
     * it with the Place passed under "place"; otherwise it stays an empty Place.
     */
    var place = Place()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_new_poi_address)
        validator.setValidationListener(this)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = getString(R.string.endereco)
        toolbar.setTitleTextColor(ContextCompat.getColor(this@CreateNewPoiAddressActivity, android.R.color.white))
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_action_navigation_arrow_back)

        // Any extras bundle is taken to hold a Place under "place"; the cast to the non-null Place
        // type throws if that entry is missing.
        if (intent.extras != null) {
            place = intent.extras!!.getSerializable("place") as Place
        }

        inputCity = findViewById(R.id.input_city)
        spinnerState = findViewById(R.id.spinner_states)
        inputStreet = findViewById(R.id.input_street)
        inputCep = findViewById(R.id.input_cep)

        val siglas = resources.getStringArray(R.array.states_siglas)
        val adapterStates: ArrayAdapter<String> = ArrayAdapter(this@CreateNewPoiAddressActivity, R.layout.spinner_item, siglas)
        spinnerState!!.adapter = adapterStates

        // The pattern is five digits, a hyphen and three digits; getAddress removes the hyphen
        // before storing the value.
        val maskCEP = Mask.insert("#####-###", inputCep)
        inputCep?.addTextChangedListener(maskCEP)
    }

    /**
     * The casts depend on the layout. An EditText's grandparent and a Spinner's direct parent must
     * be TextInputLayouts, or a ClassCastException is thrown.
     */
    override fun onValidationFailed(errors: MutableList<ValidationError>?) {
        for (error in errors!!) {
            val view = error.view
            val message = error.getCollatedErrorMessage(this)

            if (view is EditText) {

                (view.parent.parent as TextInputLayout).error = message
            } else if (view is Spinner) {
                (view.parent as TextInputLayout).error = message
            }
        }
    }

    /**
     * Builds a fresh Address and stores it on place. Number, complement and zipcode become null
     * when blank, and the zipcode is stored without its hyphen, so "01310-100" becomes "01310100".
     */
    fun getAddress() {
        val address = Address()
        address.state = spinnerState?.selectedItem.toString()
        address.city = inputCity?.text.toString().trim()
        address.street = inputStreet?.text.toString().trim()
        address.zipcode = if (inputCep?.text.toString().trim().isEmpty()) null else inputCep?.text.toString().replace("-", "")
        address.number = if (findViewById<EditText>(R.id.input_number)?.text.toString().trim().isEmpty()) null else findViewById<EditText>(R.id.input_number)?.text.toString()
        address.complement = if (findViewById<EditText>(R.id.input_complement)?.text.toString().trim().isEmpty()) null else findViewById<EditText>(R.id.input_complement)?.text.toString()
        place.address = address

        // Geocoding runs synchronously on the calling thread, which here is the UI thread via
        // onValidationSucceeded.
        val geocoder: Geocoder = Geocoder(this@CreateNewPoiAddressActivity, Locale.getDefault())
        val location: Location = Location(0.0, 0.0)
        try {
            var streetGeo: String = inputStreet?.text.toString().trim()

            if (findViewById<EditText>(R.id.input_number).text.trim().isNotEmpty()) {
                streetGeo += ", " + findViewById<EditText>(R.id.input_number).text
            }

            // The query is street[, number], state, city, for example "Rua A, 10, SP, Campinas".
            // Up to 5 matches are requested, but only the first is used.
            val listStreets = geocoder.getFromLocationName(streetGeo + ", " + spinnerState?.selectedItem + ", " + inputCity?.text?.trim(), 5)
            // With no match, place keeps the location it arrived with, so the 0.0/0.0 location is
            // never stored.
            if (listStreets.size > 0) {
                val addressLocation = listStreets[0]
                val lat = addressLocation.latitude
                val lng = addressLocation.longitude
                location.lat = lat
                location.lng = lng

                // Without a typed CEP, take the one found by the geocoder (5-digit codes are padded)
                if (address.zipcode.isNullOrEmpty()) {

                    if (addressLocation.postalCode?.length == 5) {
                        // For example, a found code "01310" becomes "01310000", while "01310-100"
                        // on the else path becomes "01310100". A null postalCode leaves zipcode
                        // null.
                        address.zipcode = "${addressLocation.postalCode}000"

                    } else {
                        address.zipcode = addressLocation.postalCode?.replace("-", "")
                    }
                }

                // The district is filled only from the geocoder's sub-locality, and only when it
                // is still empty.
                if (address.district.isNullOrEmpty()) {
                    address.district = addressLocation.subLocality
                }

                place.location = location
            }
        } catch (e: IOException) {
            // Geocoder lookups can throw IOException, for example when the service is unavailable.
            // The address is then kept without new coordinates, and the flow still goes on to the
            // dialog.
            e.printStackTrace()
        }
    }

    /**
     * The order matters: dialog reads place.address, which getAddress has just replaced.
     */
    override fun onValidationSucceeded() {
        getAddress()
        dialog()
    }

    /**
     * Shows what will be sent, but the street line here also includes the neighborhood field. That
     * field is never copied into place.address, so it appears only in this summary.
     */
    fun dialog() {
        val dialogBuilder = AlertDialog.Builder(this@CreateNewPoiAddressActivity)
        val inflater = (this@CreateNewPoiAddressActivity).layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_new_poi, null)

        val labelNamePlace = dialogView.findViewById<TextView>(R.id.label_place_name)
        val labelPhoneNumbers = dialogView.findViewById<TextView>(R.id.label_place_phone)
        val labelPlaceEmail = dialogView.findViewById<TextView>(R.id.label_place_email)
        val labelPlaceCategoria = dialogView.findViewById<TextView>(R.id.label_place_categorie)
        val labelPlaceCep = dialogView.findViewById<TextView>(R.id.label_place_cep)
        val labelPlaceState = dialogView.findViewById<TextView>(R.id.label_place_state)
        val labelPlaceCity = dialogView.findViewById<TextView>(R.id.label_place_city)
        val labelPlaceStreet = dialogView.findViewById<TextView>(R.id.label_place_street)

        var street = place.address.street
        if (!place.address.number.isNullOrEmpty()) {
            street += ", ${place.address.number}"
        }
        if (!place.address.complement.isNullOrEmpty()) {
            street += ", ${place.address.complement}"
        }
        if (!findViewById<EditText>(R.id.input_neighborhood).text.isNullOrEmpty()) {
            street += ", ${findViewById<EditText>(R.id.input_neighborhood).text}"
        }

        labelNamePlace.text = place.name
        // Only the first phone is shown; a non-null but empty phones list would throw here.
        labelPhoneNumbers.text = if(place.phones != null) place.phones!![0] else ""
        labelPlaceEmail.text = place.email
        // Requires place.categories to have at least one entry.
        labelPlaceCategoria.text = place.categories[0].name
        // Shows the CEP as typed, with its hyphen, and not any code taken from the geocoder.
        labelPlaceCep.text = if (!inputCep?.text.isNullOrEmpty()) {inputCep?.text} else ""
        labelPlaceState.text = place.address.state
        labelPlaceCity.text = place.address.city
        labelPlaceStreet.text = street


        // The cancel button only closes the dialog, so the user stays on the form and can edit and
        // finish again.
        dialogBuilder.setView(dialogView)
                .setPositiveButton(R.string.confirmar, {dialog, _ ->
                    createPlace()
                })
                .setNegativeButton(R.string.cancel, { dialog, _ ->

                })
                .create()
                .show()
    }

    fun createPlace() {

        // A progress dialog stays up until either callback dismisses it.
        val progressDialog = ProgressDialog.show(this@CreateNewPoiAddressActivity, "", getString(R.string.aguarde))
        progressDialog.show()

        // The token comes from the "USER" preferences; if none is saved, an empty string is sent.
        val token = getSharedPreferences("USER", Context.MODE_PRIVATE).getString("token", "")
        val bodyRequest = BodyRequest()
        bodyRequest.place = place
        Log.i("CreateNewPoiAddress", Gson().toJson(bodyRequest))
        val call = CallServicePOI.createPlace(token, bodyRequest)
        call.enqueue(object : Callback<ContentResult> {

            override fun onResponse(call: Call<ContentResult>?, response: Response<ContentResult>?) {

                progressDialog.dismiss()

                // Only 200 and 201 count as success; a null response or any other code shows the
                // error toast and keeps the screen open.
                if ((response?.code() == 200) || (response?.code() == 201)) {

                    val placeCreated = response.body()?.place
                    Log.i("CreateNewPoiAddress", "PlaceID: ${placeCreated?.id}")
                    // The server's id is copied onto the local place, so the caller gets the full
                    // place it built plus the id, even if the id is null.
                    place.id = placeCreated?.id

                    val intent = Intent()
                    intent.putExtra("place", place)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {

                    showMessageError()
                    progressDialog.dismiss()
                }
            }

            override fun onFailure(call: Call<ContentResult>?, t: Throwable?) {

                progressDialog.dismiss()
                showMessageError()
            }
        })
    }

    fun showMessageError(){

        Toast.makeText(this@CreateNewPoiAddressActivity, R.string.ocorreu_erro_inesp, Toast.LENGTH_LONG).show()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_finish, menu)
        return true
    }

    /**
     * Returns true for every item, including ones not handled here, so they are consumed without
     * further handling.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        when (item?.itemId){
            android.R.id.home -> finish()

            R.id.action_finish -> validator.validate()

        }

        return true
    }
}
