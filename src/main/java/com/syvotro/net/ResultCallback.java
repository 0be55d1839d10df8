/*
 * Receives results; ResponseHandler calls onResultState with code 3, 4, 6 or 7.
 */
package com.syvotro.net;

public interface ResultCallback {

    void onResultState(Object obj, int resultCode);

    void onResult(Object obj);

}
