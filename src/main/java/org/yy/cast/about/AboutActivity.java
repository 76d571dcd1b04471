/*
 * Shows AboutFragment in R.id.content.
 */
package org.yy.cast.about;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.umeng.umcrash.R;

import org.yy.cast.base.BaseActivity;

public class AboutActivity extends BaseActivity {
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about);

    FragmentManager manager = getSupportFragmentManager();
    // Looking the fragment up by tag reuses the one restored after recreation, so no second copy
    // is added.
    Fragment fragment = manager.findFragmentByTag("about_fragment");
    FragmentTransaction tx = manager.beginTransaction();
    if (null == fragment) {
      fragment = new AboutFragment();
      tx.add(R.id.content, fragment, "about_fragment");
    }
    // commitAllowingStateLoss keeps the commit from throwing if the state is already saved.
    tx.show(fragment)
        .commitAllowingStateLoss();
  }
}
