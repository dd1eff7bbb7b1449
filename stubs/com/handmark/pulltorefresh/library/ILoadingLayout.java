// Stand-in for the pull-to-refresh view library: the refresh indicator's text that callers may set.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);
}
