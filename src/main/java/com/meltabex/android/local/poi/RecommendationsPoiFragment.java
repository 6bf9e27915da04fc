/*
 * Reads place, places and token from the fragment arguments in onCreate, then builds the view from
 * them in onCreateView, so the arguments set by newInstance are its only input. The short list is
 * shown through a PlaceAdapter in a RecyclerView that does not scroll on its own. The button
 * passes the place and the token, but not the list, to RecommendationsPoiActivity.
 */
package com.meltabex.android.local.poi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.meltabex.android.local.R;
import com.meltabex.android.local.adapter.PlaceAdapter;
import com.meltabex.android.local.entities.Place;

import java.io.Serializable;
import java.util.List;

/**
 * Places similar to the one shown, taken from the fragment arguments. The button opens the full,
 * paged list; without similar places the whole card is hidden.
 */
public class RecommendationsPoiFragment extends Fragment {

    /**
     * Bundle keys; newInstance and onCreate must use the same ones.
     */
    private static final String PLACE = "place";
    private static final String PLACES = "places";
    private static final String TOKEN = "token";

    /**
     * All three stay null when the fragment has no arguments. places is then null, so onCreateView
     * hides the whole card.
     */
    private Place place;
    private List<Place> places;
    private String token;

    /**
     * The framework re-creates fragments through this no-argument constructor, so all input must
     * come in through the arguments set by newInstance.
     */
    public RecommendationsPoiFragment() {
        // Required empty public constructor
    }

    /**
     * The cast needs a list that implements Serializable, such as ArrayList.
     */
    public static RecommendationsPoiFragment newInstance(Place place, List<Place> places, String token) {
        RecommendationsPoiFragment fragment = new RecommendationsPoiFragment();
        Bundle args = new Bundle();
        args.putSerializable(PLACE, place);
        args.putSerializable(PLACES, (Serializable) places);
        // A null token is accepted: getString in onCreate turns a missing or null value into an
        // empty string.
        args.putString(TOKEN, token);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            place = (Place) getArguments().getSerializable(PLACE);
            // Unchecked cast that depends on newInstance having stored a List of Place under this
            // key.
            places = (List<Place>) getArguments().getSerializable(PLACES);
            token = getArguments().getString(TOKEN, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommendations_poi, container, false);
        RecyclerView recyclerViewPoi = (RecyclerView) view.findViewById(R.id.recycler_view_poi);
        Button buttonAllRecommendations = (Button) view.findViewById(R.id.button_all_recommendations);

        // An empty list is treated the same as a missing one, and the whole fragment view, button
        // included, is hidden.
        if (places != null && places.size() > 0) {
            PlaceAdapter placeAdapter = new PlaceAdapter(getActivity(), places, "");
            recyclerViewPoi.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerViewPoi.setHasFixedSize(true);
            // The list scrolls with the place screen around it.
            recyclerViewPoi.setNestedScrollingEnabled(false);
            recyclerViewPoi.setAdapter(placeAdapter);
        } else {
            view.setVisibility(View.GONE);
        }

        // The listener is attached even when the view is hidden, but a hidden button cannot be
        // tapped.
        buttonAllRecommendations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RecommendationsPoiActivity.class);
                // The similar places are not passed on; only the place and the token go to the
                // next screen, under the same key strings used for the arguments.
                intent.putExtra("place", place);
                intent.putExtra("token", token);
                startActivity(intent);
            }
        });
        return view;
    }
}
