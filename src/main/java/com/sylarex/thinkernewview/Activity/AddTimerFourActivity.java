package com.sylarex.thinkernewview.Activity;

/**
 * Adds a plug timer: the edit form started empty, returning result 2.
 */
public class AddTimerFourActivity extends EditTimerFourActivity {
    @Override
    protected boolean isAdd() {
        return true;
    }
}
