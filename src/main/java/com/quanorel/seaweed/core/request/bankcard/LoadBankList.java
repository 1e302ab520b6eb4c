package com.quanorel.seaweed.core.request.bankcard;

import com.quanorel.seaweed.common.core.base.ApiRequest;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.Metadata;

public final class LoadBankList extends ArrayList<SWBankInfo> implements Serializable {

    public static final class LoadBankListConfig extends ApiRequest<LoadBankList> {
        public LoadBankListConfig() {
            super("bank", "banklist", LoadBankList.class);
            setSecurityLevel(1);
        }
    }

    public boolean contains(SWBankInfo sWBankInfo) {
        return super.contains(sWBankInfo);
    }

    public int getSize() {
        return super.size();
    }

    public int indexOf(SWBankInfo sWBankInfo) {
        return super.indexOf(sWBankInfo);
    }

    public int lastIndexOf(SWBankInfo sWBankInfo) {
        return super.lastIndexOf(sWBankInfo);
    }

    public final SWBankInfo removeAtIndex(int i) {
        return removeAt(i);
    }

    public SWBankInfo removeAt(int i) {
        return super.remove(i);
    }

    public boolean remove(SWBankInfo sWBankInfo) {
        return super.remove(sWBankInfo);
    }

    @Override
    public final int size() {
        return getSize();
    }

    @Override
    public final boolean contains(Object o) {
        if (o instanceof SWBankInfo) {
            return contains((SWBankInfo) o);
        }
        return false;
    }

    @Override
    public final int indexOf(Object o) {
        if (o instanceof SWBankInfo) {
            return indexOf((SWBankInfo) o);
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object o) {
        if (o instanceof SWBankInfo) {
            return lastIndexOf((SWBankInfo) o);
        }
        return -1;
    }

    @Override
    public final boolean remove(Object o) {
        if (o instanceof SWBankInfo) {
            return remove((SWBankInfo) o);
        }
        return false;
    }
}
