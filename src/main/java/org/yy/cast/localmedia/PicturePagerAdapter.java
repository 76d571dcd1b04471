/*
 * Supplies one ViewPager page per media item, each an inflated photo view loaded from the item's
 * file path, and forwards that page's scale, move and scale-end gestures to a single
 * PhotoEventListener, tagged with the page position. The pager reports the visible page through
 * setPrimaryItem, which stores it in currentView. panBy, rotateTo and zoomTo all read the holder
 * from that view's tag, so they act only on the page last made primary and rely on setPrimaryItem
 * having run first.
 */
package org.yy.cast.localmedia;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.yy.cast.R;
import org.yy.cast.localmedia.model.TCastLocalMedia;
import org.yy.cast.view.photoview.TCLPhotoView;

import unnamed.ImageCallback;
import unnamed.ImageLoader;
import unnamed.PhotoInfo;

public class PicturePagerAdapter extends PagerAdapter {
    public LayoutInflater inflater;
    public List<TCastLocalMedia> mediaList;

    public PhotoEventListener listener;
    /**
     * Set only by setPrimaryItem; the three transform methods read their PhotoViewHolder from this
     * view's tag.
     */
    public View currentView;

    public interface PhotoEventListener {
        void onScale(int position, float scale, float fx, float fy);
        void onScaleEnd(int position, float rotateDegrees, float fx, float fy, boolean rotate);
        void onMove(int position, float dx, float dy);
    }

    public PicturePagerAdapter(Context context, List<TCastLocalMedia> mediaList) {
        inflater = LayoutInflater.from(context);
        this.mediaList = mediaList;
    }

    /**
     * Pans the visible photo only when it can still scroll against the requested delta in at least
     * one axis.
     */
    public void panBy(int dx, int dy, boolean animate, Runnable end) {
        PhotoViewHolder holder = (PhotoViewHolder) currentView.getTag();
        if (holder != null) {
            TCLPhotoView photoView = holder.photoView;
            // For example, dx=10, dy=0 checks canScrollHorizontally(-10) and skips the vertical
            // test because dy is zero; if neither test passes, the photo is left where it is.
            if ((Math.abs(dx) > 0 && photoView.canScrollHorizontally(-dx))
                || (Math.abs(dy) > 0 && photoView.canScrollVertically(-dy))) {
                photoView.moveBy(dx, dy);
            }
        }
    }

    /**
     * Starts from the view's current PhotoInfo and sets the new angle, but also resets scale to 1,
     * so any zoom is dropped when the picture rotates.
     */
    public void rotateTo(int rotate, boolean animate, Runnable end) {
        PhotoViewHolder holder = (PhotoViewHolder) currentView.getTag();
        if (holder != null) {
            TCLPhotoView photoView = holder.photoView;
            PhotoInfo info = photoView.getInfo();
            info.degrees = rotate;
            info.scale = 1;
            photoView.animaTo(info, animate, end);
        }
    }

    /**
     * Only the scale in the copied PhotoInfo is replaced, so the current rotation is kept when
     * animating to the new zoom.
     */
    public void zoomTo(float scale, float fx, float fy, boolean animate, Runnable end) {
        PhotoViewHolder holder = (PhotoViewHolder) currentView.getTag();
        if (holder != null) {
            TCLPhotoView photoView = holder.photoView;
            PhotoInfo info = photoView.getInfo();
            info.scale = scale;
            photoView.animaTo(info, animate, end);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setListener(PhotoEventListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list is treated as an empty pager with zero pages.
        return mediaList == null ? 0 : mediaList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The view is inflated without a parent and attached later through container.addView.
        View view = inflater.inflate(R.layout.item_picture, null);
        // A holder is built only when the view carries no tag yet; it is then stored as the tag so
        // the transform methods can find the photo view again.
        PhotoViewHolder holder = (PhotoViewHolder) view.getTag();
        if (holder == null) {
            holder = new PhotoViewHolder(view);
            view.setTag(holder);
        }
        String uri = "file://" + mediaList.get(position).getPath();
        ImageLoader.load(holder.photoView, uri);

        // 设置照片缩放拖动回调
        holder.photoView.setImageCallback(new ImageCallback() {

            // Each page gets its own callback that captures the final position, so the listener
            // learns which page raised the gesture.
            @Override
            public void onScale(float scale, float fx, float fy) {
                if (listener != null) {
                    // fx and fy are handed on in the same order, so the listener's fx parameter
                    // receives this callback's fx value and its fy receives fy.
                    listener.onScale(position, scale, fx, fy);
                }
            }

            @Override
            public void onMove(float dx, float dy) {
                if (listener != null) {
                    listener.onMove(position, dx, dy);
                }
            }

            @Override
            public void onScaleEnd(float rotateDegrees, float fx, float fy, boolean rotate) {
                if (listener != null) {
                    // Same order as onScale: the focus coordinates arrive at the listener as (fx,
                    // fy).
                    listener.onScaleEnd(position, rotateDegrees, fx, fy, rotate);
                }
            }
        });

        // The page view itself is returned as the key object, which is why isViewFromObject can
        // compare by identity.
        container.addView(view);
        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentView = (View) object;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public static class PhotoViewHolder {
        public TCLPhotoView photoView;

        /**
         * Zoom is switched on and rotation switched off on every photo view as soon as its holder
         * is built.
         */
        public PhotoViewHolder(View view) {
            photoView = (TCLPhotoView) view.findViewById(R.id.photo_view);
            photoView.enableZoom();
            photoView.disableRotate();
        }
    }
}
