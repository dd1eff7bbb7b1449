/*
 * Callback for click, long-click and long-click-release events, each tagged with a type code such
 * as TYPE_VOICE or TYPE_SOUND.
 */
package com.cyrovik.view.onscreenjoystick;

public interface ClickEventListener {
    int TYPE_VOICE = 1;
    int TYPE_SOUND = 2;
    void onClickEvent(int clickType);

    void onLongClickEvent(int clickType);

    void onLongClickReleaseEvent(int clickType);

}
