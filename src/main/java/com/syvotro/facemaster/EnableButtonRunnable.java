/*
 * Posted with a 3000 ms delay by DownloadClickListener; it turns the download button back on.
 */
package com.syvotro.facemaster;

class EnableButtonRunnable implements Runnable {
    final DownloadClickListener owner;

    EnableButtonRunnable(DownloadClickListener downloadclicklistener) {
        owner = downloadclicklistener;
    }

    public void run() {
        owner.button.setEnabled(true);
    }
}
