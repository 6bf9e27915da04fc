/*
 * Shows a place's photos in a three-column grid, loads them page by page from the POI service, and
 * opens a slideshow dialog when a photo is tapped. onCreate reads the place id from the intent and
 * the token from the "USER" preferences, then asks for the first page. When the response arrives,
 * callProfilePhotos either builds the adapter and grid for offset zero or appends the page to the
 * existing adapter. The scroll listener asks for the next page when the last item is on screen and
 * reload is false.
 */
package com.meltabex.android.local.poi;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltabex.android.local.R;
import com.meltabex.android.local.adapter.PhotosAdapter;
import com.meltabex.android.local.entities.ContentResult;
import com.meltabex.android.local.entities.Photo;
import com.meltabex.android.local.entities.PhotoResults;
import com.meltabex.android.local.services.CallServicePOI;

import java.io.Serializable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhotosPoiActivity extends AppCompatActivity {

	/**
	 * Page size sent with the first request and with every page the scroll listener asks for.
	 */
	private static int ROWS = 15;
	/**
	 * Item offset of the first page; response handling compares start with it to decide between
	 * building the grid and appending.
	 */
	private static int START = 0;
	private static final String TAG = PhotosPoiActivity.class.getSimpleName();

	@BindView(R.id.toolbar)
	Toolbar toolbar;

	@BindView(R.id.progress_bar)
	ProgressBar progressBar;

	@BindView(R.id.recycler_view_photos)
	RecyclerView recyclerViewPhotos;

	//ViewEmpty
	@BindView(R.id.view_empty)
	LinearLayout viewEmpty;

	@BindView(R.id.label_text_empty)
	TextView labelTextEmpyt;

	@BindView(R.id.image_empty)
	ImageView imageViewEmpty;

	//Error
	@BindView(R.id.view_error)
	LinearLayout viewError;

	@BindView(R.id.label_error)
	TextView labelError;

	private String placeId;
	private String applicationToken;

	private PhotosAdapter photosAdapter;
	private GridLayoutManager gridLayoutManager;

	/**
	 * Handed to the slideshow on a tap; assigned only when a first-page response arrives.
	 */
	private List<Photo> photos;

	/**
	 * Blocks the scroll listener from asking for another page while a later page is still pending.
	 */
	private boolean reload = false;

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);

		ButterKnife.bind(this);

		toolbar.setTitle(R.string.fotos);
		toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_navigation_arrow_back);

		if (getIntent() != null) {
			placeId = getIntent().getStringExtra("placeId");
			// The token comes from the private "USER" preferences, not from the intent.
			applicationToken = getSharedPreferences("USER", MODE_PRIVATE).getString("applicationToken", "");

			callProfilePhotos(START, ROWS);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * start is an item offset and rows a page size, so with ROWS 15 the second request is
	 * callProfilePhotos(15, 15) and the third is callProfilePhotos(30, 15).
	 */
	public void callProfilePhotos(final int start, int rows) {
		reload = false;
		// Any offset above zero marks a later page as pending; the first page leaves reload false
		// so that scrolling can trigger page two.
		if (start > 0) {
			reload = true;
		}

		progressBar.setVisibility(View.VISIBLE);

		Call<ContentResult> callProfile = CallServicePOI.getPhotos(applicationToken, placeId, start, rows);
		callProfile.enqueue(new Callback<ContentResult>() {
			@Override
			public void onResponse(Call<ContentResult> call, Response<ContentResult> response) {
				progressBar.setVisibility(View.GONE);
				if (response.isSuccessful()) {
					// A successful response is expected to carry a body.
					PhotoResults photoResults = response.body().getPhotoResults();
					if (photoResults != null) {
						List<Photo> photos = photoResults.getPhotos();

						if (start == START) {
							// The field keeps the first page's list, which the adapter appends
							// later pages to, so a tap's grid position indexes the whole list.
							PhotosPoiActivity.this.photos = photos;
							if (photos != null && photos.size() > 0) {
								photosAdapter = new PhotosAdapter(PhotosPoiActivity.this, photos);

								gridLayoutManager = new GridLayoutManager(PhotosPoiActivity.this, 3);
								recyclerViewPhotos.setLayoutManager(gridLayoutManager);
								recyclerViewPhotos.setHasFixedSize(true);
								recyclerViewPhotos.setAdapter(photosAdapter);
								// Attached after gridLayoutManager is assigned, because the
								// listener reads that field on every scroll-state change.
								recyclerViewPhotos.addOnScrollListener(onScrollListener());
							} else {
								setViewEmpty(getString(R.string.voce_nao_tem_fotos));
							}
						} else {
							// An empty later page leaves reload true, so scrolling asks for no
							// further pages.
							if (photos != null && photos.size() > 0) {
								photosAdapter.add(photos);
								photosAdapter.notifyDataSetChanged();

								// Cleared only after new items are appended, which lets the next
								// scroll request the following offset.
								reload = false;
							}
						}
					} else {
						// A successful response without photo results is shown as the same error
						// as a failed request.
						setError(getString(R.string.ocorreu_erro_inesp));
					}
				} else {
					setError(getString(R.string.ocorreu_erro_inesp));
				}
			}

			@Override
			public void onFailure(Call<ContentResult> call, Throwable t) {
				// setError also hides the progress bar, which onResponse would otherwise have
				// hidden.
				setError(getString(R.string.ocorreu_erro_inesp));
			}
		});

		recyclerViewPhotos.addOnItemTouchListener(new PhotosAdapter.RecyclerTouchListener(getApplicationContext(), recyclerViewPhotos, new PhotosAdapter.ClickListener() {
			@Override
			public void onClick(View view, int position) {
				Bundle bundle = new Bundle();
				// The cast needs the list object from the service to implement Serializable, or it
				// throws ClassCastException; position indexes that same list.
				bundle.putSerializable("images", (Serializable) photos);
				bundle.putInt("position", position);

				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();
				newFragment.setArguments(bundle);
				newFragment.show(ft, "slideshow");
			}

			@Override
			public void onLongClick(View view, int position) {

			}
		}));
	}

	/**
	 * Runs on scroll-state changes, not on every scrolled pixel: with 3 visible children, first
	 * visible position 12 and 15 items, 12 + 3 equals 15, so it calls callProfilePhotos(15, ROWS).
	 */
	private RecyclerView.OnScrollListener onScrollListener() {
		return new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				int visibleItemCount = recyclerView.getChildCount();
				int totalItemCount = gridLayoutManager.getItemCount();
				int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();

				// Load the next page once the last item is visible
				if ((visibleItemCount + firstVisibleItemPosition) == totalItemCount && !reload) {
					callProfilePhotos(totalItemCount, ROWS);
				}
			}
		};
	}

	@OnClick(R.id.button_retry)
	public void onClickRetry() {
		// Hides the error view before reloading from the first page, which rebuilds the adapter.
		viewError.setVisibility(View.GONE);
		callProfilePhotos(START, ROWS);
	}

	/**
	 * Leaves the grid as it is and only overlays the error view and message.
	 */
	private void setError(String message) {
		viewError.setVisibility(View.VISIBLE);
		labelError.setText(message);
		progressBar.setVisibility(View.GONE);
	}

	private void setViewEmpty(String message) {
		viewEmpty.setVisibility(View.VISIBLE);
		labelTextEmpyt.setText(message);
		imageViewEmpty.setImageResource(R.drawable.img_erro_checkin);
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item is reported as handled; only the toolbar's up arrow closes the screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
}
