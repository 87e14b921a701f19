/*
 * Static helpers for stroke drawing data. They rescale a DrawingData's layer rectangles, pen
 * widths and point coordinates to a new canvas size, deep-copy it, and binary-search a layer for
 * the line whose time span holds a timestamp. They also do debug logging, memory reporting, PNG
 * export and folder cleanup under external storage. The methods hold no shared state except the
 * OutputLog switch, which gates log() and so all output of Pringf and printMemInfo.
 * saveBitmapAsPNG can only write once the BitmapAsPNG folder exists, which createAndDelete
 * ensures.
 */
package com.arcsoft.drawingkit.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Debug;
import android.os.Environment;
import android.util.Log;

import com.arcsoft.drawingkit.data.DrawingData;
import com.arcsoft.drawingkit.data.DrawingLayer;
import com.arcsoft.drawingkit.data.DrawingLine;
import com.arcsoft.drawingkit.data.DrawingPoint;
import com.arcsoft.drawingkit.pen.BasePen;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import evmetia.veutils.MRect;

/**画图工具方法
 * 
 *
 */
public class Utils {
	
	private static final String TAG     = "Utils";
	
	/**
	 * Defaults to false, so every log() call, and with it Pringf and printMemInfo output, is
	 * silent until a caller sets it.
	 */
	public static boolean OutputLog = false;
	
	public static void log(String e, String f) {
		if(OutputLog)
			Log.d(e, f);
	}
	
	/**
	 * Scales all layers, lines and points of data in place from an ow x oh canvas to rw x rh;
	 * point_flag chooses whether each point's width is recomputed from the new pen width.
	 */
	public static void changeCoordinate(int ow, int oh, int rw, int rh,  DrawingData data, boolean point_flag) {
		float fw, fh;
        // Factors are new size over old: ow=1080, rw=540 gives fw=0.5, and a rect left of 101
        // becomes (int)50.5 = 50 because the casts truncate; ow or oh of zero gives an infinite or
        // NaN factor.
        fw = 1.0f * rw / ow;
        fh = 1.0f * rh / oh;

        int layerCount = data.getLayerCount();
        for ( int j = 0; j < layerCount; j++) {
            DrawingLayer currentLayer = data.getLayer(j);

            currentLayer.getTotalRect().left = (int) (currentLayer.getTotalRect().left * fw);
            currentLayer.getTotalRect().right = (int) (currentLayer.getTotalRect().right * fw);
            currentLayer.getTotalRect().top = (int) (currentLayer.getTotalRect().top * fh);
            currentLayer.getTotalRect().bottom = (int) (currentLayer.getTotalRect().bottom * fh);

            currentLayer.getPencilRect().left = (int) (currentLayer.getPencilRect().left * fw);
            currentLayer.getPencilRect().right = (int) (currentLayer.getPencilRect().right * fw);
            currentLayer.getPencilRect().top = (int) (currentLayer.getPencilRect().top * fh);
            currentLayer.getPencilRect().bottom = (int) (currentLayer.getPencilRect().bottom * fh);

            currentLayer.getEraserRect().left = (int) (currentLayer.getEraserRect().left * fw);
            currentLayer.getEraserRect().right = (int) (currentLayer.getEraserRect().right * fw);
            currentLayer.getEraserRect().top = (int) (currentLayer.getEraserRect().top * fh);
            currentLayer.getEraserRect().bottom = (int) (currentLayer.getEraserRect().bottom * fh);

            int lineCount = currentLayer.getLineCount();
            for (int k = 0; k < lineCount; k++) {
                DrawingLine currentLine = currentLayer.getLine(k);

                // Pen width follows the horizontal factor only, so scaling by different ratios in
                // x and y changes stroke thickness relative to height.
                currentLine.setPenWidth(currentLine.getPenWidth() * fw);
                float baseWidth = currentLine.getPenWidth();
                
                int penType = currentLine.getPenType();
                int pointCount = currentLine.getPointCount();
                for (int i = 0; i < pointCount; i++) {
                    DrawingPoint currentPoint = currentLine.getPoint(i);

                    currentPoint.x *= fw;
                    currentPoint.y *= fh;
                    // Without point_flag the stored widths are left unscaled; with it they come
                    // from BasePen.getPointWidth using the already scaled pen width and the
                    // point's own pressure.
                    if( point_flag )
                    	currentPoint.width = BasePen.getPointWidth(penType, baseWidth, currentPoint.pressure);
                }
            }
        }

	}

