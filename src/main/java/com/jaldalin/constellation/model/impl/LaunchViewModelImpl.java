/*
 * Contract for restoring the saved user at startup from a Context.
 */
package com.jaldalin.constellation.model.impl;

import android.content.Context;

public interface LaunchViewModelImpl extends BaseModelImpl {
    void loadUserInfo(Context context);
}
