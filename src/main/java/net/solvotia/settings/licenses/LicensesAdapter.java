/*
 * Adapts a list of LicensesDetail to RecyclerView rows that show only each entry's name. Each row
 * forwards its clicks through its ViewHolder to onItemHolderClick. That method calls the optional
 * AdapterView.OnItemClickListener with a null parent, the row view, the adapter position and the
 * item id. The list is held by reference, so binding and getItemCount read whatever the caller's
 * list holds.
 */
package net.solvotia.settings.licenses;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.model.LicensesDetail;

public class LicensesAdapter extends RecyclerView.Adapter<LicensesAdapter.ViewHolder> {

    private Activity activity;
    ArrayList<LicensesDetail> mDataSet;
    private AdapterView.OnItemClickListener onItemClickListener;

    public LicensesAdapter(Activity activity, ArrayList<LicensesDetail> mDataSet) {
        this.activity = activity;
        this.mDataSet = mDataSet;

    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Does nothing until setOnItemClickListener has been called; the parent argument is always
     * null because no AdapterView is involved.
     */
    private void onItemHolderClick(ViewHolder holder) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_licenses, viewGroup, false);
        return new ViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // When binding fails, the error is printed and a recycled row keeps its earlier text.
        try {
            viewHolder.setDataToView(mDataSet, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LicensesAdapter mAdapter;
        AppCompatTextView tv_name;

        /**
         * The holder becomes the row's click listener once, when it is created, so recycled rows
         * keep forwarding clicks.
         */
        ViewHolder(View view, LicensesAdapter mAdapter) {
            super(view);
            this.mAdapter = mAdapter;
            tv_name = view.findViewById(R.id.tv_name);
            view.setOnClickListener(this);
        }

        void setDataToView(ArrayList<LicensesDetail> mDataSet, int pos) throws Exception {
            tv_name.setText(mDataSet.get(pos).getName());
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }

}
