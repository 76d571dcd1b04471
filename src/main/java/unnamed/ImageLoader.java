package unnamed;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/** Loads pictures (URLs, file:// and content:// paths) into image views with Glide. */
public class ImageLoader {

    public static void load(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }

    /** A user's picture, cut to a circle. */
    public static void loadAvatar(ImageView imageView, String url) {
        Glide.with(imageView).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
