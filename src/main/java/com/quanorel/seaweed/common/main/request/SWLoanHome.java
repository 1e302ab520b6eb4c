/*
 * Gson maps each snake_case key onto a field through @SerializedName, while text, enable and value
 * in Product use their own names. Amount limits and terms come as ints, the fee amounts and
 * expire_time come as strings, and the two contracts share ContractEntity.
 */
package com.quanorel.seaweed.common.main.request;

import com.google.gson.annotations.SerializedName;
import com.quanorel.seaweed.common.core.base.ApiRequest;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The loan home: the products (one per term) with their amount range, the fees of the default
 * choice as display text, and the contracts the user agrees to.
 */
public class SWLoanHome implements Serializable {
    /**
     * Absent numeric keys read as 0.
     */
    @SerializedName("loan_amount_min")
    public int loanAmountMin;
    @SerializedName("loan_amount_max")
    public int loanAmountMax;
    @SerializedName("loan_increase")
    public int loanIncrease;
    /**
     * loanTerm and productList stay null when their keys are absent, because Gson does not
     * substitute empty lists.
     */
    @SerializedName("loan_term")
    public ArrayList<Integer> loanTerm;
    @SerializedName("term_unit")
    public int termUnit;
    @SerializedName("interest_amount")
    public String interestAmount;
    @SerializedName("admin_amount")
    public String adminAmount;
    @SerializedName("actual_amount")
    public String actualAmount;
    @SerializedName("repay_total_amount")
    public String repayTotalAmount;
    @SerializedName("expire_time")
    public String expireTime;
    /**
     * contract and apply_contract are separate objects, each holding a URL with its title.
     */
    @SerializedName("contract")
    public ContractEntity contractEntity;
    @SerializedName("apply_contract")
    public ContractEntity applyContract;
    @SerializedName("product_list")
    public ArrayList<Product> productList;

    public static class ContractEntity implements Serializable {
        @SerializedName("contract_url")
        public String contractUrl;
        @SerializedName("contract_title")
        public String contractTitle;
    }

    /**
     * One loan term: value is the term, text its label.
     */
    public static class Product implements Serializable {
        public String text;
        /**
         * This is a Boolean object, so it stays null when enable is missing, while isDefault then
         * reads false.
         */
        public Boolean enable;
        @SerializedName("is_default")
        public boolean isDefault;
        @SerializedName("default_amount")
        public int defaultAmount;
        public int value;
        @SerializedName("loan_amount_max")
        public int loanAmountMax;
        @SerializedName("loan_amount_min")
        public int loanAmountMin;
        @SerializedName("loan_increase")
        public int loanIncrease;
    }

    /**
     * Calls the loan home action with no parameters.
     */
    public static class Request extends ApiRequest<SWLoanHome> {
        public Request() {
            super("loan", "home", SWLoanHome.class);
        }
    }
}
