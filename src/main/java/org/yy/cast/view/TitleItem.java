/*
 * A title bar that inflates title_item into itself, shows a title, and passes back-button clicks
 * to a listener that can be set at any time after construction. The title comes from the layout
 * attribute at index 5 of the edit styleable, or later from setTitle. Callers add actions in code,
 * either text or an image. Each action is appended in order into layoutActions and gets its own
 * callback.
 */
package org.yy.cast.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.yy.cast.R;

/**
 * 自定义导航栏
 */
public class TitleItem extends FrameLayout {

    /**
     * Back-button callback. While it is null, back clicks do nothing. When set, it receives this
     * TitleItem, not the button view.
     */
    private View.OnClickListener listener;
    private TextView title;
    private LinearLayout layoutActions;

    public TitleItem(Context context) {
        this(context, null);
    }

    public TitleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.title_item, this);
        title = findViewById(R.id.title);
        layoutActions = findViewById(R.id.layout_actions);

        if (attrs != null) {
            // Index 5 of the edit styleable array holds the title text. If the attribute is
            // absent, getString gives null and the title is left empty. The array is recycled once
            // it has been read.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.edit);
            title.setText(typedArray.getString(5));
            typedArray.recycle();
        }

        // The field is read at click time, so setOnBackBtnClickListener can be called before or
        // after construction.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onClick(TitleItem.this);
                }
            }
        });
    }

    /**
     * 添加文字类图标
     */
    public void addAction(int textRes, int colorRes, int size, final TextActionListener listener) {
        TextView tv = new TextView(getContext());
        tv.setTextColor(getContext().getResources().getColor(colorRes));
        tv.setText(getResources().getString(textRes));
        // setTextSize(float) reads size as sp.
        tv.setTextSize(size);

        // Only actions after the first get explicit params with a dp_20 leading gap. The first
        // keeps the defaults that addView supplies. With three text actions, the second and third
        // each sit 20dp after the one before them.
        if (layoutActions.getChildCount() > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
            // setMarginStart exists only from API 17, so older devices use a plain left margin
            // instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                lp.setMargins((int) getResources().getDimension(R.dimen.dp_20), 0, 0, 0);
            } else {
                lp.setMarginStart((int) getResources().getDimension(R.dimen.dp_20));
            }
            tv.setLayoutParams(lp);
        }

        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the method parameter, which hides the field of the same name. It is
                // called without a null check, so callers must pass a non-null listener.
                listener.onTextClick(v);
            }
        });

        layoutActions.addView(tv);
    }

    /**
     * 添加图片图标
     */
    public void addAction(int image, final IconActionListener listener) {
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(image);
        iv.setScaleType(ImageView.ScaleType.CENTER);

        // Image actions after the first get wrap_content params with no margin, unlike text
        // actions.
        if (layoutActions.getChildCount() > 0) {
            iv.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        }

        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIconClick();
            }
        });

        layoutActions.addView(iv);
    }

    public void setOnBackBtnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(String s) {
        title.setText(s);
    }

    public interface IconActionListener {
        void onIconClick();
    }

    public interface TextActionListener {
        void onTextClick(View v);
    }

}
