/*
 * Holds one collected post, which is null when the data supplies none.
 */
package com.lorbera.kyd_schoollife_lib.model;

/**
 * 一条收藏，包着被收藏的动态
 */
public class DynamicModel {

    private CircleDetailModel dynamic;

    public CircleDetailModel getDynamic() {
        return dynamic;
    }
}
