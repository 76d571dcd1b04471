/*
 * Carries a loaded list of ad views together with the placement id that requested them.
 */
package org.yy.cast.main.recommend.api;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

public class ModelAdEvent {
    public List<NativeExpressADView> list;
    public String id;

    public ModelAdEvent(String id, List<NativeExpressADView> list) {
        this.list = list;
        this.id = id;
    }
}
