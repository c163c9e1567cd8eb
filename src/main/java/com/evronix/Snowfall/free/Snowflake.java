/*
 * Models one animated sprite: it picks and pre-transforms a bitmap, picks a start position and
 * velocity, picks colour animation settings, and then on each step advances colour and position
 * and draws itself. Every choice is driven by settings read from Androids.sharedState and by the
 * screen size in Androids.screenRect. The constructor must run loadBitmap before randomizeMotion,
 * because the motion code reads bounds, the sprite size that loadBitmap sets. Each updateAndDraw
 * call advances the state by one step and draws once, so one call is one animation frame. The
 * static style and wind fields are shared by every instance.
 */
package com.evronix.Snowfall.free;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.FloatMath;

import java.util.Random;

public class Snowflake {
    /**
     * Static, so each randomizeAppearance call overwrites the colour mode for every flake, and
     * updateAndDraw in all instances follows the most recent value.
     */
    private static int style = 3;
    private Paint paint = new Paint();
    private Paint secondPaint = new Paint();
    private Paint thirdPaint = new Paint();
    /**
     * Animation angle in radians and the amount added to it on each updateAndDraw call; the colour
     * and alpha formulas take its cosine.
     */
    private float phase, phaseStep;
    /**
     * Midpoints that the animated channels swing around; the swing runs from center - amp to
     * center + amp as cos(phase) goes from -1 to 1.
     */
    private float alphaCenter, redCenter, greenCenter, blueCenter;
    /**
     * alphaRange and alphaMid drive the alpha-only modes 1 and 2, while the *Amp fields drive the
     * RGBA modes; randomColor also overwrites alphaRange with the raw sparkle intensity.
     */
    private float alphaRange, alphaMid, alphaAmp, redAmp, greenAmp, blueAmp;
    private int baseColor, baseRed, baseGreen, baseBlue;
    private int randomRed, randomGreen, randomBlue;
    private int secondColor, thirdColor;
    /**
     * drift is a constant sideways speed for the drift-left and drift-right modes; sway is
     * recomputed each frame from the flake's height on screen.
     */
    private float drift, sway;

    /**
     * Per-flake opacity picked in randomizeAppearance; randomColor and the flood modes pack it
     * into every colour they build.
     */
    private int alpha;

    /**
     * Scaled, possibly rotated copy of the chosen drawable, reduced to its alpha channel so that
     * the paint colour tints it.
     */
    private Bitmap sprite;
    private float scale;
    private float posX, posY;
    private float velX, velY;
    /**
     * Static and package-visible, so one value pushes all flakes; most motion modes add it to velX
     * on every frame, so it builds up over frames instead of acting as a fixed offset.
     */
    static float wind;

    float accel;            // Snowflake acceleration
    float jitter;
    /**
     * Width and height of the transformed sprite, used as the off-screen margin when placing and
     * wrapping flakes.
     */
    private Point bounds;

    /**
     * Order matters: loadBitmap sets bounds, which randomizeMotion needs for its position ranges;
     * randomizeAppearance runs last and needs neither.
     */
    Snowflake(Random r, Resources res) {
        loadBitmap(r, res);
        randomizeMotion(r);
        randomizeAppearance(r);
    }

