/*
 * Downloads a file through the system DownloadManager into a subdirectory of the app's external
 * cache, then opens it with the package-installer MIME type once it finishes. Clients bind to get
 * a DownloadBinder. startDownloadApk sets fileName and mTaskId, enqueues the request and registers
 * the completion receiver. When any download completes, the receiver runs checkDownloadStatus,
 * which looks up only mTaskId. On success it rebuilds the same path from fileName and hands it to
 * installAPK. The binder is created in onCreate, so it exists before onBind returns it.
 */
package com.renrera.wulongwushi;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.File;

public class UpgradeService extends Service{
    public final String TAG = "UpgradeService";
    /**
     * Created once in onCreate and returned to every bound client.
     */
    private DownloadBinder downloadBinder = null;
    /**
     * Id returned by enqueue and -1 until a download starts; each startDownloadApk call replaces
     * it, so only the latest download is checked.
     */
    private long mTaskId = -1;
    private DownloadManager downloadManager  = null;
    /**
     * Last path segment of the download URL; checkDownloadStatus needs it to find the finished
     * file.
     */
    private String fileName = null;

    public class DownloadBinder extends Binder {

        public void startDownloadApk(String downloadUrl){
            //参数是下载链接
            DownloadManager.Request request=new DownloadManager.Request(Uri.parse(downloadUrl));
            fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/")+1, downloadUrl.length());

            File file = new File(getExternalCacheDir().getPath(), "/WuLongWuShi/" + fileName);
            // An earlier copy is deleted so the destination is free for the new download; the
            // directory is only created when the file is absent.
            if (file.exists()) { //文件已存在，删除旧的文件
                file.delete();
            } else { //创建目录
                try {
                    File appDir = new File(getExternalCacheDir().getPath(), "/WuLongWuShi/");
                    if (!appDir.exists()) {
                        appDir.mkdirs();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            request.setDestinationUri(Uri.fromFile(file));
            downloadManager=(DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            mTaskId=downloadManager.enqueue(request);
            // Registered after enqueue so the completion broadcast for this task reaches
            // checkDownloadStatus.
            registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloadBinder = new DownloadBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return downloadBinder;
    }

    private void checkDownloadStatus() {
        int status = 0;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mTaskId);
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            status = c.getInt(columnIndex);
            switch (status) {
                // PAUSED and PENDING have no break, so they run on into the following cases' log
                // calls up to the break under RUNNING.
                case DownloadManager.STATUS_PAUSED:   //暂停
                    Log.d(TAG, ">>>下载暂停");
                case DownloadManager.STATUS_PENDING:    //延迟
                    Log.d(TAG, ">>>下载延迟");
                case DownloadManager.STATUS_RUNNING:    //正在下载
                    Log.d(TAG, ">>>正在下载");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Log.d(TAG, ">>>下载完成");
                    File file = new File(getApplicationContext().getExternalCacheDir().getPath(), "/WuLongWuShi/" + fileName);
                    installAPK(file);
                    break;
                case DownloadManager.STATUS_FAILED:
                    Log.d(TAG, ">>>下载失败");
                    break;
            }
        }
    }

    /**
     * Returns quietly when the file is missing; the new-task flag is needed because a Service is
     * not an activity context.
     */
    protected void installAPK(File apkfile){
        if(!apkfile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDownloadStatus();
        }
    };
}
