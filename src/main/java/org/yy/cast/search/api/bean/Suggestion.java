/*
 * Plain data holder whose only state is a public list of strings.
 */
package org.yy.cast.search.api.bean;

import java.util.List;

public class Suggestion {

    public List<String> s;
}