    /**
     * Sets up the colour mode for this flake from the sparkle-type setting; a value outside 0 to 6
     * leaves the paint as it was, and updateAndDraw then changes no colour.
     */
    public void randomizeAppearance(Random r) {
        // Integer.parseInt throws NumberFormatException if the stored sparkle type is not a
        // decimal integer.
        style = Integer.parseInt(Androids.sharedState.getSparkleType());

        if (style == 0) {
        	// Even
            paint.setColor(Integer.parseInt(Androids.sharedState.getFlakeColour()));
            // Scales the alpha setting by a random factor from 0.7 up to 1, e.g. a setting of 200
            // gives a value from 140 to 200, so flakes differ slightly in opacity.
            alpha = (int) (Androids.sharedState.getFlakeAlpha() * (0.7f + r.nextFloat() * 0.3f));

            paint.setAlpha(alpha);
        } else if (style == 1) {
        	// Sine wave
            paint.setColor(Integer.parseInt(Androids.sharedState.getFlakeColour()));
            alpha = (int) (Androids.sharedState.getFlakeAlpha() * (0.7f + r.nextFloat() * 0.3f));

            // A random start angle from 0 to 2π puts the flakes out of step so they do not all
            // pulse together.
            phase = (float) (r.nextDouble() * 6.2832f);
            phaseStep = Androids.sharedState.getSparkleSpeed();
            // alpha / 2 is integer division; with alpha 201 and intensity 1 this gives range 100
            // and mid 101, so cos(phase) moves the drawn alpha between 1 and 201 and never above
            // alpha.
            alphaRange = Androids.sharedState.getSparkleIntensity() * (alpha / 2);
            // Mode 1 sets no alpha here; updateAndDraw sets it on every frame from alphaMid and
            // alphaRange.
            alphaMid = alpha - alphaRange;
        } else if (style == 2) {
        	// Blink
            paint.setColor(Integer.parseInt(Androids.sharedState.getFlakeColour()));
            alpha = (int) (Androids.sharedState.getFlakeAlpha() * (0.7f + r.nextFloat() * 0.3f));

            // Blink keeps phase within 0 to π, so it starts at a random point of a single
            // half-wave.
            phase = (float) (r.nextDouble() * 3.1416f);
            // Half the step of mode 1, because each blink only covers half a cosine wave before it
            // restarts.
            phaseStep = Androids.sharedState.getSparkleSpeed() * 0.5f;
            // Same amplitude rule as mode 1, so the blink fades from alpha down toward alpha minus
            // twice the range.
            alphaRange = Androids.sharedState.getSparkleIntensity() * (alpha / 2);
            alphaMid = alpha - alphaRange;
        } else if (style == 3) {
        	// RGBA full
            paint.setColor(Integer.parseInt(Androids.sharedState.getFlakeColour()));
            alpha = (int) (Androids.sharedState.getFlakeAlpha() * (0.7f + r.nextFloat() * 0.3f));

            paint.setAlpha(alpha);

            phase = (float) (r.nextDouble() * 6.2832f);
            phaseStep = Androids.sharedState.getSparkleSpeed();

            // Each center is the midpoint between the channel and 255 and uses integer division,
            // e.g. red 100 gives (255 + 100) / 2 = 177; alpha is read after setAlpha, so it uses
            // the random alpha.
            alphaCenter = (255 + (paint.getColor() >> 24 & 255)) / 2;
            redCenter = (255 + (paint.getColor() >> 16 & 255)) / 2;
            greenCenter = (255 + (paint.getColor() >> 8 & 255)) / 2;
            blueCenter = (255 + (paint.getColor() & 255)) / 2;

            // Amp is intensity times the gap from the channel to its center; red 100 with
            // intensity 1 gives 77, so the channel swings from 100 at cos = -1 to 254 at cos = 1,
            // between the base colour and near white.
            alphaAmp = Androids.sharedState.getSparkleIntensity() * (alphaCenter - (paint.getColor() >> 24 & 255));
            redAmp = Androids.sharedState.getSparkleIntensity() * (redCenter - (paint.getColor() >> 16 & 255));
            greenAmp = Androids.sharedState.getSparkleIntensity() * (greenCenter - (paint.getColor() >> 8 & 255));
            blueAmp = Androids.sharedState.getSparkleIntensity() * (blueCenter - (paint.getColor() & 255));
        } else if (style == 4) {
        	// RGBA full blink
            paint.setColor(Integer.parseInt(Androids.sharedState.getFlakeColour()));
            alpha = (int) (Androids.sharedState.getFlakeAlpha() * (0.7f + r.nextFloat() * 0.3f));

            paint.setAlpha(alpha);

            // Like mode 2, this keeps phase within 0 to π for a one-way fade that restarts.
            phase = (float) (r.nextDouble() * 3.1416f);
            phaseStep = Androids.sharedState.getSparkleSpeed() * 0.5f;

            alphaCenter = (255 + (paint.getColor() >> 24 & 255)) / 2;
            redCenter = (255 + (paint.getColor() >> 16 & 255)) / 2;
            greenCenter = (255 + (paint.getColor() >> 8 & 255)) / 2;
            blueCenter = (255 + (paint.getColor() & 255)) / 2;

            alphaAmp = Androids.sharedState.getSparkleIntensity() * (alphaCenter - (paint.getColor() >> 24 & 255));
            redAmp = Androids.sharedState.getSparkleIntensity() * (redCenter - (paint.getColor() >> 16 & 255));
            greenAmp = Androids.sharedState.getSparkleIntensity() * (greenCenter - (paint.getColor() >> 8 & 255));
            blueAmp = Androids.sharedState.getSparkleIntensity() * (blueCenter - (paint.getColor() & 255));
        } else if (style == 5) {
        	// Flood fade
            paint.setColor(randomColor(r));
            alpha = (int) (Androids.sharedState.getFlakeAlpha() * (0.7f + r.nextFloat() * 0.3f));

            paint.setAlpha(alpha);

            phase = (float) (r.nextDouble() * 6.2832f);
            phaseStep = Androids.sharedState.getSparkleSpeed();

            // A second random colour near the base colour; the flake fades between it and its own
            // colour.
            secondColor = randomColor(r);
            secondPaint.setColor(secondColor);

            // Integer midpoint of the two colours per channel; with red 40 in paint and 200 in
            // secondPaint, center is 120.
            redCenter = ((secondPaint.getColor() >> 16 & 255) + (paint.getColor() >> 16 & 255)) / 2;
            greenCenter = ((secondPaint.getColor() >> 8 & 255) + (paint.getColor() >> 8 & 255)) / 2;
            blueCenter = ((secondPaint.getColor() & 255) + (paint.getColor() & 255)) / 2;

            // Amp is center minus the first colour, so with the numbers above amp is 80 and red
            // runs from 40 at cos = -1 to 200 at cos = 1.
            redAmp = redCenter - (paint.getColor() >> 16 & 255);
            greenAmp = greenCenter - (paint.getColor() >> 8 & 255);
            blueAmp = blueCenter - (paint.getColor() & 255);
        } else if (style == 6) {
        	// Flood full
            paint.setColor(randomColor(r));
            alpha = (int) (Androids.sharedState.getFlakeAlpha() * (0.7f + r.nextFloat() * 0.3f));

            paint.setAlpha(alpha);

            // Mode 6 keeps phase within 0 to π; updateAndDraw picks a new pair of colours each
            // time it passes π.
            phase = (float) (r.nextDouble() * 3.1416f);
            phaseStep = Androids.sharedState.getSparkleSpeed() * 0.5f;

            secondColor = randomColor(r);
            secondPaint.setColor(secondColor);

            redCenter = ((secondPaint.getColor() >> 16 & 255) + (paint.getColor() >> 16 & 255)) / 2;
            greenCenter = ((secondPaint.getColor() >> 8 & 255) + (paint.getColor() >> 8 & 255)) / 2;
            blueCenter = ((secondPaint.getColor() & 255) + (paint.getColor() & 255)) / 2;

            redAmp = redCenter - (paint.getColor() >> 16 & 255);
            greenAmp = greenCenter - (paint.getColor() >> 8 & 255);
            blueAmp = blueCenter - (paint.getColor() & 255);
        }
    }

