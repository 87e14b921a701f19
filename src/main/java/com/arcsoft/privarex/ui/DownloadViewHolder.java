/*
 * Holds the views of one download-task row and switches them by the task's numeric state and
 * progress state. updateStatus picks which of the start, pause and progress layouts show, and for
 * states 1, 2, 4 and 5 it calls updateProgress, which fills the progress bar and its size text.
 * The fields are package-visible and both methods dereference them without checks, so the code
 * that inflates the row must assign them before either method runs.
 */
package com.arcsoft.privarex.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.callback.NetworkChecker;
import com.arcsoft.privarex.download.DownloadTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.FormatUtils;
import com.arcsoft.codec.DateUtils;

class DownloadViewHolder {

	/** 任务对应的外层布局 */
	View itemView;
	
	/** 其它布局 */
	View coverLayout;				/** 图标布局 */
	View infoLayout;				/** 文本布局 */
	View menuLayout;				/** 菜单布局 */
	
	/** 图标布局 */
	ImageView thumbImage;			/** 缩略图 */
	ImageView statusImage;			/** 状态图 */
	ImageView playImage;			/** 播放图 */
	
	/** 文本布局 */
	TextView nameText;				/** 标题 */
	TextView dateText;				/** 日期 */
	TextView durationText;			/** 时长 */
	
	
	/** 菜单布局 */
	ImageView selectImage;			/** 选择图标 */
	ImageView checkImage;			/** 选择对勾图标 */
	ImageView deleteImage;			/** 删除图标 */
	ImageView shareImage;			/** 分享图标 */
	ImageView favoriteImage;		/** 收藏图标 */
	
	View selectLayout;				/** 选择布局 */
	View emptyLayout;				/** 无分享布局 */
	View startLayout;				/** 下载布局 */
	View errorLayout;				/** 下载失败布局 */
	View pauseLayout;				/** 下载暂停布局 */
	
	/** 下载布局 */
	View progressLayout;
	TextView speedText;				/** 进度速度 */
	TextView progressText;			/** 进度文字 */
	ProgressBar downloadProgress;	/** 下载进度 */
	ProgressBar loadingProgress;	/** 加载进度 */
	View resumeLayout;
		
	View headerLayout; /** 分组布局 */
	View footerLayout; /** 分组布局 */
	View divider; 		/** 分隔线 */
	View overlayView; 	/** 整个覆盖 */

	/**
	 * 根据任务状态切换布局
	 */
	public void updateStatus(Context context, DownloadTask task) {
		// States not listed below, such as 0, 3 or 7, fall to default and change nothing, so the
		// row keeps whatever layout it showed before.
		switch (task.state) {
			case 1:
			case 2:
			{
				startLayout.setVisibility(View.GONE);
				pauseLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.VISIBLE);
				updateProgress(context, task);
				break;
			}
			
			// States 4 and 5 refresh progress first and then show the start layout in place of the
			// pause layout, the mirror image of states 1 and 2.
			case 4:
			case 5:
			{
				updateProgress(context, task);
				startLayout.setVisibility(View.VISIBLE);
				pauseLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				break;
			}
			
			// State 6 shows the same layouts as states 1 and 2 but does not call updateProgress,
			// so the bar and text keep their last values.
			case 6:
			{
				startLayout.setVisibility(View.GONE);
				pauseLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.VISIBLE);
				break;
			}
			
			// State 8 hides the progress row with INVISIBLE rather than GONE, so it still takes
			// its space in the row.
			case 8:
			{
				startLayout.setVisibility(View.VISIBLE);
				pauseLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.INVISIBLE);
				// The toast appears only when the checker reports no network; with a network,
				// state 8 just switches the layouts.
				if (!NetworkChecker.isNetworkAvailable()) {
					DeviceUtils.showToast(context, context.getResources().getString(R.string.qrc_check_network));
				}
				
				break;
			}
			
			default:
				break;
		}
	} 
	
	void updateProgress(Context context, DownloadTask task) {
		// progressState chooses what the bar shows. Case 0 resets it to an empty determinate bar
		// with both texts hidden.
		switch (task.progressState) { 
			case 0:
				downloadProgress.setIndeterminate(false);
				downloadProgress.setProgress(0);
				progressText.setVisibility(View.INVISIBLE);
				speedText.setVisibility(View.INVISIBLE);
				break;
			
			case 1:
			{
				// A totalSize of -2 is handled like progress state 0, and this break leaves the
				// switch before the text and speed updates below run.
				if (task.totalSize == -2L) {
					downloadProgress.setIndeterminate(false);
					downloadProgress.setProgress(0);
					progressText.setVisibility(View.INVISIBLE);
					speedText.setVisibility(View.INVISIBLE);
					break;
				} else if (task.totalSize == -1L) {
					// With totalSize -1 the bar spins without a percentage and the text shows only
					// the loaded size, with no total.
					downloadProgress.setIndeterminate(true);
					progressText.setText(FormatUtils.formatFileSize(context,
							task.loadedSize));
				} else {
					downloadProgress.setIndeterminate(false);
					// Percent uses integer division, so it truncates: 750 loaded of 3000 gives
					// 750*100/3000 = 25, and 999 of 1000 gives 99, not 100.
					int progress = (int) (task.loadedSize * 100 / task.totalSize);
					downloadProgress.setProgress(progress);
					progressText.setText(FormatUtils.formatFileSize(context,
							task.loadedSize) + "/" + FormatUtils.formatFileSize(context, task.totalSize));
				}
				
				speedText.setText(DateUtils.format(task.speed));
				progressText.setVisibility(View.VISIBLE);
				speedText.setVisibility(View.INVISIBLE);
				break;
			}
			
			case 2:
				downloadProgress.setIndeterminate(false);
				// Progress state 2 takes the task's own progress value directly instead of
				// deriving it from the sizes.
				downloadProgress.setProgress(task.progress);
				progressText.setVisibility(View.INVISIBLE);
				speedText.setVisibility(View.INVISIBLE);
				break;
			
			default:
				break;
		}
	}
}
