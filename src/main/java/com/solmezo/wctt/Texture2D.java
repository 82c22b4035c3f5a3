/*
 * Loads a drawable resource into the currently bound OpenGL ES texture, on a thread with a current
 * GL context. initWithImage decodes the bitmap and picks a pixel format from its config and alpha.
 * It then scales the bitmap to the screen, either per resource or relative to an 800x480
 * reference, and pads it to power-of-two sides capped at kMaxTextureSize before uploading it with
 * GLUtils.texImage2D. It leaves its results in public fields: _size holds the scaled image size,
 * _width and _height the texture size, and _format the ordinal of the chosen format. createtexture
 * only forwards to the native inittexture.
 */
package com.solmezo.wctt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLUtils;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

public class Texture2D
{
	public Context myContext;
	
	/**
	 * _format stores ordinals of this enum, so reordering the constants changes the numbers stored
	 * in _format.
	 */
	enum Texture2DPixelFormat{
		//! auto detect the type
		kTexture2DPixelFormat_Automatic,
		//! 32-bit texture: RGBA8888
		kTexture2DPixelFormat_RGBA8888,
		//! 16-bit texture without Alpha channel
		kTexture2DPixelFormat_RGB565,
		//! 8-bit textures used as masks
		kTexture2DPixelFormat_A8,
	};

    static final int kMaxTextureSize = 2048;

    /**
     * _size holds the image size after scaling, while _width and _height hold the padded texture
     * size.
     */
    public int[] _size = new int[2];
	public int _width;
	public int _height;
	public int _format;
	
	 
	public Texture2D(Context context)
	{ 
		myContext = context;
	}
	

    public native void inittexture(int id, int aPlayer);
	
    public void createtexture(int id, int aPlayer)   
    { 
		inittexture(id, aPlayer);
    }
    
