/*
 * Maps data binding layouts and binding ids for this module. It binds no layouts of its own: it
 * hands lookup on to three dependency mappers and turns numeric binding ids into property names.
 * Every lookup reads one of three static tables. Both layout tables are empty, so tag lookups give
 * 0 and binder lookups give null.
 */
package com.quanorel.seaweed;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 3 matches the three mappers added below, so the list never grows.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.quanorel.seaweed.common.DataBinderMapperImpl());
        result.add(new com.quanorel.seaweed.core.DataBinderMapperImpl());
        return result;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for any id outside 0 through 23, so callers must handle a
        // missing name.
        return NameLookup.nameById.get(localId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId){
        // SparseIntArray.get returns 0 for an absent key. The table is empty, so the test fails,
        // no tag check runs, and null is returned.
        if(tagRequiredIds.get(layoutId) > 0) {
            if(view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // This returns before views[0] is read, so a null or empty array gives null instead of
        // throwing.
        if(views == null || views.length == 0) return null;
        if(tagRequiredIds.get(layoutId) > 0) {
            if(views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        } else {
            return null;
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0 before the map is read.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = IdLookup.idByName.get(tag);
        // A missing name gives null, which maps to 0 rather than being unboxed into a
        // NullPointerException.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * The nested holder builds its map only when the class is first used.
     */
    private static class IdLookup {
        static final HashMap<String, Integer> idByName = new HashMap<String, Integer>(0);
    }
    private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

    private static class NameLookup {
        /**
         * The capacity of 24 matches the ids 0 through 23 put below.
         */
        static final SparseArray<String> nameById = new SparseArray<String>(24);
        static {
            nameById.put(0, "_all");
            nameById.put(1, "address");
            nameById.put(2, "city");
            nameById.put(3, "companyAddress");
            nameById.put(4, "companyName");
            nameById.put(5, "detailAddress");
            nameById.put(6, "district");
            nameById.put(7, "education");
            nameById.put(8, "email");
            nameById.put(9, "homeAddress");
            nameById.put(10, "latitude");
            nameById.put(11, "loanPurpose");
            nameById.put(12, "location");
            nameById.put(13, "locationType");
            nameById.put(14, "longitude");
            nameById.put(15, "maritalStatus");
            nameById.put(16, "monthIncome");
            nameById.put(17, "province");
            nameById.put(18, "religion");
            nameById.put(19, "sex");
            nameById.put(20, "userInfo");
            nameById.put(21, "village");
            nameById.put(22, "workInfo");
            nameById.put(23, "workType");
        }
    }
}
