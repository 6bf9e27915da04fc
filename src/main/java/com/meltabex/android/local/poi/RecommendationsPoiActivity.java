/*
 * Lists places similar to a given place, paging through recommendations from the search service in
 * a vertical list. onCreate reads a serialized Place and a token from the intent and asks for the
 * first page. When the response arrives, callSearchPOI builds the adapter and layout for offset
 * zero or appends later pages. The scroll listener asks for the next page when the last row is
 * visible and reload is false. setError switches between the error view and the list.
 */
package com.meltabex.android.local.poi;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltabex.android.local.R;
import com.meltabex.android.local.adapter.PlaceAdapter;
import com.meltabex.android.local.entities.ContentResult;
import com.meltabex.android.local.entities.Place;
import com.meltabex.android.local.entities.RecommendationResults;
import com.meltabex.android.local.services.CallServiceSearch;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecommendationsPoiActivity extends AppCompatActivity {

	private final static int START = 0;
	/**
	 * With 20 rows per page, the second request uses start 20 and the third uses start 40.
	 */
	private final static int ROWS = 20;

	@BindView(R.id.toolbar)
	Toolbar toolbar;

	@BindView(R.id.recycler_view_poi)
	RecyclerView recyclerViewPoi;

	@BindView(R.id.view_error)
	LinearLayout viewError;

	@BindView(R.id.label_error)
	TextView labelError;

	@BindView(R.id.progress_bar)
	ProgressBar progressBar;

	private PlaceAdapter placeAdapter;
	private LinearLayoutManager layoutManager;

	/**
	 * Set while a later page is pending so the scroll listener cannot ask for the same offset
	 * twice.
	 */
	private boolean reload;

	private Place place;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommendations_poi);

		ButterKnife.bind(this);

		toolbar.setTitle(R.string.locais_semelhantes);
		toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_navigation_arrow_back);

		if (getIntent() != null) {
			// place must be present: callSearchPOI calls place.getId() and throws if the extra is
			// missing.
			place = (Place) getIntent().getSerializableExtra("place");
			// The token comes from the intent here, unlike the photos screen, which reads it from
			// preferences.
			token = getIntent().getStringExtra("token");

			callSearchPOI(START, ROWS);
		}
	}

	public void callSearchPOI(final int start, int rows) {
		reload = false;
		if (start > 0) {
			reload = true;
		}

		progressBar.setVisibility(View.VISIBLE);
		// Passing null takes setError's other branch, which shows the list and hides any earlier
		// error before the request.
		setError(null);

		Call<ContentResult> callPlaceResult = CallServiceSearch.getRecommendations(token, place.getId(), start, rows);
		callPlaceResult.enqueue(new Callback<ContentResult>() {
			@Override
			public void onResponse(Call<ContentResult> call, Response<ContentResult> response) {
				progressBar.setVisibility(View.GONE);
				if (response.isSuccessful()) {
					RecommendationResults recommendationResults = response.body().getRecommendationResults();
					// A header row count of zero renders nothing and shows no error; on a later
					// page, reload then stays true and paging stops.
					if (recommendationResults.getHeader().getRows() > 0) {
						List<Place> places = recommendationResults.getPlaces();

						if (places != null && places.size() > 0) {
							if (start == START) {
								placeAdapter = new PlaceAdapter(RecommendationsPoiActivity.this, places, "");
								layoutManager = new LinearLayoutManager(RecommendationsPoiActivity.this);
								recyclerViewPoi.setLayoutManager(layoutManager);
								recyclerViewPoi.setHasFixedSize(true);
								// The listener is added before the adapter is set, and both are in
								// place before any scroll can reach onScrollStateChanged.
								recyclerViewPoi.addOnScrollListener(onScrollListener());
								recyclerViewPoi.setAdapter(placeAdapter);
							} else {
								if (places != null && places.size() > 0) {
									placeAdapter.add(places);
									placeAdapter.notifyDataSetChanged();

									// Cleared only after a non-empty later page is appended, which
									// lets the next scroll continue paging.
									reload = false;
								}
							}
						}
					}
				} else {
					// A non-success HTTP status replaces the list with the error view.
					setError(getString(R.string.ocorreu_erro_inesp));
				}
			}

			@Override
			public void onFailure(Call<ContentResult> call, Throwable t) {
				// onFailure hides the progress bar itself, because setError in this class does not
				// touch it.
				progressBar.setVisibility(View.GONE);
				setError(getString(R.string.ocorreu_erro_inesp));
			}
		});

	}

	/**
	 * Fires on scroll-state changes: with first visible position 12, 8 visible rows and 20 items,
	 * 12 + 8 equals 20, so it calls callSearchPOI(20, ROWS).
	 */
	private RecyclerView.OnScrollListener onScrollListener() {
		return new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				int visibleItemCount = recyclerView.getChildCount();
				int totalItemCount = layoutManager.getItemCount();
				int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

				// Load the next page once the last item is visible
				if ((visibleItemCount + firstVisibleItemPosition) == totalItemCount && !reload) {
					callSearchPOI(totalItemCount, ROWS);
				}
			}
		};
	}

	@OnClick(R.id.button_retry)
	public void onClickRetry() {
		// Loads the list again from the first page; callSearchPOI hides the error view.
		callSearchPOI(START, ROWS);
	}

	/**
	 * A null or empty message means no error, so the list is shown and the error view hidden; any
	 * other message hides the list behind the error view.
	 */
	private void setError(String message) {
		if (message != null && !message.isEmpty()) {
			viewError.setVisibility(View.VISIBLE);
			recyclerViewPoi.setVisibility(View.GONE);
			labelError.setText(message);

		} else {
			recyclerViewPoi.setVisibility(View.VISIBLE);
			viewError.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow closes the screen, and every item is reported as handled.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
}
