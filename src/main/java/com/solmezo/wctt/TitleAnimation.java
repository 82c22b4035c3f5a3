/*
 * Plays the title-screen intro by stepping a ball sprite through 24 frames and, partway through, a
 * paddle sprite through 11 frames. Each frame is placed on an ImageView of the owning activity.
 * The constructor loads every bitmap and works out each frame's centre point from a 480x320
 * reference layout, scaled to the landscape screen size. animateTitle is then called once per
 * tick. The ball runs forward to its last frame and back to its first, and the call returns false
 * once that reverse pass ends, after which the bitmaps are dropped.
 */
package com.solmezo.wctt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class TitleAnimation { // for title screen
	
	private Activity owner;
	private Bitmap[] mTitleBallAnimImages;
	private Bitmap[] mTitlePaddleAnimImages;
	/**
	 * Ball frame counter. It counts 1 to 24 on the forward pass, then 23 down to 0 on the way
	 * back, and goes negative only when the sequence is over.
	 */
	private int mTitleAnimFrame;
	/**
	 * Index into the paddle images and positions. It advances only while the ball frame is between
	 * 14 and 23, so it stops at 10.
	 */
	private int mTitlePaddleFrame;
	private int mTitleAnimDir; // 1: forward; -1: backward

	/**
	 * Long and short screen sides in pixels. The constructor swaps them if needed so that width is
	 * the longer side.
	 */
	private int width = 0;
	private int height = 0;
	
	/**
	 * Target centre point of one frame in screen pixels, plus that frame's nominal size.
	 */
	class TitleAnimationStruct
	{
		public float x;
		public float y;
		public int width;
		public int height;
	}
	
	/**
	 * One entry per image at the same index, filled by initTitleAnim.
	 */
	TitleAnimationStruct[] mTitleBallAnim;	
	TitleAnimationStruct[] mTitlePaddleAnim;
	
	public TitleAnimation(Activity activity) {
		owner = activity;
		
		mTitleBallAnimImages = new Bitmap[24]; 
		mTitlePaddleAnimImages = new Bitmap[11];
		
		width = owner.getResources().getDisplayMetrics().widthPixels;
		height = owner.getResources().getDisplayMetrics().heightPixels;
		// Positions are laid out for landscape, so portrait metrics are swapped; for example,
		// 480x800 becomes width 800 and height 480.
		if(width < height) {
			int tmp = width; 
			width = height;
			height = tmp;
		}
		
		mTitleBallAnim = new TitleAnimationStruct[24];
		for(int i = 0; i < 24; i++ )
			mTitleBallAnim[i] = new TitleAnimationStruct();
			
		mTitlePaddleAnim = new TitleAnimationStruct[11];
		for(int i = 0; i < 11; i++ )
			mTitlePaddleAnim[i] = new TitleAnimationStruct();
		
		// Resource ids in frame order. Index i here becomes mTitleBallAnimImages[i] and pairs with
		// mTitleBallAnim[i], so the three arrays must stay the same length.
		int [] titleball_bitmaps = {
				R.drawable.title_ball_0,
				R.drawable.title_ball_1,
				R.drawable.title_ball_2,
				R.drawable.title_ball_3,
				R.drawable.title_ball_4,
				
				R.drawable.title_ball_5,
				R.drawable.title_ball_06,
				R.drawable.title_ball_07,
				R.drawable.title_ball_08,
				R.drawable.title_ball_09,
				
				R.drawable.title_ball_10,
				R.drawable.title_ball_11,
				R.drawable.title_ball_12,
				R.drawable.title_ball_13,
				R.drawable.title_ball_14,
				
				R.drawable.title_ball_15,
				R.drawable.title_ball_16,
				R.drawable.title_ball_17,
				R.drawable.title_ball_18,
				R.drawable.title_ball_19,
				
				R.drawable.title_ball_20,
				R.drawable.title_ball_21,
				R.drawable.title_ball_22,
				R.drawable.title_ball_23
		};
		
		int[] titlepaddle_bitmaps = {
			R.drawable.title_paddle_0,
			R.drawable.title_paddle_1,
			R.drawable.title_paddle_2,
			R.drawable.title_paddle_3,
			R.drawable.title_paddle_4,
			
			R.drawable.title_paddle_5,
			R.drawable.title_paddle_6,
			R.drawable.title_paddle_7,
			R.drawable.title_paddle_8,
			R.drawable.title_paddle_9,			
			
			R.drawable.title_paddle_10
		};
		
		// Loaded without density scaling so each frame keeps its pixel size.
		for( int i = 0; i < 24; i++) //load title ball 
			mTitleBallAnimImages[i] = Utils.loadNonScaledBitmap(owner, titleball_bitmaps[i]);
		
		for( int i = 0; i < 11; i++) //load title paddle
			mTitlePaddleAnimImages[i] = Utils.loadNonScaledBitmap(owner, titlepaddle_bitmaps[i]);
					
		mTitleAnimFrame = 0;
		mTitlePaddleFrame = 0;
		mTitleAnimDir = 1; // forward
		
		// Must run after width and height are final, because every position is derived from them.
		initTitleAnim();
	}
	
	public void destroy() {
	}
	
	/**
	 * Each x is width*n/480 and each y is height*n/320, mapping the 480x320 design onto the real
	 * screen. On an 800x480 screen, frame 5 sits at x = 800*233/480 ≈ 388.3 and y = 480*92/320 =
	 * 138.
	 */
	private void initTitleAnim() {
		if(Constants.DEBUG)
			Log.d("TitleAnimation","value=" +  String.valueOf(((float)width * 114f / 480f)));
		mTitleBallAnim[0].x = ((float)width * 114f / 480f);
		mTitleBallAnim[0].y = ((float)height * 150f / 320f);
		mTitleBallAnim[0].width = 224;
		mTitleBallAnim[0].height = 185;
				
		mTitleBallAnim[1].x = ((float)width * 116f / 480f);
		mTitleBallAnim[1].y = ((float)height * 150f / 320f);
		mTitleBallAnim[1].width = 177;
		mTitleBallAnim[1].height = 169;
		
		mTitleBallAnim[2].x = ((float)width * 143f / 480f);
		mTitleBallAnim[2].y = ((float)height * 122f / 320f);
		mTitleBallAnim[2].width = 150;
		mTitleBallAnim[2].height = 141;
		
		mTitleBallAnim[3].x = ((float)width * 181f / 480f);
		mTitleBallAnim[3].y = ((float)height * 103f / 320f);
		mTitleBallAnim[3].width = 128;
		mTitleBallAnim[3].height = 119;
		
		mTitleBallAnim[4].x = ((float)width * 210f / 480f);
		mTitleBallAnim[4].y = ((float)height * 94f / 320f);
		mTitleBallAnim[4].width = 111;
		mTitleBallAnim[4].height = 104;
		
		mTitleBallAnim[5].x = ((float)width * 233f / 480f);
		mTitleBallAnim[5].y = ((float)height * 92f / 320f);
		mTitleBallAnim[5].width = 96;
		mTitleBallAnim[5].height = 91;
		
		mTitleBallAnim[6].x = ((float)width * 253f / 480f);
		mTitleBallAnim[6].y = ((float)height * 95f / 320f);		
		mTitleBallAnim[6].width = 84;
		mTitleBallAnim[6].height = 82;
		
		mTitleBallAnim[7].x = ((float)width * 269f / 480f);
		mTitleBallAnim[7].y = ((float)height * 104f / 320f);		
		mTitleBallAnim[7].width = 76;
		mTitleBallAnim[7].height = 74;
		
		mTitleBallAnim[8].x = ((float)width * 282f / 480f);
		mTitleBallAnim[8].y = ((float)height * 116f / 320f);		
		mTitleBallAnim[8].width = 66;
		mTitleBallAnim[8].height = 67;
		
		mTitleBallAnim[9].x = ((float)width * 294f / 480f);
		mTitleBallAnim[9].y = ((float)height * 130f / 320f);		
		mTitleBallAnim[9].width = 58;
		mTitleBallAnim[9].height = 61;
		
		mTitleBallAnim[10].x = ((float)width * 304f / 480f);
		mTitleBallAnim[10].y = ((float)height * 147f / 320f);	
		mTitleBallAnim[10].width = 51;
		mTitleBallAnim[10].height = 57;
		
		mTitleBallAnim[11].x = ((float)width * 313f / 480f);
		mTitleBallAnim[11].y = ((float)height * 165f / 320f);	
		mTitleBallAnim[11].width = 47;
		mTitleBallAnim[11].height = 52;
		
		mTitleBallAnim[12].x = ((float)width * 321f / 480f);
		mTitleBallAnim[12].y = ((float)height * 186f / 320f);	
		mTitleBallAnim[12].width = 43;
		mTitleBallAnim[12].height = 44;
		
		mTitleBallAnim[13].x = ((float)width * 330f / 480f);
		mTitleBallAnim[13].y = ((float)height * 175f / 320f);
		mTitleBallAnim[13].width = 38;
		mTitleBallAnim[13].height = 40;
		
		mTitleBallAnim[14].x = ((float)width * 339f / 480f);
		mTitleBallAnim[14].y = ((float)height * 163f / 320f);	
		mTitleBallAnim[14].width = 34;
		mTitleBallAnim[14].height = 36;
		
		mTitleBallAnim[15].x = ((float)width * 347f / 480f);
		mTitleBallAnim[15].y = ((float)height * 151f / 320f);
		mTitleBallAnim[15].width = 30;
		mTitleBallAnim[15].height = 33;
		
		mTitleBallAnim[16].x = ((float)width * 354f / 480f);
		mTitleBallAnim[16].y = ((float)height * 139f / 320f);	
		mTitleBallAnim[16].width = 27;
		mTitleBallAnim[16].height = 30;
		
		mTitleBallAnim[17].x = ((float)width * 360f / 480f);
		mTitleBallAnim[17].y = ((float)height * 129f / 320f);	
		mTitleBallAnim[17].width = 24;
		mTitleBallAnim[17].height = 27;
		
		mTitleBallAnim[18].x = ((float)width * 366f / 480f);
		mTitleBallAnim[18].y = ((float)height * 119f / 320f);	
		mTitleBallAnim[18].width = 23;
		mTitleBallAnim[18].height = 24;
		
		mTitleBallAnim[19].x = ((float)width * 372f / 480f);
		mTitleBallAnim[19].y = ((float)height * 112f / 320f);	
		mTitleBallAnim[19].width = 20;
		mTitleBallAnim[19].height = 21;
		
		mTitleBallAnim[20].x = ((float)width * 377f / 480f);
		mTitleBallAnim[20].y = ((float)height * 105f / 320f);
		mTitleBallAnim[20].width = 20;
		mTitleBallAnim[20].height = 19;
		
		mTitleBallAnim[21].x = ((float)width * 382f / 480f);
		mTitleBallAnim[21].y = ((float)height * 100f / 320f);
		mTitleBallAnim[21].width = 19;
		mTitleBallAnim[21].height = 17;
		
		mTitleBallAnim[22].x = ((float)width * 391f / 480f);
		mTitleBallAnim[22].y = ((float)height * 96f / 320f);
		mTitleBallAnim[22].width = 18;
		mTitleBallAnim[22].height = 15;
		
		mTitleBallAnim[23].x = ((float)width * 394f / 480f);
		mTitleBallAnim[23].y = ((float)height * 97f / 320f);
		mTitleBallAnim[23].width = 17;
		mTitleBallAnim[23].height = 15;
		
		// The paddle points sit near the right edge and drift left as the paddle frames advance.
		mTitlePaddleAnim[0].x = ((float)width * 471f / 480f);
		mTitlePaddleAnim[0].y = ((float)height * 63f / 320f);
		mTitlePaddleAnim[0].width = 17;
		mTitlePaddleAnim[0].height = 41;
		
		mTitlePaddleAnim[1].x = ((float)width * 464f / 480f);
		mTitlePaddleAnim[1].y = ((float)height * 70f / 320f);
		mTitlePaddleAnim[1].width = 32;
		mTitlePaddleAnim[1].height = 45;
		
		mTitlePaddleAnim[2].x = ((float)width * 459f / 480f);
		mTitlePaddleAnim[2].y = ((float)height * 83f / 320f);
		mTitlePaddleAnim[2].width = 41;
		mTitlePaddleAnim[2].height = 55;
		
		mTitlePaddleAnim[3].x = ((float)width * 453f / 480f);
		mTitlePaddleAnim[3].y = ((float)height * 90f / 320f);
		mTitlePaddleAnim[3].width = 41;
		mTitlePaddleAnim[3].height = 54;
		
		mTitlePaddleAnim[4].x = ((float)width * 445f / 480f);
		mTitlePaddleAnim[4].y = ((float)height * 93f / 320f);
		mTitlePaddleAnim[4].width = 37;
		mTitlePaddleAnim[4].height = 53;
		
		mTitlePaddleAnim[5].x = ((float)width * 439f / 480f);
		mTitlePaddleAnim[5].y = ((float)height * 95f / 320f);
		mTitlePaddleAnim[5].width = 36;
		mTitlePaddleAnim[5].height = 53;
		
		mTitlePaddleAnim[6].x = ((float)width * 430f / 480f);
		mTitlePaddleAnim[6].y = ((float)height * 97f / 320f);
		mTitlePaddleAnim[6].width = 41;
		mTitlePaddleAnim[6].height = 53;
		
		mTitlePaddleAnim[7].x = ((float)width * 417f / 480f);
		mTitlePaddleAnim[7].y = ((float)height * 99f / 320f);
		mTitlePaddleAnim[7].width = 54;
		mTitlePaddleAnim[7].height = 53;
		
		mTitlePaddleAnim[8].x = ((float)width * 407f / 480f);
		mTitlePaddleAnim[8].y = ((float)height * 101f / 320f);
		mTitlePaddleAnim[8].width = 61;
		mTitlePaddleAnim[8].height = 55;
		
		mTitlePaddleAnim[9].x = ((float)width * 402f / 480f);
		mTitlePaddleAnim[9].y = ((float)height * 102f / 320f);
		mTitlePaddleAnim[9].width = 58;
		mTitlePaddleAnim[9].height = 56;
		
		mTitlePaddleAnim[10].x = ((float)width * 403f / 480f);
		mTitlePaddleAnim[10].y = ((float)height * 102f / 320f);
		mTitlePaddleAnim[10].width = 57;
		mTitlePaddleAnim[10].height = 56;
		
	}
	
	/**
	 * Advances one step and updates the views. It returns true while the intro is running and
	 * false once it has finished. Later calls keep returning false, because the counter stays
	 * negative and the direction stays backward. The owner must be a MainActivity, or the cast
	 * throws ClassCastException.
	 */
	public boolean animateTitle() {
		ImageView animImage;
		int aniTitleBallframe;
		MainActivity main = (MainActivity)owner;
			
		if(mTitleAnimFrame < 24) {
			if(mTitleAnimDir == 1) {
				mTitleAnimFrame++;
				aniTitleBallframe = mTitleAnimFrame;
				// The paddle sound plays on the first forward step and again on reaching frame 24.
				if(mTitleAnimFrame == 1 || mTitleAnimFrame == 24) // 1 bounce at the beginning and another at the end
					main.playSound(Constants.NativeSounds.kSound_Paddle, 0);
				
				// The paddle appears at ball frame 13 showing paddle frame 0. Frames 14 to 23
				// advance it to 1..10, which uses exactly the 11 images, and at frame 24 it stays
				// on its last image.
				if(mTitleAnimFrame == 13) { // paddle
					animImage = (ImageView) owner.findViewById(R.id.titleAnimationPaddle);
					animImage.setVisibility(View.VISIBLE);
					animImage.setImageBitmap(mTitlePaddleAnimImages[mTitlePaddleFrame]);
					animatePaddleTo(animImage);
				}				
				else if(mTitleAnimFrame > 13 && mTitleAnimFrame < 24) {
					mTitlePaddleFrame++;
					animImage = (ImageView) owner.findViewById(R.id.titleAnimationPaddle);
					animImage.setImageBitmap(mTitlePaddleAnimImages[mTitlePaddleFrame]);
					animatePaddleTo(animImage);
				}
				// Turning point: frame 24 has no image slot, so the direction flips and the
				// counter drops back to 23. As a result, frame 23 is shown on two calls in a row
				// around the turn.
				if(mTitleAnimFrame > 23) {
					mTitleAnimDir = -1;
					mTitleAnimFrame--;
					aniTitleBallframe = mTitleAnimFrame;
				}	
			}
			else {
				mTitleAnimFrame--;
				aniTitleBallframe = mTitleAnimFrame;
				// The reverse pass has gone past frame 0, so the bitmap references are cleared and
				// false tells the caller to stop. The views keep whatever they showed last.
				if (mTitleAnimFrame < 0)
				{
					for( int i = 0; i < 24; i++) // release title ball anim
						mTitleBallAnimImages[i] = null;
					for( int i = 0; i < 11; i++) // release title paddle anim
						mTitlePaddleAnimImages[i] = null;
		
					return false;
				}
			}
			// Frame 11 is reached once going forward and once coming back, so this bounce sound
			// plays twice.
			if(mTitleAnimFrame == 11 || mTitleAnimFrame == 35)
				main.playSound(Constants.NativeSounds.kSound_BallBounce, 0);
			
			// ball anim
			animImage = (ImageView) owner.findViewById(R.id.titleAnimationBall);
			animImage.setVisibility(View.VISIBLE);
			animImage.setImageBitmap(mTitleBallAnimImages[aniTitleBallframe]);
			
			// Frame 0 is shown only at the end of the reverse pass, and its point is recomputed
			// from the view's current width. On an 800x480 screen with a 100px view, x = 24 + 50 =
			// 74 and y = 240 + 48 = 288, with integer halves.
			if(aniTitleBallframe == 0) {// at the beginning, place ball at its start position
				mTitleBallAnim[aniTitleBallframe].x = (float)width * 0.03f +  animImage.getWidth() / 2;
				mTitleBallAnim[aniTitleBallframe].y = height / 2 + height / 10;
			}
			animateBallTo(animImage, aniTitleBallframe);
		}
		return true;
	}
	
	/**
	 * Treats the stored point as the image centre: it subtracts half the view's current size
	 * (integer division) and rounds the result into the layout margins. The view's parent must be
	 * a RelativeLayout for the cast to hold.
	 */
	private void animatePaddleTo(ImageView image) {
		RelativeLayout.LayoutParams parameters = (RelativeLayout.LayoutParams)image.getLayoutParams();
				
		parameters.leftMargin =  Math.round(mTitlePaddleAnim[mTitlePaddleFrame].x - image.getWidth() / 2);
		parameters.topMargin  =  Math.round(mTitlePaddleAnim[mTitlePaddleFrame].y - image.getHeight() / 2);	
	}
	
	/**
	 * Uses the same centring as the paddle, for the given ball frame. With a centre x of 388.3 and
	 * a 96px-wide view, the left margin is round(388.3 - 48) = 340.
	 */
	private void animateBallTo(ImageView image, int aniTitleBallframe) {
		RelativeLayout.LayoutParams parameters = (RelativeLayout.LayoutParams)image.getLayoutParams();
		
		parameters.leftMargin =  Math.round(mTitleBallAnim[aniTitleBallframe].x - image.getWidth() / 2);
		parameters.topMargin  =  Math.round(mTitleBallAnim[aniTitleBallframe].y - image.getHeight() / 2);
	}
}
