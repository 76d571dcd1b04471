/*
 * Fragment pager adapter whose whole fragment list can be swapped at runtime through setFragments.
 */
package org.yy.cast.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class MyFragmentPagerAdapter extends BaseFragmentPagerAdapter<Fragment> {

    public FragmentManager fragmentManager;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
        this.fragmentManager = fm;
    }

    public void setFragments(List<Fragment> fragments) {
        if (items != null) {
            // FragmentPagerAdapter reuses fragments it already finds in the manager, so the old
            // ones are removed first. Executing pending transactions makes the removal finish
            // before the new list is installed and the pager is notified.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : this.items) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        this.items = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position);
    }
}
