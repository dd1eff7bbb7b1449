/*
 * Fills the first grid of the shared picker layout with the ten drawables, two to a row, with the
 * name labels hidden. A tap returns RESULT_OK with the tapped cell's position and closes the
 * screen. Leaving with back sets no result, so the caller gets the default cancel.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Built-in room pictures; returns the chosen one's index ("position", 0 to 9) to RoomAddAty, whose
 * icon table lists the same pictures in the same order.
 */
public class DefaultPhoto extends AppCompatActivity {
    /**
     * The returned position is the index into this array, so reordering or inserting entries
     * changes which picture a stored index means.
     */
    private final int[] photos = new int[]{
            R.drawable.parlour,
            R.drawable.bedroom1,
            R.drawable.bedroom2,
            R.drawable.bedroom3,
            R.drawable.cook,
            R.drawable.restaurant,
            R.drawable.studyroom,
            R.drawable.nursery,
            R.drawable.toilet,
            R.drawable.balcony
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The shared picker layout; this screen uses only its first grid.
        setContentView(R.layout.gridview_choose);
        // The second grid and both headers belong to pickers that offer two groups; here they are
        // hidden.
        findViewById(R.id.gridview2).setVisibility(View.GONE);
        findViewById(R.id.tv1).setVisibility(View.GONE);
        findViewById(R.id.tv2).setVisibility(View.GONE);
        ((ViewBar) findViewById(R.id.topbar)).setTitleText(R.string.text_regain_default_picture);
        GridView gridview = (GridView) findViewById(R.id.gridview);
        // Two columns give five rows for the ten pictures.
        gridview.setNumColumns(2);
        List<Integer> mDatas = new ArrayList<Integer>();
        for (int id : photos) {
            mDatas.add(id);
        }
        gridview.setAdapter(new CommonAdapter<Integer>(this, mDatas, R.layout.gridview_choose_item) {
            @Override
            public void convert(ViewHolder helper, Integer item, int position) {
                helper.setImageResource(R.id.icon, item);
                // The item layout's name field is hidden because these pictures carry no labels.
                helper.getView(R.id.name).setVisibility(View.GONE);
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the cell index, e.g. the third cell returns 2, the bedroom2
                // picture.
                setResult(RESULT_OK, new Intent().putExtra("position", position));
                finish();
            }
        });
    }
}
