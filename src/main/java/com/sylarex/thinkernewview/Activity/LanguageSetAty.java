/*
 * Fetches the offered languages through GetLanguageTypeUtil and lists their names as single-choice
 * items, checking the one saved earlier for this device. Tapping an item sends its code to the
 * device, stores it and shows a success toast. The list stays empty until the callback fills types
 * and the adapter together, which keeps list positions equal to indices in types.
 */
package com.sylarex.thinkernewview.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.LanguageType;
import com.sylarex.thinkernewview.util.GetLanguageTypeUtil;
import com.sylarex.thinkernewview.util.ToastUtils;

import java.util.ArrayList;

/**
 * Push-message language of GlobalVariable.mDeviceHost: the languages the cloud offers, the chosen
 * one sent to the device and remembered per device.
 */
public class LanguageSetAty extends AppCompatActivity {
    private final ArrayList<LanguageType> types = new ArrayList<LanguageType>();
    private ArrayAdapter<String> adapter;
    private ListView list;
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_language_set);
        // The key joins "pushLanguage" with the device's MD5 as text, so each device keeps its own
        // saved choice.
        key = "pushLanguage" + MD5Generator.bytes2String(GlobalVariable.mDeviceHost.getDevMd5());
        list = (ListView) findViewById(R.id.language_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes types directly because the callback added names to the adapter
                // in the same order.
                short code = types.get(position).getCrop();
                GlobalVariable.mDeviceHandle.devPushLanguageSet(GlobalVariable.mDeviceHost.getDevId(), code);
                // commit writes the preference at once; the stored code is what the callback later
                // compares to mark the checked item.
                GlobalVariable.settings.edit().putInt(key, code).commit();
                ToastUtils.show(LanguageSetAty.this, R.string.text_setting_success);
            }
        });
        ((ViewBar) findViewById(R.id.language_topbar)).setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                finish();
            }
        });
        new GetLanguageTypeUtil(new GetLanguageTypeUtil.LanguageTypeHttpResult() {
            @Override
            public void getLanguageTypeCallback(ArrayList<LanguageType> infos) {
                // A null list means the fetch failed; a toast is shown and the list stays empty.
                if (infos == null) {
                    ToastUtils.show(LanguageSetAty.this, R.string.text_get_share_fail);
                    return;
                }
                types.addAll(infos);
                // Reads -1 when this device has no saved choice.
                int chosen = GlobalVariable.settings.getInt(key, -1);
                for (int i = 0; i < types.size(); i++) {
                    adapter.add(types.get(i).getLanguageName());
                    if (types.get(i).getCrop() == chosen) {
                        list.setItemChecked(i, true);
                    }
                }
            }
        }).execute("");
    }
}
