/*
 * Pages are collected through the fluent methods, and show() plays them once per label. It checks
 * the label's preference flag, writes it, then posts the first page onto the activity's decor
 * view. Each page is a GuideView laid full-screen over the decor. A tap on it removes it and adds
 * the next one, until the pages run out. The dimming is one even-odd path: the full rectangle plus
 * one rounded rectangle per highlighted view, which leaves those views uncovered.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide over an activity: each page dims the screen except its highlighted views and shows
 * a tip layout; a tap moves on to the next page. A label is shown only once per install.
 */
public class GuideBuilder {

    private static final String PREFS = "guide";

    private final Activity activity;
    private final List<Page> pages = new ArrayList<>();
    /**
     * Used as the preference key, so it must be set before show().
     */
    private String label;

    public GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public static Page create() {
        return new Page();
    }

    public GuideBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    public GuideBuilder addGuidePage(Page page) {
        pages.add(page);
        return this;
    }

    public void show() {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // With no pages nothing happens and the flag is not written, so a later call with pages
        // still shows the guide.
        if (pages.isEmpty() || prefs.getBoolean(label, false)) {
            return;
        }
        // Written before any page appears, so leaving mid-guide still counts as shown.
        prefs.edit().putBoolean(label, true).apply();
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Posted so the highlighted views have been laid out.
        decor.post(new Runnable() {
            @Override
            public void run() {
                showPage(decor, 0);
            }
        });
    }

    private void showPage(final ViewGroup decor, final int index) {
        // Ends after the last page, or when the activity is finishing, since the pages are added
        // to its window.
        if (index >= pages.size() || activity.isFinishing()) {
            return;
        }
        // Pages are built one at a time, when their turn comes.
        final GuideView view = new GuideView(activity, pages.get(index));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(view);
                showPage(decor, index + 1);
            }
        });
        decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** One guide page: the views to highlight and the tip layout. */
    public static class Page {
        private final List<ImageOptions> highlights = new ArrayList<>();
        private int tipLayout;

        public Page addTarget(View view) {
            // Plain rectangle with radius 0, that is, sharp corners.
            return addTargetWithShape(view, ImageOptions.ImageShape.RECTANGLE, 0);
        }

        public Page addTargetWithShape(View view, ImageOptions.ImageShape shape, int round) {
            highlights.add(new ImageOptions(view, shape, round));
            return this;
        }

        public Page setTip(int layoutRes) {
            tipLayout = layoutRes;
            return this;
        }
    }

    private static class GuideView extends FrameLayout {
        private final Page page;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        GuideView(Context context, Page page) {
            super(context);
            this.page = page;
            // FrameLayout skips onDraw by default; this turns it on so the dim layer is drawn.
            setWillNotDraw(false);
            // Black at alpha 0xB3 (179 of 255, about 70 percent).
            paint.setColor(0xB3000000);
            if (page.tipLayout != 0) {
                // Inflated as children, which are drawn after onDraw and so sit above the dim
                // layer.
                LayoutInflater.from(context).inflate(page.tipLayout, this, true);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            // Under even-odd a point inside one highlight is covered twice and left unpainted.
            // Where two highlights overlap it is covered three times and gets dimmed again.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (ImageOptions highlight : page.highlights) {
                // Recomputed on every draw from the targets' current window positions.
                RectF rect = highlight.getAnchorRect(this);
                // The same value is used for both corner radii.
                path.addRoundRect(rect, highlight.round, highlight.round, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }
    }
}
