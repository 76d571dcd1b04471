package unnamed;

public interface ContentInsets extends PageItem {

    /**
     * 上边距
     *
     * @return top
     */
    int getContentTop();

    /**
     * 下边距
     *
     * @return bottom
     */
    int getContentBottom();

    /**
     * 左边距
     *
     * @return left
     */
    int getContentLeft();

    /**
     * 右边距
     *
     * @return right
     */
    int getContentRight();
}
