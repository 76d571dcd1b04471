/*
 * Control that reflects whether casting is connected. setCast stores the flag and passes the
 * selected state to the container, icon and title so that selector drawables can switch, then
 * swaps the title text. The flag starts false in the constructor, but the views only change once
 * setCast is called.
 */
package org.yy.cast.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.yy.cast.R;

public class CastButton extends LinearLayout {
    private View containerLayout;
    private ImageView castIcon;
    private TextView castTitle;
    private boolean cast;

    public CastButton(Context context) {
        this(context, null);
    }

    public boolean isCast() {
        return cast;
    }

    /**
     * Each call overwrites the label, and the layout's own starting text stays until the first
     * call.
     */
    public void setCast(boolean cast) {
        this.cast = cast;
        castIcon.setSelected(cast);
        containerLayout.setSelected(cast);
        castTitle.setSelected(cast);
        if (cast) {
            castTitle.setText(R.string.cast_connected);
        } else {
            castTitle.setText(R.string.tv_control);
        }
    }

    public CastButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CastButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.cast_button, this);
        containerLayout = findViewById(R.id.cast_container);
        castIcon = (ImageView) findViewById(R.id.cast_icon);
        castTitle = (TextView) findViewById(R.id.cast_title);
        cast = false;
    }
}
