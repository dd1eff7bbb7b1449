package com.sylarex.thinkernewview.events;

import com.sylarex.thinkernewview.views.BaseView;

/**
 * A tap on one key of a remote button view: the view, its new key state and the key index.
 */
public interface MySingleClickListener {
    void mySingleClick(BaseView view, int viewState, int index);
}