	/**
	 * @param path
	 * 			文件存储路径
	 * @param bitmap
	 * 			要存储的图片
	 */
	public static void saveBitmapAsPNG(String path, Bitmap bitmap){
        // The name is taken relative to the BitmapAsPNG folder and gets a .png suffix; any
        // existing file of that name is removed first.
        File file = new File(Environment.getExternalStorageDirectory().getPath()+"/BitmapAsPNG/", path+".png");
        if (file.exists()){
            file.delete();
        }
        // A failed createNewFile is ignored here; the stream open below then either creates the
        // file or throws, which ends the method.
        try{
            file.createNewFile();
        } catch (IOException e1){
        }
        FileOutputStream out = null;
        try {
        	out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
        // If the stream could not be opened, the method has already returned above.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Flush and close are each tried separately so a flush failure still lets the stream be
        // closed.
        try{
            out.flush();
        } catch (IOException e){
        	e.printStackTrace();
        }
        try{
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	
	/**
	 * Writes the layer count and every line's pen width under the given tag, through log(), so
	 * nothing appears unless OutputLog is true.
	 */
	public static void Pringf(DrawingData fromData,String tag) {
		
		int layerCount = fromData.getLayerCount();
		log( tag, "=================================== layerCount = " + layerCount);
		for( int i = 0; i < layerCount; i++ ) {
			DrawingLayer layer = fromData.getLayer( i );
			int lineCount = layer.getLineCount();
			for( int j = 0; j < lineCount; j++ ) {
				log( tag, "pen width " + layer.getLine( j ).getPenWidth());
			}
		}
		log( tag, "=================================== end");
	}
	
	/**克隆一份
	 */
	public static DrawingData cloneDrawingData( DrawingData fromData ) {
		// Returns null for null input or for data with no layers; null layers, lines and points
		// are skipped, so the copy can hold fewer entries than the source and later indices shift
		// down.
		if( fromData == null )
			return null;
		
		int layerCount = fromData.getLayerCount();
		if( layerCount < 1 )
			return null;
		
		DrawingData toData = new DrawingData();
		toData.orignHeight = fromData.orignHeight;
		toData.orignWidth = fromData.orignWidth;
		
		for( int i = 0; i < layerCount; i++ ) {
			DrawingLayer layer = fromData.getLayer( i );
			if( layer == null )
				continue;
			
			DrawingLayer layerNew = new DrawingLayer();
			// The new layer is added before it is filled, keeping layers in source order;
			// rectangles are copied by their four values into the new layer.
			toData.addLayer( layerNew );
			
			layerNew.setTotalRect( layer.getTotalRect().left, layer.getTotalRect().top, layer.getTotalRect().right, layer.getTotalRect().bottom );
			layerNew.setPencilRect( layer.getPencilRect().left, layer.getPencilRect().top, layer.getPencilRect().right, layer.getPencilRect().bottom );
			layerNew.setEraserRect( layer.getEraserRect().left, layer.getEraserRect().top, layer.getEraserRect().right, layer.getEraserRect().bottom );
			
			int lineCount = layer.getLineCount();
			for( int j = 0; j < lineCount; j++ ) {
				DrawingLine line = layer.getLine( j );
				if( line == null )
					continue;
				
				// Each line gets fresh point objects carrying width, pressure, position and
				// timestamp, so changing the copy leaves the source points alone.
				DrawingLine lineNew = new DrawingLine();
				lineNew.setPenType( line.getPenType() );
				lineNew.setPenColor( line.getPenColor() );
				lineNew.setPenWidth( line.getPenWidth() );
				layerNew.addLine( lineNew );
				
				int pointCount = line.getPointCount();
				for( int k = 0; k < pointCount; k++ ) {
					DrawingPoint point = line.getPoint( k );
					if( point == null )
						continue;
						
					DrawingPoint pointNew = new DrawingPoint();
					pointNew.width = point.width;
					pointNew.pressure = point.pressure;
					pointNew.x = point.x;
					pointNew.y = point.y;
					pointNew.timeStamp = point.timeStamp;
					lineNew.addPoint( pointNew );
				}
			}
		}
		
		return toData;
	}

	/**
	 * Looks up memory for this process only, by passing its own pid, so memInfo[0] is its entry;
	 * values are in KB.
	 */
	public static void printMemInfo( Context context ) {
        log( TAG, "printMemInfo<------context = " + context );
        if( context != null ) {
            ActivityManager am = (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE );
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo( info );

            int[] myPid = {
                android.os.Process.myPid()
            };

            Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo( myPid );
            log( TAG, "USS = " + memInfo[0].getTotalPrivateDirty() + " KB " + "PSS = "
                    + memInfo[0].getTotalPss() + " KB " + "RSS = "
                    + memInfo[0].getTotalSharedDirty() + " KB" );
            log( TAG, "printMemInfo------>" );
        }
    }

	
	/**
	 * Binary search that expects lines ordered by time with non-overlapping spans; returns the
	 * line whose start..end span includes timeStamp, or null when the layer is null or empty or no
	 * line matches.
	 */
	public static DrawingLine getLine( DrawingLayer layer, int timeStamp  ) {
		DrawingLine line = null;
		if( layer == null || layer.getLineCount() < 1 ) {
			return line;
		}
		
		int startIndex    =  0;
		int endIndex   = layer.getLineCount()-1;
		int layerCount = layer.getLineCount();
		int midLineStartTime   = 0;
		int midLineEndTime     = 0;
		// 按时间二分查找包含 timeStamp 的线条
		while( startIndex < endIndex ) {
			
			int midIndex = startIndex+(endIndex-startIndex)/2;
			midLineStartTime = layer.getLine( midIndex ).getLineStartTime();
			midLineEndTime   = layer.getLine( midIndex ).getLineEndTime();
			// A mid line that ends too early moves the search right; one that starts too late
			// keeps mid as the new upper bound; otherwise the mid line contains timeStamp and is
			// returned at once.
			if( midLineEndTime < timeStamp) {
				startIndex = midIndex+1;
				continue;
			}else if( midLineStartTime > timeStamp ) {
				endIndex = midIndex;
				continue;
			}else {
				if( timeStamp >= midLineStartTime && timeStamp <= midLineEndTime ) {
					line = layer.getLine( midIndex );
					return line;
				}
			}
		}
		
		// After the loop the index before the converged one is checked, unless it converged on the
		// last line, which is checked itself. Lines [0-10],[20-30],[40-50]: timeStamp 45 converges
		// on index 2, becomes 3 then 2 and matches; timeStamp 15 converges on 1, checks 0 and
		// returns null.
		if( startIndex == layerCount-1 )
			startIndex = layerCount;
		startIndex--;
		if( startIndex < layerCount && startIndex >= 0 ) {
			if( timeStamp >= layer.getLine( startIndex ).getLineStartTime() && timeStamp <= layer.getLine( startIndex ).getLineEndTime()  ) {
				line = layer.getLine( startIndex );
			}
		}
		
		return line;
	}
	
	
	
	
	/**
	 * Empties the folder at path but keeps the folder itself; returns true only if at least one
	 * subfolder was found, so a missing path, a plain file, an unlistable folder or one holding
	 * only files gives false.
	 */
	public static boolean delAllFile( String path ) {
		boolean flag = false;  
	    File file = new File( path );  
	    if ( !file.exists()) {  
	     return flag;  
	    }  
	    if ( !file.isDirectory() ) {  
	     return flag;  
	    }  
	    String[] tempList = file.list();  
	    if ( tempList == null ) {  
	     return flag;  
	    }  
	    File temp = null;  
	    for ( int i = 0; i < tempList.length; i++ ) {  
	     if ( path.endsWith( File.separator ) ) {  
	      temp = new File( path + tempList[i]);  
	     } else {  
	      temp = new File(path + File.separator + tempList[i]);  
	     }  
	     if ( temp.isFile() ) {  
	      temp.delete();  
	     }  
	     if ( temp.isDirectory()) {  
	      // The subfolder is emptied before it is removed because File.delete does not remove a
	      // non-empty directory.
	      delAllFile( path + "/" + tempList[i]);//先刪除文件夹裏面的文件   
	      delFolder( path + "/" + tempList[i]);//再刪除文件夾   
	      flag = true;  
	     }  
	    }  
	    return flag;  
	}  

	
	/**
	 * Empties the folder, then removes the folder itself; any exception is printed rather than
	 * thrown.
	 */
	public static void delFolder( String path ) {  
		try {  
				delAllFile( path ); //刪除完裡面所有內容     
				String filePath = path.toString();
				File myFilePath = new File( filePath );  
				myFilePath.delete(); //刪除空文件夾   
	   } catch (Exception e) { 
	    e.printStackTrace();   
	  }  
	}   
	
	
	/**
	 * Clears the contents of the BitmapAsPNG folder while keeping it, and creates it when missing,
	 * so saveBitmapAsPNG has a folder to write into.
	 */
	public static void createAndDelete(){
	//首先删除存放图片的文件夹/storage/emulated/0/BitmapAsPNG及它内部所有文件
	String root = Environment.getExternalStorageDirectory().getPath()+"/BitmapAsPNG/";
	File file = new File(root);
	if(file.isDirectory() && file.exists()){
		delAllFile(root);
	}
	//判断文件夹是否存在
	if(! file.exists()){
		file.mkdirs();
		}
	}
	

}
