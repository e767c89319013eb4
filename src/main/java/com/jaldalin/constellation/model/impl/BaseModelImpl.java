/*
 * Empty marker interface that the other model contracts extend as a common supertype.
 */
package com.jaldalin.constellation.model.impl;

public interface BaseModelImpl {
}
