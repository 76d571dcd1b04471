/*
 * Selectable row built from the select_view layout, showing a title and a status icon whose
 * visibility marks it as selected. The title and the starting state both come from XML attributes
 * in the select styleable.
 */
package org.yy.cast.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.yy.cast.R;

public class SelectedView extends LinearLayout {
    private ImageView statusIV;
    private TextView titleTV;

    public SelectedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.select_view, this);
        setFocusable(true);
        statusIV = (ImageView) findViewById(R.id.selected_view_status);
        titleTV = (TextView) findViewById(R.id.selected_view_title);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.select);
        // Indices 1 and 0 are positions in the select styleable array, read as the title and the
        // selected status. The status defaults to false when the attribute is not set.
        String title = ta.getString(1);
        boolean status = ta.getBoolean(0, false);
        ta.recycle();
        titleTV.setText(title);
        setStatusSelected(status);
    }

    public void setStatusSelected(boolean selected){
        statusIV.setVisibility(selected ? VISIBLE : GONE);
    }
}
