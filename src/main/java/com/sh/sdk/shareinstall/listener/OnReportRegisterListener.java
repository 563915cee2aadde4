/*
 * Outcome callback with no payload: one method for success, one for failure.
 */
package com.sh.sdk.shareinstall.listener;

public interface OnReportRegisterListener {

    void onSuccess();

    void onError();
}
