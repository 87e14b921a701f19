/*
 * Static helpers for the decoder classes, grouped as platform constants, argument checks that
 * throw VEMediaCodecException, logcat output under one tag, power-of-two size alignment, chip-name
 * lookup and null-tolerant reflection wrappers. The reflection helpers let codec classes named by
 * the string constants be looked up and called at run time: findClass feeds findMethod or
 * findField, and invokeMethod runs what findMethod returned. Each reflection helper prints the
 * stack trace and returns null instead of throwing, so callers must check for null.
 */
package evmetia.vemediacodec.common;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class VEUtils {
	
	// Android Version
	public static final int Android_4_0_2 = 14;
	public static final int Android_4_0_3 = 15;
	public static final int Android_4_1   = 16;
	public static final int Android_4_2	  = 17;
	public static final int Android_4_3   = 18;
	
	// Timeout value
	public static final int RETURN_IMMEDIATELY  = 0;
	/**
	 * Timeout constants handed to the codec dequeue calls; the decoder classes pass
	 * RETURN_WAIT1000MICS, whose value is 10000.
	 */
	public static final int RETURN_INDEFINITELY = -1;
	public static final int RETURN_WAIT1000MICS = 10000;
	
	// MediaFormat values.
	public static final int COLOR_FormatYUV420SemiPlanar = 0x15;
	/**
	 * Raw color-format and MIME values, kept as literals so callers need no compile-time reference
	 * to the media classes.
	 */
	public static final int COLOR_FormatYUV420Planar     = 0x13;
	public static final int COLOR_FormatSurface          = 0x7F000789;
	public static final String MIME_H264 = "video/avc";  
	public static final String MIME_H263 = "video/3gpp";
	public static final String MIME_MPEG = "video/mpeg";
	public static final String MIME_MP4V = "video/mp4v-es";
	
	// MediaCodec class name
	public static final String MEDIA_CODEC_NAME 		= "android.media.MediaCodec";
	/**
	 * Fully qualified names meant for findClass, which resolves them at run time.
	 */
	public static final String MEDIA_CODEC_FORMAT 		= "android.media.MediaFormat";
	public static final String MEDIA_CODEC_EXTRACTOR	= "android.media.MediaExtractor";
	public static final String MEDIA_CODEC_BUFFER_INFO	= "android.media.MediaCodec$BufferInfo";
	public static final String MEDIA_CODEC_CRYPTO		= "android.media.MediaCrypto";
	public static final String VIEW_SURFACE				= "android.view.Surface";
	
	// VEMediaCodec local TAG send to logcat
	private static final String LOG_TAG = "[VEMediaCodec-JAVA]";
	
	/**
	 * Throws when the condition holds, so callers pass the failure case itself.
	 */
	public static void checkTrue(boolean bvalue, String msg) throws VEMediaCodecException
	{
		if(bvalue)
		{
			throw new VEMediaCodecException(msg);
		}
	}
	
	/**
	 * Throws when the condition is false, so callers pass the state they require, such as a file
	 * existing.
	 */
	public static void checkFalse(boolean bvalue, String msg) throws VEMediaCodecException
	{
		if(!bvalue)
		{
			throw new VEMediaCodecException(msg);
		}
	}
	
	/**
	 * Used after constructors and reflective lookups, which signal failure here by returning null.
	 */
	public static void checkNull(Object obj, String msg) throws VEMediaCodecException
	{
		if(null == obj)
		{
			throw new VEMediaCodecException(msg);
		}
	}
	
	/**
	 * Returns false for null paths and directories, since isFile must pass before exists is
	 * consulted.
	 */
	public static boolean fileExists(String path)
	{
		boolean result = false;
		
		if(path != null)
		{
			File file = new File(path);
			if(file.isFile())
			{
				result = file.exists();
			}
		}
		
		return result;
	}
	
	public static boolean strEmptyOrNull(String ssm)
	{
		// Whitespace-only strings count as empty, so "  " gives true.
		return ((ssm == null) || "".equals(ssm.trim()));
	}
	
	/**
	 * Nothing is written when logdebug is false; Log.ERROR goes to the error level and every other
	 * flag value to info.
	 */
	public static void log(boolean logdebug, int flag, String message)
	{
		if(logdebug)
		{
			switch(flag)
			{
				case Log.ERROR:
				{
					Log.e(LOG_TAG, message);
					break;
				}
				default:
				{
					Log.i(LOG_TAG, message);
					break;
				}
			}
		}
	}
	
	/**
	 * Always logs at error level, with each int preceded by a space, e.g. ("size", 3, 4) gives
	 * "size 3 4".
	 */
	public static void log(String head, int... params)
	{
		StringBuilder msgbdr = new StringBuilder();
		msgbdr.append(head);
		int size = params.length;
		for(int i = 0; i < size; i++)
		{
			msgbdr.append(" ").append(params[i]);
		}
		log(true, Log.ERROR, msgbdr.toString());
	}
	
	public static void log(int... params)
	{
		log("", params);
	}
	
	/**
	 * Joins the toString of each argument with a trailing space after each one and logs the result
	 * at error level.
	 */
	public static void log(Object... params)
	{
		StringBuilder msgbdr = new StringBuilder();
		for(Object obj : params)
		{
			String msg = obj.toString();
			msgbdr.append(msg).append(" ");
		}
		log(true, Log.ERROR, msgbdr.toString());
	}
	
	public static int align(int val, int unit)
	{
		// Rounds val up to the next multiple of unit; the mask trick holds only when unit is a
		// power of two. Example: align(100, 16) gives 115 & ~15 = 112, while align(112, 16) stays
		// 112.
		return ((val + unit - 1) & ~(unit - 1));
	}
	
	public static int align16(int val)
	{
		return align(val, 16);
	}
	
	public static int align32(int val)
	{
		return align(val, 32);
	}
	
	public static int align128(int val)
	{
		return align(val, 128);
	}
	
	public static int align2048(int val)
	{
		return align(val, 2048);
	}
	
	/**
	 * Returns VEChipInfo.UNKNOWN for null, blank or unmatched input, otherwise the first constant
	 * whose type equals the input.
	 */
	public static VEChipInfo matchChip(String chip)
	{
		VEChipInfo ret = VEChipInfo.UNKNOWN;
		
		if(!strEmptyOrNull(chip))
		{
			// The input is trimmed and lowercased but type is compared as stored, so only
			// lowercase type values can ever match.
			chip = chip.trim().toLowerCase();
			VEChipInfo[] cinfos = (VEChipInfo[])VEChipInfo.class.getEnumConstants();
			if(null != cinfos)
			{
				for(VEChipInfo temp : cinfos)
				{
					if((null != temp.type) && temp.type.equals(chip))
					{
						ret = temp;
						break;
					}
				}
			}
		}
		
		return ret;
	}
	
	public static int getOSVersion()
	{
		return android.os.Build.VERSION.SDK_INT;
	}
	
	/**
	 * True below API level 16; the decoder constructor refuses to run in that case.
	 */
	public static boolean osVersionLower()
	{
		return android.os.Build.VERSION.SDK_INT < Android_4_1;
	}
	
	public static boolean osVersionGE43()
	{
		return android.os.Build.VERSION.SDK_INT >= Android_4_3;
	}
	
	/**
	 * Returns null when the class cannot be loaded.
	 */
	public static Class findClass(String name)
	{
		Class ret = null;
		try 
		{
			ret = Class.forName(name);
		} 
		catch (ClassNotFoundException e) 
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	public static Method findMethod(Class cls, String mn, Class... ptypes)
	{
		Method ret = null;
		if((cls != null) && !strEmptyOrNull(mn))
		{
			try 
			{
				// getMethod sees only public methods, inherited ones included; a missing method
				// yields null.
				ret = cls.getMethod(mn, ptypes);
			} 
			catch (NoSuchMethodException e) 
			{
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public static Object invokeMethod(Method mtd, Object owner, Object... params)
	{
		Object ret = null;
		if(null != mtd)
		{
			try 
			{
				// Pass a null owner for static methods; exceptions from the reflective call or the
				// called method are caught, so a null result can mean either failure or a void
				// method.
				ret = mtd.invoke(owner, params);
			}
			catch (IllegalArgumentException e) 
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e) 
			{
				e.printStackTrace();
			} 
			catch (InvocationTargetException e) 
			{
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public static Field findField(Class cls, String fn)
	{
		Field ret = null;
		if((null != cls) && !strEmptyOrNull(fn))
		{
			try 
			{
				// getField, like getMethod, finds public fields only.
				ret = cls.getField(fn);
			} 
			catch (NoSuchFieldException e) 
			{
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Null class or object gives false rather than an exception.
	 */
	public static boolean isInstance(Class cls, Object obj)
	{
		boolean ret = false;
		
		if((cls != null) && (obj != null))
		{
			ret = cls.isInstance(obj);
		}
		
		return ret;
	}
}
