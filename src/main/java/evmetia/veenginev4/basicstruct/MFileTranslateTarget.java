/*
 * Plain data holder for a file-translation output: the target file name and format, two reserved
 * extension fields, and a bitmap with the region to draw into it.
 */
package evmetia.veenginev4.basicstruct;

import evmetia.veutils.MBitmap;
import evmetia.veutils.MRect;

public class MFileTranslateTarget 
{
		public String                  mOutputFile        = null;			//输出文件名
		public int                     mFileFormat        = 0;				//输出文件格式
		public byte[]                  mDataForSrcImage   = null;			//预留扩展
		public int                     mDataLen           = 0;				//预留扩展
		
		public MRect                   mRectInTargetBmp   = null;			//需要显示到目标图片中的区域
		public MBitmap                 mTargetBitmap      = null;			//目标图片
}
