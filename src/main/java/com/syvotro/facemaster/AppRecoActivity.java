/*
 * Shows a daily app recommendation list and leaves out apps already installed on the device.
 * onCreate builds the image options and views, and then either requests the list from the network
 * or relies on the list already held in the static StartActivity.items. onResult stores the
 * response there, filters it and binds an AppListAdapter, while onResultState switches to the
 * empty view with its retry button. onResume rebinds the scroll listener and filters the shared
 * list again each time the screen returns, so apps installed in the meantime drop out.
 */
package com.syvotro.facemaster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.syvotro.a.AppListAdapter;
import com.syvotro.b.a.AppInfo;
import com.syvotro.net.NetworkClient;
import com.syvotro.net.RequestParams;
import com.syvotro.net.ResultCallback;
import com.syvotro.utils.InstalledApps;
import com.syvotro.utils.ScreenShare;
import com.syvotro.utils.ServerAddress;

import java.util.ArrayList;

/**
 * 每日推荐 Activity
 * 
 */
public class AppRecoActivity extends Activity implements View.OnClickListener, ResultCallback {

    /**
     * 每日推荐的列表
     */
    private ListView listView;

    /**
     * 进度条
     */
    private ProgressBar progressBar;

    /**
     * 当无法加载每日推荐时显示的占位视图
     */
    private RelativeLayout emptyView;

    /**
     * loading失败后显示，用来重新加载推荐列表
     */
    private Button retryButton;

    private AppListAdapter adapter;

    private DisplayImageOptions displayOptions;

    /**
     * Passed to PauseOnScrollListener, so image loading keeps running while the list scrolls and
     * pauses during a fling. Both flags can be restored from saved state.
     */
    protected boolean pauseOnScroll = false;
    protected boolean pauseOnFling = true;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    
    /**
     * Collects matching entries over every filter pass and is never cleared, so removeAll takes
     * all of them out of whatever list is being filtered.
     */
    ArrayList excludedItems = new ArrayList();
    
    private RelativeLayout titleBar;
    
    private TextView titleText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AppRecoActivity.class));
    }

    /**
     * Compares the package name with each entry's trimmed name. Only the first match is added to
     * excludedItems, and the method returns whether a match was found.
     */
    private boolean collectMatches(String packageName, ArrayList list) {
        boolean ret = false;

        for (int i = 0; i < list.size(); ++i) {
            AppInfo info = (AppInfo) list.get(i);
            if (packageName.equals(info.name.trim())) {
                excludedItems.add(list.get(i));
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * Called from onResume, so the listener picks up any flags restored in onRestoreInstanceState.
     */
    private void bindScrollListener() {
        listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling));
    }

    private void initViews() {
    	/*
    	 * 初始化标题栏
    	 */
    	titleBar = (RelativeLayout) findViewById(R.id.bar_app_draw);
    	titleBar.setVisibility(View.VISIBLE);
    	titleBar.setOnClickListener(this);
    	
    	titleText = (TextView) findViewById(R.id.title_text);
    	titleText.setVisibility(View.VISIBLE);
    	titleText.setText("每日推荐");
    	
        /*
         * 初始化ListView
         */
        listView = (ListView) findViewById(R.id.list_app);
        progressBar = (ProgressBar) findViewById(R.id.app_reco_progress);
        emptyView = (RelativeLayout) findViewById(R.id.app_reco_state);
        
        retryButton = (Button) findViewById(R.id.retry_load);
        retryButton.setOnClickListener(this);
    }

    /**
     * The progress bar stays visible until onResult or onResultState hides it.
     */
    public void loadRecommendations() {
        progressBar.setVisibility(View.VISIBLE);

        NetworkClient client = NetworkClient.getInstance(this);
        RequestParams params = new RequestParams(ServerAddress.resolve("http://203.0.113.10:8000/list"), null, null, 6, this, 0);
        ScreenShare.dispatchEntry(this, params);

        client.execute(params, false, false, true);
    }

    @Override
    public void onResult(Object object) {
        // A null result leaves every view as it is.
        if (object != null) {
            listView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            
            // Storing the list statically lets a later opening of this screen skip the request, as
            // the check in onCreate shows.
            StartActivity.items = (ArrayList) object;
            filterInstalled(StartActivity.items);
            adapter = new AppListAdapter(this, StartActivity.items, displayOptions);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onResultState(Object object, int stateCode) {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * The "url" and "contentName" extras are the keys that DownloadService.onStartCommand reads
     * back.
     */
    public void startDownload(String url, String name) {
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("contentName", name);
        startService(intent);
    }

    /**
     * Checks every installed package against every list entry, then removes all collected matches
     * from the list in place. Because the list is the shared static one, the change shows in the
     * adapter, which is why notifyDataSetChanged is enough in onResume.
     */
    public void filterInstalled(ArrayList items) {
        ArrayList installedApps = InstalledApps.getInstalledPackages(this);
        for (int i = 0; i < installedApps.size(); ++i) {
            String packageName = (String) installedApps.get(i);
            collectMatches(packageName, items);
        }

        if (excludedItems != null) {
            items.removeAll(excludedItems);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.retry_load:
            // Without a network connection it only shows the error, and the empty view stays
            // visible.
            if (InstalledApps.isNetworkAvailable(this)) {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                loadRecommendations();
            } else {
                InstalledApps.showNetworkError(this);
            }
            break;
            
        case R.id.bar_app_draw:
        	finish();

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);

        this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_stub).showImageOnFail(R.drawable.ic_stub).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

        initViews();
        
        if (StartActivity.items == null) {
            loadRecommendations();
        } else {
            // With a cached list the progress bar ends up hidden, and onResume binds the list.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The defaults match the fields' initial values.
        pauseOnScroll = savedInstanceState.getBoolean("STATE_PAUSE_ON_SCROLL", false);
        pauseOnFling = savedInstanceState.getBoolean("STATE_PAUSE_ON_FLING", true);
    }

    @Override
    public void onResume() {
        super.onResume();

        bindScrollListener();
        
        // Runs on every resume, including the first one after onCreate, so a cached list is bound
        // here rather than in onCreate.
        if (StartActivity.items != null) {
            filterInstalled(StartActivity.items);

            if (adapter == null) {
                adapter = new AppListAdapter(this, StartActivity.items, displayOptions);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

}
