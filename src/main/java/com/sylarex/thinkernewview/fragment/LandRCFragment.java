/*
 * Shows one room's remote-control buttons as thumbnails in a draggable grid, with a live camera
 * child fragment above it and a trailing "add" tile. Tapping a button acts by its type: it opens a
 * quick-key, lock, socket or switch panel in the camera fragment, sends a learned key, starts a
 * macro or opens the full remote screen. Dragging puts the grid into a shaking edit mode. In that
 * mode a tap opens a learn menu, and reordering writes new orders to the rooms handle. The
 * fragment shares its state with the rest of the app through GlobalVariable: the current room and
 * button, the button list and the current host. A delayed runnable, a broadcast receiver and the
 * photo pick, capture and crop chain in photoResult all redraw the grid after the data changes.
 */
package com.sylarex.thinkernewview.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.animoto.android.views.DraggableGridView;
import com.animoto.android.views.OnRearrangeListener;
import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinernewview.router.data.GlobalVars;
import com.sylarex.thinkernewview.Activity.RoomDeviceChooseAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.LandControlCamera;
import com.sylarex.thinkernewview.camera.LandLiveViewFragment;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.CustomViewPager;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.OnViewpagerDragged;
import com.sylarex.thinkernewview.custom.OnViewpagerDraggedUp;
import com.sylarex.thinkernewview.custom.OnViewpagerItemUp;
import com.sylarex.thinkernewview.custom.OnViewpagerUp;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.indicator.LandScapeViewPagerIndicator;
import com.sylarex.thinkernewview.rc.ActivityRemoteControl;
import com.sylarex.thinkernewview.tusi.ProgressTool;
import com.sylarex.thinkernewview.tusi.ProgressToolOption;
import com.sylarex.thinkernewview.util.DensityUtil;
import com.sylarex.thinkernewview.util.DevInfoUtils;
import com.sylarex.thinkernewview.util.GatherUtil;
import com.sylarex.thinkernewview.util.GuideViewUtils;
import com.sylarex.thinkernewview.util.ImageUtils;
import com.sylarex.thinkernewview.util.LandRcCreateUtils;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.DevConnectState;
import com.gl.DevInfo;
import com.gl.GlSlaveType;
import com.gl.KeyCtlState;
import com.gl.KeyCtlType;
import com.gl.KeySubtype;
import com.gl.QuickKeyInfo;
import com.gl.RcCodeCreateType;
import com.gl.RcCodeInfo;
import com.gl.RcIrCarrier;
import com.gl.RcKeyInfo;
import com.gl.RcSubtype;
import com.gl.RoomButtonInfo;
import com.gl.RoomButtonTypeDefine;
import com.gl.RoomInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Must be built with the four-argument constructor before onCreateView runs, because the listeners
 * set up there use viewPager, mIndicator and mContext directly.
 */
public class LandRCFragment extends Fragment {
    /**
     * Grid of button thumbnails. The add tile created in onCreateView is always kept as the last
     * child, and the redraw code removes only the children before it.
     */
    public DraggableGridView dgv;
    // rc数据
    public ArrayList<RoomButtonInfo> mRoomButtonInfo;
    /**
     * Image views built on each redraw and handed to dgv.addListView as a batch.
     */
    List<View> mListViews;
    /**
     * Non-null from controlCamera until hideControlCamera, and closeCamera uses it to tell whether
     * the control-camera fragment is on the back stack.
     */
    FragmentTransaction transaction;
    LandControlCamera controlCamera;
    /**
     * Last thread started by loadImg; it only posts work to handler.
     */
    public Thread thread;
    /**
     * Mirrors the last setUserVisibleHint value; the HostChange broadcast and the first-use guides
     * in createRC run only while it is true.
     */
    public boolean isVisible;
    /**
     * Dialog helper that shows the learning prompts in showStudyDialog; its timeouts are set at
     * the end of onCreateView.
     */
    public ProgressTool progressTool;
    private FragmentTransaction fragmentTransaction;
    /**
     * Sent as the "flag" extra when the add tile opens RoomDeviceChooseAty.
     */
    public int flag = 0;
    /**
     * Passed in the subtype position of ImageUtils.getThumb when the add tile's image is drawn.
     */
    private final int AddIcon = 50;
    /**
     * Parent fragment; hideControlCamera re-enables clicks on its indicator.
     */
    public LandRoomChooseFragment mContext;
    private LandScapeViewPagerIndicator mIndicator;
    private CustomViewPager viewPager;
    //camera
    public LandLiveViewFragment fragment = null;

    /**
     * Room given to the constructor, used for the camera fragment and loadImg; button handling
     * reads GlobalVariable.mCurrentRoomInfo instead.
     */
    private RoomInfo mRoomInfo;
    private List<DevInfo> mDevInfos;
    /**
     * Folder for camera captures, created in setItems, so setItems must run before
     * getImageFromCamera.
     */
    private File mTempDir;
    /**
     * File path of the pending camera capture, set in getImageFromCamera and read when the capture
     * result reaches photoResult.
     */
    private String mCurrentPhotoPath;
    /**
     * Edit-menu entries, rebuilt from scratch by setItems.
     */
    private ArrayList<DialogItem> mItems = new ArrayList<>();
    /**
     * List index of the button being edited, set when a button is tapped in edit mode and used by
     * the rename, restore and delete entries.
     */
    private int operateItemPosition;
    private String inputName;
    /**
     * Last button record built and saved by changeButtonInfo.
     */
    private RoomButtonInfo roomButton;
    /**
     * isShake is true while the grid is in edit mode; runnable and drawBtn use it to pick shaking
     * thumbnails and to restart the animation.
     */
    private boolean roomButtonHasCustomPicture, isShake = false;
    private CustomAlertDialog dialogInput, dialogCancel;
    private CustomAlertDialog.Builder customBuilderCancel;
    /**
     * One shared animation started on every button view; fill-after keeps its end state.
     */
    private Animation shake;
    private int i = 0;

    /**
     * Index of the button whose panel is open and shaded, or -1 for none; tapping the same index a
     * second time closes the panel.
     */
    private int curentShowButtonIndex = -1;


    /**
     * The three request codes are told apart in photoResult: capture and pick each lead to a crop,
     * and the crop leads to a saved picture.
     */
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 1458;
    private static final int REQUEST_CODE_GET_PHOTO = 1459;
    private static final int REQUEST_CODE_PIC_CROP = 1460;

    // 键值
    private String[] airKeyName;
    /**
     * Keeps the parent fragment, pager and indicator that edit mode locks and unlocks, plus the
     * room used for the camera.
     */
    public LandRCFragment(LandRoomChooseFragment mContext, RoomInfo mRoomInfo,
                          CustomViewPager viewPager,
                          LandScapeViewPagerIndicator mIndicator) {
        this.mContext = mContext;
        this.viewPager = viewPager;
        this.mRoomInfo = mRoomInfo;
        this.mIndicator = mIndicator;
    }


    /**
     * Leaves every reference from the other constructor null.
     */
    public LandRCFragment() {
    }


