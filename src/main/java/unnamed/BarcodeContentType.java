/*
 * Kinds of barcode content; QrCodeEncoder switches on these to build the encoded string.
 */
package unnamed;

// 条码内容类型
public enum BarcodeContentType {
    ADDRESSBOOK, EMAIL_ADDRESS, PRODUCT, URI, TEXT, GEO, TEL, SMS, CALENDAR, WIFI, ISBN, VIN
}
