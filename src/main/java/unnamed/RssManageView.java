package unnamed;

import android.support.v7.widget.RecyclerView;

import java.util.List;

import org.yy.cast.base.bean.ViewData;

/**
 * The RSS management screen as its presenter sees it: the paged list view plus the list it shows
 * (own channels and recommended collections) and that list's adapter.
 */
public interface RssManageView extends PresenterView<List<ViewData>> {

    List<ViewData> getChannels();

    RecyclerView.Adapter getAdapter();
}
