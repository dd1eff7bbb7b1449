/*
 * Shows a grid of three remote device kinds. On a tap it stores the chosen kind on the hosting
 * activity, moves that activity's pager to its second page and starts matching. The host must be
 * AddCideAirByMatchAty, since onCreateView casts getActivity() to it without a check. The match
 * fragment comes from the constructor or, failing that, from a search of the fragment manager. If
 * neither yields one, a tap only sets the type and switches the page.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sylarex.thinkernewview.Activity.AddCideAirByMatchAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.util.ArrayList;
import java.util.List;

public class MatchCodeTypeChoose extends Fragment {

    private View view;
    private GridView mGridView;
    private RemoteAdapter remoteChoose;
    private List<Integer> mIconList;
    private AddCideAirByMatchAty context;
    private ViewBar topBar;
    private CodeAirIntelligentMatchFrg codeAirIntelligentMatchFrg;

    /**
     * This constructor sets codeAirIntelligentMatchFrg. If it is unset, the grid click handler looks
     * it up in the fragment manager before calling startMatch on it.
     */
    public MatchCodeTypeChoose(CodeAirIntelligentMatchFrg codeAirIntelligentMatchFrg) {
        this.codeAirIntelligentMatchFrg = codeAirIntelligentMatchFrg;
    }

    /**
     * Fragments need a public no-argument constructor to be recreated; with this one
     * codeAirIntelligentMatchFrg starts null and is looked up on the first tap.
     */
    public MatchCodeTypeChoose() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = (AddCideAirByMatchAty) getActivity();
        view = inflater.inflate(R.layout.gridview_choose, null);
        mGridView = (GridView) view.findViewById(R.id.gridview);
        topBar = (ViewBar) view.findViewById(R.id.topbar);

        // The grid's layout params are replaced so it fills the width and wraps its height to its
        // content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mGridView.setLayoutParams(layoutParams);
        initView();
        return view;
    }

    protected void initView() {

        topBar.setTitleText(R.string.text_add);
        view.findViewById(R.id.tv1).setVisibility(View.GONE);
        view.findViewById(R.id.tv2).setVisibility(View.GONE);
        // The order of these icons fixes the grid order, and through it the devType each cell
        // produces.
        mIconList = new ArrayList<Integer>();
        mIconList.add(R.drawable.icon_airconditioning_selector);
        mIconList.add(R.drawable.icon_televition_selector);
        mIconList.add(R.drawable.icon_stb_selector);

        remoteChoose = new RemoteAdapter(getActivity());
        mGridView.setAdapter(remoteChoose);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // devType is one-based: position 0 (the first icon) gives 1, position 2 (the third
                // icon) gives 3.
                context.devType = position + 1;
                context.mViewPager.setCurrentItem(1);
                // The lookup result is cached in the field, so the fragment manager is searched at
                // most until a match fragment is found.
                if (codeAirIntelligentMatchFrg == null) {
                    codeAirIntelligentMatchFrg = findMatchFrg();
                }
                if (codeAirIntelligentMatchFrg != null) {
                    codeAirIntelligentMatchFrg.startMatch();
                }
            }
        });

    }

    /**
     * Returns the first CodeAirIntelligentMatchFrg among this fragment manager's fragments, or
     * null when there is no manager or no such fragment.
     */
    private CodeAirIntelligentMatchFrg findMatchFrg() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            for (Fragment f : fm.getFragments()) {
                if (f instanceof CodeAirIntelligentMatchFrg) {
                    return (CodeAirIntelligentMatchFrg) f;
                }
            }
        }
        return null;
    }

    /**
     * Reads mIconList when it is constructed, so initView fills that list before creating the
     * adapter.
     */
    private class RemoteAdapter extends CommonAdapter<Integer> {

        public RemoteAdapter(Context context) {
            super(context, mIconList, R.layout.gridview_choose_item);
        }

        @Override
        public void convert(ViewHolder helper, Integer item, int position) {
            helper.setImageBitmap(R.id.icon, item);
            // The name comes from GlobalVariable.mRemoteNameArray at the same position, so that
            // array needs at least as many entries as mIconList has icons (three).
            helper.setText(R.id.name, GlobalVariable.mRemoteNameArray[position]);
        }
    }

}
