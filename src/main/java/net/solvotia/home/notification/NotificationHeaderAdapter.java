/*
 * Keeps an in-memory list of notification models behind a RecyclerView adapter and leaves view
 * creation and binding to subclasses. Each mutating method edits or replaces the list and then
 * calls notifyDataSetChanged, so the whole list redraws. The one exception is addAll given null.
 * Stable ids are switched on, and each id comes from the model's hashCode. Removal by id goes
 * through getNotificationId, which matches notification_id without regard to case.
 */
package net.solvotia.home.notification;

import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

import net.solvotia.model.GetAllNotifications;

public abstract class NotificationHeaderAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    private ArrayList<GetAllNotifications> mDataSet = new ArrayList<>();
    private AdapterView.OnItemClickListener onItemClickListener;

    public NotificationHeaderAdapter() {
        setHasStableIds(true);

    }


    public void doRefresh(ArrayList<GetAllNotifications> models) {
        // The caller's list becomes the backing list itself, so later changes the caller makes to
        // it show up here too.
        this.mDataSet = models;
        notifyDataSetChanged();
    }

    public void add(GetAllNotifications model) {
        mDataSet.add(model);
        notifyDataSetChanged();
    }

    public void add(int index, GetAllNotifications model) {
        mDataSet.add(index, model);
        notifyDataSetChanged();
    }

    public void set(int index, GetAllNotifications model) {
        mDataSet.set(index, model);
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents rather than appending; a null collection leaves both the list and the
     * view untouched.
     */
    public void addAll(Collection<? extends GetAllNotifications> collection) {
        if (collection != null) {
            mDataSet.clear();
            mDataSet.addAll(collection);
            notifyDataSetChanged();
        }
    }


    public void clear() {
        mDataSet.clear();
        notifyDataSetChanged();
    }

    public void remove(String object) {
        int index = getNotificationId(object);
        if (index >= 0) {
            mDataSet.remove(index);
        }
        // Notifies even when no match was found, so an unknown id still triggers a full redraw.
        notifyDataSetChanged();
    }

    public GetAllNotifications getItem(int position) {
        return mDataSet.get(position);
    }

    /**
     * Returns the list position of the first case-insensitive match, not an id, or -1 when there
     * is none.
     */
    public int getNotificationId(String notification_id) {

        int i;
        for (i = 0; i < mDataSet.size(); i++) {
            if (mDataSet.get(i).notification_id.equalsIgnoreCase(notification_id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public long getItemId(int i) {
        return getItem(i).hashCode();
    }


    @Override
    public int getItemCount() {
        return mDataSet.size();
    }


}