    /**
     * Uses reflection to clear the support Fragment's private child-manager field after detach; if
     * that field is missing or not accessible, the error is rethrown as a RuntimeException.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Balances the registerReceiver call in onCreateView; each created view registers the receiver
     * once and unregisters it here.
     */
    @Override
    public void onDestroyView() {
        GlobalVariable.context.unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    /**
     * Builds the edit menu in this order: rename, picture from gallery, picture from camera,
     * restore default, delete (only when isZhiHuiLimit is false) and cancel.
     */
    public void setItems() {
        mItems.clear();
        // Restore uses the bottom-row style when isZhiHuiLimit is set, because the delete entry is
        // then left out and restore becomes the last real row.
        int bottom = R.layout.custom_dialog_flat_mid_normal;
        if (GlobalVariable.isZhiHuiLimit) {
            bottom = R.layout.custom_dialog_flat_bottom_normal;
        }
        mItems.add(new DialogItem(R.string.text_rename, R.layout.custom_dialog_flat_top_normal_no_linear) {
            @Override
            public void onClick() {
                final CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(GlobalVariable.context);
                customBuilder.setTitle(R.string.text_input_name);
                // The positive slot carries the cancel label and only closes the dialog; the
                // negative slot carries confirm and saves the name.
                customBuilder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                customBuilder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // dialogInput is closed before the check; on blank input the tip dialog's
                        // button reopens it, so the user can type again.
                        customBuilderCancel = new CustomAlertDialog.Builder(GlobalVariable.context);
                        dialogInput.dismiss();
                        if (customBuilder.getEditString() == null || customBuilder.getEditString().equals("")) {
                            customBuilderCancel.setTitle(R.string.text_tip).setMessage(R.string.text_input_blank).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialogCancel.dismiss();
                                    dialogInput.show();
                                }
                            });
                            dialogCancel = customBuilderCancel.create(DialogType.Common);
                            dialogCancel.show();
                        } else {
                            inputName = customBuilder.getEditString();
                            // Names over 24 bytes in the default charset are dropped without a
                            // message; on UTF-8, "Lamp" (4 bytes) passes, while nine CJK
                            // characters (27 bytes) are rejected.
                            if (inputName.getBytes().length <= 24) {
                                RoomButtonInfo roomButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.get(operateItemPosition);
                                roomButtonInfo.mRoomButtonName = inputName;
                                // The list entry is renamed in place and then saved; the grid is
                                // redrawn only when changeRoomButton returns 0.
                                if (GlobalVariable.mRoomsHandle.changeRoomButton(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(), roomButtonInfo) == 0) {
                                    loadRC(0);
                                }
                            }
                        }
                    }
                });
                dialogInput = customBuilder.create(DialogType.InputDialog);
                // Raises the soft keyboard each time the input dialog appears, so the user can
                // type at once.
                dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        InputMethodManager imm = (InputMethodManager) GlobalVariable.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
                    }
                });
                // Fills in the current name after the dialog is created, so the edit field exists
                // when setEditString runs.
                customBuilder.setEditString(GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.get(operateItemPosition).getRoomButtonName());
                dialogInput.show();
                super.onClick();
            }
        });
        // A picture chosen here comes back through photoResult as a REQUEST_CODE_GET_PHOTO result.
        mItems.add(new DialogItem(R.string.text_change_picture_from_phone, R.layout.custom_dialog_flat_mid_normal) {
            @Override
            public void onClick() {
                //从相册获取照片
                getImageFormPhoto();
                super.onClick();
            }
        });
        // A photo taken here comes back through photoResult as a REQUEST_CODE_CAPTURE_CAMEIA
        // result.
        mItems.add(new DialogItem(R.string.text_change_picture_from_camera, R.layout.custom_dialog_flat_mid_normal) {
            @Override
            public void onClick() {
                //从相机获取照片
                getImageFromCamera();
                super.onClick();
            }
        });
        mItems.add(new DialogItem(R.string.text_regain_default_picture, bottom) {
            @Override
            public void onClick() {

                // Stops the shake before saving, and sets isShake back to true so the delayed
                // runnable redraws in edit mode and restarts the animation.
                stopAnimation();

                // Saves the current button with the custom picture flag off and an empty path.
                changeButtonInfo(false, "");
                isShake = true;
                // Reads the old path from the list entry, not from the new record built by
                // changeButtonInfo, then deletes that file if it still exists.
                RoomButtonInfo roomButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.get(operateItemPosition);
                if (roomButtonInfo != null) {
                    if (roomButtonInfo.getRoomButtonHasCustomPicture()) {
                        String path = roomButtonInfo.getRoomButtonPicturePath();
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    }

                }
                // Redraws 20 ms later through runnable.
                handler.postDelayed(runnable, 20);

                super.onClick();
            }
        });
        if (!GlobalVariable.isZhiHuiLimit) {
            mItems.add(new DialogItem(R.string.text_delete, R.layout.custom_dialog_flat_bottom_normal) {
                @Override
                public void onClick() {
                    RoomButtonInfo roomButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.get(operateItemPosition);
                    // deletRoomButton returns a state; 0 is treated as success below.
                    byte state = GlobalVariable.mRoomsHandle.deletRoomButton(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(), roomButtonInfo.getRoomButtonId());
                    // Reloads the room's buttons and renumbers their orders from 0 in list order,
                    // saving each one; for example, deleting the middle of orders 0,1,2 leaves
                    // 0,1. This runs whatever state was returned.
                    ArrayList<RoomButtonInfo> list = GlobalVariable.mRoomsHandle.getRoomButtonList(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId());
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).mRoomButtonOrder = (byte) i;
                        GlobalVariable.mRoomsHandle.changeRoomButton(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(), list.get(i));
                    }
                    // On success, the custom picture of the deleted entry is removed from disk,
                    // and the global list is replaced by the renumbered list.
                    if (state == 0) {
                        roomButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.get(operateItemPosition);
                        if (roomButtonInfo != null) {
                            if (roomButtonInfo.getRoomButtonHasCustomPicture()) {
                                String path = roomButtonInfo.getRoomButtonPicturePath();
                                File file = new File(path);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                        GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.remove(operateItemPosition);
                        GlobalVariable.mCurrentRoomInfo.roomButtonInfoList = list;
                        isShake = false;

                        stopAnimation();

                        // The view is removed first, then loadRoomBtn rebuilds every button view
                        // in shaking form.
                        dgv.removeViewAt(operateItemPosition);

                        loadRoomBtn(true);
                        isShake = true;

                        // Waits 100 ms before clearing the shading and starting the shake, so the
                        // new views exist when the animation is applied.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dgv.clearDarkBackground();

                                startAnimation();
                            }
                        }, 100);


                    }
                    super.onClick();
                }
            });
        }

        // Cancel only runs the base DialogItem click.
        mItems.add(new DialogItem(R.string.text_cancel, R.layout.custom_dialog_flat_cancel) {

            @Override
            public void onClick() {
                super.onClick();
            }
        });

        // Capture folder on external storage, created if missing.
        mTempDir = new File(Environment.getExternalStorageDirectory(), "Temp");
        if (!mTempDir.exists()) {
            mTempDir.mkdirs();

        }
    }

    protected void getImageFormPhoto() {
        // From API 23, if storage or camera permission is missing, the parent fragment requests
        // both with request code 1 and this call returns. The pick is not started here after the
        // grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            if (ContextCompat.checkSelfPermission(GlobalVariable.context, mPermissionList[0]) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(GlobalVariable.context, mPermissionList[1]) != PackageManager.PERMISSION_GRANTED) {
                getParentFragment().requestPermissions(mPermissionList, 1);
                return;
            }
        }


        // The system picker chooses from external images; read and write grants are added so the
        // crop step can use the returned URI.
        Intent local = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        local.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        local.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // Started from GlobalVariable.context, so the result arrives in that activity's
        // onActivityResult and not in this fragment's.
        GlobalVariable.context.startActivityForResult(local, REQUEST_CODE_GET_PHOTO);
    }

    /**
     * Writes the capture to a file named with the current time in milliseconds, such as
     * "Temp_camera" followed by the time, inside mTempDir, and records its path for the crop step.
     */
    protected void getImageFromCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String photoName = "Temp_camera" + System.currentTimeMillis();
        File cameraPhoto = new File(mTempDir, photoName);
        Uri uri = Uri.fromFile(cameraPhoto);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        mCurrentPhotoPath = uri.getPath();
        // Started through the parent fragment's activity, which receives the capture result.
        getParentFragment().getActivity().startActivityForResult(cameraIntent, REQUEST_CODE_CAPTURE_CAMEIA);
    }

    /**
     * Forwards visibility to the camera monitor; fragment must already exist, which it does once
     * onCreateView has run.
     */
    public void setCameraVisible(boolean isvisible) {
        if (fragment.monitor != null) {
            fragment.monitor.setIsvisible(isvisible);
        }
    }

    /**
     * Handles the results of the three requests. Capture and pick each start a square crop,
     * capture using the saved file and pick using the returned URI. The crop result's bitmap is
     * saved as the button picture. resultCode is not examined.
     */
    public void photoResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CAPTURE_CAMEIA:
                // The crop asks for a 1:1 frame at 300x300 and return-data true, so the crop
                // result carries the bitmap in the "data" extra that the crop branch reads.
                Intent intent1 = new Intent("com.android.camera.action.CROP");
                intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent1.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent1.setDataAndType(Uri.fromFile(new File(mCurrentPhotoPath)), "image/*");
                intent1.putExtra("crop", true);
                intent1.putExtra("aspectX", 1);// 裁剪框比例
                intent1.putExtra("aspectY", 1);
                intent1.putExtra("outputX", 300);// 输出图片大小
                intent1.putExtra("outputY", 300);
                intent1.putExtra("return-data", true);
                GlobalVariable.context.startActivityForResult(intent1, REQUEST_CODE_PIC_CROP);
                break;
            case REQUEST_CODE_GET_PHOTO:
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(data.getData(), "image/*");
                intent.putExtra("crop", true);
                intent.putExtra("aspectX", 1);// 裁剪框比例
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 300);// 输出图片大小
                intent.putExtra("outputY", 300);
                intent.putExtra("return-data", true);
                GlobalVariable.context.startActivityForResult(intent, REQUEST_CODE_PIC_CROP);
                break;
            case REQUEST_CODE_PIC_CROP:
                Bundle extras = data.getExtras();
                // Bitmap returned by the crop activity because return-data was set.
                Bitmap bitmap1 = extras.getParcelable("data");
                int roomId = GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId();

                // The button id comes from mCurrentRoomInfo.roomButtonInfo, which the item click
                // set when the edit menu was opened.
                int roomButtonId = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonId();
                // The picture is named after the room and button; for example, room 3 and button
                // 12 give room_3_button_12.jpg in the app files folder, so a new crop replaces the
                // old picture.
                String path = getParentFragment().getActivity().getFilesDir().getAbsolutePath() + "/room_" + roomId + "_button_" + roomButtonId + ".jpg";
                boolean state = photoCompressBmpToFile(bitmap1, new File(path));
                if (state) {
                    // Only a successful write marks the button as having a custom picture and then
                    // redraws after 20 ms.
                    changeButtonInfo(true, path);
                    handler.postDelayed(runnable, 20);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns false for a null bitmap or a failed write, and true once the compressed bytes are
     * flushed to the file.
     */
    public boolean photoCompressBmpToFile(Bitmap bmp, File file) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        if (bmp == null) {
            return false;
        }
        // JPEG compression starts at quality 80 and drops by 10 per pass until the output is small
        // enough.
        int options = 80;
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Uses integer kilobytes, so 31,743 bytes (30) is accepted, while 31,744 bytes (31)
        // triggers another pass at 10 points lower quality.
        while (baos.toByteArray().length / 1024 > 30) {
            baos.reset();
            options -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }

        // The finally block closes the stream again after the close in the try; any error from
        // that second close is ignored.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Copies every field of the current button into a new RoomButtonInfo, changing only the
     * custom-picture flag and path, then saves it for the current room. The return value of
     * changeRoomButton is not checked.
     */
    private void changeButtonInfo(Boolean hasCustomPicture, String path) {
        int roomButtonInfoPId = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonId();
        int roomButtonInfoOrder = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonOrder();
        RoomButtonTypeDefine roomButtonInfoType = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonType();
        byte roomButtonInfoSubType = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSubtype();
        String roomButtonName = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonName();
        roomButtonHasCustomPicture = hasCustomPicture;
        String roomButtonPicturePath = path;
        byte roomButtonHasReStudyCode = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonHasStudy();
        boolean roomButtonHasQuickKey = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonHasQuickKey();
        byte roomButtonInfoSlaveId = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSlaveId();
        byte roomButtonInfoDevMd5[] = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonDevMd5();
        byte rcPages = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonRcPages();
        RcIrCarrier carrier = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonRcCarrier();
        boolean needSave = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonRcCodeInfoNeedSave();
        RcCodeInfo codeInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonRcCodeInfo();

        // Arguments must follow the constructor's order, in which the quick-key flag comes before
        // the learned-code byte, unlike the order of the getters above.
        roomButton = new RoomButtonInfo(roomButtonInfoPId, roomButtonInfoOrder, roomButtonInfoType, roomButtonInfoSubType, roomButtonName, roomButtonHasCustomPicture, roomButtonPicturePath, roomButtonHasQuickKey, roomButtonHasReStudyCode, roomButtonInfoSlaveId, roomButtonInfoDevMd5, rcPages, carrier, needSave, codeInfo);
        GlobalVariable.mRoomsHandle.changeRoomButton(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(), roomButton);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout holds the grid (vgv), the camera container (ll) and the frame used by
        // controlCamera.
        View view = inflater.inflate(R.layout.fragment_choose_room_item_land, container, false);
        ///////////////////  房间遥控代码  //////////////////////////////////

        dgv = (DraggableGridView) view.findViewById(R.id.vgv);
        // Animation state is reset once here; fill-after keeps each shaken view at its end pose
        // until clearAnimation.
        shake = AnimationUtils.loadAnimation(GlobalVariable.context, R.anim.shake_anim);
        shake.reset();
        shake.setFillAfter(true);

        // Listens for name and remote refreshes, host changes and feedback-switch responses;
        // onDestroyView unregisters the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("refreshName");
        filter.addAction("refreshRC");
        filter.addAction("HostChange");
        filter.addAction("onControlFb1Response");
        GlobalVariable.context.registerReceiver(mBroadcastReceiver, filter);

        // For an unassigned room, whose id is 0, the global button list is left as it is and the
        // host is not resolved.
        if (GlobalVariable.mCurrentRoomInfo.roomInfo != null) {
            if (GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId() != 0) {          //如果当前房间不是未分配按钮的房间
                GlobalVariable.mCurrentRoomInfo.roomButtonInfoList = GlobalVariable.mRoomsHandle.getRoomButtonList(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId());
                currentHostInfo();
            }
        }

        // The add tile is drawn with the same thumbnail helper as the buttons, using the CUSTOM_RC
        // type and the add label.
        final ImageView iv = new ImageView(GlobalVariable.context);
        iv.setImageBitmap(ImageUtils.getThumb(null, RoomButtonTypeDefine.CUSTOM_RC, AddIcon, getResources().getString(R.string.text_add), false));
        // Tints the tile grey while pressed and clears the tint on up or move; it returns false so
        // the click listener still fires.
        iv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch ((event.getAction())) {
                    case MotionEvent.ACTION_DOWN: {
                        Log.e("LandRcFrg", "onitemclick_onTouch");
                        iv.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        iv.clearColorFilter();

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        iv.clearColorFilter();

                        break;
                    }
                }
                return false;
            }
        });
        // Added before any button view, and later redraws keep it as the last child.
        dgv.addView(iv);
        iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //防止快速重复点击
                if (!DensityUtil.isFastClick()) {

                    // fragment is assigned further down in onCreateView, before any click can
                    // arrive.
                    if (!fragment.isbind) {
                        showdialog();
                    } else {

                        // The host is refreshed and any open panel is closed before the
                        // device-choice screen opens with request code 0x60 (96).
                        currentHostInfo();
                        curentShowButtonIndex = -1;
                        fragment.showLinkButton(false);

                        Intent intent = new Intent();
                        Bundle data = new Bundle();
                        intent.putExtras(data);
                        intent.setClass(GlobalVariable.context, RoomDeviceChooseAty.class);
                        intent.putExtra("flag", flag);
                        // Leaving to add a device also ends edit mode and re-lays out the grid.
                        startActivityForResult(intent, 0X60);
                        isShake = false;


                        stopAnimation();

                        dgv.reorderChildren();
                    }

                }
            }
        });

        // The edit-menu entries and the temp folder must exist before any edit-mode tap.
        setItems();
        // A long press locks paging and indicator clicks so the drag stays inside the grid; edit
        // mode and the drop handlers unlock them later.
        dgv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                viewPager.setCanScroll(false);
                mIndicator.setItemClickAble(false);
                return false;
            }
        });
        // Dragging sets the edit-mode flag; the shake starts when the drag is released.
        dgv.setOnViewpagerDraggedListener(new OnViewpagerDragged() {
            @Override
            public void ViewpagerDragged() {
                isShake = true;
                dgv.clearDarkBackground();
            }
        });
        // Leaves edit mode: stops the shake, redraws non-shaking thumbnails, closes any panel and
        // re-enables paging unless the camera is showing.
        dgv.setOnViewpagerUpListener(new OnViewpagerUp() {
            @Override
            public void ViewpagerUp() {
                isShake = false;


                stopAnimation();

                drawBtn(false);
                if (!GlobalVariable.isShowingCamera) {
                    viewPager.setCanScroll(true);
                    mIndicator.setItemClickAble(true);
                }
                curentShowButtonIndex = -1;
                fragment.showLinkButton(false);
                dgv.clearDarkBackground();
            }
        });
        dgv.setOnViewpagerItemUp(new OnViewpagerItemUp() {
            @Override
            public void ViewpagerItemUp() {

            }
        });
        // On drop, paging is restored unless the camera is showing. If in edit mode, the grid is
        // redrawn shaking.
        dgv.setOnViewpagerDraggedUPListener(new OnViewpagerDraggedUp() {
            @Override
            public void ViewpagerDraggedUp(int position) {
                if (!GlobalVariable.isShowingCamera) {
                    viewPager.setCanScroll(true);
                    mIndicator.setItemClickAble(true);
                }
                if (isShake) {
                    drawBtn(true);
                    startAnimation();
                    // The edit guide is shown at most once; the flag is committed before the guide
                    // is posted 100 ms later.
                    if (GlobalVariable.settings.getBoolean("isFirstEdit", true)) {
                        SharedPreferences.Editor editor = GlobalVariable.settings.edit();
                        editor.putBoolean("isFirstEdit", false);
                        editor.commit();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GuideViewUtils.showRemoteBtnEditCancelGuide(GlobalVariable.context, dgv);
                            }
                        }, 100);
                    }
                }
            }
        });

        // Keeps the global list in the grid's new order and saves every button's order. For
        // example, moving index 0 to 2 in [A,B,C] gives [B,C,A] with orders 0,1,2. Afterwards edit
        // mode ends.
        dgv.setOnRearrangeListener(new OnRearrangeListener() {
            @Override
            public void onRearrange(int oldIndex, int newIndex) {
                // A negative old index is ignored and nothing is saved.
                if (oldIndex < 0) {
                    return;
                }
                RoomButtonInfo oldInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.get(oldIndex);

                GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.remove(oldIndex);
                GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.add(newIndex, oldInfo);

                // Orders are cast to byte, so a 129th button (index 128) would be stored as -128.
                for (int i = 0; i < GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.size(); i++) {
                    RoomButtonInfo btnInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.get(i);
                    btnInfo.mRoomButtonOrder = (byte) i;
                    GlobalVariable.mRoomsHandle.changeRoomButton(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(), btnInfo);
                }
                isShake = false;

                stopAnimation();


            }
        });

        // Turns on long-click handling in the grid, which a drag starts from.
        dgv.onLongClickEable(true);

        // Every tap first sets the tapped entry as the global current button. In edit mode the
        // learn menu opens. Otherwise the room must be bound, and the button's type chooses the
        // action.
        dgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Map<String, String> param = new HashMap<>();
                int buttonCount = GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.size();
                // Taps outside the button range, such as on the add tile, or on an empty list, are
                // ignored.
                if (position < 0 || buttonCount <= 0 || position >= buttonCount) {
                    return;
                }
                GlobalVariable.mCurrentRoomInfo.roomButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.get(position);

                dgv.clearDarkBackground();
                // In edit mode, the tapped position is saved for the edit entries and any open
                // panel is closed.
                if (isShake) {
                    curentShowButtonIndex = -1;
                    fragment.showLinkButton(false);
                    operateItemPosition = position;
                    showStudyPopupMenu(view);
                } else {
                    // Without a bound host, only the go-to-bind prompt appears.
                    if (!fragment.isbind) {
                        showdialog();
                        return;
                    }
                    currentHostInfo();
                    final int roomId = GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId();
                    final int buttonId = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonId();
                    // Quick keys of the tapped button; only the final default branch uses them, to
                    // decide between the quick panel and the full remote.
                    linkKeyList = GlobalVariable.mRoomsHandle.getButtonQuickKeyList(roomId, buttonId);

                    byte roomButtonSubType = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSubtype();
                    RoomButtonTypeDefine type = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonType();

                    // Door lock: needs a known host with a non-zero id. The lock is fetched by
                    // slave id. If online, the lock panel toggles; if offline, a toast appears and
                    // all states are requested from the host again.
                    if (type == RoomButtonTypeDefine.DOORLOCK) {
                        param.put("button_type", "ROOM_BUTTON_TYPE_LOCK");
                        byte id_t = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSlaveId();

                        if (GlobalVariable.mCurrentHost == null || GlobalVariable.mCurrentHost.getDevId() == 0) {
                            Toast.makeText(GlobalVariable.context, GlobalVariable.context.getResources().getString(R.string.text_host_offline), Toast.LENGTH_SHORT).show();
                        } else {
                            GlobalVariable.mDeviceData.doorLock = GlobalVariable.mSlaveHandle.thinkerGetDoorlockById(GlobalVariable.mCurrentHost.getDevId(), id_t);
                            if (GlobalVariable.mDeviceData.doorLock != null) {
                                if (GlobalVariable.mDeviceData.doorLock.getSlaveCommand().getSlaveOnline()) {
                                    // Toggle rule: tapping button 2 opens its panel and stores 2;
                                    // tapping it again closes the panel and stores -1.
                                    if (curentShowButtonIndex == position) {
                                        curentShowButtonIndex = -1;
                                        fragment.showLinkButton(false);
                                        return;
                                    }
                                    dgv.setDarkBackgrund(position);
                                    curentShowButtonIndex = position;
                                    fragment.showLockButton(GlobalVariable.mCurrentRoomInfo.roomInfo, GlobalVariable.mCurrentRoomInfo.roomButtonInfo, GlobalVariable.mDeviceData.doorLock);
                                } else {
                                    ToastUtils.show(GlobalVariable.context,R.string.text_door_lock_offline);
                                    GlobalVariable.mSlaveHandle.thinkerGetAllState(GlobalVariable.mCurrentHost.getDevId());
                                }
                            }
                        }
                    } else if (type == RoomButtonTypeDefine.WIFI_PLUG) {
                        param.put("button_type", "WIFI_PLUG");
                        dgv.clearDarkBackground();
                        DevInfo devInfo = DevInfoUtils.getSocketBymd5(MD5Generator.bytes2String(GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonDevMd5()));
                        if (devInfo != null) {
                            if (!(devInfo.getDevLinkState() == DevConnectState.DEV_CONNECT_NOT_YET)) {
                                if (curentShowButtonIndex == position) {
                                    curentShowButtonIndex = -1;
                                    fragment.showLinkButton(false);
                                    return;
                                }
                                dgv.setDarkBackgrund(position);
                                curentShowButtonIndex = position;
                                fragment.showSocketButton(devInfo);
                            } else {
                                curentShowButtonIndex = -1;
                                fragment.showLinkButton(false);

                                ToastUtils.show(GlobalVariable.context, R.string.text_not_connected);
                            }
                        } else {
                            curentShowButtonIndex = -1;
                            fragment.showLinkButton(false);

                            ToastUtils.show(GlobalVariable.context, R.string.text_no_host);
                        }
                    } else if (type == RoomButtonTypeDefine.FEEDBACK_SWITCH) {

                        param.put("button_type", "FEEDBACK_SWITCH");
                        byte id_t = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSlaveId();

                        if (GlobalVariable.mCurrentHost == null || GlobalVariable.mCurrentHost.getDevId() == 0) {
                            dgv.clearDarkBackground();
                            ToastUtils.show(GlobalVariable.context, GlobalVariable.context.getResources().getString(R.string.text_host_offline));
                        } else {
                            GlobalVariable.mDeviceData.fb1 = GlobalVariable.mSlaveHandle.thinkerGetFb1ById(GlobalVariable.mCurrentHost.getDevId(), id_t);
                            if (GlobalVariable.mDeviceData.fb1 != null) {
                                if (GlobalVariable.mDeviceData.fb1.getSlaveCommand().getSlaveOnline()) {
                                    if (curentShowButtonIndex == position) {
                                        curentShowButtonIndex = -1;
                                        fragment.showLinkButton(false);
                                        return;
                                    }
                                    dgv.setDarkBackgrund(position);
                                    curentShowButtonIndex = position;
                                    fragment.showFb1LinkButton(GlobalVariable.mCurrentRoomInfo.roomInfo, GlobalVariable.mCurrentRoomInfo.roomButtonInfo, GlobalVariable.mDeviceData.fb1, roomButtonSubType);
                                } else {
                                    dgv.clearDarkBackground();
                                    fragment.showLinkButton(false);
                                    // The slave type picks which offline message is shown.
                                    if(GlobalVariable.mDeviceData.fb1.getSlaveCommand().mSlaveType == GlSlaveType.IO_MODULA){
                                        ToastUtils.show(GlobalVariable.context, R.string.text_io_offline);
                                    }else{
                                        ToastUtils.show(GlobalVariable.context, R.string.text_fb1_offline);
                                    }
                                    GlobalVariable.mSlaveHandle.thinkerGetAllState(GlobalVariable.mCurrentHost.getDevId());
                                }
                            }
                        }
                    } else if (type == RoomButtonTypeDefine.KEY) {
                        param.put("button_type", "KEY");
                        fragment.showLinkButton(false);

                        // Both this check and the one after it show the same not-bound message.
                        if (GlobalVariable.mCurrentRoomInfo.roomInfo.getHostDevMd5() == null) {
                            ToastUtils.show(GlobalVariable.context, GlobalVariable.context.getResources().getString(R.string.text_not_bind));
                        } else if (MD5Generator.bytes2String(GlobalVariable.mCurrentRoomInfo.roomInfo.getHostDevMd5()).equals("00000000000000000000000000000000")) {
                            Toast.makeText(GlobalVariable.context, R.string.text_not_bind, Toast.LENGTH_SHORT).show();
                        } else if (GlobalVariable.mCurrentHost == null) {

                        } else if (GlobalVariable.mCurrentHost.getDevLinkState() == DevConnectState.DEV_CONNECT_NOT_YET) {
                            ToastUtils.show(GlobalVariable.context, GlobalVariable.context.getResources().getString(R.string.text_not_connected));
                        } else if (GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonHasStudy() == 0) {

                            GlobalVariable.studyActivity = 1;
                            showStudyPopupMenu(view);

                        } else {
                            Log.e("LandRcFragment", "sendKey");

                            // Sends the button's stored code; a return of 2 is reported as lost
                            // data and offers relearning.
                            RcKeyInfo rcKeyInfo = new RcKeyInfo(0, KeyCtlType.CTL_AUTO, "", 0, 0, 0, 0, "", KeyCtlState.CTL_STATE_NOTHING);
                            int re = GlobalVariable.mRoomsHandle.sendKey(GlobalVariable.mCurrentRoomInfo.roomInfo, GlobalVariable.mCurrentRoomInfo.roomButtonInfo, rcKeyInfo);
                            if (re == 2) {
                                ToastUtils.show(GlobalVariable.context, getText(R.string.text_data_lost));
                                GlobalVariable.studyActivity = 1;
                                showStudyPopupMenu(view);
                            }

                        }
                    } else if (type == RoomButtonTypeDefine.ONE_KEY_MACRO) {
                        if (GlobalVariable.mCurrentHost != null) {
                            GlobalVariable.mMacroHandle.macroStart(GlobalVariable.mCurrentHost.getDevId(), GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSlaveId());
                        }
                    } else {

                        if (linkKeyList.size() > 0) {
                            param.put("button_type", "CUSTOM_RC1");
                            if (curentShowButtonIndex == position) {
                                curentShowButtonIndex = -1;
                                fragment.showLinkButton(false);
                                return;
                            }
                            dgv.setDarkBackgrund(position);
                            curentShowButtonIndex = position;
                            fragment.showLinkButton(linkKeyList);
                        } else {
                            param.put("button_type", "CUSTOM_RC2");
                            curentShowButtonIndex = -1;
                            fragment.showLinkButton(false);
                            Intent intent = new Intent();
                            intent.setClass(GlobalVariable.context, ActivityRemoteControl.class);
                            startActivity(intent);

                        }

                    }
                }
            }
        });

        ////////////////////   摄像头 代码  ////////////////////////////////////////////

        //添加一个fragment来显示相机画面
        fragment = new LandLiveViewFragment(this, mRoomInfo, viewPager);
        //开启一个Fragment事务

        fragmentTransaction = this.getChildFragmentManager().beginTransaction();
        //往容器中添加或替换一个Fragment,并给它设置一个TAG
        fragmentTransaction.replace(R.id.ll, fragment, "camera");
        //提交一个事务
        fragmentTransaction.commit();

        // Runs after the camera transaction is committed; loadImg posts the load, so it runs later
        // on handler's thread.
        loadImg(mRoomInfo);
        // Dialog helper for learning prompts; its two timeouts and the 0 wait timeout are read by
        // ProgressTool.
        progressTool = new ProgressTool(GlobalVariable.context);
        ProgressToolOption option = new ProgressToolOption();
        option.longTimeout = 1600;
        option.shortTimeout = 1000;
        option.waittingTimeout = 0;
        option.showImage = true;
        progressTool.setOption(option);

        return view;
    }

    //获取当前选择主机信息
    private void currentHostInfo() {
        // Finds the gathered device whose md5 string equals the current room's host md5 and makes
        // it the global current host. With no match, or no list, the previous host stays.
        mDevInfos = GatherUtil.getThinkerInfo();
        if (mDevInfos != null) {
            for (int i = 0; i < mDevInfos.size(); i++) {
                DevInfo mDevInfo = mDevInfos.get(i);
                String mDevMd5 = MD5Generator.bytes2String(mDevInfo.getDevMd5());
                if (GlobalVariable.mCurrentRoomInfo.roomInfo != null) {
                    String mDevMd5r = MD5Generator.bytes2String(GlobalVariable.mCurrentRoomInfo.roomInfo.getHostDevMd5());
                    // Devices are skipped while the room's md5 string is null.
                    if (mDevMd5r == null) {
                        continue;
                    }
                    // The first match wins and ends the scan.
                    if (mDevMd5.equals(mDevMd5r)) {
                        GlobalVariable.mCurrentHost = mDevInfo;
                        GlobalVariable.mCurrentHost.mDevId = mDevInfo.getDevId();
                        break;
                    }
                }
            }
        }
    }

    //提示框
    private void showdialog() {
        // Prompt for a room with no bound host; its go-to-bind button hands over to the camera
        // fragment's startMoreParameter.
        customBuilderCancel = new CustomAlertDialog.Builder(getActivity()).setTitle(getActivity().getResources().getString(R.string.warm_prompt)).setMessage(R.string.text_room_ubind_host);
        customBuilderCancel.setPositiveButton(R.string.text_goto_bind, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                fragment.startMoreParameter();
            }
        });
        customBuilderCancel.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogCancel = customBuilderCancel.create(DialogType.Common);
        dialogCancel.show();
    }


    /**
     * Shows the camera control fragment in place of the grid. The thread only posts the
     * transaction to handler, so the fragment change runs on the handler's looper.
     */
    public void controlCamera() {
        dgv.clearDarkBackground();
        new Thread() {
            public void run() {
                // The looper is prepared and then quit before loop is called, so loop returns at
                // once and the thread ends after posting.
                Looper.prepare();
                // Adds LandControlCamera to the back stack in the frame container, hides the grid
                // and leaves transaction non-null for closeCamera.
                handler.post(new Runnable() {
                    public void run() {
                        transaction = getChildFragmentManager().beginTransaction();
                        controlCamera = new LandControlCamera(fragment, LandRCFragment.this);
                        transaction.replace(R.id.frame, controlCamera, "control");
                        transaction.addToBackStack("");
                        transaction.commit();
                        dgv.setVisibility(View.GONE);
                    }
                });
                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Built with the fragment, so it posts to the looper of the thread that built it; runnable and
     * every delayed redraw go through it.
     */
    Handler handler = new Handler();

    /**
     * Undoes controlCamera: pops the control fragment, clears transaction, shows the camera image
     * and grid again and re-enables the parent indicator.
     */
    public void hideControlCamera() {
        getChildFragmentManager().popBackStack();
        transaction = null;
        fragment.showCameraImg();
        dgv.setVisibility(View.VISIBLE);
        mContext.mIndicator.setItemClickAble(true);
    }

    /**
     * Pops the control fragment only when it looks open, that is when the grid is hidden or a
     * transaction is recorded; the argument is not read.
     */
    public void closeCamera(boolean isbacktochoose) {

        // dgv is null until onCreateView runs, so a call before then does nothing.
        if (dgv != null && (dgv.getVisibility() == View.GONE || transaction != null)) {
            getChildFragmentManager().popBackStack();
            dgv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both forms need GlobalVariable.mCurrentHost to be non-null, which the learn menu checks
     * before calling.
     */
    private void showStudyDialog(String message, boolean isStudying, final boolean isshowTimeout) {
        if (isStudying) {
            // Studying form: the first button marks success, reshows the dialog with the try-again
            // tip in the non-studying form and tells the host to enter learning again; the other
            // button and a back cancel tell the host to stop.
            progressTool.showDialog(message, true, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressTool.showSuccess();
                    showStudyDialog(GlobalVariable.context.getResources().getString(R.string.study_ir_ag_tip), false, isshowTimeout);
                    GlobalVariable.mThinkerHandle.thinkerEnterStudy(GlobalVariable.mCurrentHost.getDevId());
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalVariable.mThinkerHandle.thinkerCancelStudy(GlobalVariable.mCurrentHost.getDevId());
                    progressTool.showSuccess();
                }
            }, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    GlobalVariable.mThinkerHandle.thinkerCancelStudy(GlobalVariable.mCurrentHost.getDevId());
                }
            }, isshowTimeout);
        } else {
            // Non-studying form: only the cancel button and a back cancel are wired, and both stop
            // learning on the host.
            progressTool.showDialog(message, false, true, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalVariable.mThinkerHandle.thinkerCancelStudy(GlobalVariable.mCurrentHost.getDevId());
                    progressTool.showSuccess();
                }
            }, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    GlobalVariable.mThinkerHandle.thinkerCancelStudy(GlobalVariable.mCurrentHost.getDevId());
                }
            }, isshowTimeout);
        }
    }


    /**
     * The thread only posts to handler, so the camera fragment's loadImg runs on the handler's
     * looper.
     */
    public void loadImg(final RoomInfo roomInfo) {
        thread = new Thread() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.loadImg(roomInfo);
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * Asks the camera fragment to recheck whether the device is online.
     */
    public void devInfoChange() {
        fragment.tHIsOnLine();
    }


    /**
     * Reloads the current room's buttons only if that room is still in the global room list, then
     * always redraws from the global list.
     */
    private void loadRoomBtn(boolean isshake) {

        for (RoomInfo roomInfo : GlobalVariable.mRoomInfoList) {
            if (GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId() == roomInfo.getRoomId()) {
                GlobalVariable.mCurrentRoomInfo.roomButtonInfoList = GlobalVariable.mRoomsHandle.getRoomButtonList(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId());
            }
        }
        drawBtn(isshake);
    }


    /**
     * Rebuilds every button view but keeps the last child, the add tile. With an empty list only
     * the add tile remains.
     */
    private void drawBtn(boolean isshake) {

        // With one child only the add tile is present, so there is nothing to remove.
        if (dgv.getChildCount() > 1) {
            dgv.removeViews(0, dgv.getChildCount() - 1);
        }
        mListViews = new ArrayList<View>();

        for (RoomButtonInfo info : GlobalVariable.mCurrentRoomInfo.roomButtonInfoList) {
            ImageView iv = new ImageView(GlobalVariable.context);
            iv.setImageBitmap(ImageUtils.getThumb( info,  info.getRoomButtonType(), info.getRoomButtonSubtype(), info.getRoomButtonName(), isshake));
            mListViews.add(iv);
        }
        // After drawing, the shading of an open panel's button is restored while the camera
        // fragment still shows its quick buttons.
        if (mListViews.size() > 0) {
            dgv.addListView(mListViews);
            dgv.destroyDrawingCache();
            dgv.postInvalidate();
            if (fragment.isQuickbuttonShow()) {
                if (curentShowButtonIndex != -1) {
                    dgv.setDarkBackgrund(curentShowButtonIndex);
                }
            }
        }
    }

    public void clearDarkBackground() {
        dgv.clearDarkBackground();
    }

    /**
     * When the page becomes hidden, any open panel is closed, the shading is cleared and a showing
     * camera is shut before the framework is told.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisible = isVisibleToUser;
        if (!isVisibleToUser) {
            if (fragment != null) {
                fragment.showLinkButton(false);
            }
            if (dgv != null) {
                dgv.clearDarkBackground();
            }
            if (GlobalVariable.isShowingCamera && fragment != null) {
                fragment.closeCamera();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Handles the four actions registered in onCreateView; an intent can match only one branch.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Name and remote changes redraw at once through runnable, which keeps the current
            // edit mode.
            if (action.equals("refreshName") || (action.equals("refreshRC"))) {
                Log.e("refreshRC", "refreshRC");
                loadRC(0);
            }
            // Host changes redraw non-shaking thumbnails only while this page is visible.
            if (action.equals("HostChange")) {
                if (isVisible) {

                    Log.e("LandRcFrg", " HostChange");
                    drawBtn(false);
                }
            }
            // After a feedback switch responds, the list is reloaded from the rooms handle and
            // drawn as non-shaking thumbnails, keeping the add tile.
            if (action.equals("onControlFb1Response")) {
                mListViews = new ArrayList<>();
                if (dgv.getChildCount() > 1) {
                    dgv.removeViews(0, dgv.getChildCount() - 1);
                }
                mRoomButtonInfo = GlobalVariable.mRoomsHandle.getRoomButtonList(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId());
                GlobalVariable.mCurrentRoomInfo.roomButtonInfoList = mRoomButtonInfo;
                for (int i = 0; i < mRoomButtonInfo.size(); i++) {
                    ImageView iv = new ImageView(GlobalVariable.context);
                    iv.setImageBitmap(ImageUtils.getThumb( mRoomButtonInfo.get(i),  mRoomButtonInfo.get(i).getRoomButtonType(), mRoomButtonInfo.get(i).getRoomButtonSubtype(), mRoomButtonInfo.get(i).getRoomButtonName(), false));
                    mListViews.add(iv);
                }
                dgv.addListView(mListViews);
                dgv.destroyDrawingCache();
                dgv.postInvalidate();
                // Shades the stored button while the camera fragment shows its quick buttons.
                if (fragment.isQuickbuttonShow()) {
                    dgv.setDarkBackgrund(curentShowButtonIndex);
                }
            }

        }
    };
    /**
     * Quick keys of the button tapped last outside edit mode.
     */
    ArrayList<QuickKeyInfo> linkKeyList;

    /**
     * Runs runnable on handler after count milliseconds; for example, loadRC(0) redraws as soon as
     * the looper is free. The thread only posts the task.
     */
    public void loadRC(int count) {
        new Thread() {
            public void run() {
                handler.postDelayed(runnable, count);
            }
        }.start();
    }

    /**
     * Redraw step used by loadRC and the picture changes. Stopping the shake first and restarting
     * it after loadRoomBtn gives the new views the animation when edit mode is on.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing before onCreateView has set the grid.
            if (dgv == null) {
                return;
            }
            if (isShake) {
                stopAnimation();
            }
            loadRoomBtn(isShake);
            if (isShake) {
                startAnimation();
            }
            // After each redraw, the camera fragment rechecks the host's online state.
            fragment.tHIsOnLine();
        }
    };

    public void changeCameraState() {
        fragment.changeCameraState();
    }

    public void quiteCamera() {
        fragment.closeCamera();
    }


    /**
     * Animates every child except the last, the add tile, and blocks long presses, indicator
     * clicks and paging while shaking.
     */
    private void startAnimation() {
        dgv.clearDisappearingChildren();
        int count = dgv.getChildCount();
        for (int i = 0; i < count - 1; i++) {
            View v = dgv.getChildAt(i);
            v.startAnimation(shake);
        }
        dgv.setLongClickable(false);
        mIndicator.setItemClickAble(false);
        viewPager.setCanScroll(false);
    }

    /**
     * Clears animation and cache on every child, the add tile included, and re-enables long
     * presses; paging is restored by the drop handlers, not here.
     */
    private void stopAnimation() {
        dgv.clearDisappearingChildren();
        int count = dgv.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = dgv.getChildAt(i);
            v.clearAnimation();
            v.destroyDrawingCache();
        }
        dgv.clearAnimation();
        dgv.setLongClickable(true);
        dgv.clearDarkBackground();
        dgv.clearDisappearingChildren();
        dgv.destroyDrawingCache();
        dgv.postInvalidate();

    }


    /**
     * 重新加载房间按钮并创建默认遥控
     *
     * @param mAddLibAll true  为全部按钮创建码库遥控
     *                   false  只为最后一个按钮创建默认遥控
     */
    public void createRC(boolean mAddLibAll) {
        // Rebuilds the grid from a fresh load of the room's buttons and stores that list as the
        // global one.
        mListViews = new ArrayList<>();

        if (dgv.getChildCount() > 1) {
            dgv.removeViews(0, dgv.getChildCount() - 1);
        }
        mRoomButtonInfo = GlobalVariable.mRoomsHandle.getRoomButtonList(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId());
        GlobalVariable.mCurrentRoomInfo.roomButtonInfoList = mRoomButtonInfo;
        for (RoomButtonInfo info : mRoomButtonInfo) {
            ImageView iv=new ImageView(GlobalVariable.context);
            iv.setImageBitmap(ImageUtils.getThumb(info,  info.getRoomButtonType(),info.getRoomButtonSubtype(), info.getRoomButtonName(), false));
            mListViews.add(iv);
        }

        dgv.addListView(mListViews);
        // Exactly one button on first use: shows the edit guide once, 300 ms later so the first
        // view is laid out.
        if (mRoomButtonInfo.size() == 1 && GlobalVariable.settings.getBoolean("isFirstAddBtn", true) && isVisible) {
            SharedPreferences.Editor editor = GlobalVariable.settings.edit();
            editor.putBoolean("isFirstAddBtn", false);
            editor.commit();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GuideViewUtils.showRemoteBtnEditGuide(GlobalVariable.context, dgv.getChildAt(0), false);
                }
            }, 300);
        } else if (mRoomButtonInfo.size() > 1) {
            if (GlobalVariable.settings.getBoolean("isSecondAddBtn", true) && GlobalVariable.settings.getBoolean("isFirstAddBtn", true) && isVisible) {
                SharedPreferences.Editor editor = GlobalVariable.settings.edit();
                editor.putBoolean("isFirstAddBtn", false);
                editor.putBoolean("isSecondAddBtn", false);
                editor.commit();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GuideViewUtils.showRemoteBtnEditGuide(GlobalVariable.context, dgv.getChildAt(0), true);
                    }
                }, 300);
            } else if (GlobalVariable.settings.getBoolean("isSecondAddBtn", true) && isVisible) {
                SharedPreferences.Editor editor = GlobalVariable.settings.edit();
                editor.putBoolean("isSecondAddBtn", false);
                editor.commit();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GuideViewUtils.showRemoteBtnReSortlGuide(GlobalVariable.context, dgv.getChildAt(0));
                    }
                }, 300);
            }
        }

        // Adding all: only buttons whose subtype is STB_CODE or TV_CODE get a library remote, and
        // the rest are skipped.
        if (mAddLibAll) {
            for (int i = 0; i < mRoomButtonInfo.size(); i++) {
                RoomButtonInfo roomButtonTemp = mRoomButtonInfo.get(i);
                int roomButtonTempId = roomButtonTemp.getRoomButtonId();
                int romId = GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId();

                // The subtype byte is used as an RcSubtype ordinal; a value outside 0 to count-1
                // throws ArrayIndexOutOfBoundsException.
                switch (RcSubtype.values()[roomButtonTemp.getRoomButtonSubtype()]) {
                    case RC_SUBTYPE_STB_CODE:
                        LandRcCreateUtils.createRCSTBLibDefault(GlobalVariable.context, romId, roomButtonTempId, mAddLibAll, RcSubtype.RC_SUBTYPE_STB_CODE);
                        break;
                    case RC_SUBTYPE_TV_CODE:
                        LandRcCreateUtils.createRCTVLibDefault(GlobalVariable.context, romId, roomButtonTempId, mAddLibAll);
                        break;
                    default:
                        break;
                }

            }
        } else {

            // Otherwise only the last button in the list gets a default remote, chosen by its
            // subtype.
            if (mRoomButtonInfo.size() > 0) {
                RoomButtonInfo roomButtonTemp = mRoomButtonInfo.get(mRoomButtonInfo.size() - 1);
                int roomButtonTempId = roomButtonTemp.getRoomButtonId();
                int romId = GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId();
                // Feedback switch and media PC buttons get no default remote at all.
                if (roomButtonTemp.mRoomButtonType == RoomButtonTypeDefine.FEEDBACK_SWITCH
                        || roomButtonTemp.mRoomButtonType == RoomButtonTypeDefine.DI_NENG_MEDIA_PC) {
                    return;
                }
                switch (RcSubtype.values()[roomButtonTemp.getRoomButtonSubtype()]) {
                    case RC_SUBTYPE_AIR:
                        LandRcCreateUtils.createAirDefault(GlobalVariable.context, romId, roomButtonTempId, mAddLibAll);
                        break;
                    case RC_SUBTYPE_AIR_CODE:
                        if (!mAddLibAll) {//添加特征空调码
                            airKeyName = GlobalVariable.context.getResources().getStringArray(R.array.air_key_name);
                            // Adds four air quick keys with orders 1 to 4. The control values
                            // 0,1,5,4 also index the air_key_name names; for example, j = 2 gives
                            // order 3, control 5 and the name at index 5.
                            int[] airKeyInt = new int[]{0, 1, 5, 4};
                            for (int j = 0; j < airKeyInt.length; j++) {
                                byte order = (byte) (j + 1);
                                byte control = (byte) airKeyInt[j];
                                QuickKeyInfo quickKeyInfo = new QuickKeyInfo(0, order, airKeyName[airKeyInt[j]], control, (byte) 0);
                                GlobalVariable.mRoomsHandle.addQuickKeyToRoomButton(romId, roomButtonTempId, quickKeyInfo);
                            }
                        }
                        break;
                    case RC_SUBTYPE_CURTAIN:
                        LandRcCreateUtils.createRCCurtainDefault(GlobalVariable.context, romId, roomButtonTempId, mAddLibAll);
                        break;
                    case RC_SUBTYPE_CUSTOM:
                        LandRcCreateUtils.createRCCustomDefault(GlobalVariable.context, romId, roomButtonTempId, mAddLibAll);
                        break;
                    case RC_SUBTYPE_DVD:
                        LandRcCreateUtils.createRCSoundDefault(GlobalVariable.context, romId, roomButtonTempId, mAddLibAll);
                        break;
                    case RC_SUBTYPE_FAN:
                        LandRcCreateUtils.createRCFanDefault(GlobalVariable.context, romId, roomButtonTempId, mAddLibAll);
                        break;
                    case RC_SUBTYPE_STB:
                        LandRcCreateUtils.createRCSTBLibDefault(GlobalVariable.context, romId, roomButtonTempId, mAddLibAll, RcSubtype.RC_SUBTYPE_STB);
                        break;
                    case RC_SUBTYPE_STB_CODE:
                        LandRcCreateUtils.createRCSTBLibDefault(GlobalVariable.context, romId, roomButtonTempId, mAddLibAll, RcSubtype.RC_SUBTYPE_STB_CODE);
                        break;
                    case RC_SUBTYPE_TV:
                        LandRcCreateUtils.createRCTVDefault(GlobalVariable.context, romId, roomButtonTempId, mAddLibAll);
                        break;
                    case RC_SUBTYPE_TV_CODE:
                        LandRcCreateUtils.createRCTVLibDefault(GlobalVariable.context, romId, roomButtonTempId, mAddLibAll);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Learn menu for the current button. The three RF entries build a code directly. The two
     * learning entries start IR or COM learning on the host.
     */
    private void showStudyPopupMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.type_key_study, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.rf315: {
                        RcKeyInfo rcKeyInfo = new RcKeyInfo(0, KeyCtlType.CTL_AUTO, "", 0, 0, 0, 0, "", KeyCtlState.CTL_STATE_NOTHING);
                        RcCodeCreateType rfSubtype = RcCodeCreateType.CODE_CREATE_TYPE_315M;

                        RoomInfo roomInfo = GlobalVariable.mCurrentRoomInfo.roomInfo;
                        RoomButtonInfo roomButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfo;
                        // The subtype is set to the create type's ordinal on the shared current
                        // button before createCodeForKey, and it stays set even if the call fails.
                        roomButtonInfo.mRoomButtonSubtype = (byte) rfSubtype.ordinal();
                        // A return of 0 marks the button as learned; the grid is redrawn either
                        // way.
                        int ret = GlobalVariable.mRoomsHandle.createCodeForKey(roomInfo, roomButtonInfo, rcKeyInfo, rfSubtype);
                        if (ret == 0) {
                            GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonHasStudy = 1;
                        }
                        loadRC(0);
                    }
                    break;
                    case R.id.rf433: {
                        RcKeyInfo rcKeyInfo = new RcKeyInfo(0, KeyCtlType.CTL_AUTO, "", 0, 0, 0, 0, "", KeyCtlState.CTL_STATE_NOTHING);
                        RcCodeCreateType rfSubtype = RcCodeCreateType.CODE_CREATE_TYPE_433M;

                        RoomInfo roomInfo = GlobalVariable.mCurrentRoomInfo.roomInfo;
                        RoomButtonInfo roomButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfo;
                        roomButtonInfo.mRoomButtonSubtype = (byte) rfSubtype.ordinal();
                        int ret = GlobalVariable.mRoomsHandle.createCodeForKey(roomInfo, roomButtonInfo, rcKeyInfo, rfSubtype);
                        if (ret == 0) {
                            GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonHasStudy = 1;
                        }
                        loadRC(0);
                    }
                    break;
                    case R.id.LIVO: {
                        RcKeyInfo rcKeyInfo = new RcKeyInfo(0, KeyCtlType.CTL_AUTO, "", 0, 0, 0, 0, "", KeyCtlState.CTL_STATE_NOTHING);
                        RcCodeCreateType rfSubtype = RcCodeCreateType.CODE_CREATE_TYPE_LIVO;

                        RoomInfo roomInfo = GlobalVariable.mCurrentRoomInfo.roomInfo;
                        RoomButtonInfo roomButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfo;
                        roomButtonInfo.mRoomButtonSubtype = (byte) rfSubtype.ordinal();
                        int ret = GlobalVariable.mRoomsHandle.createCodeForKey(roomInfo, roomButtonInfo, rcKeyInfo, rfSubtype);
                        if (ret == 0) {
                            GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonHasStudy = 1;
                        }
                        loadRC(0);
                    }
                    break;
                    // Learning needs a known host that is not connected remotely, and either case
                    // ends with a toast.
                    case R.id.learn_code: {
                        if (GlobalVariable.mCurrentHost == null) {
                            ToastUtils.show(getActivity(), R.string.text_host_no_find);
                            return true;
                        }
                        if (GlobalVariable.mCurrentHost.getDevLinkState() == DevConnectState.DEV_CONNECT_REMOTE) {
                            ToastUtils.show(getActivity(), R.string.text_cannot_study);
                            return true;
                        }
                        String message = getString(R.string.text_please_align) + ": " + GlobalVariable.mCurrentHost.mDevName + getString(R.string.study_ir_tip);
                        showStudyDialog(message, false, true);
                        // Single learning clears the macro-match flag, and the key enters learning
                        // with the IR subtype.
                        GlobalVars.isMacroMatch = false;

                        RcKeyInfo rcKeyInfo = new RcKeyInfo(0, KeyCtlType.CTL_AUTO, "", 0, 0, 0, 0, "", KeyCtlState.CTL_STATE_NOTHING);
                        GlobalVariable.mRoomsHandle.keyGoStudy(GlobalVariable.mCurrentRoomInfo.roomInfo, GlobalVariable.mCurrentRoomInfo.roomButtonInfo, rcKeyInfo, KeySubtype.KEY_SUBTYPE_IR);
                    }
                    break;
                    // Same checks as single learning, but it sets the macro-match flag and learns
                    // with the COM subtype.
                    case R.id.multiple_learn: {
                        if (GlobalVariable.mCurrentHost == null) {
                            ToastUtils.show(getActivity(), R.string.text_host_no_find);
                            return true;
                        }
                        if (GlobalVariable.mCurrentHost.getDevLinkState() == DevConnectState.DEV_CONNECT_REMOTE) {
                            ToastUtils.show(getActivity(), R.string.text_cannot_study);
                            return true;
                        }
                        String message = getString(R.string.text_please_align) + ": " + GlobalVariable.mCurrentHost.mDevName + getString(R.string.study_ir_tip);
                        showStudyDialog(message, false, true);
                        GlobalVars.isMacroMatch = true;

                        RcKeyInfo rcKeyInfo = new RcKeyInfo(0, KeyCtlType.CTL_AUTO, "", 0, 0, 0, 0, "", KeyCtlState.CTL_STATE_NOTHING);
                        GlobalVariable.mRoomsHandle.keyGoStudy(GlobalVariable.mCurrentRoomInfo.roomInfo, GlobalVariable.mCurrentRoomInfo.roomButtonInfo, rcKeyInfo, KeySubtype.KEY_SUBTYPE_COM);
                    }
                    break;
                }
                return true;
            }
        });
        // The menu is anchored to the tapped button's view.
        popupMenu.show();
    }


}
