/*
 * Keeps a list of observers, each tied to a list of event names, and calls back the ones whose
 * names match when notifyChanged is given an event. registerObserver adds an entry that stays
 * after it fires, while registerObserverOnce adds one that is removed right after its first
 * delivery. Every read and change of the list happens under mLock, so registering, removing and
 * notifying from different threads are serialized. Delivery goes through IEngineObserver.changed,
 * which only posts work, so the observer's onChanged runs later on the thread its context chooses.
 */
package com.sylarex.thinkernewview.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EngineSubject
{
    private static final String TAG = EngineSubject.class.getSimpleName();

    /**
     * Guards every access to mObserverList.
     */
    private Object mLock = new Object();
    /**
     * The same observer may be registered more than once, and each registration gets its own
     * wrapper, so it is called once per matching wrapper.
     */
    private List<ObserverWrapper> mObserverList = new ArrayList<>();

    public EngineSubject()
    {
    }

    /**
     * Returns false and registers nothing when the observer is null or the event list is null or
     * empty. The wrapper keeps the caller's list itself, so later changes to that list change
     * which events match.
     */
    public boolean registerObserver(IEngineObserver observer, List<String> events)
    {
        if (observer == null)
        {
            return false;
        }

        if (events == null)
        {
            return false;
        }

        if (events.size() == 0)
        {
            return false;
        }

        synchronized (mLock)
        {
            mObserverList.add(new ObserverWrapper(observer, events, true));
        }

        return true;
    }

    /**
     * Same checks as registerObserver, but the wrapper is flagged one-shot and is dropped after
     * its first matching notification.
     */
    public boolean registerObserverOnce(IEngineObserver observer, List<String> events)
    {
        if (observer == null)
        {
            return false;
        }

        if (events == null)
        {
            return false;
        }

        if (events.size() == 0)
        {
            return false;
        }

        synchronized (mLock)
        {
            mObserverList.add(new ObserverWrapper(observer, events, false));
        }

        return true;
    }

    /**
     * Removes only the first wrapper whose observer equals the argument, so an observer registered
     * twice needs two calls. Returns true whether or not anything was found.
     */
    public boolean unregisterObserver(IEngineObserver observer)
    {
        if (observer == null)
        {
            return false;
        }

        synchronized (mLock)
        {
            for (Iterator<ObserverWrapper> iterator = mObserverList.iterator(); iterator.hasNext(); )
            {
                ObserverWrapper obeserver = iterator.next();
                if (obeserver != null)
                {
                    if (observer.equals(obeserver.observer()))
                    {
                        // Removing through the iterator keeps the loop valid; removing from the
                        // list directly would throw ConcurrentModificationException on the next
                        // iteration.
                        iterator.remove();   //通过迭代器来删除
                        break;
                    }
                }
            }
        }

        return true;
    }

    public void unregisterAll()
    {
        synchronized (mLock)
        {
            mObserverList.clear();
        }
    }

    /**
     * Walks the wrappers in registration order and calls changed on each whose events contain the
     * event. The lock is held throughout, so changed must not register or unregister on this
     * subject, because the list is being iterated.
     */
    public void notifyChanged(Object data, String event)
    {
        synchronized (mLock)
        {
            for (Iterator<ObserverWrapper> iterator = mObserverList.iterator(); iterator.hasNext(); )
            {
                ObserverWrapper observer = iterator.next();
                if (observer != null)
                {
                    if (observer.isOccur(event))
                    {
                        observer.observer().changed(data);
                        if (observer.isOnlyOnce())
                        {
                            // One-shot entries go right after their delivery. For example, an
                            // entry registered once for ["a","b"] is called on "a" and is gone
                            // before any "b".
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Pairs an observer with the event names it listens for and whether it stays registered after
     * firing.
     */
    static class ObserverWrapper
    {
        private IEngineObserver mObserver = null;
        private List<String> mEvents = null;
        /**
         * True keeps the entry after it fires; false makes it one-shot.
         */
        private boolean mRepeated = false;

        public ObserverWrapper(IEngineObserver observer, List<String> events, boolean repeated)
        {
            mObserver = observer;
            mEvents = events;
            mRepeated = repeated;
        }

        public boolean isOnlyOnce()
        {
            return !mRepeated;
        }

        public IEngineObserver observer()
        {
            return mObserver;
        }

        /**
         * Null entries are skipped, and a null event never matches. For example, with events ["a",
         * null, "b"], isOccur("b") is true and isOccur(null) is false.
         */
        public boolean isOccur(String event)
        {
            for (String item : mEvents)
            {
                if (item!= null)
                {
                    if (item.equals(event)) return true;
                }
            }
            return false;
        }
    }
}
