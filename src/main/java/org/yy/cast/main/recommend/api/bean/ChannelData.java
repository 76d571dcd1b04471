/*
 * A channel from the recommend endpoints: header title, more and extra text, plus its list of
 * CommonData entries.
 */
package org.yy.cast.main.recommend.api.bean;

import java.util.List;

import org.yy.cast.base.bean.ViewData;

public class ChannelData extends ViewData {

    public String title;
    public String more;
    public String extra;
    public List<CommonData> data;

}
