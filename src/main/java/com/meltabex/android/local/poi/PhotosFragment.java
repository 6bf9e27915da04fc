/*
 * Shows the photos passed in through its arguments in a three-column grid. Tapping a photo opens
 * SlideshowDialogFragment with the whole list and the tapped index, and the "all photos" button
 * starts PhotosPoiActivity for the place id. newInstance packs the token, place id and photos into
 * the arguments, onCreate unpacks them, and onCreateView binds the views and calls callGetPhotos.
 * With no photos the whole card is hidden.
 */
package com.meltabex.android.local.poi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltabex.android.local.R;
import com.meltabex.android.local.adapter.PhotosAdapter;
import com.meltabex.android.local.entities.Photo;

import java.io.Serializable;
import java.util.List;

public class PhotosFragment extends Fragment {

    /**
     * Stays null when the fragment has no arguments.
     */
    private List<Photo> photos;

    @BindView(R.id.recycler_view_photos)
    RecyclerView recyclerViewPhotos;

    @BindView(R.id.button_all_photos)
    Button buttonAllPhotos;

    @BindView(R.id.cardview_photos)
    CardView cardViewPhotos;

    /**
     * Bundle keys shared by newInstance and onCreate; both must use the same values.
     */
    private static final String TOKEN = "token";
    private static final String PLACEID = "placeId";
    private static final String PHOTOS = "photos";

    private String token;
    private String placeId;

    public PhotosFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment PhotosFragment.
     */
    public static PhotosFragment newInstance(String token, String placeId, List<Photo> photosList) {
        PhotosFragment fragment = new PhotosFragment();
        Bundle args = new Bundle();
        args.putString(TOKEN, token);
        args.putString(PLACEID, placeId);
        // The cast requires the list's runtime class to be Serializable, for example an ArrayList;
        // otherwise a ClassCastException is thrown here.
        args.putSerializable(PHOTOS, (Serializable) photosList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to an empty string when the key is missing or holds null.
            token = getArguments().getString(TOKEN, "");
            placeId = getArguments().getString(PLACEID, "");
            photos = (List<Photo>) getArguments().getSerializable(PHOTOS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_photos, container, false);
        // Views must be bound before callGetPhotos, which uses recyclerViewPhotos and
        // cardViewPhotos.
        ButterKnife.bind(this, v);
        callGetPhotos();
        return v;
    }

    @OnClick(R.id.button_all_photos)
    public void onClickAllPhotos() {
        Intent intent = new Intent(getActivity(), PhotosPoiActivity.class);
        // The literal key "placeId" equals the PLACEID constant's value.
        intent.putExtra("placeId",placeId);
        getActivity().startActivity(intent);
    }

    public void callGetPhotos(){
        // A null or empty list hides the whole photo card instead of showing an empty grid.
        if(photos != null && photos.size() > 0){
            PhotosAdapter photosAdapter = new PhotosAdapter(getActivity(), photos);

            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerViewPhotos.setLayoutManager(layoutManager);
            recyclerViewPhotos.setHasFixedSize(true);
            recyclerViewPhotos.setAdapter(photosAdapter);
        } else {
            cardViewPhotos.setVisibility(View.GONE);
        }

        //CHAMA FRAGMENT PARA VISUALIZAR SLIDE IMAGENS INDIVIDUAIS.
        recyclerViewPhotos.addOnItemTouchListener(new PhotosAdapter.RecyclerTouchListener(getActivity(), recyclerViewPhotos, new PhotosAdapter.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Bundle bundle = new Bundle();
                // The full list goes to the slideshow together with the tapped index, under the
                // keys "images" and "position".
                bundle.putSerializable("images", (Serializable) photos);

                bundle.putInt("position", position);
                // The child fragment manager ties the dialog to this fragment rather than to the
                // activity.
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();
                newFragment.setArguments(bundle);
                // show commits the transaction itself and adds the dialog under the tag
                // "slideshow".
                newFragment.show(ft, "slideshow");
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
