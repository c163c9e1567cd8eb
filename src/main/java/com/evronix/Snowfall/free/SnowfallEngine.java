/*
 * Runs a live-wallpaper engine that draws a scrolling background and up to 100 snowflakes, driven
 * by settings kept in shared preferences. Drawing is a self-rescheduling loop: the handler runs
 * frameCallback, drawFrame paints one frame and posts the next after a delay taken from the
 * refresh rate, and the visibility and surface callbacks start or stop it. initFlakes reloads
 * preferences into Androids.sharedState, rebuilds the background through loadBackground and
 * recreates every flake. Preference changes update sharedState and hand heavier rebuilds to worker
 * threads, which repost frameCallback when done. drawFrame, loadBackground and initFlakes are
 * synchronized on the engine.
 */
package com.evronix.Snowfall.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.VelocityTracker;

import java.io.InputStream;
import java.util.Random;

class SnowfallEngine extends WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	/**
	 * Opened in the constructor; this engine stays registered as its change listener until
	 * onDestroy.
	 */
	private SharedPreferences preferences;
	/**
	 * Reassigned each time it is needed: for the first-run defaults and for resetting presetPref
	 * to "0".
	 */
	private SharedPreferences.Editor preferencesEditor;
	/**
	 * Horizontal wallpaper offset, set from onOffsetsChanged; touch moves in motion-scroll mode
	 * also nudge it, without clamping.
	 */
	float scrollOffset = 0f;
	/**
	 * scrollOffset as of the previous frame; drawFrame turns the difference into wind.
	 */
	private float savedScrollOffset;
	/**
	 * Background position for scroll type 1, clamped to 0..1 by drawFrame; 0.5 centres the image.
	 */
	private float scrollProgress;
	/**
	 * Whether drawFrame schedules another frame; the worker threads also read it before reposting.
	 */
	boolean visible;
	private boolean regenerating = false;
	/**
	 * Reused by loadBackground to tint the background copy; the gradient branch uses its own local
	 * Paint.
	 */
	private final Paint paint = new Paint();
	/**
	 * Frame timing in milliseconds: drawFrame subtracts the time spent drawing from the refresh
	 * rate to get the delay before the next frame.
	 */
	private long frameDelay;	
	private long lastFrameTime;
	private long frameEndTime;
	private long frameDuration;
	
	//objects that are used in the run loop
	Resources resources;
	/**
	 * Latest holder from onCreate or the surface callbacks; drawFrame locks its canvas every
	 * frame.
	 */
	private SurfaceHolder surfaceHolder;
	/**
	 * Shared by the surface callbacks and drawFrame; holds the canvas locked at the moment, or
	 * null.
	 */
	private Canvas canvas;
	/**
	 * Multiply filter built each time the background bitmap is rebuilt.
	 */
	ColorFilter colorFilter;
	/**
	 * The DrawRunnable every scheduling path posts; removing it from handler stops the draw loop.
	 */
	Runnable frameCallback;	
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the engine, so posted
	 * frames run there, not on the worker threads.
	 */
	Handler handler = new Handler();

	/**
	 * Obtained once in the constructor and fed only with move events.
	 */
	private VelocityTracker velocityTracker;
	private float xVelocity;
	/**
	 * Per-frame change applied to scrollProgress, reduced to 85% on every frame.
	 */
	private float scrollVelocity;
	/**
	 * Left edge of the background in canvas pixels; each flake receives it negated.
	 */
	private float backgroundOffsetX;
	
	/**
	 * Owning service; holds the flake array, the screen metrics and the raw background bitmap.
	 */
	final Androids wallpaperService;
	
	
	SnowfallEngine(Androids androidsService) {
		
		// Engine is an inner class of WallpaperService, so the outer service instance must be
		// named explicitly in the super call.
		androidsService.super();

		//reference to the service
		wallpaperService = androidsService;

		//App resources
		resources = wallpaperService.getResources();
		
		//Set up the draw loop
		frameCallback = new DrawRunnable(this);
	
		
		//set the last frame time
		lastFrameTime = System.currentTimeMillis();

		//touch event listener
		setTouchEventsEnabled(true);
		
		//velocity tracker
		velocityTracker = VelocityTracker.obtain();		
		
		//scroll progress set to middle
		scrollProgress = 0.5f;
		
		// Ensures no frame is queued before a surface exists; the loop starts from onCreate or
		// onVisibilityChanged.
		handler.removeCallbacks(frameCallback);	
		
		//get shared preferences
		preferences = androidsService.getSharedPreferences(Androids.hdPackageName, Context.MODE_PRIVATE);
		// A missing pattern type, read back as "-1", marks a first run; any stored value skips the
		// defaults below.
		String bgPatternType = preferences.getString("backgroundPatternTypePref", "-1");
		
		//check if this is the first run
		if (bgPatternType.equals("-1")) {
			// All defaults are written in one commit, then default presets are applied and
			// sharedState loads them, so the first start uses these values.
			LiveWallpaperSettings.settingsCustomized = false;
			
			//grab the preference editor
			preferencesEditor = preferences.edit();
			
			//set the preference to default preset
			Androids.sharedState.setPreset("1");
			preferencesEditor.putString("presetPref", "1");
			
			//set the background
			preferencesEditor.putString("backgroundPatternTypePref", "2");
			preferencesEditor.putInt("backgroundColourPref3Int", 0xFF0400FF);

			//set snowflake options
			preferencesEditor.putString("snowflakesTypePref", "1");
			preferencesEditor.putInt("flakesColourPref3Int", 0xFFFBFFEC);
			preferencesEditor.putInt("flakesAlphaPref", 89);

			//set appearance
			preferencesEditor.putInt("amountOfFlakesPref", 79);
			preferencesEditor.putInt("sizeOfFlakesPref", 70);

			//set speed options
			preferencesEditor.putString("physicsTypePref", "1");
			preferencesEditor.putInt("speedOfFlakesPref", 60);

			//set sparkle options
			preferencesEditor.putString("sparkleTypePref", "1");
			preferencesEditor.putInt("sparkleSpeedPref", 19);
			preferencesEditor.putInt("sparkleIntensityPref", 84);

			//scroll options
			preferencesEditor.putString("scrollTypePref", "1");
			preferencesEditor.putInt("scrollSpeedPref", 100);
			
			//other options
			preferencesEditor.putInt("otherRefreshRatePref", 64);
			
			// commit writes synchronously, and the listener is only registered afterwards, so
			// these writes never reach onSharedPreferenceChanged.
			preferencesEditor.commit();
			
			//apply the default presets
			PresetDefaults.applyDefaultPresets(androidsService);			
		}
		
		//update the singleton with preferences
		Androids.sharedState.loadPreferences(preferences);

		//set a preference listener
		preferences.registerOnSharedPreferenceChangeListener(this);
		
	}


	/**
	 * In motion-scroll mode (type 1), each move event turns horizontal finger velocity into
	 * scrollVelocity for drawFrame and shifts scrollOffset the other way; other actions and scroll
	 * types only reach the superclass.
	 */
	@Override
	public void onTouchEvent(MotionEvent event) {
		
		//determine if flakes should react to scroll
		if (Androids.sharedState.getScrollType() == 1) {
			//if motion scroll is in use
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				velocityTracker.addMovement(event);
				// computeCurrentVelocity(100) reports velocity in pixels per 100 ms.
				velocityTracker.computeCurrentVelocity(100);
				xVelocity = velocityTracker.getXVelocity();

				//set equiv values for the scroller
				// direction is opposite the control flakes scroll
				scrollVelocity = (Androids.sharedState.getScrollSpeed() * .000001f) * xVelocity;
				// Example: xVelocity 500 with scroll speed 100 gives scrollVelocity 100 × 0.000001
				// × 500 = 0.05 and moves scrollOffset by -0.03.
				scrollOffset += -xVelocity * .00006f;
			}			
		}
		
		super.onTouchEvent(event);
	}
	
	
	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		
		super.onCreate(surfaceHolder);
		
		// Requests a 32-bit surface before the first lock.
		surfaceHolder.setFormat(PixelFormat.RGBA_8888);
		this.surfaceHolder = surfaceHolder;
		canvas = null;
		try {
			// Metrics are refreshed before lockCanvas and initFlakes, and flakes are built only
			// when a canvas could be locked.
			wallpaperService.updateScreenMetrics();
			canvas = this.surfaceHolder.lockCanvas();
			if (canvas != null)
				initFlakes();

			//is this a preview? if so, we know for certain that the surface is visible
			if (isPreview()) {
				handler.post(frameCallback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Nothing is drawn on this canvas; unlocking releases the lock taken above.
			if (canvas != null)
				try {
					this.surfaceHolder.unlockCanvasAndPost(canvas);
				} catch (Throwable t) {
					t.printStackTrace();
				}
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing visible and removing frameCallback together stop the loop, since drawFrame
		// reschedules only while visible.
		visible = false;
		handler.removeCallbacks(frameCallback);
		// Registered in the constructor; a destroyed engine follows no more changes.
		preferences.unregisterOnSharedPreferenceChangeListener(this);
	}
	
	
	@Override
	public void onVisibilityChanged(boolean visible) {
		
		// A preview always counts as visible, whatever the system reports; only the home-screen
		// engine recentres scrollProgress.
		if (isPreview()) {
			this.visible = true;
			// Matching savedScrollOffset to scrollOffset keeps the first frame's wind at zero.
			savedScrollOffset = scrollOffset;
		} else {
			this.visible = visible;
			
			savedScrollOffset = scrollOffset;
			
			//reset the scroll progress to the middle
			scrollProgress = 0.5f;
		}
		
		if (this.visible) {
			
			//check for screen resize
			wallpaperService.display.getMetrics(wallpaperService.metrics);
			// Only a height change is checked; when it differs, metrics and flakes are rebuilt
			// before drawing resumes.
			if (wallpaperService.metrics.heightPixels != Androids.screenRect.height()) {
				wallpaperService.updateScreenMetrics();
				initFlakes();
			}
			
			// Draws at once; drawFrame removes any duplicate queued callback before it
			// reschedules.
			handler.post(frameCallback);
			
		} else {
			handler.removeCallbacks(frameCallback);
		}
	}
	
	
	/**
	 * Rebuilds metrics, background and flakes for the new size with the same lock and unlock
	 * sequence as onCreate, without starting the draw loop.
	 */
	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.onSurfaceChanged(holder, format, width, height);
		holder.setFormat(PixelFormat.RGBA_8888);
		
		this.surfaceHolder = holder;
		canvas = null;
		
		try {
			wallpaperService.updateScreenMetrics();
			canvas = this.surfaceHolder.lockCanvas();
			if (canvas != null)
				initFlakes();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null)
				try {
					this.surfaceHolder.unlockCanvasAndPost(canvas);
				} catch (Throwable t) {
					t.printStackTrace();
				}
		}
		
	}
	
	
	/**
	 * Same rebuild as onSurfaceChanged; initFlakes runs only when the new surface yields a canvas.
	 */
	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		super.onSurfaceCreated(holder);
		holder.setFormat(PixelFormat.RGBA_8888);
		
		this.surfaceHolder = holder;
		canvas = null;
		
		try {
			wallpaperService.updateScreenMetrics();
			canvas = this.surfaceHolder.lockCanvas();
			if (canvas != null)
				initFlakes();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null)
				try {
					this.surfaceHolder.unlockCanvasAndPost(canvas);
				} catch (Throwable t) {
					t.printStackTrace();
				}
		}
	}
	
	
	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		super.onSurfaceDestroyed(holder);
		visible = false;
		handler.removeCallbacks(frameCallback);
		// Stops the whole service, not only this engine's loop.
		wallpaperService.stopSelf();
	}
	
	
	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
			float yOffsetStep, int xPixelOffset, int yPixelOffset) {
		
		// Only the horizontal offset is kept, and it overwrites any touch adjustment to
		// scrollOffset.
		scrollOffset = xOffset;
	}
	
	
	synchronized void drawFrame() {
		
		// Frame start time; frameDuration below is measured from here.
		lastFrameTime = System.currentTimeMillis();
		
		// Wind is the change in scrollOffset since the last frame times the scroll speed. Example:
		// offset going from 0.50 to 0.25 with speed 100 gives 0.25 × 100 = 25.
		savedScrollOffset -= scrollOffset;
		
		//set wind based on scroll speed * sensitivity
		Snowflake.wind = savedScrollOffset * Androids.sharedState.getScrollSpeed();

		// Stored so the next frame measures only its own change; with no scrolling, wind falls to
		// zero.
		savedScrollOffset = scrollOffset;


		try {

			canvas = surfaceHolder.lockCanvas();

			if (canvas != null) {

				// Pattern type "1" is a flat colour held as a decimal string; every other type
				// draws wallpaperDrawable.
				if (Androids.sharedState.getBackgroundPatternType().equals("1")) {
					canvas.drawColor(Integer.parseInt(Androids.sharedState.getBackgroundColour()));
				}

				else {

					if (Androids.sharedState.getScrollType() == 1){
						// Scroll type 1 moves scrollProgress by a velocity that loses 15% per
						// frame, then clamps it to 0..1.
						scrollVelocity = scrollVelocity * 0.85f;
						scrollProgress -= scrollVelocity;
						if (scrollProgress < 0.0f) {
							scrollProgress = 0.0f;
						}
						if (scrollProgress > 1.0f) {
							scrollProgress = 1.0f;
						}

						// Maps progress 0..1 onto offsets from 0 to screen width minus drawable
						// width. Example: width 1080, drawable 2160 and progress 0.5 give 0.5 ×
						// -1080 + 0.5 = -539.5.
						backgroundOffsetX = scrollProgress * (Androids.screenRect.width() - Androids.wallpaperDrawable.getIntrinsicWidth()) + 0.5f;
						// The translation stays on the canvas, so flakes are drawn after it in the
						// same shifted coordinates and receive -backgroundOffsetX.
						canvas.translate(backgroundOffsetX - 1, 0);
						Androids.wallpaperDrawable.draw(canvas);
					}

					//else scroll with default wallpaper scrolling
					else if (Androids.sharedState.getScrollType() == 2) {
						//create a variable to control drawing position
						backgroundOffsetX = scrollOffset * (Androids.screenRect.width() - Androids.wallpaperDrawable.getIntrinsicWidth()) + 0.5f;
						// Scroll type 2 places the background by the launcher offset directly,
						// with no easing.
						canvas.translate(backgroundOffsetX - 1, 0);
						Androids.wallpaperDrawable.draw(canvas);
					}

					//or draw to the center.
					else {
						// Any other scroll type pins the background at its centre, the same as
						// progress 0.5.
						backgroundOffsetX = 0.5f * (Androids.screenRect.width() - Androids.wallpaperDrawable.getIntrinsicWidth()) + 0.5f;
						canvas.translate(backgroundOffsetX - 1, 0);
						Androids.wallpaperDrawable.draw(canvas);
					}

				}

				// Only the first getFlakeCount() flakes are drawn. initFlakes fills indices
				// 0..99, so the amount must stay at 100 or below.
				for (int z = 0; z < Androids.sharedState.getFlakeCount(); z++) {
					wallpaperService.flakes[z].updateAndDraw(canvas, Androids.random, resources, -backgroundOffsetX);
				}
				// Removing before postDelayed keeps at most one frame queued even if another path
				// has posted one.
				handler.removeCallbacks(frameCallback);
				if (visible) {
					frameEndTime = System.currentTimeMillis();
					frameDuration = frameEndTime - lastFrameTime;
					// Delay is refresh rate minus drawing time, at least 12 ms. Example: rate 65
					// and a 20 ms frame give 45 ms; a 60 ms frame gives 5, raised to 12.
					frameDelay = Androids.sharedState.getRefreshRate() - frameDuration;
					if (frameDelay < 12)
						frameDelay = 12;
					handler.postDelayed(frameCallback, frameDelay);
				}

				regenerating = false;
				
			}
		}
		
		catch (Exception e) {
		
			// When no canvas can be locked, or drawing throws before the reschedule, no next frame
			// is queued; the loop waits for another post of frameCallback.
			e.printStackTrace();
		}
		
		finally {
			
			try {
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
			catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	
	
	synchronized void loadBackground() {
		
		// Flat colour needs no bitmap, so type "1" rebuilds nothing and leaves the old drawable in
		// place.
		if (!Androids.sharedState.getBackgroundPatternType().equals("1")) {
						
			//clear variables that we will be using
			Androids.wallpaperDrawable = null;
			wallpaperService.background = null;
			
			paint.setDither(true);
			boolean tinted = false;
			
			try {
				Bitmap newBitmap = null;
				
				// Types "12" and "0" read the saved image from app-private storage under
				// customBackgroundKey; all other types are built in and will be colour-tinted.
				if (Androids.sharedState.getBackgroundPatternType().equals("12") || Androids.sharedState.getBackgroundPatternType().equals("0")) {
					
					//read bitmap from file storage
					InputStream bitmapFile = wallpaperService.openFileInput(Androids.customBackgroundKey);
					wallpaperService.background = BitmapFactory.decodeStream(bitmapFile);
					bitmapFile.close();
				}
				
				else {
					
					//built-in backgrounds are tinted with the background colour
					tinted = true;
				}
				
				// Tiled types (6, 7, 16, 99) get a wider draw area in landscape.
				boolean isTiled = false; 
				
				// Each built-in type selects one raw resource scaled to about screen size; type
				// "2" matches none and is drawn by the gradient branch.
				if (Androids.sharedState.getBackgroundPatternType().equals("3"))
					wallpaperService.background = decodeScaledResource(R.raw.bg03);
				
				if (Androids.sharedState.getBackgroundPatternType().equals("4"))
					wallpaperService.background = decodeScaledResource(R.raw.bg04);				
				
				if (Androids.sharedState.getBackgroundPatternType().equals("5"))
					wallpaperService.background = decodeScaledResource(R.raw.bg05);				

				if (Androids.sharedState.getBackgroundPatternType().equals("6")) {
					wallpaperService.background = decodeScaledResource(R.raw.bg06);
					isTiled = true;
				}				

				if (Androids.sharedState.getBackgroundPatternType().equals("7")) {
					wallpaperService.background = decodeScaledResource(R.raw.bg07);
					isTiled = true;
				}
				
				if (Androids.sharedState.getBackgroundPatternType().equals("8"))
					wallpaperService.background = decodeScaledResource(R.raw.bg08);				

				if (Androids.sharedState.getBackgroundPatternType().equals("9"))
					wallpaperService.background = decodeScaledResource(R.raw.bg09);				

				if (Androids.sharedState.getBackgroundPatternType().equals("10"))
					wallpaperService.background = decodeScaledResource(R.raw.bg10);					

				if (Androids.sharedState.getBackgroundPatternType().equals("11"))
					wallpaperService.background = decodeScaledResource(R.raw.bg11);

				if (Androids.sharedState.getBackgroundPatternType().equals("13"))
					wallpaperService.background = decodeScaledResource(R.raw.bg13);	
				
				if (Androids.sharedState.getBackgroundPatternType().equals("14"))
					wallpaperService.background = decodeScaledResource(R.raw.bg14);

				if (Androids.sharedState.getBackgroundPatternType().equals("16")) {
					wallpaperService.background = decodeScaledResource(R.raw.bg16);
					isTiled = true;
				}				

				if (Androids.sharedState.getBackgroundPatternType().equals("17"))
					wallpaperService.background = decodeScaledResource(R.raw.bg17);
				
				if (Androids.sharedState.getBackgroundPatternType().equals("99")) {
					wallpaperService.background = decodeScaledResource(R.raw.bg99);
					isTiled = true;
				}

				
				//create a variables to store bitmap height and width that will be scaled later
				int drawWidth = Androids.screenRect.width();
				// The draw size sets how far the background can scroll: portrait gets twice the
				// screen width, landscape 1.25 times, or 1.5 for tiled types. Example: a 1080-wide
				// portrait screen yields 2160.
				int drawHeight = Androids.screenRect.height();
				
				if (!isTiled) {

					if (Androids.screenRect.width() > Androids.screenRect.height()) {

						drawWidth = (int) (Androids.screenRect.width() * 1.25f);
						drawHeight = Androids.screenRect.height();

					}
					
					else {

						drawWidth = Androids.screenRect.width() * 2;
						drawHeight = Androids.screenRect.height();
					}
				}
				else {

					if (Androids.screenRect.width() > Androids.screenRect.height()) {

						drawWidth = (int) (Androids.screenRect.width() * 1.5f);
						drawHeight = Androids.screenRect.height();
					}
					
					else {

						drawWidth = Androids.screenRect.width() * 2;
						drawHeight = Androids.screenRect.height();
						
					}

				}
				
				//override if gradient is preferred
                if (Androids.sharedState.getBackgroundPatternType().equals("2")) {
					
					// The gradient fills exactly one screen, so drawFrame's scroll range for it is
					// zero.
					drawWidth = Androids.screenRect.width();
					drawHeight = Androids.screenRect.height();
                }


				if (!Androids.sharedState.getBackgroundPatternType().equals("2")) {
					
				
					// Centre-crops the custom image to the draw area's aspect ratio before
					// scaling. Example: a 1600×1000 landscape screen gives a 2000×1000 area; a
					// 3000×1000 image keeps its middle 2000×1000, starting at x 500.
					if (Androids.sharedState.getBackgroundPatternType().equals("12") || Androids.sharedState.getBackgroundPatternType().equals("0")) {
						
						//crop the custom image to the aspect ratio of the drawing area
						float sWidthOverHeight = (float)wallpaperService.background.getWidth() / (float)wallpaperService.background.getHeight() ;
						float dWidthOverHeight = (float)drawWidth / (float)drawHeight;
						float dHeightOverWidth = (float)drawHeight / (float)drawWidth;
						
						int cropX = (int)((wallpaperService.background.getWidth() - (wallpaperService.background.getHeight() / dHeightOverWidth)) / 2.0f);
						int cropY = (int)((wallpaperService.background.getHeight() - (wallpaperService.background.getWidth() / dWidthOverHeight)) / 2.0f);
						
						if (sWidthOverHeight > dWidthOverHeight) {
							wallpaperService.background = Bitmap.createBitmap(wallpaperService.background, cropX, 0, (int)(wallpaperService.background.getHeight() / dHeightOverWidth), wallpaperService.background.getHeight());
						}
						else {
							wallpaperService.background = Bitmap.createBitmap(wallpaperService.background, 0, cropY, wallpaperService.background.getWidth(), (int)(wallpaperService.background.getWidth() / dWidthOverHeight));
						}
					}
					
					
					// Falls back to lower-memory pixel formats when the full-colour allocation
					// fails.
					try {
						newBitmap = Bitmap
								.createBitmap(
										wallpaperService.background.getWidth(),
										wallpaperService.background.getHeight(),
										Bitmap.Config.ARGB_8888);
					} catch (Throwable t1) {
						try {
							newBitmap = Bitmap
									.createBitmap(
											wallpaperService.background.getWidth(),
											wallpaperService.background.getHeight(),
											Bitmap.Config.RGB_565);
						} catch (Throwable t2) {
							newBitmap = Bitmap
									.createBitmap(
											wallpaperService.background.getWidth(),
											wallpaperService.background.getHeight(),
											Bitmap.Config.ARGB_4444);
						}
					}
					
					Canvas newCanvas = new Canvas(newBitmap);
					
					// Built-in images are multiplied by the background colour; custom images are
					// multiplied by white, which leaves their colours unchanged.
					if (tinted) {
						colorFilter = new PorterDuffColorFilter(
								Integer.valueOf(Androids.sharedState.getBackgroundColour()),
								PorterDuff.Mode.MULTIPLY);
					} else {
						colorFilter = new PorterDuffColorFilter(
								Color.WHITE, PorterDuff.Mode.MULTIPLY);
					}
					
					paint.setColorFilter(colorFilter);
					paint.setDither(true);
					paint.setAntiAlias(true);
					// The shadow colour fills the copy first, so transparent parts of the source
					// show it.
					newCanvas.drawColor(Integer.valueOf(Androids.sharedState.getShadowColour()));
					newCanvas.drawBitmap(wallpaperService.background, 0, 0,
							paint);
					
					//scale the bitmap
					wallpaperService.background = Bitmap.createScaledBitmap(newBitmap,
							drawWidth, drawHeight, false);
					
					newBitmap.recycle();
					
				}
				
				
				else {
					//vertical gradient from black to the background colour
					LinearGradient backGradient = new LinearGradient(0, 
							drawHeight / 2 - 50, 0, 
							drawHeight, 
							Color.BLACK, Integer.valueOf(Androids.sharedState.getBackgroundColour()), 
							Shader.TileMode.CLAMP);
					
					// A local Paint, so the shared field's colour filter does not apply. The
					// gradient runs from 50 px above the vertical middle to the bottom; CLAMP
					// keeps black above it. Example: height 1920 gives black down to y 910.
					Paint paint = new Paint();
					paint.setDither(true);
					paint.setShader(backGradient);
					wallpaperService.background = Bitmap.createBitmap(drawWidth, drawHeight, Bitmap.Config.ARGB_8888);
					
					Canvas c = new Canvas(wallpaperService.background);
					c.drawRect(new Rect(0, 0, drawWidth, drawHeight), paint);
				}

				Androids.wallpaperDrawable = new BitmapDrawable(resources, wallpaperService.background);
					
				Androids.wallpaperDrawable.setDither(true);
				// Bounds set the drawn size to the draw area computed above.
				Androids.wallpaperDrawable.setBounds(0, 0, drawWidth, drawHeight);
				
				//free the memory used by loading the static bitmap
				wallpaperService.background = null;
				// Recentres motion scrolling on the new image.
				scrollProgress = 0.5f;
				
				
			//fallback in case the background does not load
			} catch (Throwable t) {
				t.printStackTrace();	
				// Any failure, including a missing image or running out of memory, switches
				// drawing to flat colour; only sharedState is changed here, not the stored
				// preference.
				Androids.sharedState.setBackgroundPatternType("1");
			}
		}
	}
	
	
	/**
	 * Decodes a raw image with the largest power-of-two sample size that keeps both sides at least
	 * screen size. Example: 4320×7680 on a 1080×1920 screen halves twice, giving inSampleSize 4
	 * and a 1080×1920 bitmap.
	 */
	private Bitmap decodeScaledResource(int resource) {

		int width = Androids.screenRect.width();
		int height = Androids.screenRect.height();

		int inSampleSize = 1;

		final BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, resource, options);

		int origWidth = options.outWidth;
		int origHeight = options.outHeight;

		//halve the sample size while the image stays at least as large as the screen
		while ((origWidth / 2) >= width && origHeight / 2 >= height) {
			origWidth = origWidth / 2;
			origHeight = origHeight / 2;
			inSampleSize = inSampleSize * 2;
		}

		// Fresh options, so the bounds-only flag from the first pass is not carried over.
		final BitmapFactory.Options options2 = new BitmapFactory.Options();
		options2.inSampleSize = inSampleSize;
		options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeResource(resources,
				resource, options2);
	}

	
	/**
	 * Full rebuild: reloads preferences into sharedState, rebuilds the background, resets wind and
	 * replaces all 100 flakes. The surface callbacks, onVisibilityChanged and RegenerateThread
	 * call it.
	 */
	final synchronized void initFlakes() {
		
		//if variables have not yet been established, initialise them
		if (resources == null) {
			resources = wallpaperService.getResources();
		}
		// Creates the shared Random on first use, before any flake needs it.
		if (Androids.random == null) {
			Androids.random = new Random();
		}
		
		//set the regenerating flag
		regenerating = true;
		
		//reload the sharedState with current preferences
		Androids.sharedState.loadPreferences(preferences);
		
		//and the background
		loadBackground();

		//so there is no jump in the scrolling
		savedScrollOffset = scrollOffset;
		
		// Wind starts at the scroll speed; drawFrame replaces it with the scroll-change value on
		// the next frame.
		Snowflake.wind = Androids.sharedState.getScrollSpeed();
		
		//set up the initial flakes
		int j = 0;
		// Exactly 100 slots are filled, the upper bound on the drawn flake count.
		while (j < 100) {
			wallpaperService.flakes[j] = new Snowflake(Androids.random, resources);
			j++;
		}
	}
	
	
	/**
	 * Ignores a switch to pattern "12", preset keys and any change while hidden; otherwise marks
	 * settings customised, writes presetPref "0", copies the changed key into sharedState and
	 * picks the lightest rebuild.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, final String key) {
		
		
		// Choosing pattern "12" triggers nothing here, whatever the engine's visibility.
		if (key.equals("backgroundPatternTypePref") && prefs.getString("backgroundPatternTypePref", "1").equals("12")) {
			//don't do anything for custom background
		}
		else if (visible) {
			// presetPref and randomizePref are ignored, and applyingPreset skips the per-key
			// handling below, so applying a preset does not reset presetPref to "0".
			if (key.equals("presetPref") || key.equals("randomizePref")) {
				//don't do anything for presets
			}
			else if (key.equals("regenerateResourcesFlag")) {
				//perform a complete regeneration of all resources
				handler.removeCallbacks(frameCallback);
				// The full rebuild runs on a worker thread; the queued frame is removed first and
				// RegenerateThread reposts it.
				new RegenerateThread(this).start();
			}
			else if (!LiveWallpaperSettings.applyingPreset) {
				//mark the settings as no longer matching a preset
				LiveWallpaperSettings.settingsCustomized = true;
				
				//set the preference
				Androids.sharedState.setPreset("0");
				
				// Committing presetPref notifies this listener again, and that call lands in the
				// ignored preset branch.
				preferencesEditor = prefs.edit();
				preferencesEditor.putString("presetPref", "0");
				preferencesEditor.commit();

				// The flags choose one follow-up: a background reload, or else in priority order
				// flake regeneration, motion update or appearance refresh.
				boolean reloadBackground = false;
				boolean regenerateFlakes = false;
				boolean updateFlakes = false;
				boolean refreshFlakes = false;

				if (key.equals("backgroundPatternTypePref")) {
					Androids.sharedState.setBackgroundPatternType(prefs.getString("backgroundPatternTypePref", "1"));
					reloadBackground = true;
				}
				
				if (key.equals("backgroundColourPref3Int")) {
					Androids.sharedState.setBackgroundColour(prefs.getInt("backgroundColourPref3Int", 0xFF3A28AB));
					// Custom images ("12", "0") are tinted with white, so only built-in
					// backgrounds reload on a colour change.
					if (!prefs.getString("backgroundPatternTypePref", "1").equals("12") && !prefs.getString("backgroundPatternTypePref", "1").equals("0"))
						reloadBackground = true;
				}
				
				if (key.equals("backgroundColourPref4")) {
					Androids.sharedState.setShadowColour(prefs.getString("backgroundColourPref4", "-12965717"));
					reloadBackground = true;
				}
				
				if (reloadBackground) {
					// inlineBackgroundReload chooses between rebuilding on this thread and on a
					// BackgroundReloadThread; both paths dismiss the progress dialog and repost
					// the frame.
					if (!Androids.inlineBackgroundReload) {
						handler.removeCallbacks(frameCallback);
						new BackgroundReloadThread(this).start();
					}
					else {
						loadBackground();
						if (LiveWallpaperSettings.progressDialog.isShowing()) {
							LiveWallpaperSettings.progressDialog.dismiss();
						}
						try {
							if (isVisible())
								visible = true;
							handler.post(frameCallback);
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
				}
				else { //flake options
					if (key.equals("snowflakesTypePref")) {
						Androids.sharedState.setSnowflakeType(prefs.getString("snowflakesTypePref", "1"));
						regenerateFlakes = true;
					}
					if (key.equals("flakesColourPref3Int")) {
						Androids.sharedState.setFlakeColour(prefs.getInt("flakesColourPref3Int", 0xFFFCF7FF));
						refreshFlakes = true;
					}
					if (key.equals("flakesAlphaPref")) {
						Androids.sharedState.setFlakeAlpha(prefs.getInt("flakesAlphaPref", 1));
						refreshFlakes = true;
					}
					if (key.equals("amountOfFlakesPref")) {
						// A count change needs no rebuild, since drawFrame reads getFlakeCount
						// every frame.
						Androids.sharedState.setFlakeCount(prefs.getInt("amountOfFlakesPref", 1));	
					}
					if (key.equals("sizeOfFlakesPref")) {
						Androids.sharedState.setFlakeSize(prefs.getInt("sizeOfFlakesPref", 1));
						regenerateFlakes = true;
					}
					if (key.equals("physicsTypePref")) {
						Androids.sharedState.setPhysicsType(prefs.getString("physicsTypePref", "1"));
						updateFlakes = true;
					}
					if (key.equals("speedOfFlakesPref")) {
						Androids.sharedState.setFlakeSpeed(prefs.getInt("speedOfFlakesPref", 1));
						updateFlakes = true;
					}
					if (key.equals("sparkleTypePref")) {
						Androids.sharedState.setSparkleType(prefs.getString("sparkleTypePref", "0"));
						refreshFlakes = true;
					}
					if (key.equals("sparkleSpeedPref")) {
						// Sparkle speed and intensity are stored one above the slider value, so a
						// slider at 0 becomes 1.
						Androids.sharedState.setSparkleSpeed(prefs.getInt("sparkleSpeedPref", 75) + 1);
						refreshFlakes = true;
					}
					if (key.equals("sparkleIntensityPref")) {
						Androids.sharedState.setSparkleIntensity(prefs.getInt("sparkleIntensityPref", 75) + 1);
						refreshFlakes = true;
					}			
					// Only the heaviest chosen rebuild runs; its thread restarts the frame loop if
					// the engine is visible.
					if (regenerateFlakes) {
						handler.removeCallbacks(frameCallback);
						new FlakesRegenerateThread(this).start();
					}
					else if (updateFlakes){
						handler.removeCallbacks(frameCallback);
						new FlakesUpdateThread(this).start();
					}
					else if (refreshFlakes){
						handler.removeCallbacks(frameCallback);
						new FlakesRefreshThread(this).start();
					}
					
					// Scroll settings apply directly, without stopping the frame loop.
					if (key.equals("scrollTypePref")) {
						Androids.sharedState.setScrollType(prefs.getString("scrollTypePref", "1"));
						
						//if in preview, manually set the value
						if (isPreview()) {
							scrollOffset = 0.5f;
						}
						
						// Matching savedScrollOffset to scrollOffset keeps the next frame from
						// turning the type switch into a wind jump.
						savedScrollOffset = scrollOffset;
					}
					if (key.equals("scrollSpeedPref")) {
						Androids.sharedState.setScrollSpeed(prefs.getInt("scrollSpeedPref", 75));
						
						// Wind is reset to the raw speed; drawFrame overwrites it on the next
						// frame.
						Snowflake.wind = Androids.sharedState.getScrollSpeed();
					}
					if (key.equals("otherRefreshRatePref")) {
						// Stored as slider value plus one and used by drawFrame as the target
						// milliseconds per frame. Example: slider 64 gives 65 ms.
						Androids.sharedState.setRefreshRate(prefs.getInt("otherRefreshRatePref", 30) + 1);
					}

				}
			}
		}

	}
	
	
}
