package com.quanorel.seaweed.core.request.bankcard;

import com.quanorel.seaweed.common.core.base.ApiRequest;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\u00002\u0012\u0012\u0004\u0012\u00020\u00020\u0001j\b\u0012\u0004\u0012\u00020\u0002`\u00032\u00020\u0004:\u0001\u0007B\u0007\u00a2\u0006\u0004\b\u0005\u0010\u0006\u00a8\u0006\b", d2 = {"Lcom/quanorel/seaweed/core/request/bankcard/LoadBankList;", "Ljava/util/ArrayList;", "Lcom/quanorel/seaweed/core/request/bankcard/SWBankInfo;", "Lkotlin/collections/ArrayList;", "Ljava/io/Serializable;", "<init>", "()V", "a", "core_release"}, k = 1, mv = {1, 4, 0})
public final class LoadBankList extends ArrayList<SWBankInfo> implements Serializable {

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u000e\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001B\u0007\u00a2\u0006\u0004\b\u0003\u0010\u0004\u00a8\u0006\u0005", d2 = {"com/quanorel/seaweed/core/request/bankcard/LoadBankList$a", "Lcom/quanorel/seaweed/common/core/base/h;", "Lcom/quanorel/seaweed/core/request/bankcard/LoadBankList;", "<init>", "()V", "core_release"}, k = 1, mv = {1, 4, 0})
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
