/*
 * Signs a user in through Facebook and then into the app's own API, storing the result locally.
 * onCreateView reads the application token from the "USER" preferences and registers a login
 * callback. A successful Facebook login starts a Graph "me" request, whose JSON fills a User with
 * email, name and one facebook SocialConnection, and registerUserSocialMedia posts that User with
 * the application token. A successful post saves the returned access token; getUserProfile then
 * loads the server's user, merges in the picture and connections, writes it to SnappyDB and
 * finishes the activity with RESULT_OK. The progress dialog, picture URL and connection list are
 * fields shared by these asynchronous callbacks.
 */
package com.meltabex.android.local.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.ContentResult;
import com.meltabex.android.local.entities.Photo;
import com.meltabex.android.local.entities.Results;
import com.meltabex.android.local.entities.SocialConnection;
import com.meltabex.android.local.entities.Token;
import com.meltabex.android.local.entities.User;
import com.meltabex.android.local.services.CallServiceUser;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FacebookLoginFragment extends Fragment {

    private static final String TAG = "FacebookLoginFragment";

    /**
     * Injected by ButterKnife.bind in onCreateView and null before that call.
     */
    @BindView(R.id.login_button)
    LoginButton loginButton;
    /**
     * Created in onCreateView before the login callback is registered; onActivityResult forwards
     * results to it.
     */
    private CallbackManager callbackManager;
    /**
     * Shown in onSuccess and dismissed by whichever step ends the flow, so every later error path
     * assumes it is already non-null.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Only read in onDestroy, where it is stopped if it exists and is still tracking.
     */
    private ProfileTracker profileTracker;
    /**
     * Raw Facebook access token from the latest successful login, copied into the SocialConnection
     * sent to the server.
     */
    private String tokenFace;
    /**
     * Read from the "USER" preferences; it is an empty string when nothing was stored, and it is
     * then sent as is in the Authorization header.
     */
    private String applicationToken;
    /**
     * Picture URL that getUserProfile uses as the user's small photo.
     */
    private String urlImage;
    /**
     * Built in the Graph callback and reused in getUserProfile, so the stored user carries the
     * same connection list that was posted.
     */
    private List<SocialConnection> socialConnections;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes the Facebook SDK with the activity before onCreateView builds the callback
        // manager and the button can start a login.
        FacebookSdk.sdkInitialize(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Inflando o layout
        View view = inflater.inflate(R.layout.fragment_facebook_login, container, false);

        //Realiza o bind dos elementos da view
        ButterKnife.bind(this, view);

        // Requests the profile and email permissions that the Graph callback relies on when it
        // reads name and email.
        loginButton.setReadPermissions("public_profile", "email");
        // Binding the button to this fragment makes the login result arrive in this fragment's
        // onActivityResult.
        loginButton.setFragment(this);

        callbackManager = CallbackManager.Factory.create();

        //Capturando o APPLICATION TOKEN do aplicativo
        applicationToken = getContext().getSharedPreferences("USER", getContext().MODE_PRIVATE)
                .getString("applicationToken", "");

        //Registrando método para sucesso, erro ou cancelamento na tela de login no FACEBOOK
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // Only the token string is kept for the SocialConnection; the AccessToken object
                // itself drives the Graph request below.
                tokenFace = loginResult.getAccessToken().getToken();

                //Iniciando progress dialog
                mProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.aguarde));

                // Asynchronous: onCompleted runs later, after onSuccess has returned with the
                // dialog still showing.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse graphResponse) {
                        Log.v("LoginActivity", graphResponse.toString());

                        User user = new User();
                        try {

                            // The profile may not be loaded yet on a first login; name and id then
                            // still come from the response below.
                            Profile profile = Profile.getCurrentProfile();

                            // urlImage stays null when no profile or picture URI exists, and
                            // getUserProfile then skips setting a photo.
                            if (profile != null && profile.getProfilePictureUri(200, 200) != null) {
                                urlImage =  profile.getProfilePictureUri(200, 200).toString();
                            }

                            // JSONObject.get throws JSONException when "email" is missing, for
                            // example when the permission was declined, and that ends in
                            // logoutFromError. A failed Graph response has a null getJSONObject(),
                            // and the resulting NullPointerException is caught by the general
                            // handler.
                            user.setEmail(graphResponse.getJSONObject().get("email").toString());
                            user.setName(graphResponse.getJSONObject().getString("name"));

                            //Adicionando conexão com FACEBOOK
                            socialConnections = new ArrayList<>();
                            SocialConnection social = new SocialConnection();
                            social.setProvider("facebook");
                            social.setAccessToken(tokenFace);
                            // The Facebook user id goes to the server together with the token.
                            social.setProviderUserId(graphResponse.getJSONObject().getString("id"));
                            socialConnections.add(social);
                            user.setSocialConnections(socialConnections);

                            //Registrar usuário no servidor
                            registerUserSocialMedia(user);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Both handlers log out of Facebook, close the dialog and show the
                            // error toast.
                            logoutFromError();
                        } catch (Exception e) {
                            e.printStackTrace();
                            logoutFromError();
                        }
                    }
                });

                //Solicitando informações da conta
                Bundle parameters = new Bundle();
                // Email, name and id are read from this JSON. The picture comes from Profile.
                parameters.putString("fields", "id,name,email,gender,birthday");
                request.setParameters(parameters);
                // The dialog stays up until this request answers and the server calls that follow
                // it finish.
                request.executeAsync();
            }

            // No dialog exists yet on cancel or error, so these callbacks only show a toast.
            @Override
            public void onCancel() {
                Log.i(TAG, "Login facebook cancelado");
                //Informando que o login foi cancelado
                Toast.makeText(getActivity(), R.string.login_facebook_cancelado, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException e) {
                Log.i(TAG, "Error facebook login: " + e.getMessage());
                e.printStackTrace();
                Toast.makeText(getActivity(), R.string.ocorreu_erro_inesp, Toast.LENGTH_SHORT).show();
            }
        });

        //Retornando a view para ser renderizada na tela
        return view;
    }

    /**
     * Precondition: mProgressDialog is non-null, which holds because every caller runs after
     * onSuccess showed it. When this is called from getUserProfile the dialog was already
     * dismissed, and dismissing it again has no further effect.
     */
    private void logoutFromError() {
        LoginManager.getInstance().logOut();
        mProgressDialog.dismiss();
        Toast.makeText(getActivity(), R.string.ocorreu_erro_inesp, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (profileTracker != null && profileTracker.isTracking()) {
            profileTracker.stopTracking();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the Facebook login activity result; without this call none of the
        // FacebookCallback methods runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Método responsável por executa o service para inserir um usuario
     *
     * @param user
     */
    public void registerUserSocialMedia(User user) {

        //Montando o body request com o objeto usuario
        ContentResult contentResult = new ContentResult();
        // The server expects the user wrapped in a ContentResult body.
        contentResult.setUser(user);

        //Obtendo a chamada da API
        retrofit2.Call<Token> call = CallServiceUser.createUserMediaSocial(contentResult, applicationToken);
        // Enqueued asynchronously; the dialog stays open until a branch below closes it, either
        // directly or through getUserProfile.
        call.enqueue(new Callback<Token>() {
            @Override
            public void onResponse(retrofit2.Call<Token> call, Response<Token> response) {

                if (response.isSuccessful()) { //Com usuário cadastro

                    Token token = response.body();

                    //Salvando o token no shared preferences
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("USER", getActivity().MODE_PRIVATE).edit();
                    // The Token body is assumed non-null on success. Its access token, not the
                    // application token, authorizes getUserProfile next.
                    editor.putString("token", token.getAccessToken() );
                    // commit writes synchronously, so the token is stored before the profile
                    // request starts.
                    editor.commit();

                    getUserProfile(token.getAccessToken());
                } else {
                    // A non-2xx reply ends the flow here without logging out of Facebook.
                    Toast.makeText(getActivity(), R.string.ocorreu_erro_inesp, Toast.LENGTH_SHORT).show();
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<Token> call, Throwable t) {
                //Tratando o erro
                t.printStackTrace();
                Toast.makeText(getActivity(), R.string.ocorreu_erro_inesp, Toast.LENGTH_SHORT).show();
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Método para obter os dados do usuário logado
     *
     * @param accessToken
     */
    public void getUserProfile(String accessToken) {

        //Requisição para a API
        retrofit2.Call<Results> call = CallServiceUser.getUser(accessToken);
        call.enqueue(new Callback<Results>() {
            @Override
            public void onResponse(retrofit2.Call<Results> call, Response<Results> response) {
                // Dismissed first, so every branch below, including the error toast, runs with no
                // dialog.
                mProgressDialog.dismiss(); //Fechar loading

                if (response.isSuccessful()) {
                    //Obtendo os dados do usuário
                    User user = response.body().getUser();

                    // The empty check also covers a blank URI string; with no picture, the photo
                    // value from the server is left as it was.
                    if (urlImage != null && !urlImage.isEmpty()) {
                        Photo photo = new Photo();
                        photo.setSmall(urlImage);
                        user.setPhotos(photo);
                    }

                    // Marks the stored record as a social-media login.
                    user.setSocialMedia(true);
                    user.setSocialConnections(socialConnections);

                    try {
                        // A storage failure ends as the other errors do, and the activity stays
                        // open instead of finishing with RESULT_OK below.
                        DB snappydb = DBFactory.open(getActivity(), "APONTADOR");
                        // Stores the whole User object under the key "USER" in the "APONTADOR"
                        // database, replacing any earlier value.
                        snappydb.put("USER", user);
                        snappydb.close();
                    } catch (SnappydbException e) {
                        e.printStackTrace();
                        logoutFromError();
                        return;
                    }

                    Intent resultIntent = new Intent();
                    // The intent carries no data; the user is passed on only through the SnappyDB
                    // record.
                    getActivity().setResult(getActivity().RESULT_OK, resultIntent);
                    getActivity().finish();

                } else {
                    // No dialog needs closing here, because it was dismissed on entry.
                    Toast.makeText(getActivity(), R.string.ocorreu_erro_inesp, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<Results> call, Throwable t) {
                //Tratando o erro
                t.printStackTrace();
                Toast.makeText(getActivity(), R.string.ocorreu_erro_inesp, Toast.LENGTH_SHORT).show();
                mProgressDialog.dismiss();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the support Fragment's private child-manager field to null through reflection
            // on detach. If the field is missing or cannot be accessed, a RuntimeException is
            // thrown from onDetach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
