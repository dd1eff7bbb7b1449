/*
 * Shows the click-type macros from a given macro list for picking, and returns the choice to the
 * calling activity. onCreateView only inflates the layout and sets the row click handler, so the
 * list stays empty until loadScene is called. loadScene filters the list and builds the adapter. A
 * tap stores the chosen macro in GlobalVariable.ItemExecuteData and finishes with result 55 and
 * FLAG set to false. loadScene must run after onCreateView because it uses mListView.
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
import com.sylarex.thinkernewview.data.IconNameAdapter;
import com.gl.GlMacroInfo;

import java.util.ArrayList;
import java.util.List;

public class LinkManualFrg extends Fragment {

    View view;
    List<String> mListSceneName = new ArrayList<>();
    private ListView mListView;
    private IconNameAdapter mAdapter;
    /**
     * This is the filtered list, so its positions match the rows on screen, not the list passed to
     * loadScene.
     */
    private List<GlMacroInfo> mClickGlMacroInfos;
    private CommonAdapter<GlMacroInfo> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.link_manual_frg, null);
        mListView = (ListView) view.findViewById(R.id.listview);
        mAdapter = new IconNameAdapter(getActivity(), mListSceneName);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("FLAG", false);
                getActivity().setResult(55, intent);
                getActivity().finish();
                // finish() only schedules the close, so this assignment still runs. The macro
                // comes from the filtered list at the tapped position.
                GlobalVariable.ItemExecuteData.glMacroInfo = mClickGlMacroInfos.get(position);

            }
        });
        return view;
    }

    /**
     * This needs mListView, so it must run after onCreateView, and each call replaces the adapter.
     * Example: types [CLICK, other, CLICK] give two rows, and tapping row 1 selects the third
     * input macro.
     */
    public void loadScene(ArrayList<GlMacroInfo> macroList) {
        List<GlMacroInfo> mClickGlMacros = new ArrayList<>();
        for (int i = 0; i < macroList.size(); i++) {
            switch (macroList.get(i).getMacroType()) {
                case GL_MACRO_CLICK:
                    mClickGlMacros.add(macroList.get(i));
                    break;
                default:
                    break;
            }
        }
        // Storing the filtered list lets the click handler map a row back to its macro.
        mClickGlMacroInfos = mClickGlMacros;
        adapter = new CommonAdapter<GlMacroInfo>(getActivity(), mClickGlMacros, R.layout.comm_listview_item_tv) {
            @Override
            public void convert(ViewHolder holder, GlMacroInfo item, int position) {
                holder.setText(R.id.name, item.getMacroName()).setImageResource(R.id.icon, R.drawable.scene_icon_hand);
            }
        };
        mListView.setAdapter(adapter);
    }

}
