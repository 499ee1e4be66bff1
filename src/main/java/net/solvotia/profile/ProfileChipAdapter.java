/*
 * An adapter for the profile chip lists. It holds a list of answers, inflates item_profile_chip,
 * and in onBindViewHolder styles each chip from its is_same flag. doRefresh replaces the list and
 * redraws everything. The four Profile…Adapter subclasses only add a constructor.
 */
package net.solvotia.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.model.GetProfileSingleModel;

/**
 * One chip per answer of another user's profile (desc_lookup). Answers the viewer shares
 * (is_same) are green with white text; the others have a red outline and primary-colour text, the
 * same look as the single chips on the profile screen.
 */
public class ProfileChipAdapter extends RecyclerView.Adapter<ProfileChipAdapter.ViewHolder> {

    private final Context context;
    private ArrayList<GetProfileSingleModel.Data> itemModels = new ArrayList<>();

    public ProfileChipAdapter(Context context) {
        this.context = context;
    }

    public void doRefresh(ArrayList<GetProfileSingleModel.Data> itemModels) {
        // A null argument becomes an empty list, so getItemCount returns 0 instead of failing.
        // Otherwise the caller's list is kept by reference.
        this.itemModels = itemModels != null ? itemModels : new ArrayList<GetProfileSingleModel.Data>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_chip, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GetProfileSingleModel.Data data = itemModels.get(position);
        holder.tv_chip.setText(data.desc_lookup);
        // Both branches set the text colour and the background, because a recycled holder keeps
        // the style of the chip it showed before. Setting only one case would leave stale colours
        // on reused rows.
        if (data.is_same) {
            // The null theme means the colour and drawable are resolved without any theme, which
            // is enough for plain resource values.
            holder.tv_chip.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.white_color, null));
            holder.tv_chip.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.fill_rounded_green_rectangle, null));
        } else {
            holder.tv_chip.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.colorPrimary, null));
            holder.tv_chip.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.rounded_corner_red_rectangle, null));
        }
    }

    @Override
    public int getItemCount() {
        return itemModels.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tv_chip;

        ViewHolder(View itemView) {
            super(itemView);
            tv_chip = itemView.findViewById(R.id.tv_chip);
        }
    }
}
