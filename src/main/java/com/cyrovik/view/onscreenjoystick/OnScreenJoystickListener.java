package com.cyrovik.view.onscreenjoystick;

public interface OnScreenJoystickListener {

    /**
     * x and y lie in about -1 to 1, with y positive upward.
     */
    void onTouch(OnScreenJoystick joystickView, float x, float y, int direction);
    
}