    /**
     * Picks a random colour around the base colour: each channel is raised by up to intensity
     * times its headroom to 255 and lowered by up to intensity times its own value, using two
     * separate random draws.
     */
    private int randomColor(Random r) {
        baseColor = Integer.parseInt(Androids.sharedState.getFlakeColour());
        // Writes the raw sparkle intensity into the shared alphaRange field; the modes that call
        // this method do not read alphaRange afterwards.
        alphaRange = Androids.sharedState.getSparkleIntensity();

        baseRed = (baseColor >> 16 & 255);
        baseGreen = (baseColor >> 8 & 255);
        baseBlue = (baseColor & 255);

        // For base red 200, intensity 1 and draws of 0.5 and 0.5: 200 + (int) 27.5 - (int) 100 =
        // 127; with intensity from 0 to 1 the result stays within 0 to 255.
        randomRed = baseRed + (int) (alphaRange * (r.nextFloat() * (255 - baseRed))) - (int) (alphaRange * (r.nextFloat() * (baseRed)));
        randomGreen = baseGreen + (int) (alphaRange * (r.nextFloat() * (255 - baseGreen))) - (int) (alphaRange * (r.nextFloat() * (baseGreen)));
        randomBlue = baseBlue + (int) (alphaRange * (r.nextFloat() * (255 - baseBlue))) - (int) (alphaRange * (r.nextFloat() * (baseBlue)));

        // Uses the current alpha field, so a caller that needs another opacity has to set it
        // afterwards.
        return Color.argb(alpha, randomRed, randomGreen, randomBlue);
    }

    /**
     * Chooses a start position and speed for the current physics type; bounds must already be set.
     * Fields that a branch does not assign (drift, accel, angle and the swings) keep their earlier
     * values.
     */
    public void randomizeMotion(Random r) {
        // Random position from -bounds to screen size plus bounds on each axis, so a flake may
        // start just off screen; Random.nextInt throws unless its argument is positive.
        posY = r.nextInt(Androids.screenRect.height() + bounds.y * 2) - bounds.y;
        posX = r.nextInt(Androids.screenRect.width() + bounds.x * 2) - bounds.x;
        // Zeroed here so that only the sine-wave branch below leaves a swing in place.
        verticalSwing = horizontalSwing = 0;

        if (Androids.sharedState.getPhysicsType() == 1) { //normal motion
            // Falling speed from 4 up to 9 and sideways speed from -0.5 up to 0.5.
            velY = 4 + (r.nextFloat() * 5);
            velX = r.nextFloat() * 1 - 0.5f;
        } else if (Androids.sharedState.getPhysicsType() == 2) { //rise
            velY = 2 + r.nextFloat() * 5;
            // Scales whatever velX already holds; on a new flake that is 0, and on a re-roll it is
            // the previous velocity damped by a quarter.
            velX *= 0.75f;
        } else if (Androids.sharedState.getPhysicsType() == 3) { //drift left
            velY = 2 + r.nextFloat() * 5;
            velX *= 0.75f;
            // Constant leftward speed from -3 to -5; the drift-right branch mirrors it with a
            // positive value.
            drift = -(3 + (r.nextFloat() * 2));
        } else if (Androids.sharedState.getPhysicsType() == 4) { //drift right
            velY = 2 + r.nextFloat() * 5;
            velX *= 0.75f;
            drift = 3 + (r.nextFloat() * 2);
        } else if (Androids.sharedState.getPhysicsType() == 5) { // gravity down-up
            // Fixed pull that is never changed afterwards, since updateAndDraw has no branch for
            // this mode.
            accel = 0.1f;

            // Starts the flake fully on screen: x from 0 to width minus sprite width, which must
            // be positive.
            posX = r.nextInt(Androids.screenRect.width() - bounds.x);
            // Multiples of 3 from 0 up to about three quarters of the height, e.g. height 800
            // gives nextInt(200) * 3, at most 597.
            posY = (r.nextInt(Androids.screenRect.height() / 4) * 3);
            velY = 0;
            velX = r.nextFloat() * 10 - 5;
        } else if (Androids.sharedState.getPhysicsType() == 6) { //drift full
            // Both axes from -5 up to 5, so a flake may move up, down or sideways at a constant
            // speed.
            velY = r.nextFloat() * 10 - 5;
            velX = r.nextFloat() * 10 - 5;
        } else if (Androids.sharedState.getPhysicsType() == 7) { //gravity up
            accel = 0.1f;

            // Upward launch speed from 5 to 10, which the accel of 0.1 then wears down each frame.
            velY = 5 + r.nextFloat() * 5;
            velX = r.nextFloat() * 4 - 2;
        } else if (Androids.sharedState.getPhysicsType() == 11) { // sine waves
            // Angle from 0 to 2π; the swing offsets in updateAndDraw use sin(angle) and cos(2 *
            // angle).
            angle = (float) (r.nextDouble() * 3.1416f * 2); // Choose a random starting position along the curve.
            verticalSwing = 50f + (r.nextFloat() * 50f);
            horizontalSwing = 50f + (r.nextFloat() * 75f);
            // The swings grow with the speed setting; with speed 1, vertical ends up 25 to 50
            // pixels and horizontal 75 to 187.5.
            verticalSwing *= (0.25f * (Androids.sharedState.getFlakeSpeed() + 1f));
            horizontalSwing *= (0.75f * (Androids.sharedState.getFlakeSpeed() + 1f));
            // Radians added per frame before the speed factor; at 0.01 a full turn takes about 628
            // frames at speed 1.
            angularSpeed = 0.01f + (r.nextFloat() * 0.01f); // Set the speed at which we'll move along the curve.
            velX *= 0.5f;
            // Slow fall from 1 up to 2, which updateAndDraw later keeps near the 1 to 2 band.
            velY = 0.0f + (r.nextFloat() * 1) + 1.0f;
        }
    }

