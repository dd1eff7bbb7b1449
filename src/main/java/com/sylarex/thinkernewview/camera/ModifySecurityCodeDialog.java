/*
 * AlertDialog whose body is the inflated modify_security_code layout and whose title is the given
 * string; because the constructor is protected, only this package or a subclass can create one.
 */
package com.sylarex.thinkernewview.camera;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;

import com.sylarex.thinkernewview.R;

public class ModifySecurityCodeDialog extends AlertDialog {

    protected ModifySecurityCodeDialog(Context context, String title) {
        super(context);
        setView(((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.modify_security_code, null));
        setTitle(title);
    }
}
