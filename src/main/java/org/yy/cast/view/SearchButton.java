/*
 * Search input combining an EditText with a clear button that appears only while text is present.
 * It forwards text changes to a single outside TextWatcher, but skips the change caused by setText
 * so that programmatic updates do not trigger it. The fromUser flag is set in setText and cleared
 * in afterTextChanged. Clicks on the whole view go to the listener set through setClickListener.
 */
package org.yy.cast.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.yy.cast.R;

//搜索输入框
public class SearchButton extends LinearLayout {

    private ImageButton clear_icon;  //清除按钮
    private EditText edittext;     //输入框
    private View.OnClickListener mListener;
    private TextWatcher myTextWatcher;
    private boolean fromUser = false;

    public SearchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_button, this);
        // The view with id search_icon serves as the clear button.
        clear_icon = findViewById(R.id.search_icon);
        clear_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also runs through the watcher below, which then hides this
                // button.
                edittext.setText("");
            }
        });
        edittext = findViewById(R.id.search_input);
        edittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Visibility is updated before the forwarding checks, so it follows every change,
                // including those made by setText.
                clear_icon.setVisibility(edittext.getText().length() > 0 ? VISIBLE : GONE);
                if (null != myTextWatcher) {
                    if (fromUser) {
                        return;
                    }
                    myTextWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (null != myTextWatcher) {
                    if (fromUser) {
                        return;
                    }
                    myTextWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void afterTextChanged(Editable e) {
                // Only afterTextChanged resets fromUser, because it is the last callback of a
                // change. Resetting it any earlier would let later callbacks of the same setText
                // reach the outside watcher.
                if (null != myTextWatcher) {
                    if (fromUser) {
                        fromUser = false;
                        return;
                    }
                    myTextWatcher.afterTextChanged(e);
                }
            }
        });


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onClick(v);
                }
            }
        });
        // Requests focus on the input as soon as the view is built.
        edittext.requestFocus();
    }

    public void setClickListener(OnClickListener l) {
        mListener = l;
    }

    public void forbidEdit(){
        // Removing the key listener blocks keyboard input, while the field can still show text set
        // in code.
        edittext.setKeyListener(null);
    }

    public String getEditText() {
        return edittext.getText().toString();
    }

    public void setText(String text) {
        fromUser = true;
        edittext.setText(text);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        edittext.setOnEditorActionListener(l);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        // Holds a single watcher, so each call replaces the previous one instead of adding
        // another.
        myTextWatcher = watcher;
    }
}
