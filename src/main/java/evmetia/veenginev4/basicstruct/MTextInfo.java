/*
 * Describes text to render: its region, color, alignment flags, line count, text, font family,
 * size and style flags, with defaults set in the constructor.
 */
package evmetia.veenginev4.basicstruct;

import evmetia.veutils.MRect;

/**
 * @brief 文字特效信息
 *
 */
public class MTextInfo {
	/**
	 * Each alignment is a separate bit, so values can be combined; for example ALIGNMENT_LEFT |
	 * ALIGNMENT_TOP gives 5.
	 */
	public static final int ALIGNMENT_LEFT   = 1<<0;//1
	public static final int ALIGNMENT_RIGHT  = 1<<1;//2
	public static final int ALIGNMENT_TOP    = 1<<2;//4
	public static final int ALIGNMENT_BOTTOM = 1<<3;//8
	public static final int ALIGNMENT_MIDDLE = 1<<4;//16
	
    public MRect   mRegion;         /*!< 文字区域 */
    public int     mColor;          /*!< 字体颜色 */
    public int     mAlignment;      /*!< 文字排列方式 */
    public int     mLineCount;      /*!< 文字行数,默认为1 */
    public String  mText;         /*!< 文字内容 */
    public String  mTextUsage;	//预留扩展
    public String  mFontFamily;	//预留扩展
    public int 	   mFontSize;
    public boolean bBold;
    public boolean bItalic;
    public boolean bUnderLine;
    
    /**
     * Defaults leave all references null, the line count at 1 and the font size at 10000.
     */
    public MTextInfo()
    {
    	mRegion    = null;
    	mColor     = 0;
    	mAlignment = 0;
    	mLineCount = 1;
    	mText      = null;
     	mTextUsage = null;
    	mFontFamily= null;
    	mFontSize  = 10000;
    	bBold      = false;
    	bItalic    = false;
    	bUnderLine = false;
    }
}
