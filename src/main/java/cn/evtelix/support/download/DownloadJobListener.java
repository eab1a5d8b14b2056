package cn.evtelix.support.download;

/**
 * 下载回调，在下载线程中调用
 */
public interface DownloadJobListener {

    /**
     * @param downloadSpeed 当前速度，KB/S
     */
    void onDownloading(DownloadJob downloadJob, long downloadSpeed);

    /**
     * @param state 见 DownloadJob.STATE_*
     */
    void onDownloadStateChanged(DownloadJob downloadJob, int state);
}
