/*
 * Shows a place's basic data: address, distance, a sponsor badge, tappable phone rows, a
 * description and weekly opening hours. The Place arrives as a serialized fragment argument and is
 * read in onCreate. onCreateView then binds the views and fills them all in one pass through
 * loadData. Taps on the more button and on phone rows first send a metric through
 * logAnalyticsMetric, then open the details screen or place a call. Calling depends on the
 * CALL_PHONE permission, and onClickCall, makeCallPhone and onRequestPermissionsResult share one
 * request code so the grant result is matched back here.
 */
package com.meltabex.android.local.poi;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.Address;
import com.meltabex.android.local.entities.Metric;
import com.meltabex.android.local.entities.Period;
import com.meltabex.android.local.entities.Place;
import com.meltabex.android.local.services.CallServiceMetric;
import com.meltabex.android.local.utils.PhoneFormatter;
import com.meltabex.android.local.utils.Util;

import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BasicDataPlaceFragment extends Fragment {

    /**
     * Key used both for the fragment argument and for the extra passed to
     * MoreInformationPoiActivity.
     */
    private static final String PLACE = "place";
    private static final String PHONE_CALL = "phone_call";
    private static final String PHONE_NUMBER = "phone_number";
    /**
     * Passed with every CALL_PHONE request and checked in onRequestPermissionsResult, so results
     * for other requests are ignored.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 445;
    private static final String TAG = "tag";

    /**
     * Set only in onCreate from the arguments; loadData and the click handlers dereference it
     * without a null check, so the fragment has to be built through newInstance.
     */
    private Place place;
    /**
     * Obtained in onCreateView and used by makeCallPhone to log the phone_call event.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @BindView(R.id.label_title_hour)
    TextView labelTitleAbout;
    @BindView(R.id.label_descr)
    TextView labelDescr;
    @BindView(R.id.label_street)
    TextView labelStreet;
    @BindView(R.id.label_state_city)
    TextView labelStateCity;
    @BindView(R.id.label_cep)
    TextView labelCep;
    @BindView(R.id.label_distance)
    TextView labelDistance;
    @BindView(R.id.label_sponsor)
    TextView labelSponsor;
    @BindView(R.id.label_open)
    TextView labelOpen;
    @BindView(R.id.label_24hours)
    TextView label24hours;
    @BindView(R.id.label_sun_hour)
    TextView labelSunHour;
    @BindView(R.id.label_mon_hour)
    TextView labelMonHour;
    @BindView(R.id.label_tue_hour)
    TextView labelTueHour;
    @BindView(R.id.label_wed_hour)
    TextView labelWedHour;
    @BindView(R.id.label_thu_hour)
    TextView labelThuHour;
    @BindView(R.id.label_fri_hour)
    TextView labelFriHour;
    @BindView(R.id.label_sat_hour)
    TextView labelSatHour;
    @BindView(R.id.label_about)
    TextView labelAbout;
    @BindView(R.id.image_view_clock)
    ImageView imageViewClock;
    @BindView(R.id.button_more_about)
    Button buttonMoreAbout;
    @BindView(R.id.view_phone)
    LinearLayout viewPhone;
    @BindView(R.id.view_content_descr)
    LinearLayout viewContentDescr;
    @BindView(R.id.view_content_hours)
    LinearLayout viewContentHours;
    @BindView(R.id.view_content_day_hours)
    LinearLayout viewContentDayHours;
    @BindView(R.id.view_content)
    LinearLayout viewContent;

    public BasicDataPlaceFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the place in the arguments bundle rather than a field so it is restored when the
     * system recreates the fragment.
     */
    public static BasicDataPlaceFragment newInstance(Place place) {
        BasicDataPlaceFragment fragment = new BasicDataPlaceFragment();
        Bundle args = new Bundle();
        args.putSerializable(PLACE, place);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            place = (Place) getArguments().getSerializable(PLACE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_basic_data_place, container, false);
        // Binding has to happen before loadData, because loadData writes into every bound view.
        ButterKnife.bind(this, view);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        loadData();

        return view;
    }

    @OnClick(R.id.button_more_about)
    public void onClickMoreAbout() {
        try {
            // If the place has no metric, the NullPointerException is caught and printed, so the
            // details screen still opens without a logged metric.
            Metric metric = place.getMetric();
            metric.setMetric("PLACE_VIEW_MORE");
            logAnalyticsMetric(metric);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

        Intent i = new Intent(getActivity(), MoreInformationPoiActivity.class);
        i.putExtra(PLACE, place);
        startActivity(i);
    }

    private void loadData() {
        // Absent number, district and zipcode become empty strings, so the formatted lines show
        // blanks instead of the text null.
        Address address = place.getAddress();
        String number = address.getNumber() != null ? address.getNumber() : "";
        String district = address.getDistrict() != null ? address.getDistrict() : "";
        String zipcode = address.getZipcode() != null ? address.getZipcode() : "";

        if (zipcode.length() > 0) {
            // Keeps the first five and last three characters with a dash between them; for example
            // 12345678 becomes 12345-678.
            zipcode = String.format("%s-%s", zipcode.substring(0, 5), zipcode.substring(zipcode.length() - 3));
        }

        String street = String.format("%s, %s", address.getStreet(), number);
        String stateCity = String.format("%s, %s - %s", district, address.getState(), address.getCity());

        labelStreet.setText(street);
        labelStateCity.setText(stateCity);
        labelCep.setText(zipcode);
        // Clears earlier phone rows so that filling the view again does not duplicate them.
        viewPhone.removeAllViewsInLayout();

        labelDistance.setText(Util.formatDistance(place.getLocation().getDistance()));
        labelSponsor.setText("");

        // The badge starts hidden and empty. A partner name, uppercased in purple, takes
        // precedence over the isApontadorMais flag, and if neither applies the badge stays hidden.
        labelSponsor.setVisibility(View.GONE);

        if (place.getPartner() != null && place.getPartner().getName() != null) {
            labelSponsor.setText(place.getPartner().getName().toUpperCase());
            labelSponsor.setTextColor(ContextCompat.getColor(getActivity(), R.color.purple));
            labelSponsor.setVisibility(View.VISIBLE);

        } else if (place.isApontadorMais()) {
            labelSponsor.setVisibility(View.VISIBLE);
            labelSponsor.setText(R.string.apontadormais);
            labelSponsor.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
            labelSponsor.setVisibility(View.VISIBLE);
        }

        if (place.getPhones() != null) {

            Typeface roboto_regular = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.roboto_regular));
            Typeface roboto_bold = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.roboto_bold));

            // Built once and shared by every row. The weight of 1 lets the number label take the
            // free width and push the call label to the right edge, and the 16 dp margins pad the
            // number from the icon and the call label from the row edge.
            LinearLayout.LayoutParams layoutParamRobotoRegular = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            layoutParamRobotoRegular.setMargins(Util.dpToPx(getActivity(), 16), 0, 0, 0);

            LinearLayout.LayoutParams layoutParamRobotoBold = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamRobotoBold.setMargins(0, 0, Util.dpToPx(getActivity(), 16), 0);

            for (String strPhoneNumber : place.getPhones()) {

                // The displayed form of the number, made with the third argument true; onClickCall
                // reformats it with false before dialing.
                String phoneNumber = PhoneFormatter.format(strPhoneNumber, "BR", true);

                // Clickable row holding the phone number; tapping it starts a call
                LinearLayout viewPhoneNumber = new LinearLayout(getActivity());
                TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT, Util.dpToPx(getActivity(), 48));
                viewPhoneNumber.setClickable(true);
                viewPhoneNumber.setBackgroundResource(R.drawable.button_gray_selector);
                viewPhoneNumber.setGravity(Gravity.CENTER_VERTICAL);
                viewPhoneNumber.setLayoutParams(layoutParams);
                viewPhoneNumber.setOnClickListener(onClickCall());
                // The tag carries the number to the single shared listener, which reads it back
                // from the tapped row.
                viewPhoneNumber.setTag(phoneNumber);
                viewPhoneNumber.setOrientation(LinearLayout.HORIZONTAL);

                ImageView imageView = new ImageView(getActivity());
                imageView.setImageResource(R.drawable.ic_phone_active);

                TextView labelFone = new TextView(getActivity());
                labelFone.setLayoutParams(layoutParamRobotoRegular);
                labelFone.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_text));
                labelFone.setTypeface(roboto_regular);
                labelFone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                labelFone.setText(phoneNumber);

                TextView labelPhoneLigar = new TextView(getActivity());
                labelPhoneLigar.setLayoutParams(layoutParamRobotoBold);
                labelPhoneLigar.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_dark));
                labelPhoneLigar.setTypeface(roboto_bold);
                labelPhoneLigar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                labelPhoneLigar.setText(R.string.ligar);

                viewPhoneNumber.addView(imageView);
                viewPhoneNumber.addView(labelFone);
                viewPhoneNumber.addView(labelPhoneLigar);

                viewPhone.addView(viewPhoneNumber);
            }
        }

        // Without a description the whole description block is hidden; with one, the more button
        // is shown.
        if (place.getDescription() == null) {
            viewContentDescr.setVisibility(View.GONE);
        } else {
            labelDescr.setText(place.getDescription());
            buttonMoreAbout.setVisibility(View.VISIBLE);
        }

        if (place.getOpeningHours() != null) {
            // Opening hours alone also reveal the more button, even when there is no description.
            buttonMoreAbout.setVisibility(View.VISIBLE);
            if (!place.getOpeningHours().isOpen24Hours()) {
                if (place.getOpeningHours() != null) {
                    List<Period> periodList = place.getOpeningHours().getPeriods();

                    if (periodList != null && periodList.size() > 0) {
                        for (Period period : periodList) {
                            // Times are four-character strings split after the hour; for example
                            // 0900 and 1800 give 09:00 - 18:00.
                            String hourStart = period.getOpen().getTime().substring(0, 2) + ":" + period.getOpen().getTime().substring(2);

                            String hourEnd = period.getClose().getTime().substring(0, 2) + ":" + period.getClose().getTime().substring(2);

                            String hourFormat = "%s - %s";
                            String hour = String.format(hourFormat, hourStart, hourEnd);


                            // The day is matched against Calendar constants, Sunday being 1
                            // through Saturday 7. A day with no period keeps its layout text, and
                            // when a day has several periods the last one processed wins.
                            switch (period.getOpen().getDay()) {
                                case (Calendar.SUNDAY):
                                    labelSunHour.setText(hour);
                                    labelSunHour.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_text));
                                    break;
                                case (Calendar.MONDAY):
                                    labelMonHour.setText(hour);
                                    labelMonHour.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_text));
                                    break;
                                case (Calendar.TUESDAY):
                                    labelTueHour.setText(hour);
                                    labelTueHour.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_text));
                                    break;
                                case (Calendar.WEDNESDAY):
                                    labelWedHour.setText(hour);
                                    labelWedHour.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_text));
                                    break;
                                case (Calendar.THURSDAY):
                                    labelThuHour.setText(hour);
                                    labelThuHour.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_text));
                                    break;
                                case (Calendar.FRIDAY):
                                    labelFriHour.setText(hour);
                                    labelFriHour.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_text));
                                    break;
                                case (Calendar.SATURDAY):
                                    labelSatHour.setText(hour);
                                    labelSatHour.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_text));
                                    break;
                            }
                        }
                        // The open or closed label is set only when at least one period exists;
                        // otherwise it keeps its layout value.
                        if (place.getOpeningHours().isOpenNow()) {
                            labelOpen.setText(R.string.aberto_agora);
                            labelOpen.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_dark));
                        } else {
                            labelOpen.setText(R.string.fechado_agora);
                            labelOpen.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_red_dark));
                        }
                    }
                } else {
                    viewContentHours.setVisibility(View.GONE);
                    imageViewClock.setVisibility(View.GONE);
                }
            } else {
                // For places open around the clock, the per-day table and the open-now label are
                // hidden in favour of the 24-hours label.
                viewContentDayHours.setVisibility(View.GONE);
                label24hours.setVisibility(View.VISIBLE);
                labelOpen.setVisibility(View.GONE);
            }
        } else {
            // Without opening hours, both the hours block and the clock icon are removed.
            viewContentHours.setVisibility(View.GONE);
            imageViewClock.setVisibility(View.GONE);
        }
    }

    private void logAnalyticsMetric(Metric metric) {
        // Runs asynchronously. Only HTTP 201 is logged as success. The error text is read now, while
        // the fragment is attached, since the answer may come after the user has left.
        final String error = getString(R.string.nao_foi_possivel_logar_evento);
        CallServiceMetric.logAnalytics("Android", metric).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 201) {
                    Log.i(TAG, "Analytics metrics logado com sucesso!");
                } else {
                    Log.e(TAG, error);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private View.OnClickListener onClickCall() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Metric metric = place.getMetric();
                    metric.setMetric("PLACE_PHONE_VIEW");
                    logAnalyticsMetric(metric);
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }

                // Uses the tag set in loadData, reformatted with the third argument false, which
                // is the form that makeCallPhone puts into the tel: URI.
                String phoneNumber = PhoneFormatter.format(v.getTag().toString(), "BR", false);

                // When permission is missing the system is asked, by makeCallPhone once the user
                // has denied it before. Granting only shows a toast, so the user taps the number
                // again to call.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.CALL_PHONE)) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                                MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    } else
                        makeCallPhone(phoneNumber);
                } else
                    makeCallPhone(phoneNumber);
            }
        };
    }

    private void makeCallPhone(String phoneNumber) {

        // The event is logged before the permission check, so it is recorded even when no call is
        // started.
        Bundle eventPhoneCall = new Bundle();
        eventPhoneCall.putString(PHONE_NUMBER, phoneNumber);
        mFirebaseAnalytics.logEvent(PHONE_CALL, eventPhoneCall);

        // ACTION_CALL dials without user confirmation and requires CALL_PHONE. Starting it without
        // the grant would throw a SecurityException, so the grant is asked for instead.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            return;
        }
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only one permission is requested under this code, so checking the first result decides
        // the outcome.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Toast.makeText(getActivity(), R.string.permissao_concedida, Toast.LENGTH_SHORT).show();

            } else {

                Toast.makeText(getActivity(), R.string.permissao_negada, Toast.LENGTH_SHORT).show();

            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Declares a callback that takes a Uri; no method here calls it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
