package evmetia.veenginev4.basicstruct;

/**
 * Output settings for producing a file: destination, size cap, and audio, video and container
 * formats.
 */
public class MProducerParam 
{
	public int     bufferType;
	public String  mDstFile;			/*!< 目的文件路径名 */
	/**
	 * 0 means no size limit.
	 */
	public int     mMaxFileSize;      /*!< 目的文件的最大值单位为Byte,0为不提供对文件大小的选项设置 */
	public int     quanlity;             /*!< seg live stream quanlity */
	public int     mAudioFormat;      /*!< 音频编码格式 */
	public int     mFileFormat;       /*!< 文件输出格式 */
	public int     mVideoFormat;      /*!< 视频编码格式 */
	public int     mVideoBitrate;     /*!< 视频码率 */
	public int     mVideoFrameRate;   /*!< 视频帧率 */
}
