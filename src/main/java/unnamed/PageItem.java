package unnamed;

/**
 * One tab title of the pager navigator; told when it is selected and how far its page has entered or
 * left while the pager scrolls.
 */
public interface PageItem {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
