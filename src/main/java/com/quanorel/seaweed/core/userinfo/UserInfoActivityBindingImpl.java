/*
 * Keeps a UserInfo model and its form views in step in both directions. From model to view,
 * setUserInfo and the observed property changes delivered through onFieldChange set bits in
 * mDirtyFlags. executeBindings later takes a snapshot of those bits, reads only the values whose
 * masks match and pushes them into the views. From view to model, the InverseBindingListener
 * fields read a view's current value and write it into userInfo or its nested Address or WorkInfo;
 * they are attached only when the invalidate-all bit is set. Four observable objects are tracked
 * as local fields 0 to 3: the home address, userInfo itself, the company address and the work
 * info.
 */
package com.quanorel.seaweed.core.userinfo;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.quanorel.seaweed.common.core.view.labelview.AbVLabelDataBindingView;
import com.quanorel.seaweed.common.core.view.labelview.CommonVLabelEditView;
import com.quanorel.seaweed.common.core.view.labelview.CommonVLabelSelectorView;
import com.quanorel.seaweed.common.user.request.UserInfo;
import com.quanorel.seaweed.core.DataBindingIds;
import com.quanorel.seaweed.core.R;
import com.quanorel.seaweed.core.view.HomeAddressSelectorView;
import com.quanorel.seaweed.core.view.StepLineView;
import com.quanorel.seaweed.core.view.WorkAddressSelectorView;

