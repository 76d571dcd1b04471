/*
 * Serializable data bean that carries only an integer type value.
 */
package org.yy.cast.base.bean;

import java.io.Serializable;

public class ViewData implements Serializable {
    public int type;
}
