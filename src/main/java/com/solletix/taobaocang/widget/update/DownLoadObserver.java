/*
 * Base observer for DownloadManager.download that keeps the subscription and the latest progress
 * record and prints errors, leaving onComplete to subclasses.
 */
package com.solletix.taobaocang.widget.update;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a DownloadManager download; downloadInfo holds the latest progress, and
 * subclasses act in onComplete once the file is written.
 */
public abstract class DownLoadObserver implements Observer<DownloadInfo> {
    /**
     * Saved from onSubscribe so a subclass can dispose the subscription.
     */
    protected Disposable d;
    /**
     * DownloadManager emits the same DownloadInfo object every time, so this field always holds
     * the current counts.
     */
    protected DownloadInfo downloadInfo;

    @Override
    public void onSubscribe(Disposable d) {
        this.d = d;
    }

    @Override
    public void onNext(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void onError(Throwable e) {
        // Only prints; a failed download never reaches onComplete, so a subclass that needs to
        // react to failure has to override this.
        e.printStackTrace();
    }
}
