/*
 * Supplies a LoadSir page built from layout_retry whose retry button forwards clicks to the
 * OnReloadListener. setCallback stores that listener, and onViewCreate wires R.id.btn_retry to it.
 * A click is ignored while no listener has been stored.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.kingja.loadsir.callback.Callback;

import org.yy.cast.R;

public class RetryCallback extends Callback {


    public OnReloadListener reloadListener;

    @Override
    public void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);
        Button button = (Button) view.findViewById(R.id.btn_retry);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reloadListener != null) {
                    reloadListener.onReload(v);
                }
            }
        });
    }


    @Override
    public Callback setCallback(View view, Context context, OnReloadListener onReloadListener) {
        this.reloadListener = onReloadListener;
        return super.setCallback(view, context, onReloadListener);
    }

    @Override
    public int onCreateView() {
        return R.layout.layout_retry;
    }

    @Override
    public boolean onReloadEvent(Context context, View view) {
        return true;
    }

}
