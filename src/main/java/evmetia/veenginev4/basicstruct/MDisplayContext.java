/*
 * Holds the output rectangle and platform surface for rendering, plus EGL objects cached from the
 * MOpenGL singleton. newInstance is the only way to build one. The private EGL helpers create,
 * suspend, resume and tear down OpenGL, and they refresh the four cached objects through
 * get4Components.
 */
package evmetia.veenginev4.basicstruct;

import evmetia.platform.MPlatform;
import evmetia.platform.opengl.MOpenGL;
import evmetia.veutils.MRect;

public final class MDisplayContext 
{
	private MOpenGL		  mOpenGL;
	private MRect		mFrameOutputRect;
	//used for MPlatform
	private Object  mHolderOrSurface;
	
	private Object   mEglDpy;
	private Object   mEglSur;
	private Object   mEglCfg;
	private Object   mEglCtx;
		
	/**
	 * Returns null when dispRect is null and throws RuntimeException when the holder is not valid;
	 * otherwise it stores the surface that MPlatform derives from the holder.
	 */
	public static MDisplayContext newInstance(MRect dispRect, Object holderOrSurface)
	{
		MDisplayContext ctx = null;
		if(dispRect != null)
		{
			boolean isValid = MPlatform.isSurfaceHolderValid(holderOrSurface);
			if(isValid)
			{
				ctx = new MDisplayContext();
				ctx.mFrameOutputRect = dispRect;
				ctx.mHolderOrSurface = MPlatform.getSurface(holderOrSurface);
			}
			else
				throw new RuntimeException("SurfaceHolder is invalid!!!");
		}
		return ctx;
	}
	
	/**
	 * Width is right minus left, e.g. left 10 and right 330 give 320; it is 0 when no rectangle is
	 * set.
	 */
	public int getWidth()
	{
		if(mFrameOutputRect != null)
			return mFrameOutputRect.right  - mFrameOutputRect.left;
		else
			return 0;
	}
	
	public int getHeight()
	{
		if(mFrameOutputRect != null)
			return mFrameOutputRect.bottom - mFrameOutputRect.top;
		else
			return 0;
	}
	
	private MDisplayContext()
	{
	}
	
	private void createEGL(Object surface)
	{
		if(mOpenGL == null)
		{
			mOpenGL = MOpenGL.getIntance();
			mOpenGL.initOpenGL(surface, null);
		}
		get4Components();
	}
	
	private void destroyEGL()
	{
		if(mOpenGL != null)
		{
			mOpenGL.uninitOpenGL();
			mOpenGL = null;
		}
	}
	
	private void suspend()
	{
		if(mOpenGL != null)
			mOpenGL.suspendOpenGL();
	}
	
	/**
	 * Re-reads the cached components after resuming, so that they match what MOpenGL reports for
	 * the new surface.
	 */
	private void resume(Object surface)
	{
		if(mOpenGL != null)
			mOpenGL.resumeOpenGL(surface);
		get4Components();
	}
	
	private void get4Components()
	{
		if(mOpenGL != null)
		{
			mEglCtx = mOpenGL.getContext();
			mEglDpy = mOpenGL.getDisplay();
			mEglSur = mOpenGL.getSurface();
			mEglCfg = mOpenGL.getConfig();
		}
	}
}
