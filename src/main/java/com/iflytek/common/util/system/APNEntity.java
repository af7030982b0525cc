/*
 * Immutable holder for one access point's proxy host, port, user name and password, filled from
 * ApnManager's query.
 */
package com.iflytek.common.util.system;

/**
 * 接入点的代理设置
 */
public class APNEntity {
    private final String mProxy;
    /**
     * The port stays a String, exactly as read from the cursor column.
     */
    private final String mPort;
    private final String mUser;
    private final String mPassword;

    public APNEntity(String proxy, String port, String user, String password) {
        mProxy = proxy;
        mPort = port;
        mUser = user;
        mPassword = password;
    }

    public String getProxy() {
        return mProxy;
    }

    public String getPort() {
        return mPort;
    }

    public String getUser() {
        return mUser;
    }

    public String getPassword() {
        return mPassword;
    }
}
