/*
 * Abstract base that holds a label and an ItemAdapter; subclasses implement onBind for a parent,
 * view type and position.
 */
package unnamed;

import android.view.ViewGroup;

/**
 * 这个类抽象一种特定条目的绑定
 */
public abstract class ItemBinder {
    public String label;
    public ItemAdapter adapter;

    public ItemBinder(String label, ItemAdapter adapter) {
        this.label = label;
        this.adapter = adapter;
    }

    public abstract void onBind(ViewGroup parent, int viewType, int position);
}
