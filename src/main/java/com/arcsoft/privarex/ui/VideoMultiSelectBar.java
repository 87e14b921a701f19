/*
 * Runs the multi-select action bar of the recorded clips page. It holds the ordered selection,
 * shows its count, enables the save, delete, rename and more buttons, and starts download, cloud
 * delete, rename, share and edit. The package's listener and task classes read its package-private
 * fields and call back closeMenu, deleteSelected, showRenameDialog and renameVideo. A session
 * starts with showMenu, which stores the DataListener, and ends with hideMenu, which notifies
 * onMenuClosed, drops both listeners, clears the selection and broadcasts the closed status. Async
 * steps reuse that listener for loading, so they must report before closing the menu.
 */
package com.arcsoft.privarex.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.download.DownloadChecker;
import com.arcsoft.privarex.download.DownloadService;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.homelink.database.ClipPathUtil;
import com.arcsoft.homelink.entity.RecordVideoInfo;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class VideoMultiSelectBar implements View.OnClickListener {
    final Context context;
    /**
     * Order matters: rename, share and edit act on element 0, and CloudDeleteTask deletes database
     * rows by position through subList. hideMenu clears it.
     */
    ArrayList<RecordVideoInfo> selectedVideos = new ArrayList<>();
    private boolean multiSelectEnabled = false;
    /**
     * 0 means no limit: the select dialog hides select all only when the count reaches a positive
     * maximum.
     */
    private int maxSelectCount = 0;
    /**
     * Set by showRenameDialog; RenameOkListener compares newName with it to skip the request for
     * an unchanged name.
     */
    String originalName;
    String newName;
    /**
     * Set by showMenu and nulled by hideMenu, so every user null-checks it.
     */
    DataListener selectionCallback;
    /**
     * Set through setDownloadChecker; LocalDownloadTask calls it without a null check.
     */
    DownloadChecker downloadChecker;
    /**
     * Supplies the region URL that CloudDeleteTask passes with every removeFile call.
     */
    CameraInfo cameraInfo;

    private View topMenuBar;
    View selectAllMenu;
    private ImageButton saveButton;
    private ImageButton deleteButton;
    private ImageButton renameButton;
    private ImageButton moreButton;
    private LinearLayout moreLayout;
    private View cancelButton;

    private Animation showAnimation;
    private Animation hideAnimation;

    private View selectDialogView;
    /**
     * Built once in initDialogs and reused by each showSelectDialog.
     */
    AlertDialog selectDialog;

    /**
     * Only its isEmpty() is used, to disable select all when the page has no clips.
     */
    private RecordedVideosPage stateProvider;
    /**
     * Receives share and edit for the first selected clip; hideMenu nulls it.
     */
    ClipActionListener itemListener;

    public VideoMultiSelectBar(Activity activity, String cameraId) {
        context = activity;
        // Looks the camera up among own cameras, and in AppMode.HemuPro falls back to shared
        // cameras.
        cameraInfo = CameraManager.getInstance().findCameraById(cameraId);
        if (cameraInfo == null && AppConfig.appMode == AppMode.HemuPro)
            cameraInfo = CameraManager.getInstance().findSharedCameraById(cameraId);
        // Show fades in from 10% to full opacity and hide fades out fully, each over 300 ms.
        showAnimation = new AlphaAnimation(0.1f, 1.0f);
        showAnimation.setDuration(300);
        hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(300);

        topMenuBar = activity.findViewById(
                R.id.topmultiselectmenu);
        selectAllMenu = activity.findViewById(R.id.selectallmenu);
        selectAllMenu.setOnClickListener(this);
        saveButton = (ImageButton) topMenuBar
                .findViewById(R.id.actiondownsave);
        saveButton.setOnClickListener(this);
        deleteButton = (ImageButton) topMenuBar
                .findViewById(R.id.actiondowndelete);
        deleteButton.setOnClickListener(this);
        renameButton = (ImageButton) topMenuBar
                .findViewById(R.id.actiondownrename);
        renameButton.setOnClickListener(this);

        moreButton = (ImageButton) topMenuBar.findViewById(R.id.actionmore);
        moreButton.setImageResource(DeviceUtils.isPortrait(context) ? R.drawable.btn_menu_more : R.drawable
                .btn_menu_more_land);
        moreButton.setOnClickListener(this);
        moreLayout = (LinearLayout) topMenuBar.findViewById(R.id.actionmore_ll);

        cancelButton = topMenuBar.findViewById(R.id.cancel_multi);
        cancelButton.setOnClickListener(this);

        // With edit or share enabled, rename moves into the more popup and its own button is
        // hidden; otherwise the more group is hidden.
        if (AppConfig.editEnabled || AppConfig.shareEnabled) {
            moreLayout.setVisibility(View.VISIBLE);
            renameButton.setVisibility(View.GONE);
        } else {
            moreLayout.setVisibility(View.GONE);
            renameButton.setVisibility(View.VISIBLE);
        }

        View btnDone = activity.findViewById(R.id.done_multi);
        btnDone.setVisibility(View.GONE);

        initDialogs();
    }

    public void setDownloadChecker(DownloadChecker checker) {
        downloadChecker = checker;
    }

    public void setStateProvider(RecordedVideosPage provider) {
        stateProvider = provider;
    }

    /**
     * Builds the select dialog once; its view is attached in showSelectDialog after show(), and
     * dismissing it unchecks the title through DialogDismissListener.
     */
    private void initDialogs() {
        LayoutInflater inflater = LayoutInflater.from(context);
        selectDialogView = inflater.inflate(R.layout.multi_select_list, null);
        selectDialogView.findViewById(R.id.btnselectall).setOnClickListener(new SelectAllClickListener(this));
        selectDialogView.findViewById(R.id.btnunselectall).setOnClickListener(new DeselectAllClickListener(this));
        AlertDialog.Builder builder;
        // The themed Builder(Context, int) constructor exists only from API 11, so older versions
        // use the default theme.
        if (DeviceUtils.getSdkVersion() < 11) {
            builder = new AlertDialog.Builder(context);
        } else {
            builder = new AlertDialog.Builder(context, R.style.PopupDialog);
        }
        selectDialog = builder.create();
        selectDialog.setOnDismissListener(new DialogDismissListener(this));
    }

    /**
     * Shows the select dialog under the select-all title with buttons for the selection state. At
     * or above a positive maximum only unselect all appears. An empty selection shows only select
     * all, disabled when the page has no clips, and anything in between shows both. For example,
     * with max 20 and 20 selected only unselect shows, while with max 0 and five selected both
     * show.
     */
    public void showSelectDialog() {
        if (null != selectAllMenu) {
            selectDialogView.setBackgroundResource(R.drawable.more_bg_camera_list);
            if (selectedVideos.size() >= maxSelectCount && maxSelectCount > 0) {
                selectDialogView.findViewById(R.id.btnselectall).setVisibility(View.GONE);
                selectDialogView.findViewById(R.id.btnunselectall).setVisibility(View.VISIBLE);
            } else if (selectedVideos.size() <= 0) {
                selectDialogView.findViewById(R.id.btnselectall).setVisibility(View.VISIBLE);
                if (stateProvider != null && stateProvider.isEmpty()) {
                    selectDialogView.findViewById(R.id.txtselectall).setEnabled(false);
                    selectDialogView.findViewById(R.id.btnselectall).setEnabled(false);
                } else {
                    selectDialogView.findViewById(R.id.txtselectall).setEnabled(true);
                    selectDialogView.findViewById(R.id.btnselectall).setEnabled(true);
                }
                selectDialogView.findViewById(R.id.btnunselectall).setVisibility(View.GONE);
            } else {
                selectDialogView.findViewById(R.id.btnselectall).setVisibility(View.VISIBLE);
                selectDialogView.findViewById(R.id.txtselectall).setEnabled(true);
                selectDialogView.findViewById(R.id.btnselectall).setEnabled(true);
                selectDialogView.findViewById(R.id.btnunselectall).setVisibility(View.VISIBLE);
            }

            if (null != selectDialog) {
                // setContentView follows show() because AlertDialog installs its own layout the
                // first time it is shown, which would replace a view set earlier.
                selectDialog.show();
                selectDialog.setContentView(selectDialogView);
                selectDialog.setCanceledOnTouchOutside(true);

                DisplayMetrics metrics = new DisplayMetrics();
                selectDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Sizes are dp converted to pixels with rounding: at density 2.0 the width is 222
                // × 2 + 0.5 = 444.5, truncated to 444, and y is 50 dp = 100 px. With TOP|LEFT
                // gravity, x and y are offsets from the window's top-left, aligning the dialog
                // with the title's left edge.
                int dlg_width = (int) (222 * metrics.density + 0.5f);
                WindowManager.LayoutParams lp = selectDialog.getWindow().getAttributes();
                lp.width = dlg_width;
                lp.x = selectAllMenu.getLeft();
                lp.y = (int) (50 * metrics.density + 0.5f);
                selectDialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
                selectDialog.getWindow().setAttributes(lp);
            }
        }
    }

    public boolean isMenuShowing() {
        return topMenuBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Used by the helper listeners and tasks to end the session; same as hideMenu.
     */
    public void closeMenu() {
        hideMenu();
    }


    /**
     * Does not reject duplicates; containsVideo lets callers check by file id first.
     */
    public void addVideo(RecordVideoInfo info) {
        if (info != null) {
            selectedVideos.add(info);
            updateSelectionUi();
        }
    }

    /**
     * Appends without a null or duplicate check and, unlike addVideo, does not refresh the bar.
     */
    public void addVideos(List<RecordVideoInfo> videos) {
        if (videos != null && videos.size() > 0) {
            for (int i = 0; i < videos.size(); ++i) {
                selectedVideos.add(videos.get(i));
            }
        }
    }

    /**
     * Removing the last selected clip ends the session through closeMenu instead of showing a
     * count of zero.
     */
    public void removeVideoAndRefresh(RecordVideoInfo video) {
        if (video != null) removeVideoById(video.getFileId());
        if (getSelectedCount() == 0) closeMenu();
        else updateSelectionUi();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_multi) {
            hideMenu();
        } else if (v.getId() == R.id.actiondownsave) {
            // Save needs a selection and an existing download directory; each failure only shows a
            // toast, the empty one formatted with the count 0.
            if (selectedVideos.size() <= 0)
                DeviceUtils.showToast(context, String.format(context.getResources().getString(R.string
                        .multi_item_select), selectedVideos.size()));
            else if (!DownloadService.getDownloadDir().exists())
                DeviceUtils.showToast(context, context.getResources().getString(R.string.no_sdcard_img));
            else {
                downloadSelected();
            }
        } else if (v.getId() == R.id.actiondowndelete) {
            if (selectedVideos.size() <= 0)
                DeviceUtils.showToast(context, String.format(context.getResources().getString(R.string
                        .multi_item_select), selectedVideos.size()));
            else {
                // The delete goes through a confirmation dialog worded with the selected count.
                confirmDelete(true);
            }
        } else if (v.getId() == R.id.actiondownrename) {
            showRenameDialog();
        } else if (v.getId() == R.id.actiondownshare) {
            // Share and edit act on the first selected clip and need a non-empty selection.
            RecordVideoInfo video = selectedVideos.get(0);
            if (itemListener != null) itemListener.onShare(video);
        }else if (v.getId() == R.id.actiondownedit) {
            RecordVideoInfo video = selectedVideos.get(0);
            if (itemListener != null) itemListener.onEdit(video);
        } else if (v.getId() == R.id.actionmore) {
            if (selectedVideos.size() <= 0)
                DeviceUtils.showToast(context, String.format(context.getResources().getString(R.string
                        .multi_item_select), selectedVideos.size()));
            else {
                // The popup is built anew on each click; share and edit rows follow the config
                // flags, rename is always present, and each row handler dismisses this popup
                // first.
                View contentView = LayoutInflater.from(context).inflate(R.layout.popup_menu_more, null);
                final PopupWindow popupWindow = new PopupWindow(context);
                LinearLayout shareLayout = (LinearLayout) contentView.findViewById(R.id.ll_more_share);
                if (AppConfig.shareEnabled) {
                    shareLayout.setVisibility(View.VISIBLE);
                } else {
                    shareLayout.setVisibility(View.GONE);
                }
                contentView.findViewById(R.id.more_share).setOnClickListener(new ShareMenuClickListener(this, popupWindow));

                LinearLayout editLayout = (LinearLayout) contentView.findViewById(R.id.ll_more_edit);
                if (AppConfig.editEnabled) {
                    editLayout.setVisibility(View.VISIBLE);
                } else {
                    editLayout.setVisibility(View.GONE);
                }
                contentView.findViewById(R.id.more_edit).setOnClickListener(new EditMenuClickListener(this, popupWindow));
                contentView.findViewById(R.id.more_rename).setOnClickListener(new RenameMenuClickListener(this,
                        popupWindow));

                popupWindow.setContentView(contentView);
                // Focusable and outside-touchable let a tap outside or back dismiss the popup,
                // which drops down below the more button.
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.showAsDropDown(v, 0, 0);
            }
        } else if (v.getId() == R.id.selectallmenu) {
            showSelectDialog();
        }
    }

    /**
     * Linear scan matching on file id rather than object identity; video must not be null.
     */
    public boolean containsVideo(RecordVideoInfo video) {
        boolean found = false;
        for (RecordVideoInfo info : selectedVideos) {
            if (info.getFileId().equals(video.getFileId())) {
                found = true;
                break;
            }
        }
        return found;
    }

    public void removeVideoById(String videoId) {
        if (selectedVideos != null) {
            // Removes only the first match; the break right after remove ends the for-each, which
            // would otherwise fail with ConcurrentModificationException on its next step.
            for (RecordVideoInfo info : selectedVideos) {
                if (info.getFileId().equals(videoId)) {
                    selectedVideos.remove(info);
                    break;
                }
            }
        }
    }

    /**
     * Runs the cloud delete; called from the confirmation dialog's delete button.
     */
    public void deleteSelected() {
        new CloudDeleteTask(this).execute();
    }

    private void downloadSelected() {
        // An empty selection just closes the menu instead of starting a task.
        if (selectedVideos != null && selectedVideos.size() > 0) {
            new LocalDownloadTask(this).execute();
        } else {
            closeMenu();
        }
    }

    public int getSelectedCount() {
        return selectedVideos.size();
    }

    public void setMaxCount(int max) {
        maxSelectCount = max;
    }

    /**
     * The callback is replaced on every call, but the bar is reset only when it was hidden. The
     * count then shows 0 and all action buttons stay disabled until updateSelectionUi runs. After
     * that the open status is broadcast and the bar fades in.
     */
    public void showMenu(DataListener callback) {
        if (topMenuBar != null) {
            selectionCallback = callback;
            if (!isMenuShowing()) {
                updateButtonVisibility();
                topMenuBar.setVisibility(View.VISIBLE);
                TextView selectedCount = (TextView) selectAllMenu.findViewById(R.id.titlename);
                selectedCount.setText(String.format(context.getResources().getString(R.string.multi_item_select), 0));
                disableButtons();
                broadcastOpenStatus(true);
                topMenuBar.startAnimation(showAnimation);
            }
        }
    }

    private void disableButtons() {
        saveButton.setEnabled(false);
        deleteButton.setEnabled(false);
        renameButton.setEnabled(false);
        moreButton.setEnabled(false);
    }

    public void setItemListener(ClipActionListener listener) {
        itemListener = listener;
    }

    /**
     * Save is always made visible; the more group follows the edit and share flags.
     */
    private void updateButtonVisibility() {
        saveButton.setVisibility(View.VISIBLE);
        if (AppConfig.editEnabled || AppConfig.shareEnabled) {
            moreLayout.setVisibility(View.VISIBLE);
        } else {
            moreLayout.setVisibility(View.GONE);
        }
    }

    public void setSaveEnabled(boolean enable) {
        saveButton.setEnabled(enable);
    }

    public boolean isSaveEnabled() {
        return saveButton.isEnabled();
    }

    /**
     * Refreshes the count and buttons from the selection: with 1 the title uses multi_item_select
     * and with 3 multi_items_select. More than one clip hides rename and more, whose actions use
     * only the first clip. One or none shows whichever of them the config flags select, with
     * delete enabled.
     */
    public void updateSelectionUi() {
        int size = selectedVideos.size();
        if (size < 0) size = 0;

        TextView selectedCount = (TextView) selectAllMenu.findViewById(R.id.titlename);
        selectedCount.setText(size > 1 ? String.format(context.getResources().getString(R.string.multi_items_select),
                size)
                : String.format(context.getResources().getString(R.string.multi_item_select),
                size));
        if (size > 1) {
            moreLayout.setVisibility(View.GONE);
            renameButton.setVisibility(View.GONE);
            deleteButton.setEnabled(true);
        } else {
            if (AppConfig.editEnabled || AppConfig.shareEnabled) {
                moreLayout.setVisibility(View.VISIBLE);
                renameButton.setVisibility(View.GONE);
                deleteButton.setEnabled(true);
                moreButton.setEnabled(true);
            } else {
                moreLayout.setVisibility(View.GONE);
                renameButton.setVisibility(View.VISIBLE);
                deleteButton.setEnabled(true);
                renameButton.setEnabled(true);
            }
        }
        // saving stays enabled while at least one selected clip is not downloaded yet
        boolean bCheck = false;
        for (RecordVideoInfo info : selectedVideos) {
            // Without a downloadChecker no clip counts as pending, so save ends disabled.
            if (null != info && null != downloadChecker) {
                String strPath = ClipPathUtil.getClipPath(UserSession.email, info, true);
                if (!downloadChecker.isDownloaded(strPath)) {
                    bCheck = true;
                    break;
                }
            }
        }
        setSaveEnabled(bCheck);
    }

    /**
     * Sends the open or closed state as a broadcast with action recordedvideo.statuschanged and
     * boolean extra openstatus.
     */
    private void broadcastOpenStatus(boolean open) {
        Intent intent = new Intent("recordedvideo.statuschanged");
        intent.putExtra("openstatus", open);
        context.sendBroadcast(intent);
    }

    /**
     * onMenuClosed runs while the callback and selection are still set; afterwards both listeners
     * are dropped and the selection emptied, so a later showMenu starts fresh.
     */
    public void hideMenu() {
        topMenuBar.startAnimation(hideAnimation);
        topMenuBar.setVisibility(View.GONE);
        if (selectionCallback != null)
            selectionCallback.onMenuClosed();
        selectionCallback = null;
        itemListener = null;
        selectedVideos.clear();
        broadcastOpenStatus(false);

    }

    /**
     * onClick only passes true, so the message formats the selected count. setCancelable(false)
     * leaves the two buttons as the only way to close it.
     */
    private void confirmDelete(boolean plural) {
        AlertDialog.Builder builder;
        if (DeviceUtils.getSdkVersion() < 11) {
            builder = new AlertDialog.Builder(context);
        } else {
            // HC onward, use holo themed alert dialog
            builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        }
        builder.setTitle(R.string.btn_delete);
        if (plural) {
            builder.setMessage(String.format(
                    context.getResources().getString(R.string.delete_multi_clips_confirm),
                    selectedVideos.size()));
        } else {
            builder.setMessage(R.string.delete_clip_confirm);
        }
        builder.setPositiveButton(R.string.btn_delete, new DeleteConfirmClickListener(this));
        builder.setNegativeButton(R.string.btn_cancel, new CancelDialogClickListener(this));
        builder.setCancelable(false).show();
    }

    /**
     * Opens the rename dialog for the first selected clip, prefilled with its name, which is kept
     * in originalName for RenameOkListener's comparison. OK, cancel and show are handled by the
     * Rename listeners, and the dialog cannot be cancelled by back or outside taps.
     */
    final void showRenameDialog() {
        if (selectedVideos != null) {
            RecordVideoInfo video = selectedVideos.get(0);
            originalName = video.getName();
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.rename_dialog, null);
            EditText rename = (EditText) dialogView.findViewById(R.id.rename_dlg_input_new_name);
            rename.setTypeface(Typeface.DEFAULT);
            rename.setText(originalName);
            if (DeviceUtils.getSdkVersion() < 11) {
                dialogView.setBackgroundColor(context.getResources().getColor(R.color.clr_white));
            }
            AlertDialog dialog = DialogBuilder.newBuilder(context)
                    .setTitle(context.getResources().getString(R.string.rename))
                    .setView(dialogView)
                    .setPositiveButton(context.getResources().getString(R.string.btn_ok),
                            new RenameOkListener(this, rename, video, dialogView))
                    .setNegativeButton(context.getResources().getString(R.string.btn_cancel),
                            new RenameCancelListener(this, dialogView))
                    .create();
            dialog.setOnShowListener(new RenameShowListener(this, rename));
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Sends the clip id as a decimal string, the device id and the new name through
     * UserSession.renameDevice with loading shown; RenameCompletionCallback ends loading and
     * closes the menu when the result arrives.
     */
    protected void renameVideo(RecordVideoInfo video, String newName) {
        if (video != null) {
            String clipId = Long.toString(video.getClipId());
            String deviceId = video.getDeviceId();
            if (selectionCallback != null) selectionCallback.onLoading(true, R.string.connecting_message);
            UserSession.renameDevice(clipId,
                    deviceId, newName, new RenameCompletionCallback(this, video, newName));
        }
    }
}
