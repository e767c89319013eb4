/*
 * Launch view with no callbacks beyond the shared base contract.
 */
package com.jaldalin.constellation.view.impl;

public interface ILaunchViewImpl extends IBaseViewImpl {

}
