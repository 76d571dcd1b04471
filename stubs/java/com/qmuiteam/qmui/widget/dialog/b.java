/*
 * Stand-in for QMUI's QMUIDialogAction (library not served; called b by the app): only its
 * ActionListener (b.b_2), which a button of the dialog a calls with the dialog and its index.
 */
package com.qmuiteam.qmui.widget.dialog;

public class b {

    public interface b_2 {
        void a(a dialog, int index);
    }
}
