/*
 * Response of the topics call, holding its Topic list, given view type 17 in its constructor.
 */
package org.yy.cast.main.recommend.api.bean;

import java.util.List;

import org.yy.cast.base.bean.ViewData;

public class TopicsResult extends ViewData {

    public List<Topic> data;

    public TopicsResult() {
        type = 17;
    }
}
