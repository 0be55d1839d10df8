/* Stand-in for the feedback service's user details. */
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {
    public Map<String, String> contact;

    public void setContact(Map<String, String> contact) {
        this.contact = contact;
    }
}
