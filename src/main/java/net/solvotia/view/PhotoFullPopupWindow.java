package net.solvotia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;

import net.solvotia.R;

/**
 * Full-screen popup showing one image over the screen of anchor, with a close control. The popup
 * opens from the constructor. layout must contain an ImageView R.id.image and a close view
 * R.id.ib_close.
 */
public class PhotoFullPopupWindow extends PopupWindow {

    private final ImageView imageView;

    /**
     * Shows the image at imageUri (loaded with Glide). bitmap is unused (callers pass null).
     */
    public PhotoFullPopupWindow(Context context, int layout, View anchor, Uri imageUri, Bitmap bitmap) {
        this(context, layout);
        Glide.with(context).load(imageUri).into(imageView);
        show(anchor);
    }

    /**
     * Shows the drawable drawableRes. bitmap is unused (callers pass null).
     */
    public PhotoFullPopupWindow(Context context, int layout, View anchor, int drawableRes, Bitmap bitmap) {
        this(context, layout);
        imageView.setImageResource(drawableRes);
        show(anchor);
    }

    private PhotoFullPopupWindow(Context context, int layout) {
        super(LayoutInflater.from(context).inflate(layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = getContentView();
        imageView = view.findViewById(R.id.image);
        view.findViewById(R.id.ib_close).setOnClickListener(v -> dismiss());
        setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        setOutsideTouchable(true);
    }

    private void show(View anchor) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
