/*
 * Maps each RefreshState constant's ordinal to a small case number so that switch statements can
 * branch on refresh states.
 */
package com.quanorel.seaweed.core.view;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {}, d2 = {}, k = 3, mv = {1, 4, 0})
public final class RefreshStateMappings {
    // The array is sized to every RefreshState constant, so any state can be used as an index.
    // None, PullDownToRefresh, Refreshing and ReleaseToRefresh get 1 to 4, and any other state
    // keeps 0, which matches no case.
    public static final int[] $SwitchMap$com$scwang$smart$refresh$layout$constant$RefreshState = new int[RefreshState.values().length];

    static {
        $SwitchMap$com$scwang$smart$refresh$layout$constant$RefreshState[RefreshState.None.ordinal()] = 1;
        $SwitchMap$com$scwang$smart$refresh$layout$constant$RefreshState[RefreshState.PullDownToRefresh.ordinal()] = 2;
        $SwitchMap$com$scwang$smart$refresh$layout$constant$RefreshState[RefreshState.Refreshing.ordinal()] = 3;
        $SwitchMap$com$scwang$smart$refresh$layout$constant$RefreshState[RefreshState.ReleaseToRefresh.ordinal()] = 4;
    }
}
