/*
 * Shows a list of addresses as tappable rows and hands the tapped address to the search screen.
 * The adapter inflates one row layout per holder, and each holder sets its texts according to the
 * address type and keeps that address. A tap then sets the address on the SearchActivity and
 * starts a point-of-interest search for the first page.
 */
package com.meltabex.android.local.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.Address;
import com.meltabex.android.local.search.SearchActivity;

import java.util.List;

public class AddressAutoCompleteAdapter extends RecyclerView.Adapter<AddressAutoCompleteAdapter.ViewHolder> {

    private Context context;
    private List<Address> addresses;
    /**
     * Type strings that the switch in bind compares with equals, so matching is case-sensitive.
     */
    private static final String DISTRICT = "DISTRICT";
    private static final String STREET = "STREET";
    private static final String CITY = "CITY";

    public AddressAutoCompleteAdapter(Context context, List<Address> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_address_auto_complete, parent, false);

        // Each holder gets the adapter's context rather than the parent's, because onClick casts
        // it to SearchActivity.
        return new ViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(addresses.get(position));
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.label_address_title)
        TextView labelAddressTitle;
        @BindView(R.id.label_address_descr)
        TextView labelAddressDescr;

        private Address address;
        private Context context;
        /**
         * Page sent with every search started by a tap: offset 0 and 20 rows, so results begin at
         * the first item.
         */
        private static final int START = 0;
        private static final int ROWS = 20;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            this.context = context;
        }

        public void bind(Address address) {
            this.address = address;

            // Made visible again first, because a reused holder may have hidden it while it showed
            // a CITY row.
            labelAddressDescr.setVisibility(View.VISIBLE);

            // Matches on the type. A type outside these three leaves both labels with the text of
            // the previously bound address.
            switch (address.getType()) {
                case STREET:
                    labelAddressTitle.setText(address.getCity());
                    labelAddressDescr.setText(address.getDescription());
                    break;
                case DISTRICT:
                    labelAddressTitle.setText(address.getDistrict());
                    labelAddressDescr.setText(address.getDescription());
                    break;
                case CITY:
                    labelAddressTitle.setText(address.getDescription());
                    labelAddressDescr.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // The context must be a SearchActivity or this cast throws ClassCastException; the
            // address is set before the search is called.
            SearchActivity searchActivity = (SearchActivity) context;
            searchActivity.setAddress(address);
            searchActivity.callSearchPOI(null, START, ROWS);
        }
    }
}
