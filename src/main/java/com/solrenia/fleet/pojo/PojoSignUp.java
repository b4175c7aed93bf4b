/*
 * Carries the six sign-up values, all set by the constructor. Only the country code and the phone
 * number have getters and setters, and OTPVerifyActivity reads them through Vars.pojoSignUp.
 */
package com.solrenia.fleet.pojo;

/**
 * Sign-up form values; the OTP screen verifies strCCP and strPhoneNumber.
 */
public class PojoSignUp {
    private String strCompanyName;
    private String strCompanyRegNo;
    private String strEmail;
    private String strCCP;
    private String strPhoneNumber;
    private String strPassword;

    public PojoSignUp(String strCompanyName, String strCompanyRegNo, String strEmail,
                      String strCCP, String strPhoneNumber, String strPassword) {
        this.strCompanyName = strCompanyName;
        this.strCompanyRegNo = strCompanyRegNo;
        this.strEmail = strEmail;
        this.strCCP = strCCP;
        this.strPhoneNumber = strPhoneNumber;
        this.strPassword = strPassword;
    }

    public String getStrCCP() {
        return strCCP;
    }

    /**
     * Changing these after the code screen has opened does not change the number it shows or the
     * request it has already sent, since that screen reads both in onCreate.
     */
    public void setStrCCP(String strCCP) {
        this.strCCP = strCCP;
    }

    public String getStrPhoneNumber() {
        return strPhoneNumber;
    }

    public void setStrPhoneNumber(String strPhoneNumber) {
        this.strPhoneNumber = strPhoneNumber;
    }
}
