package unnamed;

/**
 * 这些是客户端可能用于指定如何编码条形码的提示。
 */
public enum EncodeHintType {

    /**
     * 指定用于编码数据的纠错级别。
     */
    ERROR_CORRECTION,

    /**
     * 指定编码数据时使用的字符集。
     */
    CHARACTER_SET,//字符集

    /**
     * 指定Data Matrix码的首选形状。
     */
    DATA_MATRIX_SHAPE,//数据矩阵形状

    /**
     * 提示结果条形码不应小于此尺寸。
     *
     * @deprecated
     */
    @Deprecated//最小尺寸
    MIN_SIZE,

    /**
     * 提示结果条形码不应大于此尺寸。
     *
     * @deprecated
     */
    @Deprecated//最大尺寸
    MAX_SIZE,

    /**
     * 指定条形码周围空白区域的大小。
     */
    MARGIN,//空白区域

    /**
     * 指定PDF417是否使用紧凑模式。
     */
    PDF417_COMPACT,//pdf417紧凑模式

    /**
     * 指定PDF417紧凑模式编码中使用的编码类型。
     */
    PDF417_COMPACTION,

    /**
     * 指定PDF417的列和行尺寸。
     */
    PDF417_DIMENSIONS,

    /**
     * 指定Aztec码的层数。
     */
    AZTEC_LAYERS, //Aztec码层数

    /**
     * 指定要使用的QR码版本。
     */
    QR_VERSION, //QR码的版本

    /**
     * 指定要编码的内容是否为GS1格式。
     */
    GS1_FORMAT

}
