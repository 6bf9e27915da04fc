/*
 * Shows the photo list from the arguments as a full-screen, swipeable pager that starts at the
 * given index. The caller fills the arguments before showing the dialog. onCreateView reads them,
 * attaches PhotoPagerAdapter and jumps to the start page, and a page-change listener keeps the
 * counter label in step. The adapter inflates one page per photo, loads the large image with
 * Picasso, and uses the page view itself as the key it hands back to the pager.
 */
package com.meltabex.android.local.poi;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.Photo;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Full-screen slideshow of the photos in the "images" argument, starting at the "position"
 * argument, with a counter such as "2 de 6".
 */
public class SlideshowDialogFragment extends DialogFragment {

    private static final String IMAGES = "images";
    private static final String POSITION = "position";

    private List<Photo> images;
    private ViewPager viewPager;
    private TextView labelCount;

    /**
     * The caller sets the arguments: the photo list under "images" and the index under "position".
     */
    public static SlideshowDialogFragment newInstance() {
        return new SlideshowDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The black, title-less full-screen theme lets the dialog cover the whole screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slideshow, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager_photos);
        labelCount = (TextView) view.findViewById(R.id.label_count);

        // getArguments() is read without a null check, so the dialog relies on the caller's
        // arguments holding both keys.
        images = (List<Photo>) getArguments().getSerializable(IMAGES);
        int position = getArguments().getInt(POSITION);

        // The adapter must be set before setCurrentItem, or the pager has no pages to jump to.
        viewPager.setAdapter(new PhotoPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setLabelCount(position);
            }
        });
        // Without animation the pager opens straight on the chosen photo.
        viewPager.setCurrentItem(position, false);
        // onPageSelected does not fire when the start index is already the current one, e.g. 0, so
        // the label is set here once.
        setLabelCount(viewPager.getCurrentItem());
        return view;
    }

    private void setLabelCount(int position) {
        // Pager positions start at 0, so the label shows position + 1 out of the list size.
        labelCount.setText(getString(R.string.contador_fotos, position + 1, images.size()));
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.pager_item_photo, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.image_view_photo);
            Picasso.with(getActivity()).load(images.get(position).getLarge()).into(imageView);
            // The page has to be added to the container by hand; the returned view is both page
            // and key.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key is the page view itself, so identity is the whole match.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
