/*
 * Feeds a ViewPager with one intro slide per AppToursModel, so the page count follows the list
 * size. Each page is inflated from item_app_tour and filled with the model's title, text and image
 * resource. It is added to the container and returned as its own page key. Because the view itself
 * is the key, isViewFromObject compares identity and destroyItem removes that same view.
 */
package net.solvotia.intro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.model.AppToursModel;

class AppToursAdapter extends PagerAdapter {
    private ArrayList<AppToursModel> toursArrayList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    AppToursAdapter(Context mContext, ArrayList<AppToursModel> toursArrayList) {
        this.mContext = mContext;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        // attachToRoot is false because the view is added by hand below; passing true would return
        // the container instead of the page.
        View itemView = mLayoutInflater.inflate(R.layout.item_app_tour, container, false);
        AppCompatTextView tvTitle = itemView.findViewById(R.id.tv_slide_title);
        AppCompatTextView tvDescription = itemView.findViewById(R.id.tv_slide_description);
        AppCompatImageView iv_image = itemView.findViewById(R.id.iv_image);

        // Boxing the id as an Integer makes Glide load it as a drawable resource.
        Glide.with(mContext).load(Integer.valueOf(toursArrayList.get(position).getImageID())).into(iv_image);
        tvTitle.setText(toursArrayList.get(position).getTitle());
        tvDescription.setText(toursArrayList.get(position).getDisplayText());

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires item_app_tour's root to be a RelativeLayout; any other root type
        // throws ClassCastException here.
        container.removeView((RelativeLayout) object);
    }
}
