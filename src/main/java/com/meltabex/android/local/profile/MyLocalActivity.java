/*
 * Lets the user type an address, sends a search for up to five matches whenever text is added, and
 * lists the results. callSetMyLocation then stores a chosen address as a new or updated place
 * tagged with the intent's location type, and closes the screen once saved. searchText is shared
 * between the text watcher and the search callbacks, so only the answer to the most recent search
 * reaches the list. The error view takes the list's place when the device is offline or a request
 * fails. Retry clears the input and hides the error only if the device is online.
 */
package com.meltabex.android.local.profile;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltabex.android.local.R;
import com.meltabex.android.local.adapter.MyPlaceAdapter;
import com.meltabex.android.local.entities.Address;
import com.meltabex.android.local.entities.BodyRequest;
import com.meltabex.android.local.entities.ContentResult;
import com.meltabex.android.local.entities.MyPlace;
import com.meltabex.android.local.entities.Results;
import com.meltabex.android.local.services.CallServiceSearch;
import com.meltabex.android.local.services.CallServiceUser;
import com.meltabex.android.local.utils.Util;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyLocalActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.input_search_address)
    EditText inputSearchAddress;
    @BindView(R.id.recycler_view_search)
    RecyclerView recyclerViewSearch;
    @BindView(R.id.view_error)
    LinearLayout viewError;
    @BindView(R.id.label_error)
    TextView labelError;
    @BindView(R.id.activity_my_local)
    LinearLayout activityMyLocal;

    /**
     * Row limit sent with every address search.
     */
    private static final int ROWS_ADDRESS = 5;

    /**
     * Read from the "USER" preferences. It is an empty string when no token is stored, and it is
     * still sent as is.
     */
    private String token;
    /**
     * The "type" extra, copied into every saved place. It is null when the extra is absent.
     */
    private String locationType;
    /**
     * Handed to each result adapter. callSetMyLocation uses its own parameter of the same name,
     * not this field.
     */
    private boolean isCreate;
    /**
     * The text of the last search sent; answers to earlier searches are ignored.
     */
    private String searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_local);
        ButterKnife.bind(this);

        toolbar.setTitle(R.string.pesquisar_endereco);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_navigation_arrow_back);
        // The watcher runs on every edit, so each added character starts a network request.
        inputSearchAddress.addTextChangedListener(onTextChangeAddress());
        inputSearchAddress.setOnKeyListener(onKeyAddress());

        // Extras and token are read even when the device is offline at creation, where the error
        // view is shown until a retry once it is online again.
        if (getIntent() != null) {
            locationType = getIntent().getStringExtra("type");
            isCreate = getIntent().getBooleanExtra("create", false);
            token = getSharedPreferences("USER", MODE_PRIVATE).
                    getString("token", "");
        }
        if (!Util.isOnline(this)) {
            setError(getString(R.string.sem_conexao));
        }
    }

    private View.OnKeyListener onKeyAddress() {
        return new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (i) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                            break;
                    }
                }
                return false;
            }
        };
    }

    private TextWatcher onTextChangeAddress() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // i2 is the number of characters inserted. Typing "a" then "b" searches "a" and
                // then "ab". A backspace or setText("") inserts nothing and sends no search.
                if (i2 > 0) {
                    // Earlier requests are not cancelled, but their responses are ignored once a
                    // later search has been sent.
                    callSearchAddress(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
    }

    private void callSearchAddress(CharSequence charSequence) {
        progressBar.setVisibility(View.VISIBLE);
        final String text = charSequence.toString();
        // Recorded before enqueueing, so any answer for an earlier text already in flight fails
        // the equality check in its callback.
        searchText = text;
        CallServiceSearch.searchAddress(token, ROWS_ADDRESS, text)
                .enqueue(new Callback<ContentResult>() {
                    @Override
                    public void onResponse(Call<ContentResult> call, Response<ContentResult> response) {
                        // Example: "ru" is sent, then "rua". If the "ru" answer arrives later,
                        // searchText is "rua" and the answer is dropped without touching the
                        // progress bar, which the "rua" answer then hides.
                        if (!text.equals(searchText)) return;
                        progressBar.setVisibility(View.GONE);
                        if (response.isSuccessful()) {
                            // A successful response is assumed to carry a body and a results
                            // object.
                            Results results = response.body().getResults();
                            // When the header reports no rows or the list is empty, nothing is
                            // replaced and the previous search's list stays on screen.
                            if (results.getHeader().getRows() > 0) {
                                List<Address> listAddresses = results.getAddresses();
                                if (listAddresses != null && listAddresses.size() > 0) {
                                    // Each answer builds a new adapter and layout manager rather
                                    // than updating the old ones.
                                    MyPlaceAdapter placeAdapter
                                            = new MyPlaceAdapter(MyLocalActivity.this, listAddresses, isCreate);
                                    LinearLayoutManager linearLayoutManager
                                            = new LinearLayoutManager(MyLocalActivity.this);
                                    recyclerViewSearch.setLayoutManager(linearLayoutManager);
                                    recyclerViewSearch.setHasFixedSize(true);
                                    recyclerViewSearch.setAdapter(placeAdapter);
                                }
                            }
                        } else {
                            // A non-2xx reply hides the list behind the error view. The next added
                            // character starts a new search, but the error view stays until retry.
                            setError(getString(R.string.ocorreu_erro_inesp));
                        }
                    }

                    @Override
                    public void onFailure(Call<ContentResult> call, Throwable t) {
                        if (!text.equals(searchText)) return;
                        progressBar.setVisibility(View.GONE);
                        setError(getString(R.string.ocorreu_erro_inesp));
                    }
                });
    }


    /**
     * Wraps the address and its location in a MyPlace with locationType, inside a BodyRequest. The
     * isCreate argument alone decides between the create and update calls.
     */
    public void callSetMyLocation(final Address address, boolean isCreate) {
        final Call<ResponseBody> calledSetMyLocation;
        MyPlace myPlace = new MyPlace();
        myPlace.setAddress(address);
        myPlace.setLocation(address.getLocation());
        myPlace.setLocationType(locationType);
        BodyRequest myPlaceBodyRequest = new BodyRequest();
        myPlaceBodyRequest.setMyPlace(myPlace);

        if (isCreate)
            calledSetMyLocation
                    = CallServiceUser.createMyPlaces(token, myPlaceBodyRequest);
        else
            calledSetMyLocation
                    = CallServiceUser.updateMyPlace(token, myPlaceBodyRequest);

        calledSetMyLocation.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only 200 and 201 count as saved. Any other code leaves the screen open with no
                // message; onFailure shows an error.
                if (response.code() == 201 || response.code() == 200) {
                    // The Snackbar is anchored to the root layout and the activity finishes right
                    // after showing it.
                    Snackbar.make(activityMyLocal, R.string.salvo_com_sucesso, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the screen stays open, so the user can pick an address
                // again.
                t.printStackTrace();
                Snackbar.make(activityMyLocal, R.string.ocorreu_erro_inesp, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
    }

    @OnClick(R.id.button_retry)
    public void onClickRetry() {
        // Clearing the text sends no search, since nothing is inserted.
        inputSearchAddress.setText("");
        // Offline, the error view stays up and the field is left empty.
        if (Util.isOnline(this))
            setError(null);
    }

    /**
     * A null or empty message shows the list and hides the error. Any other text shows it in the
     * error view. The progress bar is left as it is.
     */
    private void setError(String error) {
        if (error != null && !error.isEmpty()) {
            viewError.setVisibility(View.VISIBLE);
            recyclerViewSearch.setVisibility(View.GONE);
            labelError.setText(error);
        } else {
            recyclerViewSearch.setVisibility(View.VISIBLE);
            viewError.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        // True is returned for every item, so all menu selections are consumed here; only home
        // closes the screen.
        return true;
    }

}
