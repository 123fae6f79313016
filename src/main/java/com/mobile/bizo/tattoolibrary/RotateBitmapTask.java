/*
 * Rotates a bitmap by a right angle as a background load task, drawing into a bitmap from a
 * BitmapPair that has the rotated size and returning it as the task result. The static rotate also
 * serves other tasks that need a rotated copy drawn into a separate bitmap.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;

public final class RotateBitmapTask extends AsyncLoadTask {

     private BitmapPair pair;
     private RotationAngle angle;
     private Bitmap bitmap;

     public RotateBitmapTask(Context context, Bitmap bitmap, RotationAngle angle, BitmapPair pair) {
          super(context, context.getString(R.string.bmpop_result_rotate));
          this.bitmap = bitmap;
          this.angle = angle;
          this.pair = pair;
     }

     @Override
     protected final Object doInBackground(Object... args) {
          Bitmap origin = this.bitmap;
          RotationAngle rot = this.angle;
          // Quarter turns swap width and height, so a 640x480 source rotated by 90 or 270 needs a
          // 480x640 target, while 0 and 180 keep 640x480.
          Point dstSize = new Point((rot.degrees % 180 == 0 ? origin.getWidth() : origin.getHeight()), (rot.degrees % 180 == 0 ? origin.getHeight() : origin.getWidth()));

          Bitmap rotated = pair.getMatchingBitmap(dstSize.x, dstSize.y, this.bitmap);
          RotateBitmapTask.rotate(this.bitmap, rotated, this.angle);
          this.result = new ResultHolder(true, true, null);
          this.result.setData(rotated);

          return null;
     }

     /**
      * Draws srcBitmap rotated by the angle into dstBitmap, which must already have the rotated
      * size and must be a different bitmap.
      */
     public static void rotate(Bitmap srcBitmap, Bitmap dstBitmap, RotationAngle angle) {
          if (angle == null) {
               throw new NullPointerException("RotationAngle cannot be null");
          }
          if (srcBitmap == dstBitmap) {
               throw new IllegalArgumentException("srcBitmap should be different than dstBitmap");
          }

          Matrix matrix = new Matrix();
          matrix.postRotate((float) angle.degrees);

          Rect rect1 = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
          RectF rectF1 = new RectF(0.0f, 0.0f, srcBitmap.getWidth(), srcBitmap.getHeight());
          RectF rectF2 = new RectF();

          // The rotated bounds locate the image after rotation about the origin; for 640x480 at 90
          // degrees they run from -480 to 0 in x and 0 to 640 in y. The translate below moves that
          // box back to the top-left corner.
          matrix.mapRect(rectF2, rectF1);

          Canvas canvas = new Canvas(dstBitmap);
          // Clears the target to transparent so none of its old pixels remain.
          canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
          canvas.translate(-rectF2.left, -rectF2.top);
          canvas.concat(matrix);
          canvas.drawBitmap(srcBitmap, rect1, rectF1, null);

          try {
               // Detaches the canvas from dstBitmap after drawing.
               canvas.setBitmap(null);
          } catch (NullPointerException exception) {
          }
     }

     public enum RotationAngle {
	
         ANGLE_0(0),
         ANGLE_90(90),
         ANGLE_180(180),
         ANGLE_270(270);
    
         public final int degrees;
    
         private RotationAngle(int degrees) {
             this.degrees = degrees;
         }
    
         /**
          * Reduces the degrees modulo 360 and finds the matching angle: 450 gives ANGLE_90. 45
          * gives null, and so does -90, because Java's remainder keeps the sign.
          */
         public static RotationAngle fromDegrees(int degrees) {
             int correct = degrees % 360;
             RotationAngle[] allValues = values();
             int length = allValues.length;
        
             // Search for requested RotationAngle
             for(int i = 0; i < length; ++i) {
                 RotationAngle angle = allValues[i];
            
                 if(angle.degrees == correct) {
                     return angle;
                 }
             }
        
             // Requested RotationAngle not found, return null
             return null;
         }

     }
}
