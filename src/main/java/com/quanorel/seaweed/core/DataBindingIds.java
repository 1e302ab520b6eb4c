/*
 * Names the binding-variable ids as int constants. Each value must equal the index of the same
 * name in DataBinderMapperImpl's ID_TO_NAME table; for example, USER_INFO is 20 there as
 * "userInfo", and EMAIL is 8 as "email". If that table is renumbered, these constants must change
 * with it.
 */
package com.quanorel.seaweed.core;

public class DataBindingIds {

    public final static int ADDRESS = 1;
    public final static int CITY = 2;
    public final static int DISTRICT = 6;
    public final static int LATITUDE = 10;
    public final static int LONGITUDE = 14;
    public final static int LOCATION = 12;

    public final static int USER_INFO = 20;
    public final static int SEX = 19;
    public final static int RELIGION = 18;
    public final static int MARITAL_STATUS = 15;
    public final static int LOAN_PURPOSE = 11;
    public final static int HOME_ADDRESS = 9;
    public final static int EMAIL = 8;
    public final static int EDUCATION = 7;

    public final static int WORK_INFO = 22;
    public final static int WORK_TYPE = 23;
    public final static int MONTH_INCOME = 16;
    public final static int LOCATION_TYPE = 13;
    public final static int COMPANY_NAME = 4;
    public final static int COMPANY_ADDRESS = 3;

    /**
     * ALL, as 0, matches "_all", the id that stands for every variable at once.
     */
    public final static int ALL = 0;
    public final static int DETAIL_ADDRESS = 5;
    public final static int PROVINCE = 17;
    public final static int VILLAGE = 21;
}
