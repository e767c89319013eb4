/*
 * Contract shared by every view: activity and network checks plus result callbacks.
 */
package com.jaldalin.constellation.view.impl;

public interface IBaseViewImpl {
    boolean isActive();

    void showSuccess();

    void showNoNetWork();

    void showFaild(String msg);

    boolean checkNetWork();

    void onCompleted();
}
