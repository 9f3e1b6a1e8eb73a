/*
 * Computes an installed package's storage footprint in bytes and delivers it on the main thread.
 * The constructor looks up getPackageSizeInfo by reflection on the PackageManager's runtime class.
 * calculate then invokes it on an AsyncTask background thread and blocks on a latch until the
 * stats observer fires. The stats are summed by getTotalSize, and the result reaches the caller's
 * callback in onPostExecute.
 */
package com.selrabex.playinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

public class GetSizeInfo {
	
	private Context context;
	private long mTotalSize = 0;
    /**
     * Null when the runtime PackageManager class has no getPackageSizeInfo(String,
     * IPackageStatsObserver), in which case calculate answers 0 immediately without starting a
     * task.
     */
    private Method mGetPackageSizeInfoMethod;
    
    public interface OnSizeCalculated {
        void onSizeCalculated(long size);
    }
    
    public GetSizeInfo(Context context) {
		this.context = context;
		try {
			mGetPackageSizeInfoMethod = context.getPackageManager().getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null callback makes this a no-op; otherwise the result arrives on the main thread, as 0
	 * whenever no size could be read.
	 */
	public void calculate(final ApplicationInfo applicationInfo, final OnSizeCalculated onSizeCalculated) {
        if (onSizeCalculated == null) {
            return;
        }
        if (mGetPackageSizeInfoMethod == null) {
            onSizeCalculated.onSizeCalculated(0);
            return;
        }
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... params) {
                // Reset first so that a reflection failure caught below returns 0 rather than a
                // value left by an earlier run.
                mTotalSize = 0L;
                // The observer is called back on another thread, so the latch keeps this
                // background thread waiting until the stats have been stored in mTotalSize before
                // it is returned.
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                try {
                    mGetPackageSizeInfoMethod.invoke(context.getPackageManager(), applicationInfo.packageName, new IPackageStatsObserver.Stub() {
                        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                            mTotalSize = getTotalSize(pStats, succeeded);
                            synchronized (countDownLatch) {
                                countDownLatch.countDown();
                            }
                        }
                    });
                    // Waits without a timeout until the observer counts down; an interrupt ends
                    // the wait and whatever mTotalSize currently holds is returned.
                    countDownLatch.await();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return mTotalSize;
            }

            @Override
            protected void onPostExecute(Long size) {
                super.onPostExecute(size);
                if (context != null && onSizeCalculated != null) {
                    onSizeCalculated.onSizeCalculated(size);
                }
            }
        }.execute();
    }
	
	private void getSize(final ApplicationInfo appInfo) throws InvocationTargetException, IllegalAccessException {
    }
	
	/**
	 * Sums cache, code, data and external cache bytes, e.g. 4096 + 1000000 + 20000 + 0 = 1024096
	 * on success; a failed query or a sum that is not positive yields 0.
	 */
	private long getTotalSize(PackageStats pStats, boolean succeeded) {
        long totalSize = pStats.cacheSize + pStats.codeSize + pStats.dataSize + pStats.externalCacheSize;
        if (succeeded && totalSize > 0) {
            return totalSize;
        }
        return 0;
    }
}
