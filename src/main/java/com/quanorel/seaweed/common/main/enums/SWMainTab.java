/*
 * Enumerates the app's main-screen tabs, each paired with an int value, and maps an int back to
 * its tab; any value without a matching tab falls back to TAB_LOAN.
 */
package com.quanorel.seaweed.common.main.enums;

/**
 * desc : app的主界面tab分类
 *
 */
public enum SWMainTab {

    TAB_LOAN(0),

    TAB_MINE(1);

    private final int value;

    SWMainTab(int value) {
        this.value = value;
    }

    public static SWMainTab getMainTab(int value) {
        for (SWMainTab tab : SWMainTab.values()) {
            if (tab.getValue() == value) return tab;
        }
        // No tab matched, so an unknown value such as 5 gives the loan tab rather than null.
        return TAB_LOAN;
    }

    public int getValue() {
        return value;
    }
}
