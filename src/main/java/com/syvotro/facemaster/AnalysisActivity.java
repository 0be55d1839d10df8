/*
 * Shows a cached face photo, runs one analysis pass behind a scanning mask animation, and then
 * pages through three text results for the current analysis type. onCreate reads the "type" extra,
 * loads the photo from ResultCache, prepares the MTJNI engine and a background "upload"
 * HandlerThread, and then enters state 1 through updateState. State 1 either posts runnables on
 * the main handler or calls onDismiss, which posts uploadTask to the upload thread; state 2 fills
 * the result panel from resultJson; state 3 reports a failure. The return and next buttons move
 * subIndex across resultKeys[type], and the upload button posts processTask to the same background
 * handler.
 */
package com.syvotro.facemaster;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.MTJNI;
import com.umeng.analytics.MobclickAgent;
import com.branedex.view.FaceResultView;
import com.branedex.view.RetrainMaskView;
import com.syvotro.utils.ResultCache;
import com.syvotro.utils.ScreenShare;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisActivity extends Activity implements DatePickerDialog.OnDateSetListener,
        DialogInterface.OnDismissListener, View.OnClickListener {
    ProgressDialog progressDialog = null;
    /**
     * UI state handed to updateState: 1 means processing, 2 means results are shown and 3 means
     * failure. It starts at 1, so onCreate begins processing at once, and btn_action checks for 3
     * to choose between leaving the screen and retrying.
     */
    int state = 1;
    TelephonyManager telephonyManager = null;
    private RelativeLayout resultPanel = null;

    private Button actionButton = null;
    private RelativeLayout infoPanel = null;
    FaceResultView faceResultView = null;
    private Dialog dialog = null;
    private TextView resultLine1 = null;
    private TextView resultLine2 = null;
    ImageView photoView = null;
    /**
     * Analysis response whose "result" object holds the text for each key. In state 3 a null value
     * gives the face-error toast and a non-null value gives the server-error toast.
     */
    JSONObject resultJson = null;
    private String currentResult = null;
    DatePickerDialog datePickerDialog;
    /**
     * The row is the analysis type and the column is subIndex, so type must be 0 or 1 and subIndex
     * 0 to 2. For example, type 1 with subIndex 2 reads "nose", and setMode then gets 1*3+2 = 5.
     */
    private static final String[][] resultKeys = { { "eyebrow", "eye_distance", "face" }, { "eye", "mouth", "nose" } };
    String selectedDate = "";
    private Typeface typeface;
    /**
     * Set only when ResultCache mode is 0, from the cached index for this type.
     */
    int typeIndex = 0;

    /**
     * States 1 and 2 return early. States 0 and 3 fall through to the shared tail, which stops the
     * mask and shows the action button again. Any other value changes nothing.
     */
    void updateState(int ui_state) {
        switch (ui_state) {
        case 0:
            break;

        case 1:
            infoPanel.setVisibility(View.INVISIBLE);

            maskView.setVisibility(View.VISIBLE);
            maskView.startAnimation();

            actionButton.setClickable(false);
            actionButton.setBackgroundResource(R.drawable.button_disable);

            resultPanel.setBackgroundResource(R.drawable.processing);

            // With a nonzero mode, DismissRunnable runs after 3 s. With mode 0, type 0 posts a
            // dialog runnable after 2 s, and any other type goes straight to onDismiss, which
            // posts uploadTask.
            if (ResultCache.getInstance().getMode() != 0) {
                handler.postDelayed(new DismissRunnable(this), 3000);
            } else {
                if (type == 0) {
                    handler.postDelayed(new ShowDialogRunnable(this), 2000);
                } else {
                    onDismiss(null);
                }
            }
            return;

        case 2:
            // The upload button icon is picked by the cached index for this type out of
            // ResultCache.iconIds.
            uploadButton.setBackgroundResource(ResultCache.iconIds[ResultCache.getInstance().getIndex(type)]);
            uploadButton.setVisibility(View.VISIBLE);
            uploadButton.setEnabled(true);
            actionButton.setVisibility(View.INVISIBLE);

            resultPanel.setBackgroundResource(R.drawable.result_animated);
            infoPanel.setVisibility(View.VISIBLE);

            maskView.stopAnimation();
            maskView.setVisibility(View.INVISIBLE);

            faceResultView.setLandmarks(resultJson, true);

            // Results always open on the first of the three keys for this type. setMode then gets
            // type*3+subIndex, so type 0 uses modes 0 to 2 and type 1 uses modes 3 to 5.
            subIndex = 0;
            try {
                currentResult = resultJson.getJSONObject("result").getString(resultKeys[type][subIndex]);
                // Each result string carries two lines separated by "\n", and they fill the two
                // text views.
                String[] items = currentResult.split("\n");
                resultLine1.setText(items[0]);
                resultLine2.setText(items[1]);
                faceResultView.setPose(type, subIndex);
                faceResultView.setMode(type * 3 + subIndex);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            handler.postDelayed(new StartJobRunnable(this), 2000);
            return;

        case 3:
            if (resultJson == null) {
                Toast.makeText(this, R.string.tips_face_error, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.tips_server_error, Toast.LENGTH_SHORT).show();
            }
            break;

        default:
            return;
        }

        // Shared tail for states 0 and 3, which stops the processing look and makes the action
        // button clickable again.
        maskView.stopAnimation();
        maskView.setVisibility(View.INVISIBLE);

        resultPanel.setBackgroundResource(R.drawable.result_animated);
        // A server failure that still returned JSON offers the analysis button; every other case
        // offers retry.
        if (ui_state == 3 && resultJson != null) {
            actionButton.setBackgroundResource(R.drawable.button_analysis);
        } else {
            actionButton.setBackgroundResource(R.drawable.button_retry);
        }
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setClickable(true);
    }

    /**
     * The analysis type travels as the "type" extra, which onCreate reads with a default of 0.
     */
    public static void start(Context context, int analysis_type) {
        Intent intent = new Intent(context, AnalysisActivity.class);
        intent.putExtra("type", analysis_type);
        context.startActivity(intent);
    }

    private Handler handler = new Handler();
    private int subIndex = 0;
    private RetrainMaskView maskView = null;

    /**
     * Decodes the stream at full size in ARGB_8888, closes the stream, and passes the bitmap
     * together with the package name to MTInit.
     */
    private void initFaceEngine(InputStream is) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inPurgeable = true;
        opts.inInputShareable = true;

        Bitmap rawBM = BitmapFactory.decodeStream(is, null, opts);
        is.close();

        faceEngine.MTInit("com.syvotro.facemaster", rawBM);
    }

    @Override
    public void onBackPressed() {
        // Back leaves for MainActivity with the same type instead of just closing this screen.
        MainActivity.startWithType(this, type);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_share_result:
        case R.id.btn_connect:
        case R.id.btn_wx_timeline:
        case R.id.btn_wx_friend:
            ScreenShare.shareScreen(this);
            break;

        case R.id.btn_home:
            StartActivity.start(this);
            finish();
            break;

        case R.id.btn_action:
            // With a nonzero cache mode, the button always restarts processing. With mode 0 it
            // leaves for MainActivity only after a server failure that returned JSON, and
            // otherwise restarts processing.
            if (ResultCache.getInstance().getMode() != 0) {
                state = 1;
                updateState(state);
                break;
            }
            
            if (state == 3 && resultJson != null) {
                MainActivity.startWithType(AnalysisActivity.this, type);
                finish();
            } else {
                state = 1;
                updateState(state);
            }
            break;

        case R.id.btn_return:
            // At the first sub-result, back leaves the screen. If reading the earlier key fails,
            // subIndex is restored so it still matches the text on screen.
            if (subIndex > 0) {
                subIndex--;
                try {
                    currentResult = resultJson.getJSONObject("result").getString(resultKeys[type][subIndex]);
                    String[] items = currentResult.split("\n");
                    resultLine1.setText(items[0]);
                    resultLine2.setText(items[1]);
                    faceResultView.setPose(type, subIndex);
                    faceResultView.setMode(type * 3 + subIndex);
                } catch (Exception e) {
                    subIndex++;
                }
            } else {
                MainActivity.startWithType(AnalysisActivity.this, type);
                finish();
            }
            break;

        case R.id.btn_next:
            // Past the last sub-result, type 0 shows the end-session dialog, whose OK button
            // routes back here as button_ok; the last type opens ShareActivity instead.
            if (subIndex < 2) {
                subIndex++;
                try {
                    currentResult = resultJson.getJSONObject("result").getString(resultKeys[type][subIndex]);
                    String[] items = currentResult.split("\n");
                    resultLine1.setText(items[0]);
                    resultLine2.setText(items[1]);
                    faceResultView.setPose(type, subIndex);
                    faceResultView.setMode(type * 3 + subIndex);
                } catch (Exception e) {
                    subIndex--;
                }
            } else {
                if (type < resultKeys.length - 1) {
                    dialog = new Dialog(this, R.style.ExitDialog);
                    dialog.setContentView(R.layout.dialog_end_session);
                    dialog.findViewById(R.id.button_ok).setOnClickListener(this);
                    dialog.show();
                } else {
                    ShareActivity.start(this);
                }
            }
            break;

        case R.id.button_ok:
            // Advances to the next analysis type, for example from 0 to 1, and reopens
            // MainActivity with it.
            MainActivity.startWithType(this, ++type);
            finish();
            break;

        case R.id.btn_upload:
            // The button is disabled so repeated taps cannot queue processTask twice; the task
            // then runs on the upload thread.
            uploadButton.setEnabled(false);

            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getResources().getString(R.string.tips_upload));
            progressDialog.show();

            uploadHandler.post(processTask);
            break;

        default:
            break;
        }
    }

    MTJNI faceEngine;
    private Bitmap photoBitmap;
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);

        type = getIntent().getIntExtra("type", 0);

        resultPanel = (RelativeLayout) findViewById(R.id.panel_result);
        actionButton = (Button) findViewById(R.id.btn_action);
        infoPanel = (RelativeLayout) findViewById(R.id.panel_info);

        faceResultView = (FaceResultView) findViewById(R.id.face_result);
        maskView = (RetrainMaskView) findViewById(R.id.mask_view);

        resultLine1 = (TextView) findViewById(R.id.info_line_1);
        resultLine2 = (TextView) findViewById(R.id.info_line_2);

        typeface = Typeface.createFromAsset(getAssets(), "FZSEJW.TTF");

        resultLine1.setTypeface(typeface);
        resultLine2.setTypeface(typeface);

        uploadButton = (Button) findViewById(R.id.btn_upload);

        // processTask and uploadTask share this one looper, so they run in order and off the main
        // thread. It must exist before updateState(1) runs below, because state 1 can call
        // onDismiss, which posts to uploadHandler.
        uploadThread = new HandlerThread("upload");
        uploadThread.start();
        uploadHandler = new Handler(uploadThread.getLooper());

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        if (ResultCache.getInstance().getMode() == 0) {
            typeIndex = ResultCache.getInstance().getIndex(type);
        }

        faceEngine = new MTJNI();
        try {
            // If the asset cannot be read, the engine is released and set to null, which onDestroy
            // checks for.
            initFaceEngine(getApplication().getAssets().open("ndk_check_color.bmp"));
        } catch (IOException e) {
            e.printStackTrace();
            faceEngine.MTRelease();
            faceEngine = null;
        }

        Bitmap displayBitmap = ResultCache.getInstance().getDisplayBitmap(type);
        // A missing photo only shows a toast; processing still starts below.
        if (displayBitmap == null) {
            Toast.makeText(this, R.string.tips_server_error1, Toast.LENGTH_LONG).show();
        }
        photoBitmap = displayBitmap;
        photoView = (ImageView) findViewById(R.id.face_frame);
        photoView.setImageBitmap(photoBitmap);
        maskView.setVisibility(View.INVISIBLE);
        updateState(state);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear counts from zero, hence the +1. For example, 2000, 0, 5 gives "2000_1_5".
        selectedDate = year + "_" + (monthOfYear + 1) + "_" + dayOfMonth;
    }

    Button uploadButton;
    private HandlerThread uploadThread = null;
    private Handler uploadHandler = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (dialog != null) {
            dialog.dismiss();
        }

        if (uploadThread != null) {
            // quit stops the upload looper, and any task still queued on it is dropped.
            uploadThread.quit();
        }

        if (faceEngine != null) {
            faceEngine.MTRelease();
        }
        faceEngine = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        uploadHandler.post(uploadTask);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }

    /**
     * Both runnables get this activity and are built when the activity is constructed, before
     * onCreate runs.
     */
    private Runnable processTask = new ProcessImageRunnable(this);

    private Runnable uploadTask = new UploadAnalysisRunnable(this);

}
