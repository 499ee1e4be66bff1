/*
 * Supplies ViewPager pages built from SubscriptionSingleton.SubscriptionModel entries, one page
 * per list entry. Each page inflates item_subscription and fills its image, title and description.
 * The inflated view itself is the page key: isViewFromObject compares by identity and destroyItem
 * removes that same view from the container.
 */
package net.solvotia.Subscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.solvotia.R;

class SubscriptionViewPagerAdapter extends PagerAdapter {

    private ArrayList<SubscriptionSingleton.SubscriptionModel> toursArrayList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    SubscriptionViewPagerAdapter(Context context, ArrayList<SubscriptionSingleton.SubscriptionModel> toursArrayList) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.toursArrayList = toursArrayList;
    }

    @Override
    public int getCount() {
        return toursArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.item_subscription, container, false);
        try {

            LinearLayout cvMain = itemView.findViewById(R.id.cvMain);

            ImageView ivImage = itemView.findViewById(R.id.ivImage);
            TextView tvTitle = itemView.findViewById(R.id.tvTitle);
            TextView tvDescription = itemView.findViewById(R.id.tvDescription);

            // getImage supplies a drawable resource id; the Drawable is resolved here and then
            // handed to Glide for display.
            Glide.with(mContext).load(mContext.getDrawable(toursArrayList.get(position).getImage())).into(ivImage);
            tvTitle.setText(toursArrayList.get(position).getTitle());
            tvDescription.setText(toursArrayList.get(position).getDescription());

            // The page is attached only after it has been filled. If filling throws, the view is
            // still returned as the key but was never added to the container.
            container.addView(itemView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is cast to RelativeLayout before removal, so the root of
        // item_subscription has to be one.
        container.removeView((RelativeLayout) object);
    }

}
