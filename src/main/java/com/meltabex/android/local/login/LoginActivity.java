/*
 * Runs the login screen as a chain of asynchronous Retrofit calls that starts from validation.
 * Either button sets createAccount and runs the Saripaar validator. onValidationSucceeded then
 * branches to createUser or doLogin; createUser chains into doLogin on success, and doLogin chains
 * into getUserProfile, the only step that stores anything and finishes. All steps share the single
 * mProgressDialog field. Every request except the profile fetch shows a new dialog, and the one
 * opened by doLogin stays up until getUserProfile's callback dismisses it. The password reset runs
 * on its own and leaves the screen open.
 */
package com.meltabex.android.local.login;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.ContentResult;
import com.meltabex.android.local.entities.Results;
import com.meltabex.android.local.entities.Token;
import com.meltabex.android.local.entities.User;
import com.meltabex.android.local.services.CallServiceUser;
import com.meltabex.android.local.utils.Util;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs the user in with e-mail and password or with Facebook (FacebookLoginFragment), creates an
 * account, or asks for a new password. After a login the user's token is under "token" in the
 * "USER" preferences, the user under "USER" in the local store, and the screen finishes with
 * RESULT_OK; backing out finishes with RESULT_CANCELED.
 */
public class LoginActivity extends AppCompatActivity implements Validator.ValidationListener {

    /**
     * Name of the SharedPreferences file. The same file holds the application token read here and
     * the user token written after login.
     */
    private static final String PROFILE_SHARED = "USER";
    /**
     * Key of the user's access token in that file; getUserProfile writes it, and this class never
     * reads it back.
     */
    private static final String TOKEN = "token";
    /**
     * Key of the application token. This class only reads it and never writes it.
     */
    private static final String APPLICATION_TOKEN = "applicationToken";
    /**
     * Name of the SnappyDB store opened by getUserProfile. USER is the key inside it; it has the
     * same text as PROFILE_SHARED but names something different.
     */
    private static final String DATABASE = "APONTADOR";
    private static final String USER = "USER";

    /**
     * Saripaar checks only the fields on screen, so the name counts only while it is shown, which
     * is when an account is being created.
     */
    @NotEmpty(message = "campo obrigatório")
    EditText inputName;

    @NotEmpty(message = "campo obrigatório")
    EditText inputEmail;

    /**
     * The only rule on the password is that it is not empty; there is no length or format check.
     */
    @NotEmpty(message = "campo obrigatório")
    EditText inputPassword;

    /**
     * Each layout wraps the matching EditText. Validation and reset errors are set on the layout
     * rather than on the field, and onCreate passes these layouts to the text watchers.
     */
    private TextInputLayout inputLayoutName;
    private TextInputLayout inputLayoutEmail;
    private TextInputLayout inputLayoutPassword;

    /**
     * Built in onCreate with this activity as both the annotated target and the listener, so every
     * result arrives in onValidationSucceeded or onValidationFailed.
     */
    private Validator validator;
    /**
     * Reassigned by each request that shows a dialog. A callback dismisses whatever dialog the
     * field holds when it runs, so each chain must finish with the dialog it opened.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Set by the button pressed: true for "criar conta", false for "entrar".
     */
    private boolean createAccount = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // getSupportActionBar returns the toolbar only after setSupportActionBar, so the two calls
        // below must come after it.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.entrar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_navigation_arrow_back);

        // The annotated fields must hold their views before validate() can run, and they are set
        // here, before any button listener is attached.
        inputName = (EditText) findViewById(R.id.input_name);
        inputEmail = (EditText) findViewById(R.id.input_email);
        inputPassword = (EditText) findViewById(R.id.input_password);
        inputLayoutName = (TextInputLayout) findViewById(R.id.input_layout_name);
        inputLayoutEmail = (TextInputLayout) findViewById(R.id.input_layout_email);
        inputLayoutPassword = (TextInputLayout) findViewById(R.id.input_layout_password);
        inputName.addTextChangedListener(Util.cleanTextWatcher(inputLayoutName));
        inputEmail.addTextChangedListener(Util.cleanTextWatcher(inputLayoutEmail));
        inputPassword.addTextChangedListener(Util.cleanTextWatcher(inputLayoutPassword));

        validator = new Validator(this);
        validator.setValidationListener(this);

