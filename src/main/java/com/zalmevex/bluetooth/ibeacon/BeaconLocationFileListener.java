/*
 * Handles download-completion callbacks from the location file manager for the BeaconLocation it
 * was built with. When a download ends with code 0 or -8, a file named index (compared ignoring
 * case) is parsed as the beacon index, and locating is then switched on. A file matching
 * location.mBestKey is read into location.mCurrentGroup. Read failures are posted to
 * location.mMainHandler as index or data read errors. Failed downloads are requested again and
 * reported to the location's listeners. The version-check and upload callbacks do nothing.
 */
package com.zalmevex.bluetooth.ibeacon;

import java.io.IOException;
import java.io.StreamCorruptedException;

/**
 * 下载索引/数据文件后的 回调
 */

class BeaconLocationFileListener implements LocationFileManager.BeaconFileCallback {

    /**
     * The locator whose flags, file manager and handlers every callback here reads and changes.
     */
    final BeaconLocation location;

    BeaconLocationFileListener(BeaconLocation location){
        this.location = location ;
    }

    @Override
    public void onCheckLocalAllVersionResult(String[] missFile, int state)
    {
    }

    @Override
    public void onCheckLocalFileVersionResult(String filePath, int isInvalid)
    {
    }

    /**
     * A null fullPath is ignored, and so is any file whose name is neither index nor the current
     * best key.
     */
    @Override
    public void onGetDownloadFileResult(String fullPath , int errorCode)
    {
        /**
         * 索引/数据文件下载返回
         */
        if(fullPath != null)
        {
            String[] tempArr = fullPath.split("/");
            // The file name is the last path segment, e.g. "/data/beacon/index" gives "index",
            // which then takes the index branch below.
            String fileName = tempArr[tempArr.length-1];

            /**
             * 文件下载成功，开始数据处理
             * 已经下载的: fullPath 本地文件地址
             */
            if(errorCode == 0 || errorCode == -8)
            {
                /**
                 * 1.下载的是索引文件
                 */
                if(fileName.equalsIgnoreCase("index"))
                {
                    /**
                     * 读取下载的索引文件
                     *
                     * @return int = errorCode
                     */
                    int initIndexState = 0;
                    try
                    {
                        // A non-zero return code or any of the caught exceptions ends the callback
                        // with a read-index error message, leaving isWaitingDownloadIndex and
                        // isLocating unchanged.
                        initIndexState = location.mBeaconFileManager.syncReadBeaconIndex();

                        if(initIndexState != 0)
                        {
                            /**
                             * 索引文件读取出错
                             */
                            location.mMainHandler.sendEmptyMessage(BeaconLocation.MSG_LOCATION_ERROR_READ_INDEXFILE);
                            return;
                        }

                        // Search results are let through only after a clean index read:
                        // BeaconLocationSearchListener forwards results only while isLocating is
                        // true and isWaitingDownloadIndex is false.
                        location.isWaitingDownloadIndex = false ;
                        location.isLocating = true ;
                    }
                    catch (StreamCorruptedException e)
                    {
                        e.printStackTrace();
                        location.mMainHandler.sendEmptyMessage(BeaconLocation.MSG_LOCATION_ERROR_READ_INDEXFILE);
                        return;
                    }
                    catch (ClassNotFoundException e)
                    {
                        e.printStackTrace();
                        location.mMainHandler.sendEmptyMessage(BeaconLocation.MSG_LOCATION_ERROR_READ_INDEXFILE);
                        return;
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        location.mMainHandler.sendEmptyMessage(BeaconLocation.MSG_LOCATION_ERROR_READ_INDEXFILE);
                        return;
                    }
                }

                /**
                 * 下载的是当前最佳数据文件
                 */
                if(fileName.equalsIgnoreCase(location.mBestKey))
                {
                    int initDataState = 0;
                    // The data is read from the default path built from mBestKey rather than from
                    // fullPath.
                    try
                    {
                        /**
                         * 读取下载的当前最佳数据文件到当前分组
                         *
                         * @return int = errorCode
                         */
                        initDataState = location.mBeaconFileManager.syncReadBeaconDataFromFile(location.mCurrentGroup,
                                LocationFileHelper.getBeaconFileDefaultPath(location.mBestKey));

                        if(initDataState != 0)
                        {
                            /**
                             * 数据文件读取出错
                             */
                            location.mMainHandler.sendEmptyMessage(BeaconLocation.MSG_LOCATION_ERROR_READ_DATAFILE);
                            return;
                        }
                        // isWaitingDownloadData is cleared only on a clean read; a non-zero code
                        // or an IOException leaves it set.
                        location.isWaitingDownloadData = false ;
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        location.mMainHandler.sendEmptyMessage(BeaconLocation.MSG_LOCATION_ERROR_READ_DATAFILE);
                        return;
                    }
                }
            }
            else
            {
                /**
                 * 下载失败，重新下载并通知错误
                 */
                if(fileName.equalsIgnoreCase("index"))
                {
                    // A failed index download is requested again at once and reported as -19; each
                    // further failure repeats both steps.
                    location.mBeaconFileManager.asyncDownloadBeaconIndex();
                    location.noticeListenerError(-19);
                }
                if(fileName.equalsIgnoreCase(location.mBestKey))
                {
                    // A failed best-data download is handled the same way, reported as -20 and
                    // requested again for the same key.
                    location.mBeaconFileManager.asyncDownloadBeaconData(location.mBestKey);
                    location.noticeListenerError(-20);
                }
            }
        }
    }

    @Override
    public void onGetUploadFileResult(String filePath , int errorCode)
    {
    }
}
