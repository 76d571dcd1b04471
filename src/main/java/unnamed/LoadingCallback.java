package unnamed;

import com.kingja.loadsir.callback.Callback;

import org.yy.cast.R;

/** Page state while the first data is loading: a spinner. */
public class LoadingCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_loading;
    }
}
