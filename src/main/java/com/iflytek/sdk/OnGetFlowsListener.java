/*
 * Callback for getFlows with a raw List and an error code.
 */
package com.iflytek.sdk;

import java.util.List;

public interface OnGetFlowsListener {
    void onGetFlows(List flows, int error);
}
