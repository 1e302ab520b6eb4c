/*
 * Relays tab selection to whichever MainTabHost has been registered. The host is held in the
 * singleton's mutable field, and calls made before setTabHost do nothing.
 */
package com.quanorel.seaweed.common.main.controller;

import com.quanorel.seaweed.common.main.enums.SWMainTab;
import com.quanorel.seaweed.common.tab.MainTabHost;

public class MainTabController {
    private static final MainTabController instance = new MainTabController();
    private MainTabHost tabHost;

    private MainTabController() {
    }

    public static MainTabController getInstance() { return instance; }

    /**
     * With no host registered, the request is dropped silently rather than queued.
     */
    public void setTab(SWMainTab tab) {
        if (null != tabHost) {
            tabHost.setTab(tab);
        }
    }

    /**
     * Returns null until setTabHost has supplied a host, and again after it is set to null.
     */
    public SWMainTab getTab() {
        if (null != tabHost) {
            return tabHost.getTab();
        }

        return null;
    }

    public void setTabHost(MainTabHost tabHost) {
        this.tabHost = tabHost;
    }
}
