/*
 * Keeps a list row's child views so a recycled row can be rebound without looking them up again;
 * the adapter stores one holder in each row's tag.
 */
package com.syvotro.a;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ViewHolder {
    ImageView icon;

    TextView nameView;

    TextView descView;

    Button downloadButton;

    ProgressBar progressBar;

    final AppListAdapter owner;

    ViewHolder(AppListAdapter adapter){
        super();
        owner = adapter;
    }

}
