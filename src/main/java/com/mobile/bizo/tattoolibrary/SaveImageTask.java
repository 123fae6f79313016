/*
 * Saves the edited photo in the background: tattoos are drawn onto the source bitmap, a thumbnail
 * is made, and the result is written as a JPEG. Because drawing changes the source in place, a
 * 90-degree rotated copy is made first, and the finally block rotates it back over the source. The
 * file goes to the first of three locations that can be written. A success or failure ResultHolder
 * is left in result for the task's callback.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class SaveImageTask extends AsyncLoadTask {
	private BitmapPair pair;
	private List tattoos;
	private BitmapSource source;
	private Point thumbSize;
	
	@Override
	protected Object doInBackground(Object... args) {
		return saveImage();
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		if(callback != null) {
			callback.onProgress(this.progressMessage);
		}
	}

	public SaveImageTask(Context context, BitmapSource source, List tattoos, BitmapPair pair) {
		// Thumbnails default to fitting within 256x256.
		this(context, source, tattoos, pair, new Point(256,256));
	}
	
	public SaveImageTask(Context context, BitmapSource source, List tattoos, BitmapPair pair, Point thumbTargetSize) {
		super(context, "Initializing...");
		
		this.source = source;
		this.tattoos = tattoos;
		this.pair = pair;
		this.thumbSize = thumbTargetSize;
	}
	
	protected Void saveImage() {
		boolean rotateSourceBack = false;
		
		final Bitmap source = this.source.getBitmap(); 
        // Width and height are swapped because this bitmap holds the source turned by 90 degrees.
        final Bitmap rotatedSource = pair.getMatchingBitmap(source.getHeight(), source.getWidth(), source);
        try {
            Bitmap dstBitmap = null;
            ResultHolder resultHolder;
			try {
			    this.progressMessage = "Saving image...";
			    publishProgress(new Void[]{null});
			    // Keep a rotated copy so the source can be restored after drawing
			    RotateBitmapTask.rotate(source, rotatedSource, RotateBitmapTask.RotationAngle.ANGLE_90);
			    dstBitmap = null;
			    // Set only after the backup is written, so if that rotation fails the finally
			    // block does not copy an unwritten backup over the source.
			    rotateSourceBack = true;
			    
				// The tattoos are drawn onto the source bitmap itself, which is why the backup
				// above is needed.
				EffectView.renderTattoos(source, source, this.source.getMatrix(), tattoos);
				
			    dstBitmap = createThumbnail(source);
			    resultHolder = saveBitmap(source, Bitmap.CompressFormat.JPEG, dstBitmap);
			    if (resultHolder != null) {
			        this.result = resultHolder;
			        return null;
			    } else {
			        // Null means every location failed; throwing sends this case through
			        // handleFailure like any other error.
			        throw new Exception("Image could not be saved anywhere");
			    }
			} catch(Throwable error) {
				// The thumbnail may already exist when saving fails, so it is passed along to be
				// recycled.
				resultHolder = handleFailure(error, dstBitmap);
				this.result = resultHolder;
				
				return null;
			}
        } finally {
            if(rotateSourceBack) {
            	// A 270-degree turn undoes the 90-degree one, so the backup restores the source at
            	// its original size.
            	RotateBitmapTask.rotate(rotatedSource, source, RotateBitmapTask.RotationAngle.ANGLE_270);
            }
        }	
	}
	
	/**
	 * Tries the external, pictures and private files in that order, skipping null ones, and
	 * returns a success result for the first that writes fully. An IOException deletes that
	 * partial file and moves on; null is returned when all fail.
	 */
	protected final ResultHolder saveBitmap(Bitmap bitmap, Bitmap.CompressFormat compressFormat, Bitmap dstBitmap) {
	    // Determine proper extension
	    String extension;
	    if (compressFormat == Bitmap.CompressFormat.PNG) {
	        extension = ".png";
	    } else {
	        extension = ".jpg";
	    }

	    ResultHolder resultHolder;
	    for (File file: new File[] {
	    		TattooManager.getExternalTattooFile(this.context,extension),
	    		TattooManager.getPicturesTattooFile(this.context,extension),
	    		TattooManager.getPrivateTattooFile(this.context,extension)}) {

	    	if (file != null) {
	    		try {
	    			Context ctx;
		            FileOutputStream outputStream;
		            {
		                ctx = this.context;
		                outputStream = null;
		                try {
		                    outputStream = new FileOutputStream(file);
		                    // A false return from compress is turned into an IOException so the
		                    // next location is tried.
		                    if (!bitmap.compress(compressFormat, 100, (OutputStream)outputStream)) throw new IOException("Compression failed");
		                    outputStream.flush();
		                    // The file is made readable by everyone, and the media scanner
		                    // broadcast lets gallery apps list the new picture.
		                    file.setReadable(true, false);
		                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		                    intent.setData(Uri.fromFile(file.getAbsoluteFile()));
		                    ctx.sendBroadcast(intent);
		                } finally {
		                    try {
		                        outputStream.close();
		                    } catch (Throwable throwable) {
		                    }
		                }
		            }
		            resultHolder = new ResultHolder(true, true, null);
		            resultHolder.setData(new SaveResult(file, dstBitmap));
		            return resultHolder;
	    		} catch (IOException error) {
	    			file.delete();
	    		}
	    	}
	    }

		return null;
	}
	
	/**
	 * Logs the error to logcat and to the app logger, and recycles the thumbnail if there is one.
	 * It returns a result carrying the save-error text, with the cause wrapped in a SaveException
	 * as data.
	 */
	protected final ResultHolder handleFailure(Throwable error, Bitmap dstBitmap) {
		Log.e("SaveImageTask", "Exception while saving", error);
		if(dstBitmap != null) {
			dstBitmap.recycle();
		}
        TattooLibraryApp app = (TattooLibraryApp)this.context.getApplicationContext();
		app.getLogger().log(error);
		ResultHolder resultHolder = new ResultHolder(true, false, this.context.getString(R.string.bmpop_error_save));
		resultHolder.setData(new SaveException(error));
		return resultHolder;
	}
	
	/**
	 * Shrinks the image to fit within thumbSize, keeping its aspect ratio; for example, 1024x768
	 * with a 256x256 bound gives coef max(4, 3) = 4 and a 256x192 thumbnail. Images already within
	 * the bound keep their size. Returns null if scaling fails.
	 */
	protected final Bitmap createThumbnail(Bitmap source) {
		Bitmap thumb = null;
		try {
	        Point targetSize = new Point(source.getWidth(), source.getHeight());
	        
			if(targetSize.x > thumbSize.x || targetSize.y > thumbSize.y) {
				float coef = Math.max((targetSize.x * 1.0f) / thumbSize.x, (targetSize.y * 1.0f) / thumbSize.y);
				
				targetSize.set((int)(targetSize.x / coef), (int)(targetSize.y / coef));
			}
			
			thumb = Bitmap.createScaledBitmap(source, targetSize.x, targetSize.y, false);
	        // Scaling can return the source itself when the size is unchanged, so a copy is made
	        // to keep the thumbnail apart from the source bitmap.
	        if(thumb == source) {
	        	thumb = source.copy(source.getConfig(), false);
	        }
		} catch(Exception error) {
			Log.e("SaveImageTask", "Exception while creating thumb", error);
		}
		
		return thumb;
	}

	/**
	 * Carried as result data on failure, wrapping the error that stopped the save.
	 */
	public class SaveException extends Exception {

		private static final long serialVersionUID = 1L;

		public SaveException(Throwable cause) {
			super(cause);
		}
	}

}
