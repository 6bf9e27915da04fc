/*
 * Shows a list of addresses in a RecyclerView, one text row each, and hands the tapped address
 * back to the activity that owns the list. The adapter passes its context and the isCreate flag
 * into every holder it creates. Each holder keeps the address it was last bound to, so a tap
 * reports the row's current address, not the one the holder was first made for.
 */
package com.meltabex.android.local.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.Address;
import com.meltabex.android.local.profile.MyLocalActivity;

import java.util.List;

/**
 * Addresses found for the user's home or work place. The context must be a MyLocalActivity: a tap
 * saves the address there, created or updated as isCreate says.
 */
public class MyPlaceAdapter extends RecyclerView.Adapter<MyPlaceAdapter.ViewHolder> {

    private Context context;
    private List<Address> addresses;
    private boolean isCreate;

    public MyPlaceAdapter(Context context, List<Address> addresses, boolean isCreate) {
        this.context = context;
        this.addresses = addresses;
        this.isCreate = isCreate;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent with attachToRoot false: the parent's layout
        // params apply, and RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_my_place, parent, false);
        return new ViewHolder(view, context, isCreate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Positions index the list given to the constructor, which is held by reference, so
        // outside changes show only after the owner notifies the adapter.
        holder.bind(addresses.get(position));
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView labelAddress;
        private Context context;
        private boolean isCreate;
        /**
         * Set by bind and null before the first bind; onClick reads it, so a recycled row reports
         * its newest address.
         */
        private Address address;

        public ViewHolder(View itemView, Context context, boolean isCreate) {
            super(itemView);
            labelAddress = (TextView) itemView.findViewById(R.id.label_address);
            // The listener is set once per holder; later binds change only the address it reports.
            itemView.setOnClickListener(this);
            this.context = context;
            this.isCreate = isCreate;
        }

        public void bind(Address address) {
            this.address = address;
            // The description is the whole address on one line.
            labelAddress.setText(address.getDescription());
        }

        /**
         * The cast throws ClassCastException if the context is not a MyLocalActivity.
         */
        @Override
        public void onClick(View v) {
            ((MyLocalActivity) context).callSetMyLocation(address, isCreate);
        }
    }
}
