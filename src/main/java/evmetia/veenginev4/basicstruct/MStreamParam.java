/*
 * Stream parameters: a codec type and an audio-disable flag, plus a private range that defaults to
 * null.
 */
package evmetia.veenginev4.basicstruct;

public class MStreamParam 
{
	public int               mCodecType       = 0; /*!< 编码格式 */
	public boolean           mDisableAudio    = false;
	
	private MPositionRange   mRange           = null;
}
