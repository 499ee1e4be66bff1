/*
 * Feeds a RecyclerView with discover cards, one per user, showing name, age, location and display
 * name. Each card also shows the first picture and a pageable strip of all the user's pictures.
 * Each bind wires the picture pager, its page indicator and two edge views that step one picture
 * back or forward. It also wires a bottom area that opens the full profile with a shared-element
 * transition and request code 102. A tap on the whole row goes instead to an optional
 * AdapterView.OnItemClickListener. The list is replaced wholesale by doRefresh or grown one item
 * at a time by addData.
 */
package net.solvotia.discover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rd.PageIndicatorView;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.model.DiscoverNewUserModel;
import net.solvotia.profile.UserProfileActivity1;
import net.solvotia.profile.UserProfilesAdapter;
import net.solvotia.utility.Constant;
import net.solvotia.utility.FirebaseAnalyticsConstant;
import net.solvotia.utility.Globals;

public class NewUserAdapter extends RecyclerView.Adapter<NewUserAdapter.ViewHolder> {
    /**
     * Holds whichever list doRefresh was last given, by reference; getItems hands out the same
     * list, so changes made through it show only after a notify call.
     */
    private ArrayList<DiscoverNewUserModel.Data> discoverNewUserList = new ArrayList<>();
    private Context context;
    private Activity activity;

    private Globals globals;
    private AdapterView.OnItemClickListener onItemClickListener;

