/*
 * Contract for a component that can show and report the current main tab.
 */
package com.quanorel.seaweed.common.tab;

import com.quanorel.seaweed.common.main.enums.SWMainTab;

public interface MainTabHost {
    void setTab(SWMainTab swMainTab);

    SWMainTab getTab();
}