    /**
     * State for the sine-wave motion mode, set in randomizeMotion and advanced in updateAndDraw.
     */
    float angle, angularSpeed, horizontalSwing, verticalSwing;
    float baseSpeed, baseOffset;
    /**
     * Runs one frame: first updates the paint from the static style, then moves the flake by the
     * current physics type, wraps it at the screen edges and draws the sprite once. spawnOffset
     * only shifts the drawn x; it is never stored in posX, so the edge tests ignore it.
     */
    public void updateAndDraw(Canvas c, Random r, Resources res, float spawnOffset) {
        // Appearance stuff
        if (style == 1) {
        	// Sine wave
            phase += phaseStep;
            // With mid 101 and range 100, phase 0 gives alpha 201 and phase π gives 1; the cast
            // truncates toward zero.
            paint.setAlpha((int) (alphaMid + alphaRange * FloatMath.cos(phase)));
        } else if (style == 2) {
        	// Blink
            phase += phaseStep;
            // Resets to 0 once phase passes π, so alpha fades from its peak down to its low and
            // then jumps back to the peak.
            if (phase > 3.1416f) phase = 0;
            paint.setAlpha((int) (alphaMid + alphaRange * FloatMath.cos(phase)));
        } else if (style == 3) {
        	// Full RGBA
            phase += phaseStep;

            // Every channel, including alpha, follows the same cosine, so the whole colour pulses
            // between its base and near white.
            paint.setColor(Color.argb(
                    (int) (alphaCenter + alphaAmp * FloatMath.cos(phase)),
                    (int) (redCenter + redAmp * FloatMath.cos(phase)),
                    (int) (greenCenter + greenAmp * FloatMath.cos(phase)),
                    (int) (blueCenter + blueAmp * FloatMath.cos(phase))));
        } else if (style == 4) {
        	// Full RGBA Blink
            phase += phaseStep;
            // The blink reset makes the colour sweep one way, from center + amp to center - amp,
            // and then snap back.
            if (phase > 3.1416f) phase = 0;

            paint.setColor(Color.argb(
                    (int) (alphaCenter + alphaAmp * FloatMath.cos(phase)),
                    (int) (redCenter + redAmp * FloatMath.cos(phase)),
                    (int) (greenCenter + greenAmp * FloatMath.cos(phase)),
                    (int) (blueCenter + blueAmp * FloatMath.cos(phase))));
        } else if (style == 5) {
        	// Flood
            phase += phaseStep;

            // At the end of each full cycle a new target colour is picked, so the fade keeps
            // moving to new colours.
            if (phase > 6.2832f) {
                phase = 0;

                secondColor = randomColor(r);
                secondPaint.setColor(secondColor);

                // Centers are taken between the current paint colour, which near phase 2π is close
                // to the start of the cycle that ended, and the new target; the float cast keeps
                // half values.
                redCenter = ((float) (paint.getColor() >> 16 & 255) + (secondPaint.getColor() >> 16 & 255)) / 2;
                greenCenter = ((float) (paint.getColor() >> 8 & 255) + (secondPaint.getColor() >> 8 & 255)) / 2;
                blueCenter = ((float) (paint.getColor() & 255) + (secondPaint.getColor() & 255)) / 2;

                // Amp is now center minus the target, so cos = 1 at phase 0 gives the current
                // colour and cos = -1 at π gives the target; the fade goes out to it and back by
                // 2π.
                redAmp = (redCenter - (secondPaint.getColor() >> 16 & 255));
                greenAmp = (greenCenter - (secondPaint.getColor() >> 8 & 255));
                blueAmp = (blueCenter - (secondPaint.getColor() & 255));
            }

            // Alpha stays at the flake's fixed value; only RGB are animated here.
            paint.setColor(Color.argb(
                    alpha,
                    (int) (redCenter + redAmp * FloatMath.cos(phase)),
                    (int) (greenCenter + greenAmp * FloatMath.cos(phase)),
                    (int) (blueCenter + blueAmp * FloatMath.cos(phase))));
        } else if (style == 6) {
            phase += phaseStep;
            // Past π a new pair of colours replaces the old one, so the flake jumps to a fresh
            // fade.
            if (phase > 3.1416f) {
                phase = 0;

                secondColor = randomColor(r);
                secondPaint.setColor(secondColor);
                thirdColor = randomColor(r);
                thirdPaint.setColor(thirdColor);

                // Midpoint of the two new colours; this pair does not depend on the current paint
                // colour.
                redCenter = (float) ((thirdPaint.getColor() >> 16 & 255) + (secondPaint.getColor() >> 16 & 255)) / 2;
                greenCenter = (float) ((thirdPaint.getColor() >> 8 & 255) + (secondPaint.getColor() >> 8 & 255)) / 2;
                blueCenter = (float) ((thirdPaint.getColor() & 255) + (secondPaint.getColor() & 255)) / 2;

                // Amp is center minus the second colour, so phase 0 shows the third colour and
                // phase π shows the second.
                redAmp = (redCenter - (secondPaint.getColor() >> 16 & 255));
                greenAmp = (greenCenter - (secondPaint.getColor() >> 8 & 255));
                blueAmp = (blueCenter - (secondPaint.getColor() & 255));
            }

            paint.setColor(Color.argb(
                    alpha,
                    (int) (redCenter + redAmp * FloatMath.cos(phase)),
                    (int) (greenCenter + greenAmp * FloatMath.cos(phase)),
                    (int) (blueCenter + blueAmp * FloatMath.cos(phase))));
        }

        // Motion type stuff
        if (Androids.sharedState.getPhysicsType() == 1) { //normal motion
            // Random push from -0.2 up to 0.2 on each frame.
            accel = r.nextFloat() * 0.4f - 0.2f;

            // These two guards stop the push from taking velY further above 5 or below 1; a value
            // already outside that band is left as it is and only the push back toward it is
            // allowed.
            if (velY > 5 && accel > 0) accel = 0;
            if (velY < 1 && accel < 0) accel = 0;

            velY += accel;
            // Random walk on the sideways speed, at most 0.2 either way per frame.
            velX += (r.nextFloat() - 0.5f) * 0.4f;

            // Damps only larger speeds, so small drift is untouched while the speed shrinks by 4%
            // per frame beyond 2.
            if (Math.abs(velX) > 2) velX *= 0.96f;
            velX += wind;

            // The speed setting scales movement but not the random velocity changes, so it speeds
            // up the path without changing its shape.
            posY += velY * Androids.sharedState.getFlakeSpeed();
            posX += velX * Androids.sharedState.getFlakeSpeed();

            // Horizontal wrap: leaving one side puts the flake just outside the other, with the
            // sprite width as margin.
            if (posX > Androids.screenRect.width()) posX = -bounds.x;
            if (posX < -bounds.x) posX = Androids.screenRect.width();
            if (posY < -bounds.y) posY = Androids.screenRect.height();

            // A flake that falls past the bottom restarts just above the top with a new fall speed
            // from 4 to 8 and 30% less sideways speed.
            if (posY > Androids.screenRect.height()) {
                posY = -bounds.y;
                velX *= 0.7f;
                velY = 4 + r.nextFloat() * 4;
            }

            // Drawn with the animated paint; as the sprite holds only alpha, the paint colour
            // gives the flake its colour.
            c.drawBitmap(sprite, posX + spawnOffset, posY, paint);
        } else if (Androids.sharedState.getPhysicsType() == 2) { //rise
            accel = r.nextFloat() * 0.4f - 0.2f;

            if (velY > 5 && accel > 0) accel = 0;
            if (velY < 1 && accel < 0) accel = 0;

            velY += accel;
            velX += (r.nextFloat() - 0.5f) * 0.45f;

            if (Math.abs(velX) > 3) velX *= 0.97f;
            velX += wind;

            // Rising mode subtracts velY, so flakes move up and mostly use the top-edge wrap
            // below.
            posY -= velY * Androids.sharedState.getFlakeSpeed();
            posX += velX * Androids.sharedState.getFlakeSpeed();

            if (posX > Androids.screenRect.width()) posX = -bounds.x;
            if (posX < -bounds.x) posX = Androids.screenRect.width();
            if (posY < -bounds.y) posY = Androids.screenRect.height();

            // Reached only when wind or a wrap carries the flake below the screen, as the normal
            // motion here is upward.
            if (posY > Androids.screenRect.height()) {
                posY = -bounds.y;
                velX *= 0.75f;
                velY = 4 + r.nextFloat() * 4;
            }

            c.drawBitmap(sprite, posX + spawnOffset, posY, paint);
        } else if (Androids.sharedState.getPhysicsType() == 3) { //drift left
            // Push range is half the normal-motion one, from -0.1 up to 0.1.
            accel = r.nextFloat() * 0.2f - 0.1f;

            if (velY > 5 && accel > 0) accel = 0;
            if (velY < 1 && accel < 0) accel = 0;

            velY += accel;
            velX += (r.nextFloat() - 0.5f) * 0.25f;

            if (Math.abs(velX) > 3) velX *= 0.97f;
            velX += wind;

            // Grows from 0 at the top to the full drift at the bottom, e.g. drift -4 at half
            // height gives sway -2.
            sway = posY / Androids.screenRect.height() * drift;

            // Drift is added on every frame on top of sway, so with drift -4 at half height the
            // sideways step is velX - 6 times the speed setting.
            posX += (velX + sway + drift) * Androids.sharedState.getFlakeSpeed();
            posY += velY * Androids.sharedState.getFlakeSpeed();

            if (posX > Androids.screenRect.width()) posX = -bounds.x;
            if (posX < -bounds.x) posX = Androids.screenRect.width();
            if (posY < -bounds.y) posY = Androids.screenRect.height();

            if (posY > Androids.screenRect.height()) {
                posY = -bounds.y;
                // Halving velX on each respawn keeps the random sideways speed from building up
                // between passes.
                velX *= 0.5f;
                velY = 4 + r.nextFloat() * 5;
            }

            c.drawBitmap(sprite, posX + spawnOffset, posY, paint);
        } else if (Androids.sharedState.getPhysicsType() == 4) { //drift right
            accel = r.nextFloat() * 0.2f - 0.1f;

            if (velY > 5 && accel > 0) accel = 0;
            if (velY < 1 && accel < 0) accel = 0;

            velY += accel;
            velX += (r.nextFloat() - 0.5f) * 0.25f;

            if (Math.abs(velX) > 3) velX *= 0.97f;
            velX += wind;

            sway = posY / Androids.screenRect.height() * drift;

            posX += (velX + sway + drift) * Androids.sharedState.getFlakeSpeed();
            posY += velY * Androids.sharedState.getFlakeSpeed();

            if (posX > Androids.screenRect.width()) posX = -bounds.x;
            if (posX < -bounds.x) posX = Androids.screenRect.width();
            if (posY < -bounds.y) posY = Androids.screenRect.height();

            if (posY > Androids.screenRect.height()) {
                posY = -bounds.y;
                velX *= 0.5f;
                velY = 4 + r.nextFloat() * 5;
            }

            c.drawBitmap(sprite, posX + spawnOffset, posY, paint);
        } else if (Androids.sharedState.getPhysicsType() == 6) { //drift full
            // Drift-full mode keeps the velocity from randomizeMotion unchanged and ignores wind.
            posX += velX * Androids.sharedState.getFlakeSpeed();
            posY += velY * Androids.sharedState.getFlakeSpeed();

            if (posX > Androids.screenRect.width()) posX = -bounds.x;
            if (posX < -bounds.x) posX = Androids.screenRect.width();
            // velY may be negative here, so flakes can leave at the top and come back at the
            // bottom.
            if (posY < -bounds.y) posY = Androids.screenRect.height();

            if (posY > Androids.screenRect.height()) {
                posY = -bounds.y;
            }

            c.drawBitmap(sprite, posX + spawnOffset, posY, paint);
        } else if (Androids.sharedState.getPhysicsType() == 7) { //gravity up
            // Subtracting accel each frame slows the rise and then turns it into a fall, as posY
            // is reduced by velY.
            velY -= accel;
            // When the fall passes -0.5 times the speed setting, a new launch from 10 up to 10 + 5
            // times speed is given; from velY 10 with accel 0.1 this takes about 105 frames.
            if (velY < -0.5f * Androids.sharedState.getFlakeSpeed()) velY = 10 + r.nextFloat() * 5 * Androids.sharedState.getFlakeSpeed();
            velX += (r.nextFloat() - 0.5f) * 0.5f;

            if (Math.abs(velX) > 3) velX *= 0.97f;
            velX += wind;

            posX += velX * Androids.sharedState.getFlakeSpeed();
            posY -= velY * Androids.sharedState.getFlakeSpeed();

            if (posX > Androids.screenRect.width()) posX = -bounds.x;
            if (posX < -bounds.x) posX = Androids.screenRect.width();
            if (posY < -bounds.y) posY = Androids.screenRect.height();

            if (posY > Androids.screenRect.height()) {
                posY = -bounds.y;
            }

            c.drawBitmap(sprite, posX + spawnOffset, posY, paint);
        } else if (Androids.sharedState.getPhysicsType() == 11) { // sine waves
            // A smaller push, from -0.05 up to 0.05, and a 1 to 2 band keep the base fall slow so
            // that the swing offsets stay visible.
            accel = r.nextFloat() * 0.1f - 0.05f;

            if (velY > 2 && accel > 0) accel = 0;
            if (velY < 1 && accel < 0) accel = 0;

            velY += accel;
            velX += (r.nextFloat() - 0.5f) * 0.25f;

            if (Math.abs(velX) > 2) velX *= 0.97f;
            velX += wind;

            // The speed setting also speeds the motion along the curve, not only the straight
            // motion.
            angle += angularSpeed * Androids.sharedState.getFlakeSpeed();

            posY += velY * Androids.sharedState.getFlakeSpeed();
            posX += velX * Androids.sharedState.getFlakeSpeed();

            // Edge tests shift by the same swing offset as the draw, so wrapping depends on where
            // the flake is drawn: the drawn x passes the width, or falls below -bounds.x.
            if (posX > Androids.screenRect.width() - (FloatMath.sin(angle) * horizontalSwing)) posX = 0 - bounds.x - (FloatMath.sin(angle) * horizontalSwing);
            if (posX < -bounds.x - (FloatMath.sin(angle) * horizontalSwing)) posX = Androids.screenRect.width() - (FloatMath.sin(angle) * horizontalSwing);
            if (posY < -bounds.y - (FloatMath.cos(angle * 2) * verticalSwing)) posY = Androids.screenRect.height() - (FloatMath.cos(angle * 2) * verticalSwing);

            // At the respawn the drawn y becomes -bounds.y, just above the screen, whatever the
            // vertical offset is at that moment.
            if (posY > Androids.screenRect.height() - (FloatMath.cos(angle * 2) * verticalSwing)) {
                posY = -bounds.y - (FloatMath.cos(angle * 2) * verticalSwing);
                velX *= 0.5f;
                velY = 1 + r.nextFloat() * 1;
            }

            // x adds sin(angle) * horizontalSwing and y adds cos(2 * angle) * verticalSwing; since
            // cos 2a = 1 - 2 sin² a, the offset moves back and forth along a parabolic arc.
            c.drawBitmap(
                    sprite,
                    posX + spawnOffset + (FloatMath.sin(angle) * horizontalSwing),
                    posY + (FloatMath.cos(angle * 2) * verticalSwing),
                    paint);
        }
    }

    
    public void loadBitmap(Random r, Resources res) {
    	// Base size plus up to 0.5 of random growth, then scaled by the size factor and halved;
    	// size 1, a draw of 0.2 and factor 1 give 0.6.
    	scale = Androids.sharedState.getFlakeSize() + r.nextFloat() * 0.5f;
        scale = scale * Androids.sharedState.getSizeScale() * 0.5f;

        boolean shouldJitter = false;
        boolean shouldRotate = false;
        // A null result keeps the default bitmap; a non-null array must not be empty, because
        // nextInt(0) throws.
        String[] dropStyles = ListPreferenceMultiSelect.parseStoredValue(Androids.sharedState.getSnowflakeType());

        Bitmap flakeBitmap;
        // Default in case of no icon preferences
        flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.android06);

