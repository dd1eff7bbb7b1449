/*
 * Lists only the timer-type macros from a supplied list and hands the one the user taps back to
 * the hosting activity. loadScene filters the input, keeps the result in mTimingMacroInfos and
 * builds the adapter. The click listener set up in onCreateView indexes into that same list. So
 * onCreateView must run before loadScene, because loadScene needs mListView. loadScene must also
 * run before any row can be tapped.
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
import com.gl.GlMacroInfo;

import java.util.ArrayList;
import java.util.List;

public class LinkTimingFrg extends Fragment {

    View view;
    private ListView mListView;
    /**
     * Filtered timer macros; a row position in the list view is used directly as an index into
     * this list.
     */
    private List<GlMacroInfo> mTimingMacroInfos;
    CommonAdapter<GlMacroInfo> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.link_timing_frg, null);
        mListView = (ListView) view.findViewById(R.id.listview);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen macro travels through the shared GlobalVariable slot, not through the
                // intent; the intent only carries FLAG=true with result code 55.
                GlobalVariable.ItemExecuteData.glMacroInfo = mTimingMacroInfos.get(position);
                Intent intent = new Intent();
                intent.putExtra("FLAG", true);
                getActivity().setResult(55, intent);
                getActivity().finish();
            }
        });
        return view;
    }

    /**
     * Needs mListView, so it must follow onCreateView. Entries of any other macro type are
     * dropped; an input with no timers gives an empty list view.
     */
    public void loadScene(ArrayList<GlMacroInfo> itemInfos) {
        List<GlMacroInfo> Lights = new ArrayList<GlMacroInfo>();
        for (int i = 0; i < itemInfos.size(); i++) {
            switch (itemInfos.get(i).getMacroType()) {
                case GL_MACRO_TIMER:
                    Lights.add(itemInfos.get(i));
                    break;
                default:
                    break;
            }
        }
        mTimingMacroInfos = Lights;
        // Every row gets the same timer icon; only the name text changes per macro.
        mAdapter = new CommonAdapter<GlMacroInfo>(getActivity(), Lights, R.layout.comm_listview_item_tv) {
            @Override
            public void convert(ViewHolder helper, GlMacroInfo item, int position) {
                helper.setText(R.id.name, item.getMacroName()).setImageResource(R.id.icon, R.drawable.scene_icon_time_on);
            }
        };
        mListView.setAdapter(mAdapter);
    }
}
