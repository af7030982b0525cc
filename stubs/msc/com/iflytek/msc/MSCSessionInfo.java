package com.iflytek.msc;

/**
 * Stand-in for the speech SDK's session info holder, which cannot be had here. MSC writes a
 * session's error code, synthesis status (1 while audio is coming, 2 after the last chunk) and
 * the answer of QTTSGetParam into it.
 */
public class MSCSessionInfo {

    /**
     * QTTSGetParam replaces this with the value's decimal digits alone.
     */
    public byte[] buffer;

    private int errorCode = 0;

    private int synthStatus = 0;

    public int getQttsErrCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getQttsSynthStatus() {
        return synthStatus;
    }

    public void setQttsSynthStatus(int synthStatus) {
        this.synthStatus = synthStatus;
    }
}
