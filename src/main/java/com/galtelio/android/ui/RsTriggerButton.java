/*
 * Round view that draws a solid idle disc or, while spinning, a rotating sweep-gradient disc, with
 * a filled inner circle on top that leaves a ring of ringWidth visible. onSizeChanged derives
 * radius, center and inner radius from the padded size and renders the gradient into a cached
 * bitmap. onDraw rotates that bitmap by sweepProgress times 360 degrees. setSpinning starts or
 * cancels an endlessly repeating 0-to-1 animator whose updates set sweepProgress and request a
 * redraw, and it keeps the play time so that spinning resumes at the same angle.
 */
package com.galtelio.android.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.galtelio.android.R;

public class RsTriggerButton extends View {

    /**
     * Used only when the view is built without attributes; with attributes the fallbacks become
     * blue and gray.
     */
    public int primaryColor = Color.WHITE, secondaryColor = Color.RED;
    public float ringWidth, sweepProgress, innerRadius;
    public ValueAnimator sweepAnimator, pulseAnimator;
    public Paint ringPaint, innerPaint, idlePaint;
    public Matrix matrix = new Matrix();
    public PointF center = new PointF();
    public Bitmap sweepBitmap = null;
    public int radius;
    /**
     * sweepPeriod is the duration of one full turn in milliseconds and stays 0 without attributes;
     * pausedPlayTime holds the animator position at the last stop.
     */
    public long sweepPeriod = 0, pausedPlayTime = 0;
    public boolean spinning = false;


    @SuppressWarnings("unused")
    public RsTriggerButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Makes sure onDraw is invoked for this view.
        setWillNotDraw(false);

        // Setup Hardware Layer
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        sweepAnimator = ValueAnimator.ofFloat(0f, 1f);
        sweepAnimator.setRepeatMode(ValueAnimator.RESTART);
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        sweepAnimator.addUpdateListener(this::onSweepUpdate);

        pulseAnimator = ValueAnimator.ofFloat(0f, 1f);
        pulseAnimator.setInterpolator(new LinearInterpolator());
        // One linear 0-to-1 pass over 1000 ms, where each frame only requests a redraw.
        pulseAnimator.setDuration(1000);
        pulseAnimator.addUpdateListener(this::onPulseUpdate);

