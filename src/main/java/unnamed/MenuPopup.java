/*
 * A full-screen, focusable popup shows menu entries in a four-column grid. Each time it is shown,
 * the entry titles come afresh from the subclass's getItems. A confirmed tap dismisses the popup
 * and routes the entry's title through onItemClick to one of five abstract handlers. The items
 * list is shared with the adapter, so it must be refilled and the adapter notified before the
 * window appears.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.yy.cast.R;
import org.yy.cast.base.bean.ViewData;
import org.yy.cast.web.MenuAdapter;

/**
 * The browser's menu: a grid of the entries getItems names, each sent to its handler when tapped.
 */
public abstract class MenuPopup extends PopupWindow {
    public Activity activity;
    public View anchor;
    public List<ViewData> items = new ArrayList<>();
    public MenuAdapter adapter;

    public MenuPopup(Activity activity, View anchor) {
        super(activity);
        this.activity = activity;
        this.anchor = anchor;
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_menu_popup, null);
        RecyclerView list = view.findViewById(R.id.recyclerview_menu);
        // Four columns: six entries fill one row of four and a second row of two.
        list.setLayoutManager(new GridLayoutManager(activity, 4));
        adapter = new MenuAdapter(items);
        // A picked item dismisses the popup first and is then dispatched by its title text, not by
        // its position.
        adapter.setListener(new ExitConfirmListener<MenuItemData>() {
            @Override
            public void onConfirm(MenuItemData item) {
                dismiss();
                onItemClick(item.getTitle());
            }
        });
        list.setAdapter(adapter);
        // A tap on the content view outside the grid items closes the menu.
        view.setOnClickListener(v -> dismiss());
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The background drawable is fully transparent (color 0), so only the full-screen layout's
        // own look shows.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public abstract ArrayList<String> getItems();

    public abstract void onRuleClick();

    public abstract void onPluginClick();

    public abstract void onExitClick();

    public abstract void onFeedbackClick();

    public abstract void onShareClick();

    /**
     * The entries are asked for anew each time, so they follow the page shown.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Clearing first keeps entries from piling up across repeated showings, since the adapter
        // holds this same list.
        items.clear();
        for (String title : getItems()) {
            items.add(new MenuItemData(title, android.R.drawable.ic_menu_more));
        }
        adapter.notifyDataSetChanged();
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * The title is compared against five string resources in turn, and a title that matches none
     * of them does nothing. Titles must be those exact resource strings: getItems must return
     * activity.getString(R.string.share) for onShareClick to run.
     */
    public final void onItemClick(String title) {
        if (title.equals(activity.getString(R.string.ad_switch))) {
            onRuleClick();
        } else if (title.equals(activity.getString(R.string.plugin))) {
            onPluginClick();
        } else if (title.equals(activity.getString(R.string.fb))) {
            onFeedbackClick();
        } else if (title.equals(activity.getString(R.string.share))) {
            onShareClick();
        } else if (title.equals(activity.getString(R.string.quit_web))) {
            onExitClick();
        }
    }
}
