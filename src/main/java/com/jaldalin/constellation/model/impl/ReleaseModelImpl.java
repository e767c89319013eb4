/*
 * Model contract with no methods of its own beyond the BaseModelImpl marker.
 */
package com.jaldalin.constellation.model.impl;

public interface ReleaseModelImpl extends BaseModelImpl {

}
