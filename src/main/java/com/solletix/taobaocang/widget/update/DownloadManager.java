/*
 * Runs one blocking HTTP GET per download call on the io scheduler with a shared OkHttp client.
 * The body is streamed into a temporary file and progress is pushed to the given DownLoadObserver
 * on the main thread. The file gets its final name only after the whole body is written, so
 * onComplete marks the point at which the file under fileName is whole.
 */
package com.solletix.taobaocang.widget.update;

import com.solletix.taobaocang.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a url into the app's files dir, named after the url's last path segment, reporting
 * progress to the observer on the main thread.
 */
public class DownloadManager {
    /**
     * Created lazily; getInstance is synchronized so two threads can't each create one.
     */
    private static DownloadManager instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) instance = new DownloadManager();
        return instance;
    }

    public void download(final String url, DownLoadObserver observer) {
        Observable.create(new ObservableOnSubscribe<DownloadInfo>() {
            @Override
            public void subscribe(ObservableEmitter<DownloadInfo> emitter) throws Exception {
                DownloadInfo info = new DownloadInfo();
                info.url = url;
                // The query string is cut off before the name is taken: ".../app.apk?t=1" is saved
                // as "app.apk".
                String path = url.split("\\?")[0];
                info.fileName = path.substring(path.lastIndexOf('/') + 1);
                // execute() blocks, which is acceptable here because subscribe runs on
                // Schedulers.io().
                Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    // An exception thrown from subscribe reaches the observer's onError.
                    throw new java.io.IOException("download failed: " + response.code());
                }
                info.total = body.contentLength();
                // Writing to name + ".tmp" keeps the final name off a file that is still
                // incomplete.
                File tmp = new File(App.getInstance().getFilesDir(), info.fileName + ".tmp");
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(tmp);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    info.progress += n;
                    // The same info object is emitted after each chunk of up to 8192 bytes, so the
                    // observer sees progress rise toward total.
                    emitter.onNext(info);
                }
                out.close();
                response.close();
                tmp.renameTo(new File(App.getInstance().getFilesDir(), info.fileName));
                // One last emission after the rename and before onComplete, so even an empty body
                // reports once.
                emitter.onNext(info);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
