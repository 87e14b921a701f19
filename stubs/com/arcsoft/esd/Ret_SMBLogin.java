package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.Ret_SMBLogin} struct (store account service of
 * the native libESD). A store user's sign-in: the return code, the user and the companies
 * (stores) the user may see.
 */
public class Ret_SMBLogin {
    public int ret;
    public int user_ID;
    public String user_Name = "";
    /** 1 and 2 are the store user kinds the app accepts. */
    public int user_Type;
    public SMBCompanyInfo[] companyList;
}
