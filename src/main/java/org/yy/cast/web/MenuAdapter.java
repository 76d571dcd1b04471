/*
 * A CommonAdapter that shows menu entries, each a title and an icon taken from MenuItemData.
 * Tapping a row passes its bound MenuItemData to the listener given to setListener. The data list
 * is handed to the base class as ViewData.
 */
package org.yy.cast.web;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.yy.cast.R;
import org.yy.cast.base.adapter.CommonAdapter;
import org.yy.cast.base.adapter.CommonViewHolder;
import org.yy.cast.base.bean.ViewData;

import unnamed.ExitConfirmListener;
import unnamed.MenuItemData;

public class MenuAdapter extends CommonAdapter {

  public MenuAdapter(List<ViewData> data) {
    super(data);
  }

  @Override
  public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
    return new MenuHolder(layoutInflater.inflate(R.layout.item_menu, parent, false));
  }

  public class MenuHolder extends CommonViewHolder<MenuItemData> {
    /**
     * Remembered in bind, so a click on a recycled row reports the entry it currently shows.
     */
    private MenuItemData item;

    private TextView nameView;

    private ImageView iconView;

    public MenuHolder(View itemView) {
      super(itemView);
      nameView = itemView.findViewById(R.id.text);
      iconView = itemView.findViewById(R.id.icon);

      itemView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // The listener is read at click time, so it may be set after the rows exist. While it is
          // null, clicks are ignored.
          if (listener != null) {
            listener.onConfirm(MenuHolder.this.item);
          }
        }
      });
    }

    @Override
    public void bind(MenuItemData item) {
      this.item = item;
      nameView.setText(item.getTitle());
      // getIcon is used as a drawable resource id.
      iconView.setImageResource(item.getIcon());
    }
  }

  private ExitConfirmListener listener;

  public void setListener(ExitConfirmListener listener) {
    this.listener = listener;
  }

}
