/*
 * Requests native express ads for one placement id and forwards each loaded batch, tagged with
 * that id, to yq.b().a as a ModelAdEvent. A request is sent only when WelComeActivity.g() returns
 * true. destroy() sets a flag and drops the context under this object's lock, and onADLoaded
 * checks that flag under the same lock, so batches arriving after destroy are discarded. The other
 * listener callbacks only pass a label to ax.a.
 */
package org.yy.cast.main.recommend.api;

import android.content.Context;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

import org.yy.cast.welcome.WelComeActivity;

import unnamed.ax;
import unnamed.yq;

public class AdRepository implements NativeExpressAD.NativeExpressADListener {
    public Context mContext;
    public String id;
    /**
     * Read and written only through synchronized methods, so load callbacks see the value set by
     * destroy().
     */
    public boolean destroyed;

    public AdRepository(Context context, String id) {
        mContext = context;
        this.id = id;
        destroyed = false;
    }

    /**
     * After this runs, getAd would hand a null context to NativeExpressAD, so no further loads
     * should be requested.
     */
    public synchronized void destroy() {
        destroyed = true;
        mContext = null;
    }

    /**
     * Builds a new NativeExpressAD on each call with this object as listener, asking for num ads;
     * results return through onADLoaded.
     */
    public void getAd(int num) {
        if (WelComeActivity.g()) {
            NativeExpressAD adManager = new NativeExpressAD(mContext, new ADSize(-1, -2), "YOUR_GDT_APP_ID", id, this);
            adManager.loadAD(num);
        }
    }

    public synchronized boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void onNoAD(AdError adError) {
        ax.a((Object) "onNoAD ");
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        ax.a((Object) ("onADLoaded " + list.size()));
        // Goes through the synchronized getter, so a load that finishes after destroy() posts
        // nothing.
        if (!isDestroyed()) {
            yq.b().a(new ModelAdEvent(id, list));
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView view) {
        ax.a((Object) "onRenderFail ");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView view) {
        ax.a((Object) "onRenderSuccess ");
    }

    @Override
    public void onADExposure(NativeExpressADView view) {
        ax.a((Object) "onADExposure ");
    }

    @Override
    public void onADClicked(NativeExpressADView view) {
        ax.a((Object) "onADClicked ");
    }

    @Override
    public void onADClosed(NativeExpressADView view) {
        ax.a((Object) "onADClosed ");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView view) {
        ax.a((Object) "onADLeftApplication ");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView view) {
        ax.a((Object) "onADCloseOverlay ");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView view) {
        ax.a((Object) "onADOpenOverlay ");
    }
}
