/*
 * Builds one ViewPager page per discovered user, showing name with age, display name, location and
 * a profile image. A tap on a page is reported as its index through the adapter's own
 * OnItemClickListener interface. Each page's root view is both added to the container and returned
 * as the page key, which is why isViewFromObject compares by identity and destroyItem removes that
 * same view.
 */
package net.solvotia.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.model.DiscoverNewUserModel;
import net.solvotia.utility.Globals;

public class DiscoverPagerAdapter extends PagerAdapter {
    /**
     * doRefresh replaces this with the caller's list object itself, not a copy.
     */
    private ArrayList<DiscoverNewUserModel.Data> discoverNewUserList = new ArrayList<>();
    private Context mContext;
    private Globals globals;
    public OnItemClickListener onItemClickListener;

    public DiscoverPagerAdapter(Context context) {
        mContext = context;
        globals = (Globals) context.getApplicationContext();
    }

    public void doRefresh(ArrayList<DiscoverNewUserModel.Data> iList) {
        this.discoverNewUserList = iList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * Each call inflates a fresh page, and the click handler captures the position given here, so
     * a tap reports the index the page was built for.
     */
    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        ViewGroup layout = null;
        try {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            layout = (ViewGroup) inflater.inflate(R.layout.item_discover_new_user_single_item, collection, false);

            LinearLayout cvMain = layout.findViewById(R.id.cvMain);
            ImageView iv_profile_image = layout.findViewById(R.id.iv_profile_image);
            AppCompatTextView tv_name = layout.findViewById(R.id.tv_name);
            AppCompatTextView tv_display_name = layout.findViewById(R.id.tv_display_name);
            AppCompatTextView tv_location = layout.findViewById(R.id.tv_location);
            // The name line is first name, last name, then the age after a comma, for example "Ana
            // Lee, 29".
            tv_name.setText(discoverNewUserList.get(position).first_name + " " + discoverNewUserList.get(position).last_name + ", " + discoverNewUserList.get(position).age);
            tv_location.setText(discoverNewUserList.get(position).loc_name);
            tv_display_name.setText(discoverNewUserList.get(position).display_name);
            RequestOptions options = new RequestOptions().centerInside().placeholder(R.drawable.place_holder).error(R.drawable.place_holder);
            Glide.with(mContext).load(discoverNewUserList.get(position).media).apply(options).into(iv_profile_image);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(position);
                }
            });

            // The page is attached to the container here because PagerAdapter expects
            // instantiateItem to add its own view.
            collection.addView(layout);
        } catch (Exception e) {
            // If any step throws, the exception is printed and the layout built so far is
            // returned, or null if inflation failed.
            e.printStackTrace();
        }
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return discoverNewUserList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