    private void initWithImage(int id, int playerID) throws InterruptedException
    {
		Bitmap uiImage;
		int[] imageSize = new int[2];
		int i;
		boolean sizeToFit = false;
		Bitmap.Config config;
		boolean hasAlpha;
		
		// The fields are zeroed first, so each early return leaves them all at 0.
		_size[0] = 0;
		
		_size[1] = 0;
		
		_width = 0;
		
		_height = 0;
		
		_format = 0;
		
		BitmapFactory.Options dimensions = new BitmapFactory.Options();
		
		// A bounds-only decode returns no bitmap but fills outWidth and outHeight with the
		// unscaled pixel size.
		dimensions.inJustDecodeBounds = true;
		
		dimensions.inScaled = false;
		
		BitmapFactory.decodeResource(myContext.getResources(), id, dimensions);
		
	    imageSize[0] = dimensions.outWidth;
	    
	    imageSize[1] = dimensions.outHeight;
		   
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		options.inJustDecodeBounds = false;
		
		options.inScaled = false;
		
		uiImage = BitmapFactory.decodeResource(myContext.getResources(), id);
        // The full decode may apply density scaling, so a result that differs from the raw bounds
        // is scaled back to them.
        if(uiImage != null && (uiImage.getWidth() != imageSize[0] || uiImage.getHeight() != imageSize[1])) 
        	uiImage = Bitmap.createScaledBitmap(uiImage, imageSize[0], imageSize[1], false);
		
		if (uiImage == null)
		{
			Log.d("Texture2D", "Image is Null" );
			return;
		}
		
		config = uiImage.getConfig();
	    
	    hasAlpha = uiImage.hasAlpha();
		
	    // getConfig returns null for bitmaps whose format has no Bitmap.Config value; such an
	    // image is freed and skipped.
	    if(config == null)
	    {
	    	Log.e("Texture2D", "image " + myContext.getResources().getResourceEntryName(id) + " can't be processed by device");
			uiImage.recycle();
			return;
	    }
	    
		// ALPHA_8 images become A8; others choose by alpha, so an opaque image becomes RGB565
		// (ordinal 2) and a translucent one RGBA8888 (ordinal 1).
		if (!config.equals(Bitmap.Config.ALPHA_8))
		{
			if (hasAlpha)
			{
				_format = Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888.ordinal();
			}
			else
			{
				_format = Texture2DPixelFormat.kTexture2DPixelFormat_RGB565.ordinal();
			}
		}
		else
		{
			_format = Texture2DPixelFormat.kTexture2DPixelFormat_A8.ordinal();
		}
	
		switch (id) {
			
				case R.drawable.floorh2h:
					
					// Here the display height is used as the width and the display width as the
					// height.
					_size[0] = myContext.getResources().getDisplayMetrics().heightPixels;
					_size[1] = myContext.getResources().getDisplayMetrics().widthPixels;
					if(uiImage.getWidth() != _size[0] || uiImage.getHeight() != _size[1]) 
			        	uiImage = Bitmap.createScaledBitmap(uiImage, _size[0], _size[1], true);
					imageSize[0] = _size[0]; 
					imageSize[1] = _size[1];
					break;
					
				case R.drawable.pp_floor:
				
					_size[0] = myContext.getResources().getDisplayMetrics().widthPixels;
					_size[1] = myContext.getResources().getDisplayMetrics().heightPixels;
					if(uiImage.getWidth() != _size[0] || uiImage.getHeight() != _size[1]) 
			        	uiImage = Bitmap.createScaledBitmap(uiImage, _size[0], _size[1], false);
					imageSize[0] = _size[0]; 
					imageSize[1] = _size[1];
					break;
				
				default:
					
					// Scale relative to an 800x480 reference screen
					int scW, scH;
					scW = myContext.getResources().getDisplayMetrics().widthPixels;
					scH = myContext.getResources().getDisplayMetrics().heightPixels;
					// Integer division truncates; for example, a 100x50 image on a 1280x720 screen
					// becomes 160x75.
					uiImage = Bitmap.createScaledBitmap(uiImage, (uiImage.getWidth()*scW)/800, (uiImage.getHeight()*scH)/480, true);
					imageSize[0] = uiImage.getWidth(); 
					imageSize[1] = uiImage.getHeight();
					
					_size[0] = imageSize[0];
					_size[1] = imageSize[1];
					
					break;
				
		}
		
		Matrix matrix = new Matrix();
		{
			// Round the texture dimensions up to powers of two
			_width = imageSize[0];
			// A side is a power of two exactly when w & (w - 1) is 0; since sizeToFit stays false,
			// the loop finds the smallest power of two at or above the side, so 160x75 gives a
			// 256x128 texture.
			if (_width != 1 && (_width & (_width - 1)) > 0)
			{
				i = 1;
			   
				while ((sizeToFit ? i * 2 : i) < _width)
				{
					i *= 2;
				}
			   
				_width = i;
			}
		   
			_height = imageSize[1];
		   
			if (_height != 1 && (_height & (_height - 1)) > 0)
			{
				i = 1;
			   
				while ((sizeToFit ? i * 2 : i) < _height)
				{
					i *= 2;
				}
			   
				_height = i;
			}
		   
			// Each pass halves both the texture and the recorded image size, with the image size
			// truncated to an integer; for example, a 3000-pixel side rounds up to 4096 and is
			// halved once, to 2048.
			while (_width > kMaxTextureSize || _height > kMaxTextureSize)
			{
				_width /= 2;
				_height /= 2;
				matrix.setScale(	0.5f,
								0.5f);
				imageSize[0] *= 0.5;
				imageSize[1] *= 0.5;
			}
		}
	   
		Bitmap resizedBitmap = null;
		
		// Only an image that already has the texture's size is uploaded as it is, with no copy.
		if (uiImage.getWidth() == _width && uiImage.getHeight() == _height)
		{
			resizedBitmap = uiImage;
			if(Constants.DEBUG)
				Log.d("Texture2D", "Image is a power of 2");
		}
		
		if (resizedBitmap == null)
		{
			resizedBitmap = Bitmap.createBitmap(_width, _height, uiImage.getConfig());   
			Canvas canvas = new Canvas(resizedBitmap);
			// The image is drawn at the recorded image size (halved with the texture when that was
			// over the limit) in the top-left of the padded bitmap, with the rest left empty.
			canvas.drawBitmap(uiImage, null, new Rect(0,0, imageSize[0], imageSize[1]), null);
		}
	   	
		// The upload goes to mip level 0 of whatever texture is bound to GL_TEXTURE_2D.
		GLUtils.texImage2D(	GL10.GL_TEXTURE_2D,
						0,
						resizedBitmap,
						0);
	   
		resizedBitmap.recycle();
				
		uiImage.recycle();
		
		{
	    	// Only textures over 512 pixels on both sides trigger a garbage-collection request and
	    	// a 100 ms sleep, which is why the method declares InterruptedException.
	    	if((_width > 512)&&(_height > 512))
	    	{
	    		System.gc();
	    		Thread.sleep(100);
	    	}
		}	
	}
   
}