        ((Button) findViewById(R.id.button_login)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag has to be set before validate(), because onValidationSucceeded reads it
                // to choose between logging in and creating an account.
                createAccount = false;
                inputLayoutName.setVisibility(View.GONE);
                validator.validate();
            }
        });

        // The first tap shows the name field, which then has to be filled like the others.
        ((Button) findViewById(R.id.button_create_account)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAccount = true;
                inputLayoutName.setVisibility(View.VISIBLE);
                validator.validate();
            }
        });

        ((Button) findViewById(R.id.button_forgot_password)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });

        // The fragment finishes this screen with RESULT_OK itself after a Facebook login. It is
        // added once; after a recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_view_facebook, new FacebookLoginFragment())
                    .commit();
        }
    }

    @Override
    public void onValidationSucceeded() {
        // These values are reused: after the account exists, createUser passes the same e-mail and
        // password on to doLogin.
        String email = inputEmail.getText().toString().trim();
        // The e-mail and name are trimmed, but the password is taken exactly as typed, so leading
        // and trailing spaces are part of it.
        String password = inputPassword.getText().toString();
        if (createAccount) {
            createUser(inputName.getText().toString().trim(), email, password);
        } else {
            doLogin(email, password);
        }
    }

    /**
     * Same as ReviewDetailActivity: the EditText's grandparent is its TextInputLayout.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            // Errors on views other than an EditText are skipped and show no message.
            if (view instanceof EditText) {
                // This assumes each annotated EditText sits exactly two levels inside its
                // TextInputLayout; any other nesting makes this cast throw ClassCastException.
                TextInputLayout tinputLayout = (TextInputLayout) ((EditText) view).getParent().getParent();
                tinputLayout.setError(message);
            }
        }
    }

    /**
     * Returns an empty string rather than null when no application token has been stored, and
     * callers send that value as it is.
     */
    private String getApplicationToken() {
        return getSharedPreferences(PROFILE_SHARED, MODE_PRIVATE).getString(APPLICATION_TOKEN, "");
    }

    /**
     * Creates the account with the application token, then logs in with the same e-mail and
     * password.
     */
    private void createUser(final String name, final String email, final String password) {
        User user = new User();
        user.setName(name);
        user.setEmail(email);
        user.setPassword(password);
        // The new user is sent nested inside a ContentResult rather than as a bare User.
        ContentResult body = new ContentResult();
        body.setUser(user);

        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.aguarde));
        // Retrofit delivers these callbacks on the Android main thread, so they can dismiss the
        // dialog and show toasts directly.
        CallServiceUser.createUser(getApplicationToken(), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed before doLogin shows its own new dialog, so the two dialogs do not
                // overlap.
                mProgressDialog.dismiss();
                if (response.isSuccessful()) {
                    doLogin(email, password);
                } else {
                    // Every non-2xx status shows this one message; the response body is not read.
                    Toast.makeText(LoginActivity.this, R.string.erro_criar_conta, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network or conversion failure the login is not attempted.
                mProgressDialog.dismiss();
                Toast.makeText(LoginActivity.this, R.string.ocorreu_erro_inesp, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Exchanges e-mail and password for the user's token. Nothing is stored until the user's
     * profile has been fetched too.
     */
    private void doLogin(String email, String password) {
        // On failure this dialog is dismissed by the callbacks below; on success it is dismissed
        // later by getUserProfile's callback.
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.aguarde));
        CallServiceUser.doLogin(email, password).enqueue(new Callback<Token>() {
            @Override
            public void onResponse(Call<Token> call, Response<Token> response) {
                if (response.isSuccessful()) {
                    // The dialog is left open on success so that it covers the profile fetch that
                    // follows.
                    getUserProfile(response.body().getAccessToken());
                } else {
                    // Every non-2xx status is reported as a wrong e-mail or password.
                    mProgressDialog.dismiss();
                    Toast.makeText(LoginActivity.this, R.string.email_senha_invalidos, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Token> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(LoginActivity.this, R.string.ocorreu_erro_inesp, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores the token and the user as FacebookLoginFragment does, then finishes with RESULT_OK.
     */
    private void getUserProfile(final String accessToken) {
        // No dialog is shown here; this step relies on the one doLogin left open.
        CallServiceUser.getUser(accessToken).enqueue(new Callback<Results>() {
            @Override
            public void onResponse(Call<Results> call, Response<Results> response) {
                // Dismissed first, so every branch below, including a storage failure, leaves no
                // dialog behind.
                mProgressDialog.dismiss();
                if (response.isSuccessful()) {
                    User user = response.body().getUser();

                    // commit() writes synchronously. If the store write below then fails, the
                    // token saved here stays in the preferences while the screen remains open.
                    SharedPreferences.Editor editor = getSharedPreferences(PROFILE_SHARED, MODE_PRIVATE).edit();
                    editor.putString(TOKEN, accessToken);
                    editor.commit();

                    // A storage failure shows the error and leaves the screen open, as in
                    // FacebookLoginFragment.
                    try {
                        DB snappydb = DBFactory.open(LoginActivity.this, DATABASE);
                        // The whole User is stored under USER and replaces any user saved there
                        // before.
                        snappydb.put(USER, user);
                        snappydb.close();
                    } catch (SnappydbException e) {
                        e.printStackTrace();
                        Toast.makeText(LoginActivity.this, R.string.ocorreu_erro_inesp, Toast.LENGTH_SHORT).show();
                        // Returning here skips setResult and finish, so the user stays on the
                        // login screen.
                        return;
                    }

                    // Reached only after both writes succeed; the calling screen receives
                    // RESULT_OK as a completed login.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // A non-2xx profile answer leaves the token unsaved and the screen open.
                    Toast.makeText(LoginActivity.this, R.string.ocorreu_erro_inesp, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Results> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(LoginActivity.this, R.string.ocorreu_erro_inesp, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Needs only the e-mail. Any 2xx answer means the message was sent.
     */
    private void resetPassword() {
        // Reads the field directly instead of running the validator, so the password and name may
        // be empty here.
        String email = inputEmail.getText().toString().trim();
        if (email.isEmpty()) {
            // Shows the same message that the NotEmpty rules use.
            inputLayoutEmail.setError("campo obrigatório");
            return;
        }

        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.aguarde));
        // Uses the application token, as createUser does, rather than a user token.
        CallServiceUser.resetPassword(getApplicationToken(), email).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressDialog.dismiss();
                // On success the user is only told that the message was sent; the screen stays
                // open for logging in.
                if (response.isSuccessful()) {
                    Toast.makeText(LoginActivity.this, R.string.senha_enviada, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(LoginActivity.this, R.string.erro_redefinir_senha, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(LoginActivity.this, R.string.ocorreu_erro_inesp, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
        }
        // Returns true for every item, so no menu selection falls through to the default handling.
        return true;
    }
}
