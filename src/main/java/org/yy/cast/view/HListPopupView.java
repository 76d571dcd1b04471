/*
 * Popup content that shows the given adapter in a four-column grid and reports dismissal through
 * DismissListener. A tap on the background view and a tap on the close button both call onDismiss.
 */
package org.yy.cast.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import org.yy.cast.R;

public class HListPopupView extends LinearLayout {
    private RecyclerView recyclerView;
    private DismissListener itemSelectListener;

    public HListPopupView(Context context, RecyclerView.Adapter adapter, DismissListener listener) {
        super(context);
        // init must run before the adapter is set, because it is what assigns recyclerView. The
        // listener is stored afterward, which works because it is only read when a click happens.
        init();
        recyclerView.setAdapter(adapter);
        this.itemSelectListener = listener;
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.h_list_popup_view, this, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener may be null, and then a tap does nothing.
                if(null != itemSelectListener){
                    itemSelectListener.onDismiss();
                }
            }
        });
        view.findViewById(R.id.close_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != itemSelectListener){
                    itemSelectListener.onDismiss();
                }
            }
        });
        addView(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.main_list_rv);
        // Four columns, so eight items fill two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
    }

    public interface DismissListener {
        void onDismiss();
    }
}
