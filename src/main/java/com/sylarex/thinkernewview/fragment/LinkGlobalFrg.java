/*
 * Lists the global macros of the current scene host and hands the chosen one back to the calling
 * activity. onCreateView asks the macro handle for the host's macro list, then reads the global
 * macro list and a separate array of names from GatherUtil. The adapter pairs the two by position.
 * Tapping a row stores the macro in GlobalVariable.ItemExecuteData and returns its name, id and a
 * GLOBAL flag with result code 55.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.GatherUtil;
import com.gl.GlGlobalMacroInfo;

import java.util.ArrayList;

// 选择全局宏
public class LinkGlobalFrg extends Fragment {

    View view;
    private CommonAdapter<GlGlobalMacroInfo> commonAdapter;
    private ListView mListView;
    ArrayList<GlGlobalMacroInfo> glGlobalMacroInfos;
    private String[] mMacroName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.link_manual_frg, null);
        //tip: 获取宏定义和全局宏的逻辑
        GlobalVariable.mMacroHandle.macroListGet(GlobalVariable.mSceneHost.getDevId());
        // This list is read after macroListGet for the same host. The adapter and the item click
        // handler both index it by row position.
        glGlobalMacroInfos = GlobalVariable.mMacroHandle.globalMacroListGet();
        // Names come from a separate source, and name i is used as the label for macro i. Both
        // must therefore be in the same order, with at least as many names as macros, or indexing
        // throws.
        mMacroName = GatherUtil.getGlabalNames();
        commonAdapter = new CommonAdapter<GlGlobalMacroInfo>(GlobalVariable.context, glGlobalMacroInfos, R.layout.item_scene_listview) {
            @Override
            public void convert(ViewHolder holder, GlGlobalMacroInfo item, int position) {
                // The label comes from the parallel name array by position, not from the item
                // itself.
                holder.setText(R.id.name, mMacroName[position]);
                holder.getView(R.id.btn).setVisibility(View.GONE);
                holder.getView(R.id.btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalVariable.mMacroHandle.globalMacroStart(glGlobalMacroInfos.get(position).getGlobalMacroId());
                    }
                });
            }
        };
        mListView = (ListView) view.findViewById(R.id.listview);
        mListView.setAdapter(commonAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                Bundle bundle = new Bundle();
                bundle.putString("name", mMacroName[i]);
                bundle.putInt("id", glGlobalMacroInfos.get(i).getGlobalMacroId());
                bundle.putBoolean("GLOBAL", true);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // Besides the extras, the whole macro object goes into the shared ItemExecuteData
                // slot and replaces whatever was there before.
                GlobalVariable.ItemExecuteData.glGlobalMacroInfos = glGlobalMacroInfos.get(i);
                // The extras are attached with result code 55, and the hosting activity then
                // closes.
                getActivity().setResult(55, intent);
                getActivity().finish();

            }
        });

        return view;
    }

}
