/*
 * Binds a list of AppInfo entries to recycled list rows that show an icon, a name, a description
 * and a download button. getView inflates a row only once, keeps its child views in a ViewHolder
 * stored as the row's tag, and resets the button and progress bar on every bind. It then fills the
 * text, attaches a fresh DownloadClickListener and asks the shared ImageLoader to fetch the icon
 * through FadeInImageListener.
 */
package com.syvotro.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syvotro.b.a.AppInfo;
import com.syvotro.facemaster.AppRecoActivity;
import com.syvotro.facemaster.R;

import java.util.ArrayList;

public  class AppListAdapter extends BaseAdapter {
	/**
	 * Raw list whose elements getView casts to AppInfo; it may be null, which getCount reports as
	 * zero rows.
	 */
	public ArrayList apps;


	private LayoutInflater inflater;
	AppRecoActivity activity;

	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One listener instance serves every row, so the fade-in record covers the whole list.
	 */
	private ImageLoadingListener displayListener = new FadeInImageListener();

	DisplayImageOptions displayOptions;

	public AppListAdapter(AppRecoActivity activity, ArrayList apps,
                          DisplayImageOptions displayOptions) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.displayOptions = displayOptions;
		this.apps = apps;
	}

	@Override
	public int getCount() {
		return (apps == null ? 0 : apps.size());
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs follow list order rather than identifying an app.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 
		ViewHolder holder = null;

		// Only a fresh row pays for inflation and findViewById; a recycled row brings its holder
		// back through the tag.
		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = inflater.inflate(R.layout.app_reco_list_item, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.reco_app_icon);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.reco_app_name);
			holder.descView = (TextView) convertView
					.findViewById(R.id.reco_app_desc);
			holder.downloadButton = (Button) convertView
					.findViewById(R.id.reco_app_download);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.reco_app_progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may still show the progress bar from an earlier click, so both views are
		// reset before rebinding.
		holder.downloadButton.setVisibility(View.VISIBLE);
		holder.progressBar.setVisibility(View.GONE);
		if (apps != null) {
			holder.nameView.setText(((AppInfo) apps.get(position)).name);
			holder.descView.setText(((AppInfo) apps.get(position)).desc);
			// A new listener per bind captures this position's url and name, not those of the
			// row's previous occupant.
			holder.downloadButton.setOnClickListener(new DownloadClickListener(this, holder.progressBar,
					holder.downloadButton, ((AppInfo) apps.get(position)).url, ((AppInfo) apps.get(position)).name));
			imageLoader.displayImage(((AppInfo) apps.get(position)).icon.trim(),
					holder.icon, displayOptions, displayListener);
		} else {
			holder.nameView.setText("城市");
		}

		return convertView;
	}

	 
}