    public NewUserAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        // The application context is cast to Globals, so the app's Application class must be
        // Globals or this constructor throws ClassCastException.
        this.globals = (Globals) context.getApplicationContext();
    }

    public void doRefresh(ArrayList<DiscoverNewUserModel.Data> carsArrayList) {
        // Keeps the caller's list by reference and redraws every row; a null list is allowed,
        // since getItemCount then reports 0.
        this.discoverNewUserList = carsArrayList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void onItemHolderClick(NewUserAdapter.ViewHolder itemHolder) {
        // Forwards a row click with a null parent, the row view, its current adapter position and
        // item id; without a listener the click is dropped. The position can be
        // RecyclerView.NO_POSITION if the row is being removed.
        if (onItemClickListener != null)
            onItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
    }

    @NonNull
    @Override
    public NewUserAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        try {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover_new_user_single_item, parent, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ViewHolder(view, this, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull NewUserAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        try {

            // Name line is first name, last name, then age after a comma, e.g. names A and B with
            // age 29 give "A B, 29".
            holder.tv_name.setText(discoverNewUserList.get(position).first_name + " " + discoverNewUserList.get(position).last_name + ", " + discoverNewUserList.get(position).age);
            holder.tv_location.setText(discoverNewUserList.get(position).loc_name);
            holder.tv_display_name.setText(discoverNewUserList.get(position).display_name);

            // Takes the first picture. A user with no pictures makes get(0) throw, and the catch
            // below then removes the bottom click listener.
            Glide.with(context).load(discoverNewUserList.get(position).all_media.get(0)).apply(new RequestOptions().centerInside().placeholder(R.drawable.place_holder).error(R.drawable.place_holder)).into(holder.iv_profile_image);

            // A new pager adapter is built on every bind, so a recycled holder shows this user's
            // pictures and not the previous row's.
            setProfileImageAdapter(discoverNewUserList.get(position).all_media, holder.vp_user_profile_images, holder.indicator, holder.viewLeft, holder.viewRight);


            holder.bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_DISCOVER_3_CARD_DETAIL, "");

                        // The five pairs link this row's views to shared-element names in the
                        // profile screen, whose views must carry the same transition names for the
                        // animation to match.
                        Pair<View, String> p1 = Pair.create((View) holder.vp_user_profile_images, "viewpager");
                        Pair<View, String> p2 = Pair.create((View) holder.tv_name, "name");
                        Pair<View, String> p3 = Pair.create((View) holder.tv_location, "location");
                        Pair<View, String> p4 = Pair.create((View) holder.tv_display_name, "displayname");
                        Pair<View, String> p5 = Pair.create((View) holder.cvMain, "mainview");
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, p1, p2, p3, p4, p5);

                        Intent intent = new Intent(context, UserProfileActivity1.class);
                        // The profile screen receives the card's basic fields and full picture
                        // list. Its result returns to the host activity's onActivityResult with
                        // request code 102.
                        intent.putExtra("UserId", discoverNewUserList.get(position).id_user);
                        intent.putExtra(Constant.BT_From_Discover, true);
                        intent.putExtra("first_name", discoverNewUserList.get(position).first_name);
                        intent.putExtra("last_name", discoverNewUserList.get(position).last_name);
                        intent.putExtra("age", discoverNewUserList.get(position).age);
                        intent.putExtra("display_location", discoverNewUserList.get(position).loc_name);
                        intent.putExtra("Image", discoverNewUserList.get(position).all_media);
                        intent.putExtra("display_headline", discoverNewUserList.get(position).display_headline);
                        activity.startActivityForResult(intent, 102, options.toBundle());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the listener keeps a recycled row from holding a click handler bound to
            // another position after a failed bind.
            holder.bottom.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return discoverNewUserList != null ? discoverNewUserList.size() : 0;
    }

    public ArrayList<DiscoverNewUserModel.Data> getItems() {
        return discoverNewUserList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout cvMain;
        ImageView iv_profile_image;
        AppCompatTextView tv_name, tv_distance, tv_display_name, tv_location;
        ViewPager vp_user_profile_images;
        PageIndicatorView indicator;
        LinearLayout bottom;
        View viewLeft, viewRight;
        NewUserAdapter newUserAdapter;

        public ViewHolder(View v, NewUserAdapter newUserAdapter, int position) {
            super(v);
            cvMain = (LinearLayout) v.findViewById(R.id.cvMain);
            iv_profile_image = v.findViewById(R.id.iv_profile_image);
            tv_name = v.findViewById(R.id.tv_name);
            tv_display_name = v.findViewById(R.id.tv_display_name);
            tv_location = v.findViewById(R.id.tv_location);
            indicator = v.findViewById(R.id.indicator);
            vp_user_profile_images = v.findViewById(R.id.vp_user_profile_images);
            bottom = v.findViewById(R.id.bottom);
            viewLeft = v.findViewById(R.id.viewLeft);
            viewRight = v.findViewById(R.id.viewRight);
            this.newUserAdapter = newUserAdapter;
            // The whole row reports clicks through onClick below to the adapter's item listener,
            // separately from the bottom area's profile-opening listener set in onBindViewHolder.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            newUserAdapter.onItemHolderClick(NewUserAdapter.ViewHolder.this);

        }
    }

    private void setProfileImageAdapter(ArrayList<String> profileCardPictures, ViewPager vp_user_profile_images, PageIndicatorView indicator, View viewLeft, View viewRight) {

        vp_user_profile_images.setAdapter(new UserProfilesAdapter(context, profileCardPictures));
        indicator.setViewPager(vp_user_profile_images);
        vp_user_profile_images.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
            }
        });

        // Tapping the left edge shows the previous picture
        viewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int tab = vp_user_profile_images.getCurrentItem();

                    // Steps back one picture, stopping at the first.
                    if (tab != 0) {
                        tab--;
                        vp_user_profile_images.setCurrentItem(tab);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Tapping the right edge shows the next picture
        viewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int tab = vp_user_profile_images.getCurrentItem();

                    // Steps forward while not on the last picture. With 3 pictures the pages are 0
                    // to 2, so a tap on page 2 does nothing.
                    if (tab < profileCardPictures.size() - 1) {
                        tab++;
                        vp_user_profile_images.setCurrentItem(tab);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void addData(DiscoverNewUserModel.Data data) {
        // A null list, possible after doRefresh(null), is replaced with a new empty one before
        // adding.
        if (discoverNewUserList == null) {
            discoverNewUserList = new ArrayList<>();
        }
        discoverNewUserList.add(data);
        // After the add the list holds at least one item, so the insert is reported at the last
        // index; e.g. a size of 4 after adding reports position 3.
        if (discoverNewUserList != null && discoverNewUserList.size() == 0)
            notifyItemInserted(0);
        else
            notifyItemInserted(discoverNewUserList.size() - 1);
    }
}
