/*
 * Receives an ad notice outcome as a millisecond timestamp and an error code.
 */
package unnamed;

public interface NoticeCallback {
	void onNoticeResult(long time, int errorCode);
}
