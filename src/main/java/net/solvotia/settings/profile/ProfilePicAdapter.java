/*
 * Shows the profile photo grid. The host passes a list of GetAllProfileMedia.Data to doRefresh,
 * and each row loads its remote media_aws or local imageFile with Glide. Photo and remove taps go
 * back to the host through OnProfilePicItemClickListener, together with the adapter position. A
 * row shows a progress bar and a camera overlay while its isLoader flag is set, and slot 0 is kept
 * fixed with no remove button and no photo click. Rows reached for the first time scale in,
 * tracked by lastPosition, and showLoader/hideLoader drive the progress bar of the most recently
 * created holder.
 */
package net.solvotia.settings.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Random;

import net.solvotia.R;
import net.solvotia.model.GetAllProfileMedia;

public class ProfilePicAdapter extends RecyclerView.Adapter<ProfilePicAdapter.ViewHolder> {
    /**
     * Set only by doRefresh, which stores the caller's list reference, so binding and getItemCount
     * read that same list.
     */
    private ArrayList<GetAllProfileMedia.Data> itemModels;
    /**
     * Highest position that has been animated so far. Starting at -1 means position 0 animates on
     * its first bind.
     */
    private int lastPosition = -1;
    private Context context;
    /**
     * Reassigned in every ViewHolder constructor, so it points at the progress bar of the last
     * holder RecyclerView created.
     */
    ProgressBar clonProgressBar;
    OnProfilePicItemClickListener onProfilePicItemClickListener;
    ProfilePicAdapter(Context context,OnProfilePicItemClickListener onProfilePicItemClickListener) {
        this.context = context;
        this.onProfilePicItemClickListener=onProfilePicItemClickListener;
    }

    /**
     * lastPosition is not reset here, so after a refresh only positions beyond those already shown
     * get the scale-in animation.
     */
    public void doRefresh(ArrayList<GetAllProfileMedia.Data> itemModels) {
        this.itemModels = itemModels;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.add_photo_layout_single, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setDataToView(itemModels.get(position));

        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return itemModels.size();
    }

     /**
      * Inner rather than static so it can reach context, the click listener and clonProgressBar of
      * the enclosing adapter.
      */
     class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView iv_photo,iv_remove_photo,fl_camera;
        ProgressBar pb_add_profile;

        ViewHolder(View itemView) {
            super(itemView);
            iv_photo = itemView.findViewById(R.id.iv_photo);
            iv_remove_photo = itemView.findViewById(R.id.iv_remove_photo);
            pb_add_profile = itemView.findViewById(R.id.pb_add_profile);
            fl_camera=itemView.findViewById(R.id.fl_camera);
            clonProgressBar=pb_add_profile;
            // Both views share one handler, which tells them apart by view id.
            iv_photo.setOnClickListener(this::onClick);
            iv_remove_photo.setOnClickListener(this::onClick);

        }
        /**
         * Visibility is decided in layers, and each later step overrides the earlier ones: content
         * sets the remove button, isLoader may hide it, and slot 0 hides it last. Example: an item
         * at position 2 with media_aws set and isLoader true ends with the remove button gone and
         * the progress bar and camera overlay shown.
         */
        void setDataToView(GetAllProfileMedia.Data data) {
            iv_photo.setClipToOutline(true);
            fl_camera.setClipToOutline(true);
            if (data.media_aws != null) {
                Glide.with(context).load(data.media_aws)
                        .apply(new RequestOptions().placeholder(R.drawable.place_holder)
                                .error(R.drawable.place_holder).centerInside()).into(iv_photo);

            }
            // When both sources are set outside slot 0, this second Glide request on the same view
            // replaces the media_aws request, so the local file is what shows.
            if (data.imageFile != null && getAdapterPosition() != 0) {
                Glide.with(context).load(data.imageFile)
                        .apply(new RequestOptions().placeholder(R.drawable.place_holder)
                                .error(R.drawable.place_holder).centerInside()).into(iv_photo);
                iv_remove_photo.setVisibility(View.VISIBLE);
            }
            // Overrides the remove-button visibility set above: it is shown whenever either source
            // exists.
            if(data.media_aws==null&&data.imageFile==null){
                iv_remove_photo.setVisibility(View.GONE);
            }else {
                iv_remove_photo.setVisibility(View.VISIBLE);
            }
            if (data.isLoader){
                pb_add_profile.setVisibility(View.VISIBLE);
                pb_add_profile.setIndeterminate(true);
                fl_camera.setVisibility(View.VISIBLE);
                iv_remove_photo.setVisibility(View.GONE);
            }else {
                pb_add_profile.setVisibility(View.GONE);
                pb_add_profile.setIndeterminate(false);
                fl_camera.setVisibility(View.GONE);
            }
            // Slot 0 stays fixed. It gets no remove button, and the photo is made non-clickable so
            // taps on it are ignored.
            if (getAdapterPosition() == 0){
                iv_remove_photo.setVisibility(View.GONE);
                iv_photo.setClickable(false);
            }else {
                iv_photo.setClickable(true);
            }

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_photo:
                    // getAdapterPosition is read at tap time, so the listener gets the row's
                    // current position even if items moved after binding.
                    onProfilePicItemClickListener.OnImageClick(getAdapterPosition());
                    break;
                case R.id.iv_remove_photo:
                    onProfilePicItemClickListener.OnRemoveImageClick(getAdapterPosition());
                    break;
            }
        }
    }

    /**
     * Here is the key method to apply the animation
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Scales from zero to full size about the view's centre, with pivot 0.5 of its own
            // width and height. Example: binds at positions 0, 1 and 2 animate and leave
            // lastPosition at 2, so scrolling back to 1 shows it without animation.
            ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(new Random().nextInt(501));//to make duration random number between [0,501)
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
    /**
     * Implemented by the host. Both callbacks receive the adapter position at tap time.
     */
    public interface OnProfilePicItemClickListener {
        void OnImageClick(int position);
        void OnRemoveImageClick(int position);
    }

    /**
     * Acts only on clonProgressBar, which stays null until at least one ViewHolder has been
     * created.
     */
    public void showLoader(){
        clonProgressBar.setVisibility(View.VISIBLE);
        clonProgressBar.setIndeterminate(true);
    }

    public void hideLoader(){
        clonProgressBar.setVisibility(View.GONE);
        clonProgressBar.setIndeterminate(false);
    }
}
