/*
 * Shows a grid of security sensor types from which the user picks one to add. The names come from
 * the security_type string array, and each cell pairs a name with the icon at the same index in
 * the icon table. Tapping a cell opens AddPhysicalSecurity with that name and its grid position as
 * the type, for result with request code 57. When that screen returns result code 57, this screen
 * closes too, so the add flow ends in one step.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.util.ArrayList;
import java.util.List;

public class AddSecurityAty extends AppCompatActivity {

  String[] securityName;
  private List<String> mDatas;
  private GridView mGridView;
  CommonAdapter<String> mAdapter;

  private ViewBar topBar;
  /**
   * Icons are matched to names by position. This array holds seven entries, so security_type must
   * have no more than seven items, or convert throws ArrayIndexOutOfBoundsException on the extra
   * cells.
   */
  int[] icon = new int[] {R.drawable.security_icon_add_infrard_selector,
      R.drawable.security_icon_add_door_selector, R.drawable.security_icon_add_smoke_selector,
      R.drawable.security_icon_add_gas__selector, R.drawable.security_icon_add_sol_selector,
      R.drawable.security_icon_add_shake_selector, R.drawable.security_icon_add_other_selector};

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.gridview_choose);

    // Same guard as the other add screens: without the main screen and the shared service, the app
    // relaunches itself in a new task and kills the current process.
    if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
    } else {
      Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);

      finish();
      android.os.Process.killProcess(android.os.Process.myPid());
      System.exit(0);
      return;
    }

    mGridView = (GridView) findViewById(R.id.gridview);

    // Replacing the grid's layout params with match-parent width and wrap-content height assumes
    // the grid's parent is a LinearLayout.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    mGridView.setLayoutParams(params);

    securityName = getResources().getStringArray(R.array.security_type);
    topBar = (ViewBar) findViewById(R.id.topbar);
    topBar.setLeftClick(new ViewBar.LeftListener() {

      @Override
      public void leftClick() {
        finish();
      }
    });
    topBar.setRightTextIsVisible(false);
    topBar.setTitleText(R.string.text_third_device);
    mDatas = new ArrayList<String>();
    for (int i = 0; i < securityName.length; i++) {
      mDatas.add(securityName[i]);
    }
    View tv1 = findViewById(R.id.tv1);
    View tv2 = findViewById(R.id.tv2);

    // The shared gridview_choose layout carries two extra views that this screen hides.
    tv1.setVisibility(View.GONE);
    tv2.setVisibility(View.GONE);
    mAdapter = new CommonAdapter<String>(this, mDatas, R.layout.gridview_choose_item) {

      @Override
      public void convert(ViewHolder helper, String item, int position) {
        // position indexes both mDatas and icon; for example, position 2 shows securityName[2]
        // next to the third icon.
        helper.setImageBitmap(R.id.icon, icon[position]);
        helper.setText(R.id.name, item);
      }
    };

    mGridView.setAdapter(mAdapter);
    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent();
        intent.putExtra("name", mDatas.get(position));
        // The type passed on is the grid position, 0 to 6, so reordering the string array or the
        // icon table changes the type the next screen receives.
        intent.putExtra("type", position);
        intent.setClass(AddSecurityAty.this, AddPhysicalSecurity.class);
        startActivityForResult(intent, 57);
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Only the result code is checked, not the request code, so a child returning 57 for any
    // request closes this screen.
    if (resultCode == 57) {
      finish();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
}