        // An icon style not matched below also keeps the default bitmap with no rotation or
        // jitter.
        if (dropStyles != null) {
	        // Choose one of the selected icon styles
	        String iconStyle = dropStyles[r.nextInt(dropStyles.length)];
	
	        // Each branch draws the bitmap, optionally adjusts scale first, and sets whether the
	        // sprite gets a random stretch or rotation.
	        if (iconStyle.equals("6")) {
	        	// Minimal
	            switch (r.nextInt(6)) {
		            case 0:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.android01);
		                shouldJitter = false; shouldRotate = false;
		                break;
		            case 1:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.android02);
		                shouldJitter = false; shouldRotate = false;
		                break;
		            case 2:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.android03);
		                shouldJitter = false; shouldRotate = false;
		                break;
		            case 3:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.android04);
		                shouldJitter = false; shouldRotate = false;
		                break;
		            case 4:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.android05);
		                shouldJitter = false; shouldRotate = false;
		                break;
		            case 5:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.android06);
		                shouldJitter = false; shouldRotate = false;
		                break;
	            }
	        } else if (iconStyle.equals("4")) {
	        	// Stars
	            switch (r.nextInt(4)) {
		            case 0:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.star01);
		                shouldJitter = false; shouldRotate = true;
		                break;
		            case 1:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.star02);
		                shouldJitter = false; shouldRotate = true;
		                break;
		            case 2:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.star03);
		                shouldJitter = false; shouldRotate = true;
		                break;
		            case 3:
		                // Reuses star01, so star01 comes up for two of the four draws.
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.star01);
		                shouldJitter = false; shouldRotate = true;
		                break;
	            }
	        } else if (iconStyle.equals("1")) {
	        	// Simple
	            scale *= 0.75f;
	            // Simple flakes are drawn at 75% of the base scale; the holiday set is enlarged by
	            // 25%.
	            switch (r.nextInt(6)) {
		            case 0:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.flake01);
		                shouldJitter = false; shouldRotate = true;
		                break;
		            case 1:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.flake02);
		                shouldJitter = false; shouldRotate = true;
		                break;
		            case 2:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.flake03);
		                shouldJitter = false; shouldRotate = true;
		                break;
		            case 3:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.flake04);
		                shouldJitter = false; shouldRotate = true;
		                break;
		            case 4:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.flake05);
		                shouldJitter = false; shouldRotate = true;
		                break;
		            case 5:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.flake06);
		                shouldJitter = false; shouldRotate = true;
		                break;
	            }
	        } else if (iconStyle.equals("3")) {
	        	// Holidays
	            scale *= 1.25f;
	            switch (r.nextInt(9)) {
		            case 0:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.xmas01);
		                shouldJitter = false; shouldRotate = false;
		                break;
		            case 1:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.xmas02);
		                shouldJitter = false; shouldRotate = false;
		                break;
		            case 2:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.xmas03);
		                shouldJitter = false; shouldRotate = false;
		                break;
		            case 3:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.xmas04);
		                shouldJitter = false; shouldRotate = false;
		                break;
		            case 4:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.xmas05);
		                shouldJitter = false; shouldRotate = false;
		                break;
		            case 5:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.xmas06);
		                shouldJitter = false; shouldRotate = false;
		                break;
		            case 6:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.xmas07);
		                shouldJitter = false; shouldRotate = false;
		                break;
		            case 7:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.xmas08);
		                shouldJitter = false; shouldRotate = false;
		                break;
		            case 8:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.xmas09);
		                shouldJitter = false; shouldRotate = false;
		                break;
	            }
	        } else if (iconStyle.equals("2")) {
	        	// Realistic
	            scale *= 0.5f;
	            // Realistic flakes and bubbles are shrunk to half scale and get a random stretch.
	            switch (r.nextInt(9)) {
		            case 0:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.realistic01);
		                shouldJitter = true; shouldRotate = true;
		                break;
		            case 1:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.realistic02);
		                shouldJitter = true; shouldRotate = true;
		                break;
		            case 2:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.realistic03);
		                shouldJitter = true; shouldRotate = true;
		                break;
		            case 3:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.realistic09);
		                shouldJitter = true; shouldRotate = true;
		                break;
		            case 4:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.realistic05);
		                shouldJitter = true; shouldRotate = true;
		                break;
		            case 5:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.realistic11);
		                shouldJitter = true; shouldRotate = true;
		                break;
		            case 6:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.realistic12);
		                shouldJitter = true; shouldRotate = true;
		                break;
		            case 7:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.realistic15);
		                shouldJitter = true; shouldRotate = true;
		                break;
		            case 8:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.realistic17);
		                shouldJitter = true; shouldRotate = true;
		                break;
	            }
	        } else if (iconStyle.equals("5")) {
	        	// Bubbles
	            scale *= 0.5f;
	            switch (r.nextInt(5)) {
		            case 0:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.bubble01);
		                shouldJitter = true; shouldRotate = false;
		                break;
		            case 1:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.bubble02);
		                shouldJitter = true; shouldRotate = false;
		                break;
		            case 2:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.bubble03);
		                shouldJitter = true; shouldRotate = false;
		                break;
		            case 3:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.bubble04);
		                shouldJitter = true; shouldRotate = false;
		                break;
		            case 4:
		                flakeBitmap = BitmapFactory.decodeResource(res, R.drawable.bubble05);
		                shouldJitter = true; shouldRotate = false;
		                break;
	            }
	        }
        }

        Matrix matrix = new Matrix();

        if (shouldJitter) {
            // Separate draws for x and y give factors from 0.95 up to 1.05, so the sprite may be
            // slightly stretched on one axis.
            matrix.postScale(scale * (r.nextFloat() * 0.1f + 0.95f), scale * (r.nextFloat() * 0.1f + 0.95f));
        } else {
            matrix.postScale(scale, scale);
        }

        if (shouldRotate) {
            // Random whole-degree turn from 0 to 359, so rotated styles do not all face the same
            // way.
            matrix.postRotate(r.nextInt(360), flakeBitmap.getWidth() * 0.5f, flakeBitmap.getHeight() * 0.5f);
        }

        // Builds the final sprite with the scale and rotation applied once here, so drawing needs
        // no matrix on each frame.
        sprite = Bitmap.createBitmap(flakeBitmap, 0, 0, flakeBitmap.getWidth(), flakeBitmap.getHeight(), matrix, true);
        // The decoded source is not used after this point.
        flakeBitmap.recycle();

        // Taken after the transform, so a rotated sprite has a larger box than the unrotated one;
        // motion code uses it as the off-screen margin.
        bounds = new Point(sprite.getWidth(), sprite.getHeight());

        // Keep only the alpha channel; the paint supplies the color when drawing
        sprite = sprite.extractAlpha();
    }
}
