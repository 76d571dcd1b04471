/*
 * Custom title bar view that inflates its layout into itself, wires a back icon, and sets a title
 * and background from XML attributes. By default the back icon calls onBackPressed on the hosting
 * Activity. setOnBackButtonClickListener replaces that handler, and setTitle overrides the
 * attribute title.
 */
package org.yy.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.halfwinter.common.R;

public class ActionBar extends RelativeLayout {
    private View rootView;
    private ImageView backIV;
    private TextView titleTV;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_action_bar, this);
        rootView = findViewById(R.id.layout_root);
        backIV = (ImageView) findViewById(R.id.iv_back);
        backIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                new StringBuilder().append("onclick context = ").append(context);
                // A context that is not an Activity makes the default back click do nothing.
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
        titleTV = (TextView) findViewById(R.id.tv_actionbar_title);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.bar);
        String title = a.getString(R.styleable.bar_title);
        // bgColor holds a resource id, not a color value; -1 marks an unset attribute and leaves
        // the layout's own background.
        int bgColor = a.getResourceId(R.styleable.bar_bgColor, -1);
        a.recycle();

        // An empty or missing title keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
        }
        if (bgColor != -1) {
            rootView.setBackgroundResource(bgColor);
        }
    }

    public void setOnBackButtonClickListener(OnClickListener listener) {
        backIV.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleTV.setText(title);
    }
}
