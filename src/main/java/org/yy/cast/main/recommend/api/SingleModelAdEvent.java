/*
 * Holds a single ad view paired with an id, the one-item counterpart of ModelAdEvent.
 */
package org.yy.cast.main.recommend.api;

import com.qq.e.ads.nativ.NativeExpressADView;

public class SingleModelAdEvent {
    public NativeExpressADView data;
    public String id;

    public SingleModelAdEvent(String id, NativeExpressADView data) {
        this.data = data;
        this.id = id;
    }
}