public class UserInfoActivityBindingImpl extends UserInfoActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Writes the edited company name into userInfo.workInfo. If userInfo or its work info is null
     * the edit is dropped, because nothing here creates the nested object.
     */
    private InverseBindingListener companyNameChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String value = AbVLabelDataBindingView.getStrDataBind(companyNameView);
            // localize variables for thread safety
            UserInfo userInfo = UserInfoActivityBindingImpl.this.userInfo;
            if (userInfo != null) {
                UserInfo.WorkInfo userInfoWorkInfo = userInfo.getWorkInfo();
                if (userInfoWorkInfo != null) {
                    userInfoWorkInfo.setCompanyName(value);
                }
            }
        }
    };
    /**
     * Copies the selected education value back into userInfo. Like the other top-level listeners,
     * it does nothing while no UserInfo is set.
     */
    private InverseBindingListener educationChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int value = CommonVLabelSelectorView.getIntDataBind(educationView);
            // localize variables for thread safety
            UserInfo userInfo = UserInfoActivityBindingImpl.this.userInfo;
            if (userInfo != null) {
                userInfo.setEducation(value);
            }
        }
    };
    /**
     * Stores the email text exactly as the view reports it, with no trimming or validation here.
     */
    private InverseBindingListener emailChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String value = AbVLabelDataBindingView.getStrDataBind(emailView);
            // localize variables for thread safety
            UserInfo userInfo = UserInfoActivityBindingImpl.this.userInfo;
            if (userInfo != null) {
                userInfo.setEmail(value);
            }
        }
    };
    /**
     * Edits the detailAddress field inside the existing home Address instead of replacing that
     * object. The text is therefore lost while userInfo has no home address.
     */
    private InverseBindingListener detailAddressChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String value = AbVLabelDataBindingView.getStrDataBind(detailAddressView);
            // localize variables for thread safety
            UserInfo userInfo = UserInfoActivityBindingImpl.this.userInfo;
            if (userInfo != null) {
                UserInfo.Address userInfoHomeAddress = userInfo.getHomeAddress();
                if (userInfoHomeAddress != null) {
                    userInfoHomeAddress.setDetailAddress(value);
                }
            }
        }
    };
    /**
     * Replaces the whole home Address with the object the selector reports. This differs from the
     * detail-address listener, which changes one field inside the current object.
     */
    private InverseBindingListener homeAddressChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            UserInfo.Address value = HomeAddressSelectorView.getAddressDataBind(homeAddressView);
            // localize variables for thread safety
            UserInfo userInfo = UserInfoActivityBindingImpl.this.userInfo;
            if (userInfo != null) {
                userInfo.setHomeAddress(value);
            }
        }
    };
    private InverseBindingListener loanPurposeChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int value = CommonVLabelSelectorView.getIntDataBind(loanPurposeView);
            // localize variables for thread safety
            UserInfo userInfo = UserInfoActivityBindingImpl.this.userInfo;
            if (userInfo != null) {
                userInfo.setLoanPurpose(value);
            }
        }
    };
    private InverseBindingListener maritalStatusChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int value = CommonVLabelSelectorView.getIntDataBind(maritalStatusView);
            // localize variables for thread safety
            UserInfo userInfo = UserInfoActivityBindingImpl.this.userInfo;
            if (userInfo != null) {
                userInfo.setMaritalStatus(value);
            }
        }
    };
    /**
     * Keeps monthly income as the string read from the edit view. No numeric parsing happens on
     * this path.
     */
    private InverseBindingListener monthIncomeChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String value = AbVLabelDataBindingView.getStrDataBind(monthIncomeView);
            // localize variables for thread safety
            UserInfo userInfo = UserInfoActivityBindingImpl.this.userInfo;
            if (userInfo != null) {
                userInfo.setMonthIncome(value);
            }
        }
    };
    private InverseBindingListener religionChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int value = CommonVLabelSelectorView.getIntDataBind(religionView);
            // localize variables for thread safety
            UserInfo userInfo = UserInfoActivityBindingImpl.this.userInfo;
            if (userInfo != null) {
                userInfo.setReligion(value);
            }
        }
    };
    private InverseBindingListener sexChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int value = CommonVLabelSelectorView.getIntDataBind(sexView);
            // localize variables for thread safety
            UserInfo userInfo = UserInfoActivityBindingImpl.this.userInfo;
            if (userInfo != null) {
                userInfo.setSex(value);
            }
        }
    };
    /**
     * Replaces the whole company Address, the same way the home-address listener does.
     */
    private InverseBindingListener companyAddressChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            UserInfo.Address value = WorkAddressSelectorView.getAddressDataBind(companyAddressView);
            // localize variables for thread safety
            UserInfo userInfo = UserInfoActivityBindingImpl.this.userInfo;
            if (userInfo != null) {
                userInfo.setCompanyAddress(value);
            }
        }
    };
    /**
     * Writes the work type into the nested WorkInfo. Like the company-name listener, it skips the
     * write when userInfo or its work info is null.
     */
    private InverseBindingListener workTypeChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int value = CommonVLabelSelectorView.getIntDataBind(workTypeView);
            // localize variables for thread safety
            UserInfo userInfo = UserInfoActivityBindingImpl.this.userInfo;
            if (userInfo != null) {
                UserInfo.WorkInfo userInfoWorkInfo = userInfo.getWorkInfo();
                if (userInfoWorkInfo != null) {
                    userInfoWorkInfo.setWorkType(value);
                }
            }
        }
    };
    /**
     * Holds one bit per entry in the flag mapping below. It starts at -1, so every bit reads as
     * dirty until the constructor's invalidateAll replaces it with 0x4000.
     */
    private long mDirtyFlags = -1L;

    /**
     * The layout's root view, taken from slot 0 of the bindings array.
     */
    @NonNull
    private final LinearLayout rootLayout;

    static {
        // Slots 13 to 15 hold the id-only views. Slots 0 to 12 belong to the root and the twelve
        // views that carry bound values.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.step_view, 13);
        sViewsWithIds.put(R.id.scrollView, 14);
        sViewsWithIds.put(R.id.user_info_commit, 15);
    }

    public UserInfoActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Resolves the layout into a 16-element array: slot 0 is the root, slots 1 to 12 are the
        // bound views and slots 13 to 15 are the id-only views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private UserInfoActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves four local fields for change registration: 0 is the home address, 1 is
        // userInfo, 2 is the company address and 3 is the work info. onFieldChange switches on
        // these same numbers.
        super(bindingComponent, root, 4
            , (ScrollView) bindings[14], (StepLineView) bindings[13], (Button) bindings[15]
            , (CommonVLabelEditView) bindings[11], (CommonVLabelSelectorView) bindings[3], (CommonVLabelEditView) bindings[9]
            , (CommonVLabelEditView) bindings[8], (HomeAddressSelectorView) bindings[7], (CommonVLabelSelectorView) bindings[6]
            , (CommonVLabelSelectorView) bindings[2], (CommonVLabelEditView) bindings[5], (CommonVLabelSelectorView) bindings[4]
            , (CommonVLabelSelectorView) bindings[1], (WorkAddressSelectorView) bindings[12], (CommonVLabelSelectorView) bindings[10]
            );
        this.rootLayout = ((LinearLayout) bindings[0]);
        // Clears the tags that identified the bound views while mapBindings resolved them.
        this.rootLayout.setTag(null);
        this.companyNameView.setTag(null);
        this.educationView.setTag(null);
        this.emailView.setTag(null);
        this.detailAddressView.setTag(null);
        this.homeAddressView.setTag(null);
        this.loanPurposeView.setTag(null);
        this.maritalStatusView.setTag(null);
        this.monthIncomeView.setTag(null);
        this.religionView.setTag(null);
        this.sexView.setTag(null);
        this.companyAddressView.setTag(null);
        this.workTypeView.setTag(null);
        // Associates this binding with the root view so later lookups on that view can return it.
        setRootTag(root);
        // Forces the first executeBindings pass to read every value and to attach every inverse
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 16384 is 0x4000, flag 14. Every read and write mask in executeBindings includes
                // this bit, and the block that attaches the listeners checks for it alone.
                mDirtyFlags = 16384L;
        }
        // Schedules executeBindings instead of running it immediately, so several invalidations
        // before the next pass fold into one update.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means some view still shows a stale value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any variable id other than USER_INFO, which tells the caller this
        // layout does not use that variable.
        if (DataBindingIds.USER_INFO == variableId) {
            setUserInfo((UserInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUserInfo(@Nullable UserInfo userInfo) {
        // Starts observing the new model under local field 1. The model registered there before is
        // replaced.
        updateRegistration(1, userInfo);
        this.userInfo = userInfo;
        synchronized(this) {
            // Flag 1 appears in every mask that reads from userInfo, so a new model refreshes
            // every field view on the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(DataBindingIds.USER_INFO);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a property-change callback by the local field number it was registered under. A
        // true result marks the binding dirty and leads to a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeHomeAddress((UserInfo.Address) object, fieldId);
            case 1 :
                return onChangeUserInfo((UserInfo) object, fieldId);
            case 2 :
                return onChangeCompanyAddress((UserInfo.Address) object, fieldId);
            case 3 :
                return onChangeWorkInfo((UserInfo.WorkInfo) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each changed property to its own bit, so the next pass re-reads just that value. For
     * example, a SEX change sets 0x20, which matches only the 0x4022 masks. HOME_ADDRESS,
     * WORK_INFO and COMPANY_ADDRESS set the bits of the nested objects, so those objects are
     * fetched again and re-registered. Unknown ids return false.
     */
    private boolean onChangeUserInfo(UserInfo UserInfo, int fieldId) {
        if (fieldId == DataBindingIds.ALL) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        if (fieldId == DataBindingIds.SEX) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        if (fieldId == DataBindingIds.MARITAL_STATUS) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        if (fieldId == DataBindingIds.EDUCATION) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        if (fieldId == DataBindingIds.RELIGION) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        if (fieldId == DataBindingIds.MONTH_INCOME) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        if (fieldId == DataBindingIds.LOAN_PURPOSE) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        if (fieldId == DataBindingIds.HOME_ADDRESS) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == DataBindingIds.EMAIL) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        if (fieldId == DataBindingIds.WORK_INFO) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        if (fieldId == DataBindingIds.COMPANY_ADDRESS) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * A DETAIL_ADDRESS change sets 0x10. That bit updates detailAddressView, but it is not part of
     * the 0x4003 mask that refreshes homeAddressView.
     */
    private boolean onChangeHomeAddress(UserInfo.Address HomeAddress, int fieldId) {
        if (fieldId == DataBindingIds.ALL) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == DataBindingIds.DETAIL_ADDRESS) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Only an ALL notification on the company address counts. Any specific property id returns
     * false and causes no rebind.
     */
    private boolean onChangeCompanyAddress(UserInfo.Address CompanyAddress, int fieldId) {
        if (fieldId == DataBindingIds.ALL) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Per-property bits let a company-name change leave workTypeView untouched, and a work-type
     * change leave companyNameView untouched.
     */
    private boolean onChangeWorkInfo(UserInfo.WorkInfo WorkInfo, int fieldId) {
        if (fieldId == DataBindingIds.ALL) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        if (fieldId == DataBindingIds.WORK_TYPE) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        if (fieldId == DataBindingIds.COMPANY_NAME) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes the flags and clears them under the lock. A change that arrives while this pass
        // runs sets fresh bits, and those are handled by the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the model once so the whole pass works from one reference even if setUserInfo runs
        // meanwhile.
        UserInfo userInfo = this.userInfo;
        // These defaults are what the views receive when userInfo or a nested object is null. The
        // views are cleared or zeroed rather than left showing old data.
        int userInfoSex = 0;
        int userInfoMaritalStatus = 0;
        int userInfoEducation = 0;
        int userInfoReligion = 0;
        int userInfoLoanPurpose = 0;
        int userInfoWorkType = 0;
        String userInfoDetailAddress = null;
        String userInfoMonthIncome = null;
        String userInfoEmail = null;
        String userInfoCompanyName = null;
        UserInfo.Address userInfoHomeAddress = null;
        UserInfo.Address userInfoCompanyAddress = null;

        // 0x7fff covers all fifteen flags, so reads happen when any bit is set.
        if ((dirtyFlags & 0x7fffL) != 0) {
            // 0x4013 combines invalidate-all, userInfo, homeAddress and detailAddress.
            // Re-registering under field 0 moves observation to whatever Address object the model
            // now holds.
            if ((dirtyFlags & 0x4013L) != 0) {
                userInfoHomeAddress = userInfo != null ? userInfo.getHomeAddress() : null;
                updateRegistration(0, userInfoHomeAddress);
                if (userInfoHomeAddress != null) {
                    userInfoDetailAddress = userInfoHomeAddress.getDetailAddress();
                }
            }
            // For example, dirty flags 0x20 give 0x20 & 0x4022 = 0x20, so sex is read. Flags 0x200
            // give 0, so sex keeps its default of 0 and sexView is not written either.
            if ((dirtyFlags & 0x4022L) != 0 && userInfo != null) {
                userInfoSex = userInfo.getSex();
            }
            if ((dirtyFlags & 0x4042L) != 0 && userInfo != null) {
                userInfoMaritalStatus = userInfo.getMaritalStatus();
            }
            if ((dirtyFlags & 0x4102L) != 0 && userInfo != null) {
                userInfoReligion = userInfo.getReligion();
            }
            if ((dirtyFlags & 0x4802L) != 0 && userInfo != null) {
                userInfoEmail = userInfo.getEmail();
            }
            // The company address object is fetched and re-registered under field 2 whenever the
            // model, the address or everything is invalidated.
            if ((dirtyFlags & 0x4006L) != 0) {
                userInfoCompanyAddress = userInfo != null ? userInfo.getCompanyAddress() : null;
                updateRegistration(2, userInfoCompanyAddress);
            }
            if ((dirtyFlags & 0x4082L) != 0 && userInfo != null) {
                userInfoEducation = userInfo.getEducation();
            }
            if ((dirtyFlags & 0x4402L) != 0 && userInfo != null) {
                userInfoLoanPurpose = userInfo.getLoanPurpose();
            }
            // 0x700a combines invalidate-all, companyName, workType, workInfo and userInfo. The
            // inner masks narrow that set: a companyName change, 0x2000, passes 0x700a and 0x600a
            // but fails 0x500a, so only the company name is read.
            if ((dirtyFlags & 0x700aL) != 0) {
                UserInfo.WorkInfo userInfoWorkInfo = userInfo != null ? userInfo.getWorkInfo() : null;
                updateRegistration(3, userInfoWorkInfo);
                if ((dirtyFlags & 0x500aL) != 0 && userInfoWorkInfo != null) {
                    userInfoWorkType = userInfoWorkInfo.getWorkType();
                }
                if ((dirtyFlags & 0x600aL) != 0 && userInfoWorkInfo != null) {
                    userInfoCompanyName = userInfoWorkInfo.getCompanyName();
                }
            }
            if ((dirtyFlags & 0x4202L) != 0 && userInfo != null) {
                userInfoMonthIncome = userInfo.getMonthIncome();
            }
        }
        // Each write below uses the same mask as its read above, so a view is written only when
        // its value was actually re-read.
        if ((dirtyFlags & 0x600aL) != 0) {
            AbVLabelDataBindingView.setStrDataBind(this.companyNameView, userInfoCompanyName);
        }
        // Listeners are attached only on a full invalidation, not on every data change. The same
        // listener instances stay in place across later passes.
        if ((dirtyFlags & 0x4000L) != 0) {
            AbVLabelDataBindingView.setStrDataChangeListener(this.companyNameView, companyNameChangedListener);
            CommonVLabelSelectorView.setIntDataChangeListener(this.educationView, educationChangedListener);
            AbVLabelDataBindingView.setStrDataChangeListener(this.emailView, emailChangedListener);
            AbVLabelDataBindingView.setStrDataChangeListener(this.detailAddressView, detailAddressChangedListener);
            HomeAddressSelectorView.setAddressChangeListener(this.homeAddressView, homeAddressChangedListener);
            CommonVLabelSelectorView.setIntDataChangeListener(this.loanPurposeView, loanPurposeChangedListener);
            CommonVLabelSelectorView.setIntDataChangeListener(this.maritalStatusView, maritalStatusChangedListener);
            AbVLabelDataBindingView.setStrDataChangeListener(this.monthIncomeView, monthIncomeChangedListener);
            CommonVLabelSelectorView.setIntDataChangeListener(this.religionView, religionChangedListener);
            CommonVLabelSelectorView.setIntDataChangeListener(this.sexView, sexChangedListener);
            WorkAddressSelectorView.setAddressChangeListener(this.companyAddressView, companyAddressChangedListener);
            CommonVLabelSelectorView.setIntDataChangeListener(this.workTypeView, workTypeChangedListener);
        }
        if ((dirtyFlags & 0x4082L) != 0) {
            CommonVLabelSelectorView.setIntDataBind(this.educationView, userInfoEducation);
        }
        if ((dirtyFlags & 0x4802L) != 0) {
            AbVLabelDataBindingView.setStrDataBind(this.emailView, userInfoEmail);
        }
        if ((dirtyFlags & 0x4013L) != 0) {
            AbVLabelDataBindingView.setStrDataBind(this.detailAddressView, userInfoDetailAddress);
        }
        // This mask leaves out 0x10, so a detail-address change alone does not push the Address
        // object back into the selector.
        if ((dirtyFlags & 0x4003L) != 0) {
            HomeAddressSelectorView.setAddressDataBind(this.homeAddressView, userInfoHomeAddress);
        }
        if ((dirtyFlags & 0x4402L) != 0) {
            CommonVLabelSelectorView.setIntDataBind(this.loanPurposeView, userInfoLoanPurpose);
        }
        if ((dirtyFlags & 0x4042L) != 0) {
            CommonVLabelSelectorView.setIntDataBind(this.maritalStatusView, userInfoMaritalStatus);
        }
        if ((dirtyFlags & 0x4202L) != 0) {
            AbVLabelDataBindingView.setStrDataBind(this.monthIncomeView, userInfoMonthIncome);
        }
        if ((dirtyFlags & 0x4102L) != 0) {
            CommonVLabelSelectorView.setIntDataBind(this.religionView, userInfoReligion);
        }
        if ((dirtyFlags & 0x4022L) != 0) {
            CommonVLabelSelectorView.setIntDataBind(this.sexView, userInfoSex);
        }
        // The company address view receives null when userInfo or its company address is null.
        if ((dirtyFlags & 0x4006L) != 0) {
            WorkAddressSelectorView.setAddressDataBind(this.companyAddressView, userInfoCompanyAddress);
        }
        // workTypeView is written on a workType, workInfo, userInfo or full invalidation. A
        // companyName change alone does not write it.
        if ((dirtyFlags & 0x500aL) != 0) {
            CommonVLabelSelectorView.setIntDataBind(this.workTypeView, userInfoWorkType);
        }
    }
    /* flag mapping
        flag 0 (0x1L): userInfo.homeAddress
        flag 1 (0x2L): userInfo
        flag 2 (0x4L): userInfo.companyAddress
        flag 3 (0x8L): userInfo.workInfo
        flag 4 (0x10L): homeAddress.detailAddress
        flag 5 (0x20L): sex
        flag 6 (0x40L): maritalStatus
        flag 7 (0x80L): education
        flag 8 (0x100L): religion
        flag 9 (0x200L): monthIncome
        flag 10 (0x400L): loanPurpose
        flag 11 (0x800L): email
        flag 12 (0x1000L): workInfo.workType
        flag 13 (0x2000L): workInfo.companyName
        flag 14 (0x4000L): invalidate all
    flag mapping end*/
}
