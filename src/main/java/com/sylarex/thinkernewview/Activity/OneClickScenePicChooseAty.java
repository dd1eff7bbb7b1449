/*
 * Shows GlobalVariable.clickIcons in a grid so the user can pick an icon, with the current choice
 * greyed out. The current choice arrives as the "iconChoose" extra. A tap returns the tapped
 * position under "iconchoose", in lower case, with result code 11 and closes the screen. When the
 * main screen is not open or the activity is being restored from saved state, it relaunches the
 * app and kills the process instead.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.util.ArrayList;
import java.util.List;

public class OneClickScenePicChooseAty extends AppCompatActivity
{

	//VIEWS
	private ViewBar viewBar;
	private GridView gridview;

	//VARIABLES
	private int choose = 0;
	CommonAdapter<Integer> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview_choose);
		// A non-null savedInstanceState means the system recreated this screen, which is handled
		// the same as a closed main screen.
		if (!MainActivity.mainIsOpen || savedInstanceState != null)
        {
        	Intent intent =this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
			 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 startActivity(intent);
			 this.finish();
			 Process.killProcess(Process.myPid());
			 System.exit(0);
		}
		else
		{
	        choose = getIntent().getIntExtra("iconChoose", 0);
	        // The shared layout has a second grid and two labels that this picker hides, leaving
	        // one grid.
	        findViewById(R.id.gridview2).setVisibility(View.GONE);
			findViewById(R.id.tv1).setVisibility(View.GONE);
			findViewById(R.id.tv2).setVisibility(View.GONE);
	        viewBar = (ViewBar) findViewById(R.id.topbar);
	        viewBar.setTitleText(R.string.text_icon_choose);
			gridview = (GridView) findViewById(R.id.gridview);
			// These are LinearLayout params with wrap-content height, so the grid's parent in this
			// layout is expected to be a LinearLayout.
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			gridview.setLayoutParams(params);
			List<Integer> mDatas = new ArrayList<Integer>();
			for(int id: GlobalVariable.clickIcons){
				mDatas.add(id);
			}
			mAdapter = new CommonAdapter<Integer>(this, mDatas, R.layout.gridview_choose_item) {
				@Override
				public void convert(ViewHolder helper, Integer item, int position) {
					ImageView image = (ImageView) helper.getView(R.id.icon);
					image.setImageDrawable(getResources().getDrawable(item));
					// Rows are matched by position against choose; the else branch clears the
					// filter so a reused row view does not keep an old grey tint.
					if(position == choose)
					{
						image.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
					}
					else
					{
						image.clearColorFilter();
					}
					helper.getView(R.id.name).setVisibility(View.GONE);
				}
			};
			gridview.setAdapter(mAdapter);
			gridview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The result is the grid position, an index into clickIcons, not the drawable
					// id itself.
					Intent intent = new Intent().putExtra("iconchoose", position);
					OneClickScenePicChooseAty.this.setResult(11, intent);
					OneClickScenePicChooseAty.this.finish();
				}
			});
		}
	}
}
