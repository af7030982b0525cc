/*
 * Kinds of text source: unknown or sms.
 */
package unnamed;

public enum  TextSourceType {
    unknown,
    /**
     * 短信
     */
    sms;

}
