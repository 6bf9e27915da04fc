/*
 * Shows extra details of a place received as the serializable intent extra "place": a description,
 * a website, a list of services built in code and a grid of payment methods. The screen starts in
 * its empty state, and each section that has data makes itself visible and calls
 * showViewEmpty(false). The empty panel therefore stays only when none of the four sections has
 * content. Service rows are created programmatically with Picasso-loaded icons, payment methods go
 * to an adapter in a four-column grid, and the up arrow closes the activity.
 */
package com.meltabex.android.local.poi;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltabex.android.local.R;
import com.meltabex.android.local.adapter.PaymentsMothodsAdapter;
import com.meltabex.android.local.entities.AllPaymentMethods;
import com.meltabex.android.local.entities.Place;
import com.meltabex.android.local.entities.Service;
import com.meltabex.android.local.utils.Util;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MoreInformationPoiActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.view_list_services)
    LinearLayout viewListServices;

    @BindView(R.id.recycler_view_pay_methods)
    RecyclerView recyclerViewPayMethods;

    @BindView(R.id.label_descr)
    TextView labelDescr;

    @BindView(R.id.label_title_about)
    TextView labelTitleAbount;

    @BindView(R.id.label_title_payment)
    TextView labelTitlePayment;

    @BindView(R.id.view_line_about)
    View viewLineAbout;

    @BindView(R.id.view_line_services)
    View viewLineServices;

    @BindView(R.id.label_site)
    TextView labelSite;

    @BindView(R.id.scroll_view_content)
    ScrollView scrollViewContent;

    @BindView(R.id.view_empty)
    LinearLayout viewEmpty;

    @BindView(R.id.label_text_empty)
    TextView labelTextEmpyt;

    @BindView(R.id.image_empty)
    ImageView imageViewEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_information_poi);

        // Binding must come after setContentView, because the views it looks up only exist once
        // the layout is inflated; the annotated fields stay null before this call.
        ButterKnife.bind(this);

        toolbar.setTitle(R.string.more_information);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar only because setSupportActionBar ran just above;
        // reversing the order would leave no action bar to configure.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_navigation_arrow_back);

        // Starts from the empty panel; any section found below switches back to the scrolling
        // content.
        showViewEmpty(true);
        if(getIntent() != null){//CARREGA INFORMAÇÕES SOBRE O POI QUE VIERAM PELO INTENT.
            // The extra under key "place" must be a Place, since the value is cast directly.
            Place place = (Place) getIntent().getSerializableExtra("place");

            // Both a null and a blank description count as absent, and the about views are then
            // left as they are.
            if(place.getDescription() != null && !place.getDescription().isEmpty()){
                labelDescr.setVisibility(View.VISIBLE);
                labelDescr.setText(place.getDescription());
                labelTitleAbount.setVisibility(View.VISIBLE);
                viewLineAbout.setVisibility(View.VISIBLE);
                showViewEmpty(false);
            }

            if(place.getUrl() != null && !place.getUrl().isEmpty()){
                labelSite.setText(place.getUrl());
                labelSite.setVisibility(View.VISIBLE);
                showViewEmpty(false);
            }

            // A null list and an empty list are both skipped, so the services divider appears only
            // when there is at least one service.
            if(place.getServices() != null){
                if(place.getServices().size() > 0){
                    loadServicesList(place.getServices());
                    viewLineServices.setVisibility(View.VISIBLE);
                    showViewEmpty(false);
                }
            }

            // Only null is checked here, so a non-null payment methods object shows the payment
            // title even when getAll returns an empty list.
            if(place.getPaymentMethods() != null){
                loadPaymentsMethods(place.getPaymentMethods().getAll());
                labelTitlePayment.setVisibility(View.VISIBLE);
                showViewEmpty(false);
            }
        }
    }

    /**
     * Rebuilds the container from scratch: removeAllViews runs first, so calling this twice does
     * not duplicate rows. It then adds a bold heading followed by one horizontal row per service,
     * in list order.
     */
    private void loadServicesList(List<Service> arrayServiceList){//CARREGAR LISTA DE SERVIÇOS.
        viewListServices.removeAllViews();

        //CARREGA TIPOGRAFIA ROBOTO BOLD.
        final Typeface robotoBold = Typeface.createFromAsset(getAssets(), getString(R.string.roboto_bold));

        //CARREGA TIPOGRAFIA ROBOTO REGULAR.
        final Typeface robotoRegular = Typeface.createFromAsset(getAssets(), getString(R.string.roboto_regular));

        // The heading margins are given in dp and converted to pixels: 16 left, 14 top, 0 right,
        // 16 bottom.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(Util.dpToPx(this, 16),Util.dpToPx(this, 14),0,Util.dpToPx(this, 16));

        TextView labelMoreInformation = new TextView(this);
        labelMoreInformation.setLayoutParams(params);

        labelMoreInformation.setTypeface(robotoBold);
        labelMoreInformation.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        labelMoreInformation.setText(R.string.servicos_adicionais);

        viewListServices.addView(labelMoreInformation);

        // These parameter objects are created once and shared by every row built in the loop
        // below, so a change to one affects all rows.
        LinearLayout.LayoutParams paramsView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsView.setMargins(Util.dpToPx(this, 16), 0, 0, Util.dpToPx(this, 5));

        LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams paramsInformation = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsInformation.setMargins(Util.dpToPx(this, 10), 0, Util.dpToPx(this,16), 0);

        for (Service s: arrayServiceList) {
            LinearLayout linear = new LinearLayout(this);
            linear.setOrientation(LinearLayout.HORIZONTAL);
            linear.setGravity(Gravity.CENTER_VERTICAL);
            linear.setLayoutParams(paramsView);

            ImageView imageService = new ImageView(this);
            imageService.setLayoutParams(paramsImage);
            // Picasso loads the icon asynchronously and resizes it to 30 by 30 pixels, so the row
            // is added at once and the image is filled in later.
            Picasso.with(this)
                    .load(s.getIcon())
                    .resize(30, 30)
                    .into(imageService);

            linear.addView(imageService);

            TextView labelService = new TextView(this);
            labelService.setLayoutParams(paramsInformation);

            labelService.setTextColor(ContextCompat.getColor(this, R.color.gray_text));
            labelService.setTypeface(robotoRegular);
            labelService.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            labelService.setText(s.getDescription());

            linear.addView(labelService);
            viewListServices.addView(linear);

        }
    }

    public void loadPaymentsMethods(List<AllPaymentMethods> arrayPaymentsList){//VISUALIZAR AS BANDEIRAS DE PAGAMENTO.
        PaymentsMothodsAdapter paymentsMethodsAdapter = new PaymentsMothodsAdapter(this, arrayPaymentsList);
        // Lays the payment methods out four per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerViewPayMethods.setLayoutManager(layoutManager);
        // Tells the RecyclerView that adapter changes will not change its own size.
        recyclerViewPayMethods.setHasFixedSize(true);

        recyclerViewPayMethods.setAdapter(paymentsMethodsAdapter);
        // With nested scrolling off, the grid moves together with the outer ScrollView instead of
        // scrolling on its own.
        recyclerViewPayMethods.setNestedScrollingEnabled(false);
    }

   /**
    * When true, hides the content and shows the empty panel with its message and image. When
    * false, it only swaps visibility back and leaves the text and image of the empty panel
    * untouched.
    */
   public void showViewEmpty(boolean isEmpty) {//EXIBIR VIEW DE INFORMAÇÃO QUANDO A VIEW ESTIVER VAZIA
       if(isEmpty){
           scrollViewContent.setVisibility(View.GONE);
           viewEmpty.setVisibility(View.VISIBLE);
           labelTextEmpyt.setText(R.string.empty_more_information);
           imageViewEmpty.setImageResource(R.drawable.img_erro_checkin);
       } else {
           scrollViewContent.setVisibility(View.VISIBLE);
           viewEmpty.setVisibility(View.GONE);
       }
   }

    /**
     * Returns true for every item, consuming it; only the home item finishes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int idItem = item.getItemId();
        if (idItem == android.R.id.home) {
            finish();
        }
        return true;
    }
}
