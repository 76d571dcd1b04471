package unnamed;

/**
 * Represents some type of metadata about the result of the decoding that the decoder
 * wishes to communicate back to the caller.
 *
 */
public enum ResultMetadataType {

    /**
     * Metadata that fits none of the other types. Declaration order fixes ordinal(), so reordering
     * constants changes ordinal values.
     */
    OTHER,

    /**
     * Orientation of the decoded result.
     */
    ORIENTATION,

    /**
     * Byte segments of the decoded result.
     */
    BYTE_SEGMENTS,

    /**
     * Error correction level used, if applicable.
     */
    ERROR_CORRECTION_LEVEL,

    /**
     * For some periodicals, indicates the issue number.
     */
    ISSUE_NUMBER,

    /**
     * For some products, indicates the suggested retail price.
     */
    SUGGESTED_PRICE,

    /**
     * For some products, the possible country of manufacture.
     */
    POSSIBLE_COUNTRY,

    /**
     * UPC/EAN extension number.
     */
    UPC_EAN_EXTENSION,

    /**
     * Metadata related to PDF417 type.
     */
    PDF417_EXTRA_METADATA,

    /**
     * Sequence information, if the image is part of a structured append.
     */
    STRUCTURED_APPEND_SEQUENCE,

    /**
     * Parity information, if the image is part of a structured append.
     */
    STRUCTURED_APPEND_PARITY;

}
