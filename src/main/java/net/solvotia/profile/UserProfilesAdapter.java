/*
 * A PagerAdapter where each page is a separately inflated view holding one Glide-loaded photo.
 * instantiateItem adds that view to the pager and returns it as the page key, isViewFromObject
 * matches by identity, and destroyItem removes the same view.
 */
package net.solvotia.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import net.solvotia.R;

/**
 * The photo pages of a profile card: one image per URL.
 */
public class UserProfilesAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<String> imageUrls;

    public UserProfilesAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of an exception.
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly below, and
        // adding one view twice would throw.
        View view = LayoutInflater.from(context).inflate(R.layout.item_profile_image, container, false);
        AppCompatImageView iv_profile_image = view.findViewById(R.id.iv_profile_page_image);
        Glide.with(context).load(imageUrls.get(position))
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.place_holder).error(R.drawable.place_holder))
                .into(iv_profile_image);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
