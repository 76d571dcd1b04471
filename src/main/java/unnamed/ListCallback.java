package unnamed;

import java.util.List;

/** Receives a list once it has been loaded. */
public interface ListCallback<T> {
    void onResult(List<T> list);
}
