/*
 * Wraps one Glide request that loads a drawable resource into an ImageView and crops it to rounded
 * corners.
 */
package cn.calsaza.hncourierlibrary.function.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GlideUtils {

    /**
     * Loads the resource into the view with rounded corners: radius and size (the fixed width and
     * height) in dp, placeholder a drawable resource id or -1 for none.
     */
    public static void load(Context context, int resId, float radius, RoundedCornersTransformation.CornerType cornerType,
                            int size, int placeholder, ImageView imageView) {
        // Converts dp to px: a radius of 8 and a size of 40 at density 2.0 give 16 px and an 80 by
        // 80 px override, and the cast truncates any fraction.
        float density = context.getResources().getDisplayMetrics().density;
        // A margin of 0 puts the rounding right at the image edge.
        RequestOptions options = RequestOptions
                .bitmapTransform(new RoundedCornersTransformation((int) (radius * density), 0, cornerType))
                .override((int) (size * density))
                .placeholder(placeholder);
        Glide.with(context).load(resId).apply(options).into(imageView);
    }
}
