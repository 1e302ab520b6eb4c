/*
 * Maps the data-binding layout IDs of this module to generated binding classes, handling only
 * activity_user_info itself. It delegates other layouts through the mappers in
 * collectDependencies. Layout IDs are first translated to a local index, then checked against the
 * view's tag, before a binding is created. It also converts binding-variable ids to names and tags
 * back to layout ids.
 */
package com.quanorel.seaweed.core;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quanorel.seaweed.core.userinfo.UserInfoActivityBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int VERSION = 1;

  /**
   * Maps the resource ID of each handled layout to a small local index; SparseIntArray.get returns
   * 0 for missing keys, so 0 means "not handled here".
   */
  private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(1);

  static {
    LAYOUT_IDS.put(com.quanorel.seaweed.core.R.layout.activity_user_info, 1);
  }


  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // The base adapters mapper and the common module's mapper are returned so that layouts from
    // those libraries can also be bound.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.quanorel.seaweed.common.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // A layout ID from another module yields 0, which skips to the final return of null.
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A view of a handled layout without a tag is rejected, since the binding variant is chosen
      // by the tag string.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must name both the layout and its variant suffix "_0"; any other tag for the
          // same layout throws.
          if ("layout/activity_user_info_0".equals(tag)) {
            return new UserInfoActivityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_info is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    if(LAYOUT_IDS.get(layoutId) > 0) {
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before the map lookup, as does any tag not in TAG_TO_LAYOUT.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutTagHolder.TAG_TO_LAYOUT.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for a localId outside 0 to 23.
    String tmpVal = BindingIdNameHolder.ID_TO_NAME.get(localId);
    return tmpVal;
  }

  /**
   * Loads the id-to-name table lazily in a nested holder class on first use. Index 0 is "_all" and
   * the other names follow in alphabetical order.
   */
  private static class BindingIdNameHolder {
    static final SparseArray<String> ID_TO_NAME = new SparseArray<String>(24);
    static {
      ID_TO_NAME.put(0, "_all");
      ID_TO_NAME.put(1, "address");
      ID_TO_NAME.put(2, "city");
      ID_TO_NAME.put(3, "companyAddress");
      ID_TO_NAME.put(4, "companyName");
      ID_TO_NAME.put(5, "detailAddress");
      ID_TO_NAME.put(6, "district");
      ID_TO_NAME.put(7, "education");
      ID_TO_NAME.put(8, "email");
      ID_TO_NAME.put(9, "homeAddress");
      ID_TO_NAME.put(10, "latitude");
      ID_TO_NAME.put(11, "loanPurpose");
      ID_TO_NAME.put(12, "location");
      ID_TO_NAME.put(13, "locationType");
      ID_TO_NAME.put(14, "longitude");
      ID_TO_NAME.put(15, "maritalStatus");
      ID_TO_NAME.put(16, "monthIncome");
      ID_TO_NAME.put(17, "province");
      ID_TO_NAME.put(18, "religion");
      ID_TO_NAME.put(19, "sex");
      ID_TO_NAME.put(20, "userInfo");
      ID_TO_NAME.put(21, "village");
      ID_TO_NAME.put(22, "workInfo");
      ID_TO_NAME.put(23, "workType");
    }
  }

  private static class LayoutTagHolder {
    /**
     * Is the reverse of LAYOUT_IDS for tags, mapping each tag string to its layout resource ID.
     */
    static final HashMap<String, Integer> TAG_TO_LAYOUT = new HashMap<String, Integer>(1);
    static {
      TAG_TO_LAYOUT.put("layout/activity_user_info_0", com.quanorel.seaweed.core.R.layout.activity_user_info);
    }
  }
}
