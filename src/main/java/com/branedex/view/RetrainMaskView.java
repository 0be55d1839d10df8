/*
 * Draws a scanning bitmap stretched to the view's width and slides it down the view. An
 * ObjectAnimator drives DrawPosition through setDrawPosition, linearly from 0.01 to 0.99 of the
 * height; startAnimation and stopAnimation start and end it.
 */
package com.branedex.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.syvotro.facemaster.R;

public class RetrainMaskView extends View{
	private float drawPosition = 0.f;
    private Bitmap maskBitmap = null;
    private RectF maskRect;
    private ObjectAnimator animator = null;

	public RetrainMaskView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor creates maskRect, the bitmap and the animator, so the view needs
	 * attributes before it draws or animates.
	 */
	public RetrainMaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
        maskRect = new RectF();
        maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scanning_mask);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RetrainMaskView);
        animator = ObjectAnimator.ofFloat(this, "DrawPosition", new float[]{0.01f, 0.99f});
        animator.setInterpolator(new LinearInterpolator());
        // Attribute 0 sets one sweep in ms (default 4000), attribute 1 the repeat count (default
        // 1000).
        animator.setDuration(ta.getInt(0, 4000));
        animator.setRepeatCount(ta.getInt(1, 1000));
        ta.recycle();

	}


    public void startAnimation(){
        animator.start();
    }
    
    public void stopAnimation(){
    	animator.end();
    }

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        // Height 800, position 0.5, width 400 and a 200×50 bitmap give a band from 400 to 500 px.
        maskRect.top = getHeight() * drawPosition;
        maskRect.left = 0;
        maskRect.right = getWidth();
        // 按位图宽高比缩放到视图宽度
        maskRect.bottom = maskRect.top + getWidth() * maskBitmap.getHeight() / maskBitmap.getWidth();
        canvas.drawBitmap(maskBitmap, null, maskRect, null);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}
	
	public void setDrawPosition(float pos)
	{
		drawPosition = pos;
		postInvalidate();
	}
	
	
    

}
