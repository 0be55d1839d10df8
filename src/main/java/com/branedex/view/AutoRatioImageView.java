package com.branedex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syvotro.facemaster.R;

public class AutoRatioImageView extends ImageView {
	private float ratio = 0;

	public AutoRatioImageView(Context context) {
		super(context);
	}
	
	public AutoRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray arr = context.obtainStyledAttributes(attrs,
				R.styleable.AutoRatioImageView);
		ratio = arr.getFloat(0, 0.f);
		arr.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// A positive ratio fixes height to width times ratio, e.g. 400 px × 0.75 = 300 px.
		// Otherwise height follows the drawable's aspect, and without a drawable the usual measure holds.
		if (ratio > 0) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					(int) (MeasureSpec.getSize(widthMeasureSpec) * ratio));
		} else if (getDrawable() == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int iWidth = getDrawable().getIntrinsicWidth();
			int iHeight = getDrawable().getIntrinsicHeight();

			// Integer math, e.g. 400 × 300 / 600 = 200. Requires a drawable with nonzero intrinsic
			// width.
			int height = width * iHeight / iWidth;
			setMeasuredDimension(width, height);

		}

	}

}
