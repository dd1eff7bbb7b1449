/*
 * Lists the brands of one device kind and narrows the list as the user types. Picking a row moves
 * the shared pager to page 3 and hands the test fragment a SortModel with the brand's name and
 * model list. brands holds everything loaded from the IR library, while shown and the adapter hold
 * the matching subset in the same order, so a row position indexes both. loadData must run after
 * onCreateView, because it uses the filter and adapter created there.
 */
package com.sylarex.thinkernewview.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.gl.LanguageType;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.IRLibBrandData;
import com.sylarex.thinkernewview.data.IRLibDBManager;
import com.sylarex.thinkernewview.sortlist.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 2 of adding a coded air conditioner by own choice: the brands of the chosen kind, filtered
 * by the typed text; a brand goes to the test page (page 3) with its model list.
 */
public class CodeAirBrandsListFrg extends Fragment {
    private final CodeAirBrandsTestFragment brandsTestFragment;
    private List<IRLibBrandData> brands = new ArrayList<IRLibBrandData>();
    private final List<IRLibBrandData> shown = new ArrayList<IRLibBrandData>();
    private ArrayAdapter<String> adapter;
    private EditText filter;

    public CodeAirBrandsListFrg(CodeAirBrandsTestFragment brandsTestFragment) {
        this.brandsTestFragment = brandsTestFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_code_air_brands, null);
        ListView list = (ListView) view.findViewById(R.id.brands_list);
        // A fresh modifiable list is needed because show() calls clear and add, which an
        // ArrayAdapter over a fixed-size list would reject with UnsupportedOperationException.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                SortModel model = new SortModel();
                model.setName(adapter.getItem(position));
                model.setModeList(shown.get(position).modeList);
                // The page moves before chooseType runs, so the test page is already current when
                // it receives the model.
                GlobalVariable.mRemoteViewPager.setCurrentItem(3);
                brandsTestFragment.chooseType(model);
            }
        });
        filter = (EditText) view.findViewById(R.id.brands_filter);
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke rebuilds the list from all brands, so deleting text brings rows
                // back.
                show();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ((ViewBar) view.findViewById(R.id.brands_topbar)).setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                GlobalVariable.mRemoteViewPager.setCurrentItem(1);
            }
        });
        return view;
    }

    /** Loads the brands of kind devType (1 air conditioner, 2 TV, 3 set-top box). */
    public void loadData(int devType) {
        brands = new IRLibDBManager(getActivity()).getAllBrand(devType);
        // Clearing the filter makes the new kind start with all its brands listed. The explicit
        // show() that follows rebuilds the list from the new brands whether or not the text change
        // reached the watcher.
        filter.setText("");
        show();
    }

    private void show() {
        // The trimmed text is matched case-sensitively with contains: an empty filter matches
        // every name, and "ab" matches "Xabc" but not "Abc".
        String text = filter.getText().toString().trim();
        shown.clear();
        adapter.clear();
        for (IRLibBrandData brand : brands) {
            String name;
            // Chinese interfaces match and show the Chinese brand name; every other language uses
            // the English one.
            if (GlobalVariable.languageType == LanguageType.SIMPLIFIED_CHINESE
                    || GlobalVariable.languageType == LanguageType.TRADITIONAL_CHINESE) {
                name = brand.brandName;
            } else {
                name = brand.brandEName;
            }
            if (name.contains(text)) {
                shown.add(brand);
                adapter.add(name);
            }
        }
    }
}
