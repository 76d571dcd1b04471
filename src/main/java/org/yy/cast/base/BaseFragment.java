/*
 * Base fragment carrying a display title; lazy loading stays off unless a subclass overrides
 * isLazyLoad.
 */
package org.yy.cast.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    public String title;

    public String getTitle() {
        return title;
    }

    public boolean isLazyLoad() {
        return false;
    }
}
