/*
 * Hosts the Bluetooth device setup flow as two fragment pages in a pager: a scan page first and a
 * configuration page second. The configuration fragment is created first and handed to the scan
 * fragment's constructor. devType is read from the launch extras. The Bluetooth device, service
 * and adapter fields are public and are not assigned here. When the main screen is closed or the
 * smart service is missing, the app is relaunched and this process ends instead.
 */
package com.sylarex.thinkernewview.Activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.DevBleConfigFrg;
import com.sylarex.thinkernewview.fragment.DevBleScanFrg;
import com.sylarex.thinkernewview.socket.BluetoothLeService;

import java.util.ArrayList;
import java.util.List;

public class BleConfigAty extends FragmentActivity {


  /**
   * List order gives the page index: 0 is the scan page, 1 is the configuration page. The adapter
   * reads straight from this list.
   */
  public List<Fragment> mFragments = new ArrayList<>();
  private FragmentStatePagerAdapter mAdapter;

  private DevBleScanFrg devBleScanFrg;
  private DevBleConfigFrg devBleConfigFrg;


  public ViewCommonViewPager viewPager;

  public int devType;

  public BluetoothDevice bluetoothDevice;
  public BluetoothLeService bluetoothLeService;
  public BluetoothAdapter mBluetoothAdapter;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // The scan page takes the config page through its constructor, so both are built again below,
    // never restored from a saved state, and the pager keeps no saved pages.
    super.onCreate(null);
    setContentView(R.layout.common_one_viewpager);
    if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
      // Requires launch extras; without a "devType" key getInt yields 0.
      devType = getIntent().getExtras().getInt("devType");
      
      viewPager = (ViewCommonViewPager) this.findViewById(R.id.viewpager);
      viewPager.setSaveEnabled(false);

      // Built before the scan page because the scan page's constructor takes it.
      devBleConfigFrg = new DevBleConfigFrg();

      devBleScanFrg = new DevBleScanFrg(devBleConfigFrg);

      mFragments.add(devBleScanFrg);
      mFragments.add(devBleConfigFrg);
      
      mAdapter = new FragmentStatePagerAdapter(this.getSupportFragmentManager()) {
        
        @Override
        public int getCount() {
          return mFragments.size();
        }
        
        @Override
        public Fragment getItem(int position) {
          return mFragments.get(position);
        }
      };
      viewPager.setAdapter(mAdapter);
      // The limit equals the page count, so neither page is destroyed while the other is shown.
      viewPager.setOffscreenPageLimit(mFragments.size());
      viewPager.setCurrentItem(0);
      viewPager.setScanScroll(false);
    } else {
      Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
      this.finish();
      android.os.Process.killProcess(android.os.Process.myPid());
      System.exit(0);
    }
  }
  
}
