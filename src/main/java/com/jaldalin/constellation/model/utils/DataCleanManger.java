/*
 * Measures the app's cache directories plus one configured database file, records each counted
 * file in a shared list, and later deletes the files in that list. getAllFilesSize clears the
 * list, sums getCacheFilesSize (which walks directories through the recursive getFilesSize) and
 * getDBFilesSize, then formats the total as a size and a unit. deleteFiles removes only what the
 * most recent size query collected, so it must run after one. One instance is shared through
 * getInstance, so every caller works on the same list.
 */
package com.jaldalin.constellation.model.utils;

import android.content.Context;

import com.jaldalin.constellation.Configuration;
import com.jaldalin.constellation.Log.LogUtil;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存清除
 */
public class DataCleanManger {
    private static DataCleanManger dataCleanManger = null;
    /**
     * Plain files and database files found by the last size query; directories are never added, so
     * deleteFiles leaves directory structure in place.
     */
    private List<File> cacheFiles = new ArrayList<>();

    private DataCleanManger() {
    }

    /**
     * Creates the instance on first use, re-checking under the class lock so two threads racing on
     * the first call do not both construct one.
     */
    public static DataCleanManger getInstance() {
        if (dataCleanManger == null) {
            synchronized (DataCleanManger.class) {
                if (dataCleanManger == null) {
                    dataCleanManger = new DataCleanManger();
                }
            }
        }
        return dataCleanManger;
    }

    /**
     * 获取缓存数据结构
     *
     * @param context
     * @return <br>"size"---获取缓存大小，"type"---获取缓存的大小单位（M，G）
     */
    public Map<String, String> getAllFilesSize(Context context) {
        // Clearing first makes the list hold only what this query finds, so repeated queries do
        // not queue the same files twice.
        cacheFiles.clear();
        Map<String, String> dataMap = new HashMap<>();
        long size = 0;
        //获取缓存文件大小
        size += getCacheFilesSize(context);
        //获取指定数据库文件大小
        List<String> dbName = new ArrayList<>();
        dbName.add(Configuration.XYS_DB_NAME);
        size += getDBFilesSize(context, dbName);
        // size / 1024 is long division, so kilobytes are truncated before becoming a double: 1536
        // bytes gives 1.0.
        double tempSize = size / 1024;
        //不超过100KB时按0MB显示
        double mb = 0;
        DecimalFormat df = new DecimalFormat("#.##");
        String t;
        // Example: 204800 bytes is 200 KB, above 100, so mb is about 0.195 and prints as "0.2". At
        // 100 KB or less mb stays 0 and the result is "0" MB.
        if (tempSize > 100) {
            mb = tempSize / 1024;
        } else {
            df.format(tempSize);
        }
        // Past 1024 MB the value is divided again and labelled GB, so 2048 MB becomes "2" GB.
        if (mb > 1024) {
            mb /= 1024;
            t = "GB";
        } else {
            t = "MB";
        }
        // The "#.##" pattern keeps at most two decimals and drops trailing zeros, so 1.50 prints
        // as "1.5".
        dataMap.put("size", df.format(mb));
        dataMap.put("type", t);
        return dataMap;
    }

    /**
     * 获取缓存文件大小
     *
     * @param context
     * @return
     */
    public long getCacheFilesSize(Context context) {
        // getExternalCacheDir can return null when external storage is unavailable; getFilesSize
        // counts a null directory as 0.
        long size = 0;
        //internal_cache_files
        File internalCache = context.getCacheDir();
        size += getFilesSize(internalCache);
        //external_cache_files
        File externalCache = context.getExternalCacheDir();
        size += getFilesSize(externalCache);
        return size;
    }

    /**
     * 获取指定数据库文件的大小
     *
     * @param context
     * @param dbName   数据库名
     * @return
     */
    public long getDBFilesSize(Context context, List<String> dbName) {
        long size = 0;
        // Each named file is queued for deletion and its length added; File.length is 0 for a
        // missing file, so an absent database adds nothing. A null path stops the loop, skipping
        // any later names.
        for (String name : dbName) {
            File dbFile = context.getDatabasePath(name);
            if (dbFile == null) {
                break;
            } else {
                cacheFiles.add(dbFile);
                size += dbFile.length();
            }
        }
        return size;
    }

    /**
     * 获取文件大小
     *
     * @param fileDir
     * @return
     */
    private long getFilesSize(File fileDir) {
        long tempSize = 0;
        if (fileDir == null) {
            return tempSize;
        }
        // Paths ending in ".dex" are left out of both the total and the deletion list, so
        // deleteFiles never removes them.
        File[] files = fileDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                //过滤以.dex为结尾的文件
                return !pathname.getPath().endsWith(".dex");
            }
        });
        for (File f : files) {
            if (f.isDirectory()) {
                // Subdirectories are summed recursively, but only their files are queued, never
                // the directory itself.
                tempSize += getFilesSize(f);
            } else {
                cacheFiles.add(f);
                tempSize += f.length();
            }
        }
        return tempSize;
    }

    /**
     * 删除文件
     *
     */
    public void deleteFiles() {
        // The boolean from delete is ignored, so a file that cannot be removed is passed over
        // silently. The list is cleared afterwards, so a second call with no new size query
        // deletes nothing.
        try {
            for (File file : cacheFiles) {
                file.delete();
            }
            LogUtil.d(DataCleanManger.class.getSimpleName(), "Cache is cleaned over.");
            cacheFiles.clear();
        } catch (NullPointerException e) {
            cacheFiles = null;
            LogUtil.d(DataCleanManger.class.getSimpleName(), "Cache files is null.");
        }
    }
}
