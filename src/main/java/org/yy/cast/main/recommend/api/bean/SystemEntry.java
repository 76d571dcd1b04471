package org.yy.cast.main.recommend.api.bean;

import android.content.Context;
import android.content.Intent;

/**
 * A system entry of the home grid: a tap opens one of the app's own screens.
 */
public class SystemEntry extends SystemData {
    public Context context;
    public Class<?> target;

    public SystemEntry(Context context, String title, String pictureUrl, Class<?> target) {
        this.context = context;
        this.title = title;
        this.pictureUrl = pictureUrl;
        this.target = target;
    }

    @Override
    public void handle() {
        context.startActivity(new Intent(context, target));
    }
}
