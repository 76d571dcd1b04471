/*
 * A footer that can be told whether more data remains; the setter returns a boolean.
 */
package unnamed;

public interface LoadMoreFooter extends FooterView {

    boolean setNoMoreData(boolean noMoreData);
}
