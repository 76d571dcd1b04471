/*
 * Loads the list of comment tabs and shows one CommentFragment per tab in a ViewPager, with a
 * title strip above it. The tabs field is shared by both adapters. The navigator adapter reads it
 * for the count and the titles, and the pager adapter reads it for each page's title and id. It
 * stays null, which gives zero titles, until onSuccess sets it. onCreateView builds the views and
 * the navigator first and only then starts the presenter's refresh, whose answer arrives in
 * onSuccess or onError.
 */
package org.yy.cast.comment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.yy.cast.base.BaseFragment;
import org.yy.cast.base.adapter.BaseFragmentPagerAdapter;
import org.yy.cast.comment.api.bean.CommentTab;
import org.yy.cast.view.indicator.CommonPagerTitleView;

import unnamed.DataCallback;
import unnamed.LoadingCallback;
import unnamed.NetworkErrorCallback;
import unnamed.CommentTabPresenter;
import unnamed.TabPresenter;
import unnamed.ToastUtil;
import unnamed.IndicatorBinder;
import unnamed.ObservableAdapter;
import unnamed.PageItem;
import unnamed.PagerIndicatorListener;

public class CommentTabFragment extends BaseFragment implements DataCallback<List<CommentTab>> {
    public ViewPager viewPager;
    public MagicIndicator magicIndicator;
    public CommonNavigator navigator;
    public List<CommentTab> tabs;
    public View contentView;
    public LoadService loadService;
    public TabPresenter presenter;

    /**
     * Retry from the LoadSir page shows loading again and asks the presenter to refresh.
     */
    private void onRetry(View view) {
        loadService.showCallback(LoadingCallback.class);
        presenter.refresh();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_range_detail, null);
        contentView = view.findViewById(R.id.content_view);

        // Uses the global LoadSir default instead of a builder, so this screen offers whichever
        // states that default was set up with.
        loadService = LoadSir.getDefault().register(contentView, this::onRetry);

        viewPager = view.findViewById(R.id.view_pager);
        magicIndicator = view.findViewById(R.id.magic_indicator);
        navigator = new CommonNavigator(getContext());
        // The adapter is set before any tabs exist. getCount returns 0 while tabs is null, so the
        // strip starts empty.
        navigator.setAdapter(new ObservableAdapter() {
            @Override
            public int getCount() {
                return tabs == null ? 0 : tabs.size();
            }

            @Override
            public PagerIndicatorListener createIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setLineHeight(ToastUtil.dp2px(2.88));
                indicator.setColors(getResources().getColor(R.color.colorPrimary));
                return indicator;
            }

            @Override
            public PageItem createItem(Context context, final int index) {
                CommonPagerTitleView titleView = new CommonPagerTitleView(context);
                titleView.setNormalColor(getResources().getColor(R.color.textColor3));
                titleView.setSelectedColor(getResources().getColor(R.color.colorPrimaryDeep));
                int hor = ToastUtil.dp2px(16.0);
                titleView.setPadding(hor, 0, hor, 0);
                titleView.setText(tabs.get(index).title);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(navigator);

        presenter = new CommentTabPresenter(this);
        presenter.refresh();
        return view;
    }

    /**
     * Order matters here: tabs must be set before navigator.notifyDataSetChanged, so the strip
     * counts and titles the new list.
     */
    @Override
    public void onSuccess(final List<CommentTab> data) {
        tabs = data;
        IndicatorBinder.bind(magicIndicator, viewPager);
        navigator.notifyDataSetChanged();

        // getItem builds the page at each position as a CommentFragment from that tab's title and
        // id.
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter<CommentTab>(getChildFragmentManager()
                , data) {
            @Override
            public Fragment getItem(int position) {
                return CommentFragment.newInstance(tabs.get(position).title, tabs.get(position).id);
            }
        };
        viewPager.setAdapter(adapter);

        loadService.showSuccess();
    }

    @Override
    public void onError(int code, String msg) {
        // Shows the network error page, whose retry goes through onRetry to refresh again.
        loadService.showCallback(NetworkErrorCallback.class);
    }
}
