/*
 * Holds the personal-info form both as Gson reads it and as data binding shows it. Gson fills the
 * private fields by their JSON names without calling the setters, so loading announces no change.
 * After that, each setter stores its value and calls notifyPropertyChanged, so bound views read
 * the getter again. The two addresses and the work info are observable themselves, so an edit
 * inside them notifies only that nested object, not this one.
 */
package com.quanorel.seaweed.common.user.request;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.google.gson.annotations.SerializedName;
import com.quanorel.seaweed.common.core.base.ApiRequest;
import com.quanorel.seaweed.core.DataBindingIds;

import java.io.Serializable;

/**
 * The personal-info form: the reply of UserInfoRequest and the object the user-info screen binds.
 * Each setter tells the binding which property changed, by its DataBindingIds id.
 */
public class UserInfo extends BaseObservable implements Serializable {
    private int sex;
    @SerializedName("marital_status")
    private int maritalStatus;
    private int education;
    private int religion;
    @SerializedName("loan_purpose")
    private int loanPurpose;
    @SerializedName("month_income")
    private String monthIncome;
    private String email;
    /**
     * Starts null, unlike workInfo, so bindings into its fields see null until the server sends
     * one or setHomeAddress is called.
     */
    @SerializedName("home_address")
    private Address homeAddress;
    @SerializedName("company_address")
    private Address companyAddress;
    /**
     * Starts as an empty WorkInfo so the work fields can bind before any data arrives. A reply
     * carrying work_info replaces it, and one without the key keeps this default. There is no
     * setter, so only deserialization replaces the object.
     */
    @SerializedName("work_info")
    private WorkInfo workInfo = new WorkInfo();

    /**
     * Asks at security level 1, as BasicInfoRequest does; the reply is read into a new UserInfo.
     */
    public static class UserInfoRequest extends ApiRequest<UserInfo> {
        public UserInfoRequest() {
            super("user", "personalInfo", UserInfo.class);
            setSecurityLevel(1);
        }
    }

    /**
     * Used for both the home and the company address. Each setter fires its own id, so only the
     * views bound to that one field rebind.
     */
    public static class Address extends BaseObservable implements Serializable {
        private String province;
        private String city;
        private String district;
        private String village;
        @SerializedName("detail_address")
        private String detailAddress;

        /**
         * The id each setter passes must name its own property, or the bound views keep the old
         * value.
         */
        @Bindable
        public String getProvince() { return province; }

        public void setProvince(String province) {
            this.province = province;
            notifyPropertyChanged(DataBindingIds.PROVINCE);
        }

        @Bindable
        public String getCity() { return city; }

        public void setCity(String city) {
            this.city = city;
            notifyPropertyChanged(DataBindingIds.CITY);
        }

        @Bindable
        public String getDistrict() { return district; }

        public void setDistrict(String district) {
            this.district = district;
            notifyPropertyChanged(DataBindingIds.DISTRICT);
        }

        @Bindable
        public String getVillage() { return village; }

        public void setVillage(String village) {
            this.village = village;
            notifyPropertyChanged(DataBindingIds.VILLAGE);
        }

        @Bindable
        public String getDetailAddress() { return detailAddress; }

        public void setDetailAddress(String detailAddress) {
            this.detailAddress = detailAddress;
            notifyPropertyChanged(DataBindingIds.DETAIL_ADDRESS);
        }
    }

    /**
     * Edits here notify only this object, so views bound through getWorkInfo refresh without
     * UserInfo firing anything.
     */
    public static class WorkInfo extends BaseObservable implements Serializable {
        @SerializedName("work_type")
        private int workType;
        @SerializedName("company_name")
        private String companyName;

        /**
         * An int code that stays 0 until the server or setWorkType gives one.
         */
        @Bindable
        public int getWorkType() { return workType; }

        public void setWorkType(int workType) {
            this.workType = workType;
            notifyPropertyChanged(DataBindingIds.WORK_TYPE);
        }

        @Bindable
        public String getCompanyName() { return companyName; }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
            notifyPropertyChanged(DataBindingIds.COMPANY_NAME);
        }
    }

    /**
     * Sex, marital status, education, religion and loan purpose are int codes, each 0 until the
     * server or its setter gives one.
     */
    @Bindable
    public int getSex() { return sex; }

    public void setSex(int sex) {
        this.sex = sex;
        notifyPropertyChanged(DataBindingIds.SEX);
    }

    @Bindable
    public int getMaritalStatus() { return maritalStatus; }

    public void setMaritalStatus(int maritalStatus) {
        this.maritalStatus = maritalStatus;
        notifyPropertyChanged(DataBindingIds.MARITAL_STATUS);
    }

    @Bindable
    public int getEducation() { return education; }

    public void setEducation(int education) {
        this.education = education;
        notifyPropertyChanged(DataBindingIds.EDUCATION);
    }

    @Bindable
    public int getReligion() { return religion; }

    public void setReligion(int religion) {
        this.religion = religion;
        notifyPropertyChanged(DataBindingIds.RELIGION);
    }

    @Bindable
    public int getLoanPurpose() { return loanPurpose; }

    public void setLoanPurpose(int loanPurpose) {
        this.loanPurpose = loanPurpose;
        notifyPropertyChanged(DataBindingIds.LOAN_PURPOSE);
    }

    /**
     * Kept as a String, so the input is stored as typed, without parsing.
     */
    @Bindable
    public String getMonthIncome() { return monthIncome; }

    public void setMonthIncome(String monthIncome) {
        this.monthIncome = monthIncome;
        notifyPropertyChanged(DataBindingIds.MONTH_INCOME);
    }

    @Bindable
    public String getEmail() { return email; }

    public void setEmail(String email) {
        this.email = email;
        notifyPropertyChanged(DataBindingIds.EMAIL);
    }

    @Bindable
    public Address getHomeAddress() { return homeAddress; }

    /**
     * Replacing the whole address fires HOME_ADDRESS, which rebinds every view read through
     * getHomeAddress; changing a field inside the old Address fires only that Address's own id.
     */
    public void setHomeAddress(Address homeAddress) {
        this.homeAddress = homeAddress;
        notifyPropertyChanged(DataBindingIds.HOME_ADDRESS);
    }

    @Bindable
    public Address getCompanyAddress() { return companyAddress; }

    /**
     * Same rule as setHomeAddress, for the views read through getCompanyAddress.
     */
    public void setCompanyAddress(Address companyAddress) {
        this.companyAddress = companyAddress;
        notifyPropertyChanged(DataBindingIds.COMPANY_ADDRESS);
    }

    /**
     * Only a getter: the WorkInfo object stays the same, and its own setters notify the views.
     */
    @Bindable
    public WorkInfo getWorkInfo() { return workInfo; }
}
