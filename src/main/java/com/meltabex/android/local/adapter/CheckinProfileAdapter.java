/*
 * Lists check-ins, each row showing the check-in's date, time and place name. Rows format the
 * creation time when bound, and add appends more check-ins to the same list the adapter was built
 * with.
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
import com.meltabex.android.local.entities.Checkin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CheckinProfileAdapter extends RecyclerView.Adapter<CheckinProfileAdapter.ViewHolder> {

    private List<Checkin> checkins;
    private Context context;

    public CheckinProfileAdapter(Context context, List<Checkin> checkins) {
        this.context = context;
        this.checkins = checkins;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_checkin_profile, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Both getCreation() and getPlace() are dereferenced, so a check-in missing either throws
        // NullPointerException here.
        Checkin checkin = checkins.get(position);
        // Creation time is in epoch milliseconds. For example, 0 shows 01/01/1970 00:00 in UTC.
        long createDate = checkin.getCreation().getCreated();
        Date date = new Date(createDate);

        // Both formats use the default locale and time zone, and HH is a 24-hour clock, so a
        // check-in at 1:05 pm shows 13:05. New formatters are made on each bind.
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");

        holder.labelDate.setText(sdfDate.format(date));
        holder.labelHour.setText(sdfTime.format(date));
        holder.labelTitle.setText(checkin.getPlace().getName());
    }

    private View.OnClickListener onClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
    }

    @Override
    public int getItemCount() {
        return checkins.size();
    }

    /**
     * Appends to the list passed to the constructor, which must therefore be mutable; the caller
     * must notify the adapter for the new rows to show.
     */
    public void add(List<Checkin> checkins) {
        for (Checkin checkin : checkins) {
            this.checkins.add(checkin);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.label_date)
        TextView labelDate;
        @BindView(R.id.label_hour)
        TextView labelHour;
        @BindView(R.id.label_title)
        TextView labelTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
