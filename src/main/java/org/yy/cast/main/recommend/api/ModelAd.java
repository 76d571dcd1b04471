/*
 * Wraps an AdHolder as a list row whose view type the constructor fixes to 20.
 */
package org.yy.cast.main.recommend.api;

import org.yy.cast.base.bean.ViewData;

import unnamed.AdHolder;

public class ModelAd extends ViewData {

    public AdHolder adExpress;

    public ModelAd(AdHolder adExpress) {
        super();
        this.type = 20;
        this.adExpress = adExpress;
    }
}
