/*
 * Base adapter for a paged view. Subclasses report the item count and build page items and an
 * indicator. Observers registered on the shared DataSetObservable are notified whenever
 * notifyDataSetChanged is called.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class ObservableAdapter {
    public final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    /**
     * Returns 1.0 for every position unless a subclass overrides it.
     */
    public float getItemWidth(Context context, int position) {
        return 1.0F;
    }

    public abstract PageItem createItem(Context context, int position);

    public abstract PagerIndicatorListener createIndicator(Context context);

    public final void notifyDataSetChanged() {
        this.observable.notifyChanged();
    }

    public final void registerObserver(DataSetObserver dataSetObserver) {
        this.observable.registerObserver(dataSetObserver);
    }

    public final void unregisterObserver(DataSetObserver dataSetObserver) {
        this.observable.unregisterObserver(dataSetObserver);
    }
}
