/*
 * Feeds a sticky-header list of contacts: each row shows a name, one phone number, a Glide-loaded
 * profile image and two buttons whose clicks go to an OnActionListener. Rows are grouped by the
 * first character of the name, with getHeaderId deciding which rows share a header and
 * getHeaderView drawing that letter. getPositionForSection maps a side-bar letter to the first row
 * with that sort letter, so the list can jump to it. The data list is read on every bind, and
 * every entry needs a non-empty name and sort letter.
 */
package net.solvotia.settings.invite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import jagerfield.mobilecontactslibrary.ElementContainers.NumberContainer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import net.solvotia.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ContactListAdapter extends BaseAdapter implements StickyListHeadersAdapter {


    /**
     * Kept as the caller's list, not copied; the search filter supplies a new list and a new
     * adapter instead of changing this one.
     */
    private ArrayList<ContactData> contactData;
    private Context context;
    private OnActionListener listener;
    /**
     * Captured once, so capitalize keeps using the locale that was current when the adapter was
     * created.
     */
    private Locale locale = Locale.getDefault();

    /**
     * Both buttons are handed over so the listener can swap their visibility itself; the adapter
     * never changes them.
     */
    public interface OnActionListener {
        void onInvite(String number, AppCompatButton btn_invited, AppCompatButton btn_invite);

        void onInvited(AppCompatButton btn_invite, AppCompatButton btn_invited);
    }

    ContactListAdapter(Context context, ArrayList<ContactData> contactData, OnActionListener listener) {
        this.contactData = contactData;
        this.context = context;
        this.listener = listener;
    }


    @Override
    public View getHeaderView(int position, View view, ViewGroup viewGroup) {
        HeadViewHolder holder;

        if (view != null) {
            holder = (HeadViewHolder) view.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(R.layout.list_item_addressbook_header, null);
            holder = new HeadViewHolder(view);
            view.setTag(holder);

        }
        // Capitalizes every row's name on each header request and then reads only the one at
        // position, so the header letter is the uppercased first character of that row's name.
        List<String> list = new ArrayList<>();
        for (int a = 0; a < contactData.size(); a++) {
            list.add(capitalize(contactData.get(a).getName()));

        }

        holder.mHeadText.setText(String.valueOf(list.get(position).charAt(0)));
        return view;
    }

    @Override
    public long getHeaderId(int i) {
        // The char code is the group key, so consecutive rows starting with 'A' all get 65 and
        // share one header.
        return contactData.get(i).getName().charAt(0);
    }

    @Override
    public int getCount() {
        // Only this method tolerates a null list; the others index into it directly.
        return contactData == null ? 0 : contactData.size();
    }

    @Override
    public Object getItem(int i) {
        return contactData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A recycled row carries its ViewHolder in the view tag, so findViewById runs only when a
        // row is first inflated.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(R.layout.row_display_contacts, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        holder.personNameTextView.setText(contactData.get(position).getName());

        LinkedList<NumberContainer> numbeInfo = contactData.get(position).getNumber();
        // Cleared first so a recycled row never keeps the previous contact's number; each pass of
        // the loop overwrites it, so the last number shows and an empty list leaves it blank.
        holder.tv_number.setText("");

        for (int i = 0; i < numbeInfo.size(); i++) {
            holder.tv_number.setText(numbeInfo.get(i).elementValue());
        }

        String profileImage = contactData.get(position).getUrl();

        // Alternates by row: position 0 gets the even placeholder, position 1 the odd one,
        // position 2 the even one again.
        int placeHolder = (position % 2 == 0) ? R.drawable.ic_contact_placeholder_even : R.drawable.ic_contact_placeholder_odd;


        Glide.with(context)
                .load(profileImage)
                .error(placeHolder)
                .placeholder(placeHolder)
                .into(holder.ivProfileUser);

        // Listeners are re-set on every bind; the invite handler reads the number from the text
        // view at click time, so it matches whatever this row currently shows.
        ViewHolder finalHolder1 = holder;
        holder.btn_invite.setOnClickListener(v ->
                listener.onInvite(finalHolder1.tv_number.getText().toString(), finalHolder1.btn_invited, finalHolder1.btn_invite));

        ViewHolder finalHolder = holder;
        holder.btn_invited.setOnClickListener(v ->
                listener.onInvited(finalHolder.btn_invite, finalHolder.btn_invited));

        return view;
    }


    public int getSectionForPosition(int position) {
        // Returns the char code of the stored sort letter, e.g. 'B' gives 66.
        return contactData.get(position).getSortLetters().charAt(0);

    }

    public int getPositionForSection(int section) {
        // Linear scan for the first row whose capitalized sort letter equals section; -1 means no
        // contact has that letter.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = capitalize(contactData.get(i).getSortLetters());
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    static class HeadViewHolder {
        AppCompatTextView mHeadText;

        HeadViewHolder(View itemView) {
            mHeadText = itemView.findViewById(R.id.titleTextView);
        }
    }

    static class ViewHolder {
        AppCompatTextView personNameTextView, tv_number;
        CircleImageView ivProfileUser;
        AppCompatButton btn_invite, btn_invited;

        ViewHolder(View itemView) {
            personNameTextView = itemView.findViewById(R.id.tv_name);
            tv_number = itemView.findViewById(R.id.tv_number);
            ivProfileUser = itemView.findViewById(R.id.ivProfileUser);

            btn_invite = itemView.findViewById(R.id.btn_invite);
            btn_invited = itemView.findViewById(R.id.btn_invited);

        }
    }

    private String capitalize(String string) {
        // Null or empty input yields an empty string; otherwise only the first character is
        // uppercased, e.g. "bob" becomes "Bob".
        if (string == null || string.length() <= 0) {
            return "";
        }
        String str = string.substring(0, 1).toUpperCase(locale) + string.substring(1);
        return str;
    }
}
