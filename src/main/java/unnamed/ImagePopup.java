package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * 图片展示
 */
public class ImagePopup extends PopupWindow {
    public Context context ;
    public ImageView imageView;

    /**
     * Full-screen popup that closes on a tap anywhere or on the close button. The image is loaded
     * in the background.
     */
    public ImagePopup(Context context, final String path) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_image_preview, null);
        setContentView(contentView);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        imageView = contentView.findViewById(R.id.image_view);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        loadImage(path);
    }

    public final void loadImage(final String path) {
        BackgroundTasks.execute(new Runnable() {
            @Override
            public void run() {
                // The bitmap is built off the main thread. The view is updated through post, since
                // views may only be touched on the UI thread.
                final Bitmap bitmap = new ImageLoader.Builder(context).path(path).build().get();

                // This can run after the popup is dismissed; the bitmap is still set on the view.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }
}
