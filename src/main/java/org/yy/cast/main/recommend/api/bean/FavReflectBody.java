/*
 * Request body for the favourite rate and enter calls, naming the favourite by id.
 */
package org.yy.cast.main.recommend.api.bean;

import org.yy.cast.base.api.BaseBody;

public class FavReflectBody extends BaseBody {
    public String id;

    public FavReflectBody(String id) {
        this.id = id;
    }
}
