/*
 * Binds PartAlarmDevData items into part_list_item rows showing a name, an icon and, for chosen
 * items, an at-home or away state. The name and icon md5 come from getDevInfo when present and
 * otherwise from getLocalLinkAlarmDevInfo, with "Home-Device" used when that base name is empty.
 * loadBitmap looks the icon up in the shared memory cache by md5 and starts a background task
 * whether or not it is cached. All of those tasks share the adapter's picMd5 map.
 */
package com.sylarex.thinkernewview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.PartAlarmDevData;
import com.sylarex.thinkernewview.util.AsyncImageLoader;
import com.sylarex.thinkernewview.util.AsyncImageMd5;

import java.util.HashMap;
import java.util.List;

public class PartListAdapter extends CommonAdapter<PartAlarmDevData> {

    /**
     * One map per adapter, handed to every image task that loadBitmap starts.
     */
    private final HashMap<String, String> picMd5 = new HashMap<>();

    public PartListAdapter(Context context, List<PartAlarmDevData> datas) {
        super(context, datas, R.layout.part_list_item);
    }

    @Override
    public void convert(ViewHolder holder, PartAlarmDevData item, int position) {
        ImageView mDevIconImageView = (ImageView) holder.getView(R.id.dev_img);
        if (item.getDevInfo() != null) {
            holder.setText(R.id.dev_name, item.getDevInfo().getDevName());
            loadBitmap(item.getDevInfo().getDevMd5(), mDevIconImageView);
        } else {
            // When getDevInfo is null, the name and icon both come from the local alarm device
            // info, which must then be present.
            if (TextUtils.isEmpty(item.getLocalLinkAlarmDevInfo().getBaseName())) {
                holder.setText(R.id.dev_name, "Home-Device");
            } else {
                holder.setText(R.id.dev_name, item.getLocalLinkAlarmDevInfo().getBaseName());
            }
            loadBitmap(item.getLocalLinkAlarmDevInfo().getDeviceMD5(), mDevIconImageView);
        }
        // Chosen rows show the chosen icon and a visible state line read from mPartsState, while
        // unchosen rows hide it. That state comes from getLocalLinkAlarmDevInfo even when
        // getDevInfo supplied the name.
        if (item.isChose()) {
            holder.getView(R.id.choose_state).setBackgroundDrawable(getContext()
                    .getResources().getDrawable(R.drawable.part_chose_icon));
            TextView mPartStateTxtView = (TextView) holder.getView(R.id.dev_state);
            mPartStateTxtView.setVisibility(View.VISIBLE);
            if (item.getLocalLinkAlarmDevInfo().mPartsState) {
                mPartStateTxtView.setText(R.string.text_at_home);
            } else {
                mPartStateTxtView.setText(R.string.text_leave_home);
            }
        } else {
            holder.getView(R.id.choose_state).setBackgroundDrawable(getContext()
                    .getResources().getDrawable(R.drawable.part_un_choose_icon));
            holder.getView(R.id.dev_state).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the cached icon for the given md5 and checks it in the background,
     * or shows the default icon and downloads the picture.
     */
    private void loadBitmap(byte[] mDevMd5, ImageView mImageView) {
        // Turns the md5 bytes into the string key used for the cache lookup, the view tag and both
        // tasks.
        String md5 = MD5Generator.bytes2String(mDevMd5);
        Bitmap bmp = GlobalVariable.lruCacheUtils.getBitmapFromMemCache(md5);
        // The view is tagged with the key before either task starts, so it carries the key of its
        // latest bind.
        mImageView.setTag(md5);
        if (bmp != null) {
            mImageView.setImageBitmap(bmp);
            new AsyncImageMd5(mImageView, md5, picMd5).execute("");
        } else {
            mImageView.setImageResource(R.drawable.part_dev_icon);
            new AsyncImageLoader(mImageView, picMd5).execute(md5, "https://download.vendor.example/gps/php/download_file.php");
        }
    }
}
