/*
 * Builds the repay guide rows for a sectioned adapter. The first constructor makes a header with
 * its number and title, the second a step row. isHeader tells them apart by whether t is null, so
 * passing a null step to the second constructor yields a header with no title.
 */
package com.quanorel.seaweed.core.activity;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of the repay guide: a numbered group title (header) or one of its steps (t).
 */
public class SWRepayGuideSection implements SectionEntity {
    public final Integer index;
    public final String header;
    public final SWRepayGuideInfo t;

    public SWRepayGuideSection(int index, String header) {
        this.index = index;
        this.header = header;
        this.t = null;
    }

    public SWRepayGuideSection(SWRepayGuideInfo t) {
        this.index = null;
        this.header = null;
        this.t = t;
    }

    @Override
    public boolean isHeader() {
        return t == null;
    }
}
