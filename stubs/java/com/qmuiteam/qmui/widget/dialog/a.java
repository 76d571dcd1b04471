/*
 * Stand-in for QMUI's QMUIDialog and its EditTextDialogBuilder (library not served; the app calls
 * them under the short names a and a.a_2): a dialog with a title, one text input and a row of
 * action buttons. Each button calls its listener with the dialog and the button's index; the
 * listener decides whether to dismiss.
 */
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class a extends Dialog {

    public a(Context context) {
        super(context);
    }

    /**
     * Builder of a dialog holding one EditText.
     */
    public static class a_2 {
        public Context context;
        public int title;
        public int placeholder;
        public CharSequence text;
        public List<Integer> actionTexts = new ArrayList<>();
        public List<b.b_2> actionListeners = new ArrayList<>();
        public EditText editText;

        public a_2(Context context) {
            this.context = context;
        }

        /** Title. */
        public a_2 q(int title) {
            this.title = title;
            return this;
        }

        /** Placeholder of the input. */
        public a_2 w(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        /** Initial text of the input. */
        public a_2 v(CharSequence text) {
            this.text = text;
            return this;
        }

        /** Adds an action button. */
        public a_2 d(int text, b.b_2 listener) {
            actionTexts.add(text);
            actionListeners.add(listener);
            return this;
        }

        /** Creates the dialog. */
        public a f() {
            final a dialog = new a(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            if (title != 0) {
                dialog.setTitle(title);
                TextView titleView = new TextView(context);
                titleView.setText(title);
                root.addView(titleView);
            }
            editText = new EditText(context);
            if (placeholder != 0) {
                editText.setHint(placeholder);
            }
            if (text != null) {
                editText.setText(text);
            }
            root.addView(editText);
            LinearLayout actions = new LinearLayout(context);
            for (int i = 0; i < actionTexts.size(); i++) {
                final int index = i;
                Button button = new Button(context);
                button.setText(actionTexts.get(i));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListeners.get(index).a(dialog, index);
                    }
                });
                actions.addView(button);
            }
            root.addView(actions);
            dialog.setContentView(root);
            return dialog;
        }

        /** The input of the created dialog. */
        public EditText u() {
            return editText;
        }
    }
}
