package unnamed;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

/**
 * Shows loaded resources in an {@link ImageView} and starts them when they are {@link Animatable}.
 *
 * @param <Z> The type of resource that will be received by the target (and can be given to the view).
 */
public abstract class ImageViewTarget<Z> extends BaseViewTarget<ImageView, Z> implements ResourceTransition.Host {
    @Nullable
    public Animatable animatable;

    public ImageViewTarget(ImageView view) {
        super(view);
    }

    @Override
    public void showPlaceholder(@Nullable Drawable placeholder) {
        super.showPlaceholder(placeholder);
        setResource(null);
        setDrawable(placeholder);
    }

    @Override
    public void showError(@Nullable Drawable errorDrawable) {
        super.showError(errorDrawable);
        setResource(null);
        setDrawable(errorDrawable);
    }

    @Override
    public void showCleared(@Nullable Drawable placeholder) {
        super.showCleared(placeholder);
        if (animatable != null) {
            animatable.stop();
        }
        setResource(null);
        setDrawable(placeholder);
    }

    @Override
    public void onResult(@NonNull Z resource, @Nullable ResourceTransition<? super Z> glideAnimation) {
        if (glideAnimation == null || !glideAnimation.apply(resource, this)) {
            setResource(resource);
        } else {
            setAnimatable(resource);
        }
    }

    public final void setResource(@Nullable Z resource) {
        doSetResource(resource);
        setAnimatable(resource);
    }

    public final void setAnimatable(@Nullable Z resource) {
        if (resource instanceof Animatable) {
            animatable = (Animatable) resource;
            animatable.start();
        } else {
            animatable = null;
        }
    }

    /**
     * Sets the given resource on the view.
     *
     * @param resource The resource to display in the view.
     */
    public abstract void doSetResource(@Nullable Z resource);

    public void setDrawable(Drawable drawable) {
        ((ImageView) view).setImageDrawable(drawable);
    }

    @Override
    public void onStop() {
        if (animatable != null) {
            animatable.stop();
        }
    }

    @Override
    public void onStart() {
        if (animatable != null) {
            animatable.start();
        }
    }
}
