/*
 * A custom view that draws a spinning loading ring: a faint full circle with an orange arc of 100
 * degrees on top. start() builds an endlessly repeating linear animator that moves a value from 0
 * to 1 every second. Each update turns the value into the arc's start angle and redraws. onMeasure
 * sizes the ring to the shorter side, inset by 5 pixels, so the 8-pixel stroke (4 pixels each side
 * of the path) stays inside the view.
 */
package com.teldelin.gamesdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class LVCircular extends View {
	private Paint paint;
	
	/**
	 * Set only in onMeasure. Before the first measure both are 0, and the circles have no size.
	 */
	private float viewSize = 0;
	private float ringInset = 0;
	private float startAngle = 0;
	
	/**
	 * Replaced with a new rectangle on every draw.
	 */
	RectF arcBounds = new RectF();
	ValueAnimator animator;
	private Context context;

	public LVCircular(Context context) {
		this(context, null);
		this.context = context;
	}

	public LVCircular(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LVCircular(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private ValueAnimator startAnimation(float from, float to, long duration) {

        // Each call replaces the animator field, so stop() can only reach the latest one. start()
        // calls stop() first for that reason.
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // For example, a value of 0.25 gives a start angle of 90, a quarter turn clockwise
                // from the 3 o'clock position where canvas angles begin.
                startAngle = value * 360;
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        if (!animator.isRunning()) {
            animator.start();
        }

        return animator;
    }
	
	/**
	 * Stroke style draws outlines only. The 8-pixel width is what the 5-pixel inset in onMeasure
	 * must leave room for.
	 */
	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.parseColor("#fd8619"));
		paint.setStrokeWidth(8);	    
	}
	
	public void start(){
		stop();
		startAnimation(0, 1, 1000);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void stop() {
        // Does nothing before the first start(), since there is no animator yet.
        if (animator != null) {    
            clearAnimation();
            animator.setRepeatCount(0);
            animator.cancel();
            animator.end();
        }
    }
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	    //Draw shadow circle
		paint.setColor(Color.argb(100, 255, 255, 255));
		// For example, a 100-pixel view gives centre (50,50) and radius 45. With the 8-pixel
		// stroke, the ring covers 41 to 49 pixels from the centre.
		canvas.drawCircle(viewSize/2, viewSize/2, viewSize/2-ringInset, paint);
		
		// Draw timer circle
		paint.setColor(Color.parseColor("#fd8619"));
	    arcBounds = new RectF(
	      ringInset,
	      ringInset,
	      viewSize - ringInset,
	      viewSize - ringInset
	    );

	    // The sweep is always 100 degrees. false means the arc is not joined to the centre.
	    canvas.drawArc(arcBounds, startAngle, 100, false, paint);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Uses the smaller measured side so the ring fits. For example, 200x120 gives viewSize
		// 120, drawn in the left 120x120 square.
		if (this.getMeasuredWidth() > this.getMeasuredHeight()) {
			this.viewSize = this.getMeasuredHeight();
		} else {
			this.viewSize = this.getMeasuredWidth();
		}
		this.ringInset = 5;

	}
}
