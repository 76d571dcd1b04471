/*
 * Inflates a popup layout into a FrameLayout parent and places it beside an anchor rectangle
 * supplied by layoutProvider. createView inflates the view and calls the onViewCreated hook. It
 * then computes margins for the requested side, calls onPositioned, and adds those margins to the
 * view's own layout params. Subclasses customise the result through the two hooks, because
 * createView and computeMargins are final.
 */
package unnamed;

import android.graphics.RectF;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PopupPositioner {

    @LayoutRes
    public int layoutResId;
    /**
     * Side of the anchor for the popup: TOP, BOTTOM, LEFT or RIGHT; any other value leaves all
     * margins and the gravity at 0.
     */
    public int gravity;
    /**
     * Gap in pixels between the anchor and the popup.
     */
    public int offset;
    public ImageOptions layoutProvider;

    public final View createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        onViewCreated(view);

        // Inflating against the parent gives layout params of the parent's type, so the parent
        // must be a FrameLayout for this cast.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        MarginInfo margin = computeMargins(gravity, parent, view);

        LogUtil.d(margin.toString());

        // onPositioned can still change the margins before they are applied.
        onPositioned(margin, parent, view);

        lp.gravity = margin.gravity;
        // Computed margins are added to any margins the layout already declares, rather than
        // replacing them.
        lp.leftMargin += margin.leftMargin;
        lp.topMargin += margin.topMargin;
        lp.rightMargin += margin.rightMargin;
        lp.bottomMargin += margin.bottomMargin;
        view.setLayoutParams(lp);
        return view;
    }

    public final MarginInfo computeMargins(int gravity, ViewGroup parent, View view) {
        MarginInfo margin = new MarginInfo();
        RectF rect = layoutProvider.getAnchorRect(parent);
        // TOP and LEFT position the popup from the parent's far edge. For example, TOP with parent
        // height 1000, rect.top 300 and offset 10 gives bottomMargin 710, so the popup's bottom
        // sits 10px above the anchor. BOTTOM and RIGHT leave gravity at 0.
        switch (gravity) {
            case Gravity.TOP:
                margin.gravity = Gravity.BOTTOM;
                margin.bottomMargin = (int) (parent.getHeight() - rect.top + offset);
                margin.leftMargin = (int) rect.left;
                break;
            case Gravity.BOTTOM:
                margin.topMargin = (int) (rect.bottom + offset);
                margin.leftMargin = (int) rect.left;
                break;
            case Gravity.LEFT:
                margin.gravity = Gravity.RIGHT;
                margin.rightMargin = (int) (parent.getWidth() - rect.left + offset);
                margin.topMargin = (int) rect.top;
                break;
            case Gravity.RIGHT:
                margin.leftMargin = (int) (rect.right + offset);
                margin.topMargin = (int) rect.top;
                break;
        }
        return margin;
    }

    public void onViewCreated(View view) {
    }

    public void onPositioned(MarginInfo margins, ViewGroup parent, View view) {

    }

    /**
     * Margins and gravity for one placement; gravity stays 0 unless the TOP or LEFT case sets it.
     */
    public static class MarginInfo {
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;
        public int gravity;

        @Override
        public String toString() {
            return "MarginInfo{" +
                    "leftMargin=" + leftMargin +
                    ", topMargin=" + topMargin +
                    ", rightMargin=" + rightMargin +
                    ", bottomMargin=" + bottomMargin +
                    ", gravity=" + gravity +
                    '}';
        }
    }
}
