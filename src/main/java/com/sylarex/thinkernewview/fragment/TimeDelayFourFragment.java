package com.sylarex.thinkernewview.fragment;

/**
 * Delay tab of the four-way plug: one delay row per outlet.
 */
public class TimeDelayFourFragment extends TimeDelayOneFragment {
    public TimeDelayFourFragment() {
        roads = 4;
    }
}
