/*
 * Base class for observers notified by EngineSubject. Each one holds its context weakly and runs
 * onChanged later on that context's thread, either through the main looper of an AppCompatActivity
 * or through CrashApplication.post.
 */
package com.sylarex.thinkernewview.common;

import android.content.ContextWrapper;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.CrashApplication;

import java.lang.ref.WeakReference;

public abstract class IEngineObserver
{
    private static final String TAG = IEngineObserver.class.getSimpleName();
    /**
     * The weak reference lets the context be collected. Once it is cleared, get() returns null, no
     * branch matches and nothing is delivered.
     */
    private WeakReference<ContextWrapper> mWeakActivity = null;

    public IEngineObserver(WeakReference<ContextWrapper> activity)
    {
        mWeakActivity = activity;
    }

    protected abstract void onChanged(Object data);

    /**
     * Returns false only when no reference was given. It returns true even when the context is
     * gone or is of another type and no delivery was scheduled.
     */
    public boolean changed(final Object data)
    {
        if (mWeakActivity == null)
        {
            return false;
        }

        ContextWrapper activity = mWeakActivity.get();

        if (activity instanceof AppCompatActivity)
        {
            new Handler(activity.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    onChanged(data);
                }
            });
        }
        else if (activity instanceof CrashApplication)
        {
            ((CrashApplication)activity).post(new Runnable()
            {
                @Override
                public void run()
                {
                    onChanged(data);
                }
            });
        }

        return true;
    }
}
