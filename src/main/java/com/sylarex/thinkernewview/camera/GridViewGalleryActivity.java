/*
 * Shows the files of one folder, given by the "images_path" extra, as a grid of thumbnails in
 * reverse name order, and opens a tapped file in PhotoViewerActivity. The list is read once in
 * onCreate into files, which both the adapter and the click listener index by position. The "snap"
 * extra becomes the title.
 */
package com.sylarex.thinkernewview.camera;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Snapshots of one camera ("snap" is its UID) from the "images_path" folder, newest first; a tap
 * opens the picture full size.
 */
public class GridViewGalleryActivity extends AppCompatActivity {
    private final List<File> files = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_gallery);
        // listFiles gives null when the path is not a readable folder; files then stays empty and
        // the empty view shows.
        File[] list = new File(getIntent().getStringExtra("images_path")).listFiles();
        if (list != null) {
            // Sorting by path and walking backwards puts the last name first; subfolders are
            // skipped.
            Arrays.sort(list);
            for (int i = list.length - 1; i >= 0; i--) {
                if (list[i].isFile()) {
                    files.add(list[i]);
                }
            }
        }
        GridView grid = (GridView) findViewById(R.id.gallery_grid);
        grid.setEmptyView(findViewById(R.id.gallery_empty));
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return files.size();
            }

            @Override
            public Object getItem(int position) {
                return files.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled cell when the grid passes one in.
                ImageView image = convertView == null ? new ImageView(GridViewGalleryActivity.this) : (ImageView) convertView;
                // Each cell is the full column width and 240 pixels high.
                image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoding at a quarter of the width and height (one sixteenth of the pixels)
                // keeps thumbnails small in memory. An unreadable file decodes to null and leaves
                // the cell blank.
                options.inSampleSize = 4;
                image.setImageBitmap(BitmapFactory.decodeFile(files.get(position).getAbsolutePath(), options));
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GridViewGalleryActivity.this, PhotoViewerActivity.class);
                // The viewer gets the file's full path under "filename".
                intent.putExtra("filename", files.get(position).getAbsolutePath());
                startActivity(intent);
            }
        });
        ViewBar bar = (ViewBar) findViewById(R.id.gallery_topbar);
        bar.setTitleText(getIntent().getStringExtra("snap"));
        bar.setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                finish();
            }
        });
    }
}
