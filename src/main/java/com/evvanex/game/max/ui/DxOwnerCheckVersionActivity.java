/*
 * Downloads an update package from the "update_url" extra and starts installing it. onCreate
 * starts DownloadTask when the URL is non-empty. The task streams the response to a file named
 * DOWNLOAD_NAME at the external storage root, holds a partial wake lock and reports percentages to
 * the CommonProgressDialog. onPostExecute closes the activity and either toasts the returned error
 * text or calls update(), which hands the same path to InstallUtil; a null task result means
 * success.
 */
package com.evvanex.game.max.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.evvanex.game.max.utils.InstallUtil;
import com.hyphenate.easeui.widget.CommonProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DxOwnerCheckVersionActivity extends BaseActivity {

    private static final String TAG = DxOwnerCheckVersionActivity.class.getSimpleName();
    private TextView versionbox_show, versionbox_button_ok;

    private String updateUrl;
    private String pubMessage;

    private static final String DOWNLOAD_NAME = "dorlaRex";
    private CommonProgressDialog pBar;

    private Activity myActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String downloadUrl = getIntent().getStringExtra("update_url");
        updateUrl = downloadUrl;
        // TextUtils.isEmpty covers both null and "", so with no URL nothing is downloaded and the
        // activity stays open.
        if (!TextUtils.isEmpty(downloadUrl)) {
            if (updateUrl != null) {
                downNewPackage();
            }
        }

        // Set after the download starts, but update() reads it only from onPostExecute, which runs
        // on the main thread after onCreate has returned.
        myActivity = getCurrentActivity();
    }

    private void downNewPackage() {
        pBar = new CommonProgressDialog(this);
        pBar.setCanceledOnTouchOutside(false);
        pBar.setTitle("正在下载");
        pBar.setMessage("正在下载");
        // Starts indeterminate and switches to 0–100 on the first progress update; a download of
        // unknown length never publishes progress, so it stays indeterminate.
        pBar.setIndeterminate(true);
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable by the user, so the cancel listener below fires only if cancel() is
        // called on the dialog.
        pBar.setCancelable(false);
        final DownloadTask downloadTask = new DownloadTask(DxOwnerCheckVersionActivity.this);
        // execute runs onPreExecute at once on this thread, acquiring the wake lock and showing
        // the dialog before any bytes arrive.
        downloadTask.execute(updateUrl);
        pBar.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                downloadTask.cancel(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (pBar != null) {
            pBar.dismiss();
        }
        super.onDestroy();
    }

    class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        /**
         * Keeps the CPU running with the screen off; acquired in onPreExecute and released in
         * onPostExecute.
         */
        private PowerManager.WakeLock mWakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... UpUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(UpUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // A non-200 response becomes the result string, shown as a toast after the
                // activity closes.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode() + " "
                            + connection.getResponseMessage();
                }

                // -1 when the server sends no length, which turns off progress reporting below.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                File AppFile = null;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // Always the same path, and FileOutputStream truncates it, so each download
                    // replaces the previous file.
                    AppFile = new File(Environment.getExternalStorageDirectory(), DOWNLOAD_NAME);
                    if (!AppFile.getParentFile().exists()) {
                        AppFile.getParentFile().mkdirs();
                    }
                } else {
                    return "sd卡未挂载";
                }
                output = new FileOutputStream(AppFile);
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // Checked once per 4096-byte chunk; a cancelled task returns null before
                    // writing that chunk.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0)
                        // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                output.close();
                input.close();
                connection.disconnect();
            } catch (Exception e) {
                // Any failure, such as a malformed URL or an I/O error, becomes its text and is
                // reported as a toast.
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            pBar.show();
        }

        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            pBar.setIndeterminate(false);
            pBar.setMax(100);
            pBar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            mWakeLock.release();
            // The toast uses the application context, so it still shows after finish() closes this
            // activity.
            finish();
            if (result != null) {
                Toast.makeText(context.getApplicationContext(), result, Toast.LENGTH_LONG).show();
            } else {
                update();
            }
        }
    }

    private void update() {
        // Rebuilds the path the task wrote to, external storage root plus DOWNLOAD_NAME, so
        // InstallUtil gets the downloaded file.
        String saveDirPath = Environment.getExternalStorageDirectory().getPath() + "/" + DOWNLOAD_NAME;
        InstallUtil installUtil = new InstallUtil(myActivity, saveDirPath);
        installUtil.install();
    }


}
