/*
 * Feeds a RecyclerView from a list it shares with CompleteProfileActivity1, turning each non-null
 * entry into a header plus a wrapping row of option chips and each null entry into a footer. A
 * chip tap reads the row's current adapter position and goes either straight to selectOption or,
 * for the Age category, first through pickAge's dialog. selectOption writes the check flags into
 * the shared entries, then calls the ClickListener and then activity.updateData, in that order.
 * The adapter calls no notify method after a selection, so a chip's look changes only when the
 * list is refreshed or the row is rebound.
 */
package net.solvotia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.activity.CompleteProfile.CompleteProfileActivity1;
import net.solvotia.activity.CompleteProfile.CompleteProfileSingleton;
import net.solvotia.utility.ConstantEnum;

/**
 * Sections of CompleteProfileActivity1: each row shows a lookup category with its options as
 * chips; picking one checks it and its section and hands it to updateData, which saves it. The
 * Age section asks for the age in a picker first. A null entry is the end row.
 */
public class CompleteProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_SECTION = 0;
    private static final int TYPE_END = 1;
    /**
     * Inclusive bounds of the age picker; a stored age outside them is clamped when the dialog
     * opens.
     */
    private static final int MIN_AGE = 18;
    private static final int MAX_AGE = 55;
    /**
     * A checked chip is filled and outlined with COLOR_SELECTED and has white text; an unchecked
     * chip is white, outlined with COLOR_UNSELECTED, with COLOR_TEXT.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#E91E63");
    private static final int COLOR_UNSELECTED = Color.parseColor("#BDBDBD");
    private static final int COLOR_TEXT = Color.parseColor("#424242");

    private Context context;
    private CompleteProfileActivity1 activity;
    private ClickListener clickListener;
    /**
     * Starts empty so getItemCount works before the first doRefresh; after that it is the caller's
     * own list, not a copy.
     */
    private ArrayList<CompleteProfileSingleton.Data> dataList = new ArrayList<>();

    public interface ClickListener {
        void onItemClick(int position);

        void onSubItemClick(int position);
    }

    public CompleteProfileAdapter(Context context, CompleteProfileActivity1 activity, ClickListener clickListener) {
        this.context = context;
        this.activity = activity;
        this.clickListener = clickListener;
    }

    /**
     * Shows list; the adapter keeps the same list, so checks made here are visible to the screen.
     */
    public void doRefresh(ArrayList<CompleteProfileSingleton.Data> list) {
        dataList = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry becomes the footer row wherever it sits in the list.
        return dataList.get(position) == null ? TYPE_END : TYPE_SECTION;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_END) {
            return new EndViewHolder(inflater.inflate(R.layout.item_complete_profile_footer, parent, false));
        }
        return new SectionViewHolder(inflater.inflate(R.layout.item_complete_profile, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer holders take no data, so only section holders are bound; binding the null entry
        // would fail in bind.
        if (holder instanceof SectionViewHolder) {
            ((SectionViewHolder) holder).bind(dataList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Marks option childPosition of section parentPosition and its section as checked, then lets
     * the screen clear the other options and save the choice.
     */
    private void selectOption(int parentPosition, int childPosition) {
        // The flags are written straight into the shared entries, and this method unchecks
        // nothing, so any earlier choice in the section is still checked at this point.
        CompleteProfileSingleton.Data data = dataList.get(parentPosition);
        data.getSubDataList().get(childPosition).setCheck(true);
        data.setCheck(true);
        // The listener gets only the option index, not the section index, and runs before
        // updateData.
        if (clickListener != null) {
            clickListener.onSubItemClick(childPosition);
        }
        activity.updateData(parentPosition, childPosition, true);
    }

    /**
     * Age picker; the chosen age becomes the option's title, which updateData sends as "age".
     */
    private void pickAge(int parentPosition, int childPosition) {
        // Looked up once when the dialog opens; the OK handler writes into this same object.
        CompleteProfileSingleton.SubData subData = dataList.get(parentPosition).getSubDataList().get(childPosition);
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(MIN_AGE);
        picker.setMaxValue(MAX_AGE);
        // Fallback when the title is not a number or is null: the picker then opens at 18.
        int current = MIN_AGE;
        try {
            current = Integer.parseInt(subData.getTitle());
        } catch (Exception ignored) {
        }
        // Clamps the parsed age into the picker range, e.g. a title of "60" opens at 55 and "12"
        // opens at 18.
        picker.setValue(Math.max(MIN_AGE, Math.min(MAX_AGE, current)));
        new AlertDialog.Builder(context)
                .setTitle(dataList.get(parentPosition).getHeaderTitle())
                .setView(picker)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Only this path rewrites the title and marks the option; Cancel leaves the
                    // title and flags unchanged.
                    subData.setTitle(String.valueOf(picker.getValue()));
                    selectOption(parentPosition, childPosition);
                })
                .show();
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_section_icon;
        TextView tv_section_title;
        FlexboxLayout fl_options;

        SectionViewHolder(View itemView) {
            super(itemView);
            iv_section_icon = itemView.findViewById(R.id.iv_section_icon);
            tv_section_title = itemView.findViewById(R.id.tv_section_title);
            fl_options = itemView.findViewById(R.id.fl_options);
            fl_options.setFlexWrap(FlexWrap.WRAP);
            // Reports the row's position at tap time; NO_POSITION, seen while the row is being
            // removed or the list is being redone, is ignored.
            itemView.findViewById(R.id.ll_section_header).setOnClickListener(v -> {
                if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(getAdapterPosition());
                }
            });
        }

        /**
         * Rebuilds the whole row from the entry on every bind, so a recycled holder carries
         * nothing over from its previous section.
         */
        void bind(CompleteProfileSingleton.Data data) {
            tv_section_title.setText(data.getHeaderTitle());
            int icon = data.isCheck() ? data.getCheckDrawable() : data.getUncheckDrawable();
            // 0 means no drawable; the image is cleared so a reused holder does not keep the last
            // section's icon.
            if (icon != 0) {
                iv_section_icon.setImageResource(icon);
            } else {
                iv_section_icon.setImageDrawable(null);
            }

            // Holders are reused, so the old chips must go before new ones are added or they would
            // pile up.
            fl_options.removeAllViews();
            ArrayList<CompleteProfileSingleton.SubData> options = data.getSubDataList();
            // A section without an option list shows its header only.
            if (options == null) return;
            // Decided once per bind from the lookup category code, so every chip in the row takes
            // the same path when tapped.
            boolean isAge = data.getLookupCategory() == ConstantEnum.TickledType.Age_Lookup_Category_Code.getId();
            LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
            for (int i = 0; i < options.size(); i++) {
                CompleteProfileSingleton.SubData option = options.get(i);
                View chip = inflater.inflate(R.layout.item_complete_profile_option, fl_options, false);
                ImageView iv_option_icon = chip.findViewById(R.id.iv_option_icon);
                TextView tv_option_title = chip.findViewById(R.id.tv_option_title);
                tv_option_title.setText(option.getTitle());

                boolean checked = option.isCheck();
                int optionIcon = checked ? option.getCheckDrawable() : option.getUncheckDrawable();
                // An option without an icon hides the image, so the title stands alone in the
                // chip.
                if (optionIcon != 0) {
                    iv_option_icon.setVisibility(View.VISIBLE);
                    iv_option_icon.setImageResource(optionIcon);
                } else {
                    iv_option_icon.setVisibility(View.GONE);
                }
                tv_option_title.setTextColor(checked ? Color.WHITE : COLOR_TEXT);
                chip.setBackground(chipBackground(checked));

                // The option index is fixed at bind time; the section index is read at tap time
                // below, because the row can move after binding while chip order changes only with
                // a rebind.
                final int childPosition = i;
                chip.setOnClickListener(v -> {
                    int parentPosition = getAdapterPosition();
                    // Drops taps on a row that is no longer in the adapter.
                    if (parentPosition == RecyclerView.NO_POSITION) return;
                    if (isAge) {
                        pickAge(parentPosition, childPosition);
                    } else {
                        selectOption(parentPosition, childPosition);
                    }
                });
                fl_options.addView(chip);
            }
        }

        /**
         * Each chip gets its own drawable, since its fill and stroke depend on its own checked
         * state.
         */
        private GradientDrawable chipBackground(boolean checked) {
            float density = itemView.getResources().getDisplayMetrics().density;
            GradientDrawable drawable = new GradientDrawable();
            // 20dp radius and a 1dp stroke in pixels, e.g. density 2.75 gives a 55px radius and a
            // stroke of Math.round(2.75) = 3px.
            drawable.setCornerRadius(20 * density);
            drawable.setColor(checked ? COLOR_SELECTED : Color.WHITE);
            drawable.setStroke(Math.round(density), checked ? COLOR_SELECTED : COLOR_UNSELECTED);
            return drawable;
        }
    }

    /**
     * Footer holder; its layout is shown as inflated and binds no data.
     */
    static class EndViewHolder extends RecyclerView.ViewHolder {
        EndViewHolder(View itemView) {
            super(itemView);
        }
    }
}
