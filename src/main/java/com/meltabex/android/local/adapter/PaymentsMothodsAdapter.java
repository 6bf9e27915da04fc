/*
 * Shows payment methods in a grid. Each cell gets the trimmed description as its label and an icon
 * looked up by name among the app's drawables. The adapter reads the caller's list by position at
 * bind time, and the holder only finds its two views.
 */
package com.meltabex.android.local.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.AllPaymentMethods;

import java.util.List;

public class PaymentsMothodsAdapter extends RecyclerView.Adapter<PaymentsMothodsAdapter.ViewHolder> {

    private Context context;
    /**
     * Read by position in onBindViewHolder and getItemCount, and not copied, so later changes to
     * the caller's list show up on the next bind.
     */
    private List<AllPaymentMethods> allPaymentMethodses;

    public PaymentsMothodsAdapter(Context context ,List<AllPaymentMethods> allPaymentMethodses) {
        this.allPaymentMethodses = allPaymentMethodses;
        this.context = context;
    }

    @Override
    public PaymentsMothodsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item_payments_methods, parent, false);
        return new PaymentsMothodsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaymentsMothodsAdapter.ViewHolder holder, int position) {

        AllPaymentMethods allPaymentMethods = allPaymentMethodses.get(position);

         holder.labelNamePayments.setText(allPaymentMethods.getDescription().trim());

        // The icon is a drawable named after the payment method
        String name = allPaymentMethods.getName().toLowerCase().replace(" ", "_");

        // Resolves the derived name against this package's drawables; for example, "Credit Card"
        // becomes credit_card. getIdentifier returns 0 when no drawable has that name.
        int resourceId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());

        // Called on every bind, so a recycled cell always replaces its earlier icon.
        holder.imageViewPayments.setImageResource(resourceId);
    }

    @Override
    public int getItemCount() {
        return allPaymentMethodses.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.label_name_payments)
        TextView labelNamePayments;
        @BindView(R.id.image_view_payments)
        ImageView imageViewPayments;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
