/*
 * Shows subscription plans as RecyclerView rows where only one row can be selected at a time. Each
 * bind reads a SubscriptionModel to set the count, price and a "Week" or "Months" title, and draws
 * a highlight and zoom-in animation on the selected row. A row tap marks its model selected and
 * clears every other model, both in this adapter's list and in the list held by the current
 * SubscriptionActivity instance. It then reports the tap to the registered item listener and
 * rebinds all rows so the highlight moves.
 */
package net.solvotia.Subscription;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

import net.solvotia.R;
import net.solvotia.utility.Globals;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.ViewHolder> {

    /**
     * Updated to the tapped row's bind-time position on each row click; it starts at 0 before any
     * tap.
     */
    public int currentPosition = 0;
    private Globals globals;
    private Context context;
    private Activity activity;
    private List<SkuDetails> skuDetailsList;
    private List<SubscriptionModel> subscriptionModelList;
    private AdapterView.OnItemClickListener onItemClickListener;
    private BillingClient billingClient;


    public SubscriptionAdapter(Context context, Activity activity, List<SubscriptionModel> subscriptionModelList, List<SkuDetails> skuDetailsList, BillingClient billingClient) {
        this.context = context;
        this.activity = activity;
        // The application object must be a Globals, otherwise this cast throws from the
        // constructor.
        globals = (Globals) context.getApplicationContext();

        this.skuDetailsList = skuDetailsList;
        this.subscriptionModelList = subscriptionModelList;
        this.billingClient = billingClient;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Reports the tap with a null parent, the holder's current adapter position and its item id.
     * Nothing happens if no listener was set.
     */
    public void onItemHolderClick(SubscriptionAdapter.ViewHolder itemHolder) {
        if (onItemClickListener != null)
            onItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
    }

    @Override
    public SubscriptionAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        try {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_subscription_data, viewGroup, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // If inflation fails, view stays null and is still passed to the ViewHolder.
        return new ViewHolder(view, this, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        try {

            // Both animations are loaded again on every bind; only zoom-in is started.
            final Animation animZoomIn = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
            final Animation animZoomOut = AnimationUtils.loadAnimation(context, R.anim.zoom_out);
            viewHolder.tvMonthCount.setText(subscriptionModelList.get(position).getMonths());

            SubscriptionSingleton subscriptionSingleton = SubscriptionSingleton.getInstance();
            // The title is "Week" only when the model's SKU equals the singleton's oneWeekSku. A
            // model built without SkuDetails throws here, and the catch then skips the rest of the
            // bind, including the click listener.
            if (subscriptionModelList.get(position).getSkuDetails().getSku().equals(subscriptionSingleton.oneWeekSku)) {
                viewHolder.tvTitle.setText("Week");
            } else {
                viewHolder.tvTitle.setText("Months");
            }
            viewHolder.tvPrice.setText(subscriptionModelList.get(position).getPrice());
            if (subscriptionModelList.get(position).isSelected()) {
                viewHolder.llMonths.setBackground(context.getResources().getDrawable(R.drawable.curved_gray_bg_other));
                viewHolder.tvMonthBG.setBackground(context.getResources().getDrawable(R.drawable.gradient_two));
                viewHolder.tvMonthBG.setVisibility(View.VISIBLE);
                viewHolder.llMonths.startAnimation(animZoomIn);
            } else {
                viewHolder.llMonths.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                viewHolder.tvMonthBG.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                viewHolder.tvMonthBG.setVisibility(View.INVISIBLE);
            }

            // position is captured when the row is bound, so a tap uses the row's index as of its
            // last bind. Example: tapping row 2 of 4 selects index 2 and clears indices 0, 1 and 3
            // in both lists.
            viewHolder.cvMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentPosition = position;
                    subscriptionModelList.get(position).setSelected(true);
                    if (SubscriptionActivity.getInstance() != null) {
                        SubscriptionActivity.getInstance().subscriptionModelList.get(position).setSelected(true);
                    }
                    for (int i = 0; i < subscriptionModelList.size(); i++) {
                        if (i != position) {
                            subscriptionModelList.get(i).setSelected(false);
                            if (SubscriptionActivity.getInstance() != null) {
                                SubscriptionActivity.getInstance().subscriptionModelList.get(i).setSelected(false);
                            }
                        }
                    }
                    onItemHolderClick(viewHolder);
                    // The whole list is rebound so every row redraws its highlight from the
                    // updated flags.
                    notifyDataSetChanged();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return subscriptionModelList != null ? subscriptionModelList.size() : 0;
    }

    public List<SubscriptionModel> getItems() {
        return subscriptionModelList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView iv_profile_image;
        LinearLayout cvMain, llMonths;
        IProductClickListener iProductClickListener;
        AppCompatTextView tvMonthCount, tvPrice, tvMonthBG, tvTitle;
        SubscriptionAdapter newUserAdapter;

        public void setiProductClickListener(IProductClickListener iProductClickListser) {
            this.iProductClickListener = iProductClickListser;
        }

        public ViewHolder(View itemView, SubscriptionAdapter adapter, int viewType) {
            super(itemView);
            cvMain = itemView.findViewById(R.id.cvMain);
            llMonths = itemView.findViewById(R.id.llMonths);
            tvMonthBG = itemView.findViewById(R.id.tvMonthBG);
            tvMonthCount = itemView.findViewById(R.id.tvMonthCount);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvTitle  = itemView.findViewById(R.id.tvTitle);
            newUserAdapter = adapter;
        }

        /**
         * The adapter is told first, then iProductClickListener, which must be set with
         * setiProductClickListener beforehand or this call throws.
         */
        @Override
        public void onClick(View view) {
            newUserAdapter.onItemHolderClick(ViewHolder.this);
            iProductClickListener.onProductClickListener(view, getAdapterPosition());
        }
    }
}
