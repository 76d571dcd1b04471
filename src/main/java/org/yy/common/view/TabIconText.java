/*
 * Tab item view made of an icon and a label, inflated into itself and filled from XML attributes.
 * Selecting the tab also selects both child views, so selector drawables and color lists on them
 * follow the tab's state.
 */
package org.yy.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.halfwinter.common.R;

public class TabIconText extends LinearLayout {
    private ImageView iconView;
    private TextView textView;

    public TabIconText(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_icon_text_tab, this);
        iconView = (ImageView) findViewById(R.id.icon);
        textView = (TextView) findViewById(R.id.text);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.tab);
        String title = a.getString(R.styleable.tab_tabtitle);
        int icon = a.getResourceId(R.styleable.tab_tabicon, -1);
        a.recycle();

        // Set even when the attribute is missing, so a tab without a title shows empty text.
        textView.setText(title);
        if (icon != -1) {
            iconView.setBackgroundResource(icon);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        textView.setSelected(selected);
        iconView.setSelected(selected);
    }
}
