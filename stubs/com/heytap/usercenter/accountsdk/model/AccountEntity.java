/* Stand-in for the account SDK's model of the signed-in account (the account app can't be had). */
package com.heytap.usercenter.accountsdk.model;

public class AccountEntity {
    public String authToken;
    public String ssoid;
    public String accountName;
}
