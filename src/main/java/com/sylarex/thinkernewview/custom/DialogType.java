package com.sylarex.thinkernewview.custom;

/**
 * The kinds of dialog CustomAlertDialog.Builder builds.
 */
public enum DialogType {
    Common, CustomDialog, InputDialog, InputNumber, SecurityAlarm, TowInputDialog
}
