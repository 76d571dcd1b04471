/*
 * A single forum topic from the topics call: its title plus good and top flags.
 */
package org.yy.cast.main.recommend.api.bean;

public class Topic {

    public String title;
    public boolean good;
    public boolean top;

}