        // Setup Paint
        this.ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.FILL);
        ringPaint.setAntiAlias(true);

        // If attrs are provided (e.g. from XML), initialize properties
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RsTriggerButton);
            this.primaryColor = a.getColor(R.styleable.RsTriggerButton_primary_color, Color.BLUE);
            this.secondaryColor = a.getColor(R.styleable.RsTriggerButton_secondary_color, Color.GRAY);
            float density = context.getResources().getDisplayMetrics().density;
            // ring_width is read in dp and scaled by density; for example, 4 at density 2.0 gives
            // 8 px.
            this.ringWidth = a.getFloat(R.styleable.RsTriggerButton_ring_width, 4f) * density;
            this.sweepPeriod = a.getInt(R.styleable.RsTriggerButton_sweep_period, 3000);
            a.recycle();
        }
        // The inner and idle paints are created after the attributes are read, so they take the
        // XML colors.
        innerPaint = new Paint();
        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setAntiAlias(true);
        innerPaint.setColor(this.primaryColor);

        idlePaint = new Paint();
        idlePaint.setStyle(Paint.Style.FILL);
        idlePaint.setAntiAlias(true);
        idlePaint.setColor(this.secondaryColor);
    }


    // --- Animation Handlers ---

    private void onSweepUpdate(ValueAnimator animation) {
        this.sweepProgress = (float) animation.getAnimatedValue();
        postInvalidateOnAnimation();
    }

    private void onPulseUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        postInvalidateOnAnimation();
    }

    public void setSpinning(boolean spinning) {
        // Returning early on an unchanged value avoids restarting the animator or overwriting
        // pausedPlayTime on repeated calls.
        if (this.spinning == spinning) return;

        this.spinning = spinning;
        if (spinning) {
            sweepAnimator.setInterpolator(new LinearInterpolator());
            sweepAnimator.setDuration(sweepPeriod);
            // Resumes at the saved position; for example, stopping at 750 ms of a 3000 ms period
            // resumes at progress 0.25, which is 90 degrees.
            sweepAnimator.setCurrentPlayTime(pausedPlayTime);
            sweepAnimator.start();
        } else {
            // The position must be read before cancel(), so the next start can continue from it.
            pausedPlayTime = sweepAnimator.getCurrentPlayTime();
            sweepAnimator.cancel();
        }
    }

    /**
     * Renders a full gradient disc of radius size into sweepBitmap in bitmap-local coordinates; it
     * is called from onSizeChanged and setPrimaryColor, and onDraw only positions and rotates the
     * result.
     */
    public final void updateSweepBitmap() {
        final int diameter = radius * 2;

        // Prevent crashes if view size is 0
        if (diameter <= 0) {
            // Drops the bitmap, so onDraw skips the spinning image until a positive size arrives.
            if (sweepBitmap != null) sweepBitmap.recycle();
            sweepBitmap = null;
            return;
        }

        // 1. Handle Bitmap Allocation (Reuse existing if possible)
        if (sweepBitmap == null || sweepBitmap.getWidth() < diameter || sweepBitmap.getHeight() < diameter) {
            if (sweepBitmap != null) sweepBitmap.recycle();
            sweepBitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        } else {
            // Reuse the existing bitmap memory
            sweepBitmap.reconfigure(diameter, diameter, Bitmap.Config.ARGB_8888);
        }

        // 2. Setup Shader
        SweepGradient gradient = new SweepGradient(radius, radius, secondaryColor, primaryColor);

        // 3. Draw to Bitmap
        Canvas canvas = new Canvas(sweepBitmap);
        // The shader stays on ringPaint after this call; only this method draws with ringPaint.
        ringPaint.setShader(gradient);
        canvas.drawCircle(radius, radius, radius, ringPaint);
    }

    // --- Rendering ---

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A disabled view draws nothing at all, neither disc nor inner circle.
        if (!isEnabled()) return;

        if (spinning) {
            // Update Matrix for rotation
            matrix.reset();
            // Translate matrix to match the center of the view
            matrix.postTranslate(center.x - radius, center.y - radius);
            // Rotate based on the current progress frame
            matrix.postRotate(sweepProgress * 360f, center.x, center.y);

            if (sweepBitmap != null) {
                canvas.drawBitmap(sweepBitmap, matrix, null);
            }
        } else {
            // The idle disc fills the full radius, and the inner circle then covers all but the
            // outer ring.
            canvas.drawCircle(center.x, center.y, radius, idlePaint);
        }

        // Draw Inner Circle
        canvas.drawCircle(center.x, center.y, innerRadius, innerPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Uses the area inside the padding. For example, w=200, h=120 and no padding give diameter
        // 120, radius 60 and center (100,60); with ringWidth 8, innerRadius is 52.
        int fullHeight = h - getPaddingTop() - getPaddingBottom();
        int fullWidth = w - getPaddingLeft() - getPaddingRight();
        int diameter = Math.min(fullHeight, fullWidth);

        // A zero or negative content size keeps the previous radius, center and bitmap.
        if (diameter > 0) {
            this.radius = diameter / 2;
            this.innerRadius = radius - ringWidth;
            this.center.set(fullWidth / 2.0f + getPaddingLeft(),
                    fullHeight / 2.0f + getPaddingTop());

            updateSweepBitmap();
        }
    }

    public void setPrimaryColor(int color) {
        this.primaryColor = color;
        this.innerPaint.setColor(this.primaryColor);
        // The bitmap is rebuilt because primaryColor is one of the gradient's end colors.
        this.updateSweepBitmap();
        postInvalidate();
    }
}
