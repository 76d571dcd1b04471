package unnamed;

import com.kingja.loadsir.callback.Callback;

import org.yy.cast.R;

/**
 * Page state shown while a request is in flight and nothing is listed yet (screens show it before
 * their first load and during a new search): a spinner.
 */
public class EmptyCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_loading;
    }
}
