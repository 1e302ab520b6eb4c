/*
 * Declares the typed binding for the activity_user_info layout. It exposes the layout's scroll
 * view, step line, commit button and twelve labelled input or selector views as final fields,
 * along with the bindable UserInfo model. Implementations must supply setUserInfo. Each inflate
 * overload and each bind overload delegates to ViewDataBinding with the layout id and casts the
 * result to this type. The overloads that take no component pass DataBindingUtil's default
 * component to the deprecated overload that accepts one.
 */
package com.quanorel.seaweed.core.userinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quanorel.seaweed.common.core.view.labelview.CommonVLabelEditView;
import com.quanorel.seaweed.common.core.view.labelview.CommonVLabelSelectorView;
import com.quanorel.seaweed.common.user.request.UserInfo;
import com.quanorel.seaweed.core.R;
import com.quanorel.seaweed.core.view.HomeAddressSelectorView;
import com.quanorel.seaweed.core.view.StepLineView;
import com.quanorel.seaweed.core.view.WorkAddressSelectorView;

public abstract class UserInfoActivityBinding extends ViewDataBinding {
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final StepLineView stepView;
    
    @NonNull
    public final Button userInfoCommit;
    
    @NonNull
    public final CommonVLabelEditView companyNameView;
    
    @NonNull
    public final CommonVLabelSelectorView educationView;
    
    @NonNull
    public final CommonVLabelEditView emailView;
    
    @NonNull
    public final CommonVLabelEditView detailAddressView;
    
    @NonNull
    public final HomeAddressSelectorView homeAddressView;
    
    @NonNull
    public final CommonVLabelSelectorView loanPurposeView;
    
    @NonNull
    public final CommonVLabelSelectorView maritalStatusView;
    
    @NonNull
    public final CommonVLabelEditView monthIncomeView;
    
    @NonNull
    public final CommonVLabelSelectorView religionView;
    
    @NonNull
    public final CommonVLabelSelectorView sexView;
    
    @NonNull
    public final WorkAddressSelectorView companyAddressView;
    
    @NonNull
    public final CommonVLabelSelectorView workTypeView;
    
    /**
     * Holds the model the views display and edit. Implementations assign it in setUserInfo, and
     * the inverse listeners read it when a view changes.
     */
    @Bindable
    protected UserInfo userInfo;

    /**
     * Receives views that are already resolved from the layout. The local field count is passed to
     * ViewDataBinding and sets how many observable objects the binding can register for change
     * callbacks.
     */
    protected UserInfoActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
         , ScrollView scrollView, StepLineView stepView, Button userInfoCommit, CommonVLabelEditView
         companyNameView, CommonVLabelSelectorView educationView, CommonVLabelEditView
         emailView, CommonVLabelEditView detailAddressView, HomeAddressSelectorView
         homeAddressView, CommonVLabelSelectorView loanPurposeView, CommonVLabelSelectorView
         maritalStatusView, CommonVLabelEditView monthIncomeView, CommonVLabelSelectorView
         religionView, CommonVLabelSelectorView sexView, WorkAddressSelectorView companyAddressView
         , CommonVLabelSelectorView workTypeView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.scrollView = scrollView;
        this.stepView = stepView;
        this.userInfoCommit = userInfoCommit;
        this.companyNameView = companyNameView;
        this.educationView = educationView;
        this.emailView = emailView;
        this.detailAddressView = detailAddressView;
        this.homeAddressView = homeAddressView;
        this.loanPurposeView = loanPurposeView;
        this.maritalStatusView = maritalStatusView;
        this.monthIncomeView = monthIncomeView;
        this.religionView = religionView;
        this.sexView = sexView;
        this.companyAddressView = companyAddressView;
        this.workTypeView = workTypeView;
    }
    /**
     * Implementations are expected to store the model, watch it for property changes and schedule
     * a rebind so the views pick up its values. Passing null is allowed.
     */
    public abstract void setUserInfo(@Nullable UserInfo userInfo) ;
    @Nullable
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @NonNull
    public static UserInfoActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates the layout without a parent, so the root view is not attached anywhere until
        // the caller adds it.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull 
    public static UserInfoActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Uses a null parent with attachToRoot false, so the root's layout params are not taken
        // from any container.
        return ((UserInfoActivityBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_user_info, null, false, bindingComponent));
    }
    @NonNull
    public static UserInfoActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static UserInfoActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ((UserInfoActivityBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_user_info, root, attachToRoot, bindingComponent));
    }
    /**
     * Attaches a binding to a view that is expected to be the root of an inflated
     * activity_user_info layout, rather than inflating a new one.
     */
    public static UserInfoActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static UserInfoActivityBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return ((UserInfoActivityBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.activity_user_info));
    }
}
