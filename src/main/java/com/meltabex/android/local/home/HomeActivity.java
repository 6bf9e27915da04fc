/*
 * Home screen: on start it takes the stored application token (or fetches and stores one first),
 * then loads the latest news into a horizontal list and places the categories fragment, while a
 * dialog offers Wi-Fi settings when the device is offline. The token sits in the "USER"
 * preferences under "applicationToken", and both getNews and fragmentCategories need it set before
 * they run, which is why getApplicationToken calls them only after saving it. The drawer is wired
 * through NavigationViewController, and onResume refreshes the logout item and profile header from
 * the same preferences. Click handlers log an analytics event and then open search, all news or
 * nearby results.
 */
package com.meltabex.android.local.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltabex.android.local.R;
import com.meltabex.android.local.adapter.NewsAdapter;
import com.meltabex.android.local.categories.CategoriesHomeFragment;
import com.meltabex.android.local.entities.New;
import com.meltabex.android.local.entities.Token;
import com.meltabex.android.local.news.NewActivity;
import com.meltabex.android.local.search.SearchActivity;
import com.meltabex.android.local.search.SearchResultListActivity;
import com.meltabex.android.local.services.CallService;
import com.meltabex.android.local.services.CallServiceNew;
import com.meltabex.android.local.utils.LocationUtil;
import com.meltabex.android.local.utils.NavigationViewController;
import com.meltabex.android.local.utils.Util;
import com.makeramen.roundedimageview.RoundedImageView;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import okhttp3.TlsVersion;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity {

    private static final String TAG = "HomeActivity";
    /**
     * Custom analytics event names passed to logEvent by the click handlers; they are not Firebase
     * predefined events.
     */
    private static final String MEU_REDOR = "meu_redor";
    private static final String PESQUISA = "pesquisa";
    private static final String PARAM_NEWS = "todas_noticias";

    /**
     * Passed as the only argument to CallServiceNew.getNews on every home news request.
     */
    private static final int ROWS = 5;

    /**
     * Read from preferences in startHome or set by getApplicationToken, then handed to the
     * categories fragment, so it must be set before fragmentCategories runs.
     */
    private String applicationToken;

    /**
     * Read in onResume; an empty value hides the logout drawer item and a non-empty one shows it.
     */
    private String token;

    private NavigationViewController navigationViewController;

    private TextView labelDrawerName;

    private RoundedImageView imageViewAvatar;

    /**
     * Holds the drawer header avatar so it can be handed to
     * NavigationViewController.setUserProfile as a list.
     */
    private List<RoundedImageView> imageViewList = new ArrayList<>();

    private String deviceId;

    private FirebaseAnalytics mFirebaseAnalytics;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.navigation)
    NavigationView navigationView;

    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;

    @BindView(R.id.input_search)
    EditText inputSearch;

    @BindView(R.id.recycler_view_news)
    RecyclerView recyclerViewNews;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.view_news)
    LinearLayout viewNews;

    @BindView(R.id.view_error)
    LinearLayout viewError;

    @BindView(R.id.label_error)
    TextView labelError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);

        toolbar.setTitle(R.string.home);
        toolbar.setTitleTextColor(ContextCompat.getColor(this,android.R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_navigation_drawer);
        getSupportActionBar().setHomeButtonEnabled(true);
        // One controller instance handles drawer item selections and later fills the header
        // profile in onResume.
        navigationViewController = new NavigationViewController(this, drawerLayout);
        navigationView.setNavigationItemSelectedListener(navigationViewController);

        // The header is inflated in code, so its views are looked up here rather than bound by
        // ButterKnife.
        View drawerHeader = navigationView.inflateHeaderView(R.layout.drawer_header);
        labelDrawerName = (TextView) drawerHeader.findViewById(R.id.label_drawer_name);
        imageViewAvatar = (RoundedImageView) drawerHeader.findViewById(R.id.image_view_avatar);
        imageViewList.add(imageViewAvatar);

        // TYPE_NULL stops the soft keyboard from opening, so the field acts as a button whose
        // click opens SearchActivity.
        inputSearch.setInputType(InputType.TYPE_NULL);

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout);
        // Title drawing is turned off on the collapsing layout so only the toolbar title shows;
        // the scrim uses the primary color when collapsed.
        collapsingToolbarLayout.setTitleEnabled(false);
        collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this,R.color.colorPrimary));

        // Runs before mFirebaseAnalytics is assigned; startHome does not log analytics, and the
        // click handlers that use it only fire later.
        startHome();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Home opem");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);

        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

    }

    @Override
    protected void onStart() {
        super.onStart();
        LocationUtil locationUtil = new LocationUtil(this);
        // LocationUtil.verifyProvideEnable runs on each onStart, including every return from
        // another activity.
        locationUtil.verifyProvideEnable();
    }

    @OnClick(R.id.button_retry)
    public void onClickRetry(){
        // Retry repeats the whole start sequence, re-reading the token and re-placing the
        // categories fragment, not only the news request.
        startHome();
    }

    @OnClick(R.id.input_search)
    public void onClickInputSearch(){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Pesquisar POI");
        mFirebaseAnalytics.logEvent(PESQUISA, bundle);

        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.button_view_all_news)
    public void onClickButtonViewAllNews(){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Todas as dicas");
        mFirebaseAnalytics.logEvent(PARAM_NEWS, bundle);

        startActivity(new Intent(this, NewActivity.class));
    }

    @OnClick(R.id.view_my_location)
    public void onClickMyLocation(){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "POI ao meu redor");
        mFirebaseAnalytics.logEvent(MEU_REDOR, bundle);

        // SearchResultListActivity receives the enum as a serializable extra together with a
        // display title.
        Util.SearchBy searchBy = Util.SearchBy.MYLOCATION;
        Intent intent = new Intent(this, SearchResultListActivity.class);
        intent.putExtra("title", getString(R.string.a_meu_redor));
        intent.putExtra("searchBy", searchBy);
        startActivity(intent);
    }

    private void startHome(){
        // An empty default means no token has been stored yet, which takes the fetch path; a
        // stored token skips the token request entirely.
        SharedPreferences sharedPref = getSharedPreferences("USER", Context.MODE_PRIVATE);
        applicationToken = sharedPref.getString("applicationToken", "");
        if(!applicationToken.isEmpty()){
            getNews();
            fragmentCategories();
        }
        else{
            getApplicationToken();
        }

        // The offline check runs independently of the token branch, so the requests above are
        // still started and the dialog only points the user to Wi-Fi settings; Retry is the way to
        // load again.
        if(!Util.isOnline(this)){
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(getString(R.string.sem_conexao));
            dialog.setMessage(R.string.habilitar_wifi);
            dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                }
            }).create().show();
        }
    }

    public void fragmentCategories(){
        // Skipped when the activity is finishing, since a network callback can arrive after the
        // user has left.
        if (!isFinishing()) {
            try {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                CategoriesHomeFragment categoriesHomeFragment = CategoriesHomeFragment.newInstance(applicationToken);

                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                // replace swaps out any fragment already in the container, so repeated calls from
                // Retry do not stack fragments.
                ft.replace(R.id.fragment_categories, categoriesHomeFragment);
                // commitAllowingStateLoss lets the commit go through when a callback arrives after
                // onSaveInstanceState, where a plain commit would throw; the transaction may then
                // be lost on restore.
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException ex) {
                Toast.makeText(this, R.string.ocorreu_erro_inesp, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case android.R.id.home:
                if(drawerLayout != null) drawerLayout.openDrawer(GravityCompat.START);
            break;
        }
        // Returns true for every item, so no selection reaches the default handling; only the home
        // button acts, opening the drawer.
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /*****CALL SERVICE*****/
    /**
     * responsável por fazer um chamado ao service e retornar o token da application
     */
    public void getApplicationToken(){
        // Asynchronous; on success the token is kept in the field and saved before news and
        // categories load, since both read it. A non-successful response does nothing, leaving the
        // screen without news until Retry.
        CallService.getTokenApplication(this).enqueue(new Callback<Token>() {
            @Override
            public void onResponse(Call<Token> call, Response<Token> response) {
                if(response.isSuccessful()){
                    Token token = response.body();
                    applicationToken = token.getAccessToken();
                    Log.i(TAG, "Application Token: "+ token.getAccessToken());

                    SharedPreferences sharedPref = getSharedPreferences("USER", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("applicationToken", applicationToken);
                    // commit writes synchronously, so the token is on disk before the follow-up
                    // calls run.
                    editor.commit();

                    getNews();
                    fragmentCategories();
                }
            }

            @Override
            public void onFailure(Call<Token> call, Throwable t) {
                Toast.makeText(HomeActivity.this, R.string.ocorreu_erro_inesp, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * faz um chamado ao service e conseguir as últimas noticias
     */
    public void getNews(){

        try {
            // Updates the security provider through Play Services and prepares a TLS 1.2 context;
            // any failure here is only printed and the request below is still sent.
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext = SSLContext.getInstance(TlsVersion.TLS_1_2.javaName());
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | NoSuchAlgorithmException | KeyManagementException e) {
        e.printStackTrace();
        }

        // Shows the news panel and hides the error panel before the request. setError also hides
        // the progress bar in every case, so it is shown again afterwards.
        setError("", false);
        progressBar.setVisibility(View.VISIBLE);
        // Asynchronous; each success swaps in a fresh adapter and horizontal layout manager, so a
        // reload replaces the list rather than appending to it.
        CallServiceNew.getNews(ROWS).enqueue(new Callback<List<New>>() {
            @Override
            public void onResponse(Call<List<New>> call, Response<List<New>> response) {
                if(response.isSuccessful()){
                    List<New> newsList = response.body();
                    NewsAdapter newsAdapter = new NewsAdapter(HomeActivity.this, newsList, false);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.HORIZONTAL, false);
                    recyclerViewNews.setLayoutManager(linearLayoutManager);
                    recyclerViewNews.setHasFixedSize(true);
                    recyclerViewNews.setAdapter(newsAdapter);
                    // Re-shows the news panel in case an earlier failure left the error panel
                    // visible.
                    setError("", false);
                }
                else{
                    Log.i(TAG, "Erro falhou");
                    // A non-successful status shows the error panel with the generic message in
                    // place of the news.
                    setError(getString(R.string.ocorreu_erro_inesp), true);
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<New>> call, Throwable t) {
                setError(getString(R.string.ocorreu_erro_inesp), true);
                progressBar.setVisibility(View.GONE);
                t.printStackTrace();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getSharedPreferences("USER", Context.MODE_PRIVATE);
        // Re-read on every resume so a login or logout done in another activity shows in the
        // drawer right away.
        token = sharedPreferences.getString("token", "");
        MenuItem itemMenuLogout = navigationView.getMenu().findItem(R.id.drawer_logout);
        if(token.isEmpty()){
            itemMenuLogout.setVisible(false);
        }
        else{
            itemMenuLogout.setVisible(true);
        }

        // Null-checked because findItem returns null when the menu has no such item; marks Home as
        // the current drawer entry.
        MenuItem itemMenuHome = navigationView.getMenu().findItem(R.id.drawer_home);

        if (itemMenuHome != null) {
            itemMenuHome.setChecked(true);
        }

        // Refreshes the header name and avatar on each resume through NavigationViewController.
        navigationViewController.setUserProfile(labelDrawerName, imageViewList);
    }

    /**
     * Hides the progress bar first in both cases; when hasError is false the message is ignored
     * and only the panels swap, news visible and error hidden.
     */
    private void setError(String message, boolean hasError){
        progressBar.setVisibility(View.GONE);
        if(hasError){
            viewNews.setVisibility(View.GONE);
            viewError.setVisibility(View.VISIBLE);
            labelError.setText(message);

        }
        else{
            viewNews.setVisibility(View.VISIBLE);
            viewError.setVisibility(View.GONE);
        }
    }
}
