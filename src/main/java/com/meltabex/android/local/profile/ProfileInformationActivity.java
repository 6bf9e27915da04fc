/*
 * Shows the signed-in user's saved home and work addresses and lets the user add, edit or delete
 * them. On each resume it checks connectivity, then either loads the places using the token kept
 * in the "USER" preferences or, when there is no token, opens the login screen. Loaded places fill
 * two labels, and any error swaps the content for an error panel. A tap on an empty row opens
 * MyLocalActivity to create that place, while a long press records the row in localType, hides the
 * toolbar and starts an action mode offering edit or delete. Delete asks for confirmation, sends
 * the request and clears the label on a 204 reply.
 */
package com.meltabex.android.local.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.BodyRequest;
import com.meltabex.android.local.entities.ContentResult;
import com.meltabex.android.local.entities.MyPlace;
import com.meltabex.android.local.entities.MyPlaceResults;
import com.meltabex.android.local.login.LoginActivity;
import com.meltabex.android.local.services.CallServiceUser;
import com.meltabex.android.local.utils.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ProfileInformationActivity extends AppCompatActivity implements View.OnClickListener, ActionMode.Callback {

    /**
     * Location type strings matched against each place's getLocationType and passed to
     * MyLocalActivity as the "type" extra; the work row matches the string "WORK".
     */
    public static final String HOME = "HOME";
    public static final String JOB = "WORK";
    /**
     * Request code for the login screen, which is started when no token is stored.
     */
    private final static int LOGIN = 120;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.view_content_information)
    LinearLayout viewContentInformation;
    @BindView(R.id.view_error)
    LinearLayout viewError;
    @BindView(R.id.label_error)
    TextView labelError;
    @BindView(R.id.label_address_home)
    TextView labelAddressHome;
    @BindView(R.id.label_address_work)
    TextView labelAddressWork;
    @BindView(R.id.view_home)
    LinearLayout viewHome;
    @BindView(R.id.view_work)
    LinearLayout viewWork;

    /**
     * Non-null while a row is selected; the long-press handlers refuse to start a second mode
     * until onDestroyActionMode or onClick clears it.
     */
    private ActionMode actionMode;
    /**
     * The last list loaded by callMyPlaces; callDeleteMyLocal searches it for the place to delete.
     */
    private List<MyPlace> myPlaces;
    /**
     * Set to HOME or JOB by the long-press handlers and read by the edit menu item and by
     * callDeleteMyLocal.
     */
    private String localType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_information);

        ButterKnife.bind(this);

        toolbar.setTitle(R.string.informacoes_adicionais);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_navigation_arrow_back);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the addresses are reloaded after
        // MyLocalActivity or the login screen closes.
        if (Util.isOnline(this)) {
            callMyPlaces();
        } else {
            setError(getString(R.string.sem_conexao));
        }
    }

    private void callMyPlaces() {
        SharedPreferences sharedPreferences = getSharedPreferences("USER", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        // An empty token means no stored session, so no request is made; the login screen opens
        // instead, and onResume calls this again once it closes.
        if (token.isEmpty()) {
            Intent it = new Intent(this, LoginActivity.class);
            startActivityForResult(it, LOGIN);

        } else {
            CallServiceUser.getMyPlaces(token).enqueue(new retrofit2.Callback<ContentResult>() {
                @Override
                public void onResponse(Call<ContentResult> call, Response<ContentResult> response) {

                    // A non-successful status falls through and leaves the screen as it is.
                    if (response.isSuccessful()) {
                        // Clears any earlier error so that a successful retry shows the content
                        // again.
                        setError(null);
                        MyPlaceResults myPlaceResults = response.body().getMyPlaceResults();
                        if (myPlaceResults != null) {
                            myPlaces = myPlaceResults.getMyPlaces();
                            // Both labels are cleared first so that a place removed on the server
                            // disappears; the click handlers treat an empty label as no saved
                            // place.
                            labelAddressHome.setText("");
                            labelAddressWork.setText("");

                            if (myPlaces != null && myPlaces.size() > 0) {
                                for (MyPlace myPlace : myPlaces) {
                                    // Places of any other type are ignored, and if two places
                                    // share a type, the later one in the list overwrites the
                                    // label.
                                    if (myPlace.getLocationType().equals(HOME)) {

                                        // Null parts become empty strings: street "Rua A", number
                                        // "10" and a null district give "Rua A, 10 - ".
                                        labelAddressHome.setText(String.format("%s, %s - %s",
                                                (myPlace.getAddress().getStreet() == null) ? "" : myPlace.getAddress().getStreet(),
                                                (myPlace.getAddress().getNumber() == null) ? "" : myPlace.getAddress().getNumber(),
                                                (myPlace.getAddress().getDistrict() == null) ? "" : myPlace.getAddress().getDistrict()));
                                    } else if (myPlace.getLocationType().equals(JOB)) {
                                        labelAddressWork.setText(String.format("%s, %s - %s",
                                                (myPlace.getAddress().getStreet() == null) ? "" : myPlace.getAddress().getStreet(),
                                                (myPlace.getAddress().getNumber() == null) ? "" : myPlace.getAddress().getNumber(),
                                                (myPlace.getAddress().getDistrict() == null) ? "" : myPlace.getAddress().getDistrict()));
                                    }
                                }
                            }
                        }
                    }

                }

                @Override
                public void onFailure(Call<ContentResult> call, Throwable t) {
                    // Reached on a network or parsing failure, not on an error status.
                    setError(getString(R.string.ocorreu_erro_inesp));
                }
            });
        }
    }

    public void callDeleteMyLocal() {
        SharedPreferences sharedPreferences = getSharedPreferences("USER", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");

        BodyRequest bodyRequest = new BodyRequest();
        // With no list loaded, the loop runs over an empty list and the body is sent without a
        // place; with several matches, the last one is used.
        for (MyPlace myPlace : myPlaces != null ? myPlaces : new ArrayList<MyPlace>()) {
            if (myPlace.getLocationType().equals(localType)) {
                bodyRequest.setMyPlace(myPlace);
            }
        }
        // Captures the type at request time, because another long press can change localType
        // before the reply arrives.
        final String type = localType;

        CallServiceUser.deleteMyPlace(token, bodyRequest).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only 204 counts as deleted; any other status leaves the label unchanged and
                // shows no message.
                if (response.code() == 204) {
                    // Any type other than HOME clears the work label.
                    if (type.equals(HOME)) {
                        labelAddressHome.setText("");
                    } else {
                        labelAddressWork.setText("");
                    }
                    Snackbar.make(viewContentInformation, R.string.local_excluido, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                setError(getString(R.string.ocorreu_erro_inesp));
            }
        });
    }

    @OnClick(R.id.button_retry)
    public void onClickRetry() {
        // Offline, the retry does nothing and the error panel stays.
        if (Util.isOnline(this)) {
            callMyPlaces();
        }
    }

    @OnClick(R.id.view_home)
    public void onClickHome() {
        // An empty label means no home place is saved, so the tap opens the creation screen; when
        // an address is set the tap is ignored, and the row is edited through a long press.
        if (labelAddressHome.getText().toString().isEmpty()) {
            Intent it = new Intent(this, MyLocalActivity.class);
            it.putExtra("type", HOME);
            it.putExtra("create", true);
            startActivity(it);
        }
    }

    @OnLongClick(R.id.view_home)
    public boolean onLongClickHome() {
        // Returning false leaves the long press unconsumed while another row is selected.
        if (actionMode != null) {
            return false;
        }
        actionMode = startActionMode(this);
        showToolbar(false);
        localType = HOME;
        actionMode.setTitle(R.string.casa);
        // The gray background marks the selected row until onDestroyActionMode restores the
        // selector drawable.
        viewHome.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_ripple));
        return true;
    }

    @OnClick(R.id.view_work)
    public void onClickWork() {
        // Follows the same empty-label rule as onClickHome, for the work row.
        if (labelAddressWork.getText().toString().isEmpty()) {
            Intent it = new Intent(this, MyLocalActivity.class);
            it.putExtra("type", JOB);
            it.putExtra("create", true);
            startActivity(it);
        }
    }

    @OnLongClick(R.id.view_work)
    public boolean onLongClickWork() {
        if (actionMode != null) {
            return false;
        }
        localType = JOB;
        actionMode = startActionMode(this);
        actionMode.setTitle(R.string.work);
        viewWork.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_ripple));
        showToolbar(false);
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        MenuInflater inflater = actionMode.getMenuInflater();
        inflater.inflate(R.menu.menu_edite_delete, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false tells the framework the menu was left unchanged.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_item_edite:
                Intent it = new Intent(this, MyLocalActivity.class);
                // Opens MyLocalActivity in edit mode for the type of the selected row.
                it.putExtra("type", localType.toString());
                it.putExtra("create", false);
                startActivity(it);
                return true;
            case R.id.menu_item_delete:
                showModalDelete(getString(R.string.deseja_excluir_local));
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Runs whenever the mode ends, including through actionMode.finish in the delete dialog;
        // clearing the field lets long presses start a mode again.
        this.actionMode = null;
        viewHome.setBackground(ContextCompat.getDrawable(this, R.drawable.button_gray_selector));
        viewWork.setBackground(ContextCompat.getDrawable(this, R.drawable.button_gray_selector));
        showToolbar(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Every item is reported as handled, not only the up button.
            finish();
        }

        return true;
    }

    /**
     * Called with false when an action mode starts and with true when it ends.
     */
    public void showToolbar(boolean value) {
        if (value) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    private void setError(String message) {
        // Null or empty means success, so the error panel hides and the content shows; the
        // progress bar is left as it is in that case.
        if (message == null || message.isEmpty()) {
            viewError.setVisibility(View.GONE);
            viewContentInformation.setVisibility(View.VISIBLE);
        } else {
            viewError.setVisibility(View.VISIBLE);
            labelError.setText(message);
            progressBar.setVisibility(View.GONE);
            viewContentInformation.setVisibility(View.GONE);
        }
    }

    private void showModalDelete(String message) {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setMessage(message);
        build.setTitle(getString(R.string.meu_local));
        build.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // callDeleteMyLocal runs before finish, so it still reads the selected localType;
                // finish then triggers onDestroyActionMode, which restores the toolbar.
                callDeleteMyLocal();
                actionMode.finish();
                viewHome.setBackground(ContextCompat.getDrawable(ProfileInformationActivity.this, R.drawable.button_gray_selector));
                viewWork.setBackground(ContextCompat.getDrawable(ProfileInformationActivity.this, R.drawable.button_gray_selector));
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling keeps the action mode open with the row still selected.
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onClick(View view) {
        // Resets the same state as onDestroyActionMode but does not finish the mode itself.
        actionMode = null;
        viewHome.setBackground(ContextCompat.getDrawable(this, R.drawable.button_gray_selector));
        viewWork.setBackground(ContextCompat.getDrawable(this, R.drawable.button_gray_selector));
        showToolbar(true);
    }
}
