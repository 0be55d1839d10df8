/* Stand-in for the update service's listener: status 0 update, 1 latest, 2 no Wi-Fi, 3 timeout. */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int status, UpdateResponse response);
}
