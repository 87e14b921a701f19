/*
 * Read-only view over an SMBCompanyInfo record. Each getter returns one of its fields directly,
 * with no defaults, so a null field in the record comes back as null.
 */
package com.arcsoft.privarex.smb;

import com.arcsoft.esd.SMBCompanyInfo;

/**
 * A store (company) the signed-in SMB user may see, with its contact, as the sign-in lists it.
 */
public class SmbStore {
    private final SMBCompanyInfo info;

    public SmbStore(SMBCompanyInfo info) {
        this.info = info;
    }

    public int getId() {
        return info.companyId;
    }

    public String getName() {
        return info.companyName;
    }

    public String getContactName() {
        return info.contactName;
    }

    public String getContactNumber() {
        return info.contactNumber;
    }
}
