/*
 * Holds the download state of one item: a status code, a progress value and the path of the local
 * file. Negative codes mark unknown or failed states, and a new object starts at STATUS_UNKNOWN.
 */
package com.melsatra.misc;

public class MoveItemDownloadStatus implements Comparable<MoveItemDownloadStatus> {
    /*
     * // 未下载
     */
    public final static int STATUS_NEW = 0;

    /*
     * // 未知状态
     */
    public final static int STATUS_UNKNOWN = -1;

    /*
     * // 资源不存在
     */
    public final static int STATUS_NOTFOUND = -2;

    /*
     * // 下载错误
     */
    public final static int STATUS_ERROR = -3;

    /*
     * // 待下载
     */
    public final static int STATUS_TODOWN = 1;

    /*
     * // 已下载
     */
    public final static int STATUS_DOWNED = 4;

    /*
     * // 正在下载
     */
    public final static int STATUS_DOWNING = 2;

    /*
     * // 被人为停止的
     */
    public final static int STATUS_ABORT = 3;

    public int      status      = -1;
    public int      progress    = 0;
    public String   localPath   = null;

    /**
     * Always returns 0, so any two statuses compare equal and a stable sort keeps their order.
     */
    @Override
    public int compareTo(MoveItemDownloadStatus obj) {
        return 0;
    }
}
