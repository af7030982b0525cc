package unnamed;

public interface NoticeCallback {
	void onNoticeResult(long left, int errorCode);
}
