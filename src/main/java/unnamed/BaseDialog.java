/*
 * Builds a centered dialog whose layout, size and cancelability are gathered by a nested builder
 * and applied only when the dialog is created. The builder setters store values or inflate the
 * layout, and build copies them into the dialog's fields. onCreate then sets the content view, the
 * cancelability, and the window's size and gravity from those fields.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class BaseDialog extends Dialog {

    public View contentView;
    public int height;
    public int width;
    public boolean cancelable;

    /**
     * Only copies the builder's settings here; the window itself is configured later, in onCreate.
     */
    private BaseDialog(Builder builder) {
        super(builder.context);

        height = builder.height;
        width = builder.width;
        cancelable = builder.cancelable;
        contentView = builder.contentView;
    }

    private BaseDialog(Builder builder, int themeResId) {
        super(builder.context, themeResId);

        height = builder.height;
        width = builder.width;
        cancelable = builder.cancelable;
        contentView = builder.contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(contentView);
        setCancelable(cancelable);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Height and width are applied in pixels exactly as stored; of the two, the builder
        // converts only the width from dp.
        params.height = height;
        params.width = width;
        window.setAttributes(params);
    }

    public static final class Builder {
        private Context context;
        private View contentView;

        private int height;
        private int width;
        private boolean cancelable;

        private int themeResId = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView2(@LayoutRes int layoutResId) {
            // Inflates with no parent, so layout parameters on the layout's root are dropped, and
            // the window size comes from the width and height fields instead.
            contentView = LayoutInflater.from(context).inflate(layoutResId, null);
            return this;
        }

        public Builder setCancelable2(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * setContentView2 must be called first, because the view is looked up inside the inflated
         * content and contentView is null until then.
         */
        public Builder setOnClickListener2(@IdRes int resId, View.OnClickListener onClickListener) {
            contentView.findViewById(resId).setOnClickListener(onClickListener);
            return this;
        }

        public Builder setWidthDp(int widthDp) {
            // Converted to pixels when this is called, while setHeight stores its value unchanged
            // as pixels.
            this.width = ToastUtil.dp2px(widthDp);
            return this;
        }

        public BaseDialog build() {
            if (themeResId != -1) {
                return new BaseDialog(this, themeResId);
            }

            return new BaseDialog(this);
        }

    }
}
