/*
 * A single shared releaser, created on the first getInstance call, that frees each bitmap handed
 * back to it by recycling it.
 */
package app.bitmap;

import android.graphics.Bitmap;

import com.facebook.common.references.ResourceReleaser;

public class BitmapPool
  implements ResourceReleaser
{
  private static BitmapPool instance;
  
  private BitmapPool() {}
  
  public static BitmapPool getInstance()
  {
    if (instance == null) {
      instance = new BitmapPool();
    }
    return instance;
  }
  
  public void recycleBitmap(Bitmap bitmap)
  {
    bitmap.recycle();
  }
  
  @Override
  public void release(Object value)
  {
    // The value must be a Bitmap, or the cast throws.
    recycleBitmap((Bitmap) value);
  }
}
