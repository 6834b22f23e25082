/*
 * Carries an account id and a policy key as strings read by Gson from JSON keys of the same names;
 * it does no checking and accepts null for either.
 */
package com.mivonia.professionalSpanish.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so any field change alters the computed id.
 */
public class VideokeyResponse  implements Serializable {

    @Expose
    private String AccountId;
    @Expose
    private String PolicyKey;

    /**
     *
     * @return
     * The AccountId
     */
    public String getAccountId() {
        return AccountId;
    }

    /**
     *
     * @param AccountId
     * The AccountId
     */
    public void setAccountId(String AccountId) {
        this.AccountId = AccountId;
    }

    /**
     *
     * @return
     * The PolicyKey
     */
    public String getPolicyKey() {
        return PolicyKey;
    }

    /**
     *
     * @param PolicyKey
     * The PolicyKey
     */
    public void setPolicyKey(String PolicyKey) {
        this.PolicyKey = PolicyKey;
    }

}
