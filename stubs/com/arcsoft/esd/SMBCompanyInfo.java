package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.SMBCompanyInfo} struct (store account service
 * of the native libESD). A company (store) a store user may see, with its contact.
 */
public class SMBCompanyInfo {
    public int companyId;
    public String companyName = "";
    public String contactName = "";
    public String contactNumber = "";
}
