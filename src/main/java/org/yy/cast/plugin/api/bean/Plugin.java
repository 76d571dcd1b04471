/*
 * Holds one plugin's id, name, content and its open and trigger flags as ViewData, with constants
 * for those flags; the constructor fills name and content and sets the view type to 13.
 */
package org.yy.cast.plugin.api.bean;

import org.yy.cast.base.bean.ViewData;

public class Plugin extends ViewData {
    
    public static final int CLOSE = 0;
    public static final int OPEN = 1;
    public static final int TRIGGER_MANUAL = 0;
    public static final int TRIGGER_AUTO = 1;
    
    public String id;
    public String name;
    public String content;
    
    public int open;
    public int trigger;
    
    public Plugin(String name, String content) {
        this.name = name;
        this.content = content;
        this.type = 13;
    }
}
