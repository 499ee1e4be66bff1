// Stand-in for StackImageView (not served here): a row of overlapping round avatars with a "+N" badge.
package app.com.stackimageview.customviews;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import app.com.stackimageview.interfaces.OnImageClickListener;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Shows the first maxVisibleImage entries of the list (image URLs or anything Glide loads) as
 * circles of imageDimen dp, each shifted by imageDimen + imageGap dp, later ones on top. More
 * entries add a circle with "+N" (or the count image) at the end. Colours, drawables, fonts and
 * the count text size are resource ids; other sizes are dp. The loader settings, the placeholder
 * size, the count position and the overlap type are ignored: there is one layout.
 */
public class StackImageView extends FrameLayout {

    private final List<Object> images = new ArrayList<>();
    private int maxVisibleImage = 3;
    private int imageGap;
    private int imageDimen = 40;
    private int imageBorderWidth;
    private int imageBorderColor;
    private int imageBackgroundColor;
    private int imagePlaceHolder;
    private boolean imagePHVisibility;
    private int countDimen;
    private int countBorderColor;
    private int countBgColor;
    private int countTextSize;
    private int countTextColor;
    private int countTextFont;
    private boolean countImageInsteadOfText;
    private int countImageDimen;
    private int countImageSource;
    private boolean rebuildPosted;

    public StackImageView(Context context) {
        super(context);
    }

    public StackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageLists(List<Object> list) {
        images.clear();
        images.addAll(list);
        rebuild();
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        setOnClickListener(listener == null ? null : v -> listener.onClick());
    }

    public void setMaxVisibleImage(int value) {
        maxVisibleImage = value;
        rebuild();
    }

    public void setImageGap(int value) {
        imageGap = value;
        rebuild();
    }

    public void setImageDimen(int value) {
        imageDimen = value;
        rebuild();
    }

    public void setImageBorderWidth(int value) {
        imageBorderWidth = value;
        rebuild();
    }

    public void setImageBorderColor(int colorRes) {
        imageBorderColor = colorRes;
        rebuild();
    }

    public void setImageLoaderVisibility(boolean value) {
    }

    public void setImageLoaderDimen(int value) {
    }

    public void setImageLoaderColor(int colorRes) {
    }

    public void setImagePHVisibility(boolean value) {
        imagePHVisibility = value;
        rebuild();
    }

    public void setImagePHDimen(int value) {
    }

    public void setImagePlaceHolder(int drawableRes) {
        imagePlaceHolder = drawableRes;
        rebuild();
    }

    public void setImageBackgroundColor(int colorRes) {
        imageBackgroundColor = colorRes;
        rebuild();
    }

    public void setCountDimen(int value) {
        countDimen = value;
        rebuild();
    }

    public void setCountBorderColor(int colorRes) {
        countBorderColor = colorRes;
        rebuild();
    }

    public void setCountViewPosition(int value) {
    }

    public void setCountBgColor(int colorRes) {
        countBgColor = colorRes;
        rebuild();
    }

    public void setCountTextSize(int dimenRes) {
        countTextSize = dimenRes;
        rebuild();
    }

    public void setCountTextColor(int colorRes) {
        countTextColor = colorRes;
        rebuild();
    }

    public void setCountTextFont(int fontRes) {
        countTextFont = fontRes;
        rebuild();
    }

    public void setCountImageInsteadOfText(boolean value) {
        countImageInsteadOfText = value;
        rebuild();
    }

    public void setCountImageDimen(int value) {
        countImageDimen = value;
        rebuild();
    }

    public void setCountImageSource(int drawableRes) {
        countImageSource = drawableRes;
        rebuild();
    }

    public void setOverlapType(int value) {
    }

    /** The setters come in a burst, so the views are rebuilt once, on the next frame. */
    private void rebuild() {
        if (rebuildPosted) {
            return;
        }
        rebuildPosted = true;
        post(() -> {
            rebuildPosted = false;
            build();
        });
    }

    private void build() {
        removeAllViews();
        int shown = Math.min(images.size(), maxVisibleImage);
        int step = dp(imageDimen + imageGap);
        for (int i = 0; i < shown; i++) {
            CircleImageView image = new CircleImageView(getContext());
            image.setBorderWidth(dp(imageBorderWidth));
            if (imageBorderColor != 0) {
                image.setBorderColor(color(imageBorderColor));
            }
            if (imageBackgroundColor != 0) {
                image.setCircleBackgroundColor(color(imageBackgroundColor));
            }
            addView(image, params(dp(imageDimen), i * step));
            if (imagePHVisibility && imagePlaceHolder != 0) {
                Glide.with(this).load(images.get(i)).placeholder(imagePlaceHolder).error(imagePlaceHolder).into(image);
            } else {
                Glide.with(this).load(images.get(i)).into(image);
            }
        }
        int more = images.size() - shown;
        if (more <= 0) {
            return;
        }
        int size = dp(countDimen > 0 ? countDimen : imageDimen);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        if (countBgColor != 0) {
            circle.setColor(color(countBgColor));
        }
        if (countBorderColor != 0) {
            circle.setStroke(Math.max(1, dp(imageBorderWidth)), color(countBorderColor));
        }
        View badge;
        if (countImageInsteadOfText && countImageSource != 0) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(countImageSource);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int pad = countImageDimen > 0 ? Math.max(0, (size - dp(countImageDimen)) / 2) : 0;
            image.setPadding(pad, pad, pad, pad);
            badge = image;
        } else {
            TextView text = new TextView(getContext());
            text.setText("+" + more);
            text.setGravity(Gravity.CENTER);
            if (countTextColor != 0) {
                text.setTextColor(color(countTextColor));
            }
            if (countTextSize != 0) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(countTextSize));
            }
            if (countTextFont != 0) {
                text.setTypeface(ResourcesCompat.getFont(getContext(), countTextFont));
            }
            badge = text;
        }
        badge.setBackground(circle);
        addView(badge, params(size, shown * step));
    }

    private LayoutParams params(int size, int left) {
        LayoutParams lp = new LayoutParams(size, size, Gravity.CENTER_VERTICAL | Gravity.START);
        lp.setMarginStart(left);
        return lp;
    }

    private int color(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
