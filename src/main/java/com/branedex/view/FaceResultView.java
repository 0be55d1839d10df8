/*
 * Draws a half-transparent glasses bitmap pinned to one face landmark and pulses a set of landmark
 * dots chosen by mode. setLandmarks turns the JSON face result's percentage coordinates into view
 * pixels kept in a name-to-point map. setPose reads that map to place and turn the bitmap, and
 * setMode or start choose the dots and post LandmarkRedrawTask, which shares pulseStep, pulseCount
 * and strokePaint with this view to fade the dots in over three pulses. setLandmarks must run
 * after layout and before setPose.
 */
package com.branedex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.syvotro.facemaster.R;

public class FaceResultView extends View {

	private static String[] rightEyebrowLowerSet = new String[] {
			"right_eyebrow_left_corner",//0
			"right_eyebrow_lower_left_quarter",//1
			"right_eyebrow_lower_middle",//2
			"right_eyebrow_lower_right_quarter",//3
			"right_eyebrow_right_corner",//4
			"right_eyebrow_right_corner",//4
	};

	private static String[] rightEyebrowUpperSet = new String[] {
			"right_eyebrow_right_corner",//0
			"right_eyebrow_upper_right_quarter",//1
			"right_eyebrow_upper_middle",//2
			"right_eyebrow_upper_left_quarter",//3
			"right_eyebrow_left_corner",//4
			"right_eyebrow_left_corner",//4
	};

	private static String[] leftEyebrowLowerSet = new String[] {
			"left_eyebrow_left_corner",//0
			"left_eyebrow_lower_left_quarter",//1
			"left_eyebrow_lower_middle",//2
			"left_eyebrow_lower_right_quarter",//3
			"left_eyebrow_right_corner",//4
			"left_eyebrow_right_corner",//4
	};

	private static String[] leftEyebrowUpperSet = new String[] {
			"left_eyebrow_left_corner",//0
			"left_eyebrow_upper_left_quarter",//1
			"left_eyebrow_upper_middle",//2
			"left_eyebrow_upper_right_quarter",//3
			"left_eyebrow_right_corner",//4
			"left_eyebrow_right_corner",//4
	};

	private static String[][] eyebrowGroups = new String[][] {
		rightEyebrowLowerSet, rightEyebrowUpperSet, leftEyebrowLowerSet, leftEyebrowUpperSet
	};
	
	private static String[] noseLandmarkNames = new String[] {
		"nose_contour_left1", //0
		"nose_contour_left2", //1
		"nose_left", //2
		"nose_contour_left3", //3
		"nose_contour_lower_middle", //4
		"nose_contour_right3", //5
		"nose_right", //6
		"nose_contour_right2", //7
		"nose_contour_right1", //8
		"nose_contour_right1" //8
	};
	
	/**
	 * Only drawMouth reads this list, adding its twelve names in this order; a name absent from
	 * landmarkPoints would put null into highlightPoints.
	 */
	private static String[] mouthLandmarkNames = new String[] {
		"mouth_upper_lip_top", //0
		"mouth_lower_lip_bottom", //1
		"mouth_left_corner", //2
		"mouth_upper_lip_left_contour2", //3
		"mouth_upper_lip_left_contour1", //3
		"mouth_upper_lip_right_contour1", //7
		"mouth_upper_lip_right_contour2", //7
		"mouth_right_corner", //5
		"mouth_lower_lip_right_contour2", //6
		"mouth_lower_lip_right_contour3", //6
		"mouth_lower_lip_left_contour3", //4
		"mouth_lower_lip_left_contour2", //4
	};
	
	private static String[] rightEyeLandmarkNames = new String[] {
		"right_eye_left_corner", //0
		"right_eye_lower_left_quarter", //1
		"right_eye_bottom", //2
		"right_eye_lower_right_quarter", //3
		"right_eye_right_corner", //4
		"right_eye_upper_right_quarter", //5
		"right_eye_top", //6
		"right_eye_upper_left_quarter", //7
		"right_eye_left_corner",//0
		"right_eye_left_corner",//0
	};
	
	private static String[] contourLandmarkNames = new String[] {
		"contour_left1", //0
		"contour_left2", //1
		"contour_left3", //2
		"contour_left4", //3
		"contour_left5", //4
		"contour_left6", //5
		"contour_left7", //6
		"contour_left8", //7
		"contour_left9", //8
		"contour_chin", //9
		"contour_right9", //10
		"contour_right8", //11
		"contour_right7", //12
		"contour_right6", //13
		"contour_right5", //14
		"contour_right4", //15
		"contour_right3", //16
		"contour_right2", //17
		"contour_right1", //18,
		"contour_right1", //18
	};

	//当前facepp的所有结果值，使用JSON
	private JSONObject faceData;

	/**
	 * Points for the current mode, filled on the first draw after setMode empties it; they are the
	 * same PointF objects held in landmarkPoints.
	 */
	private List highlightPoints;


	Bitmap maskBitmap = null;
	/**
	 * Degrees that the bitmap turns about its pivot point; setPose and setAngle set it.
	 */
	private float angle = 0.0f;
	private float viewWidth = 0.f;
	private float viewHeight = 0.f;
	/**
	 * Top-left of the bitmap in view pixels; if offsetX plus offsetY is below 10, onDraw draws
	 * neither the bitmap nor the dots.
	 */
	private float offsetX = 0.f;
	private float offsetY = 0.f;
	private boolean mirrored = false;

	
	private Paint bitmapPaint = null;
	
	
	Runnable animationTask = null;
	/**
	 * pulseStep counts 1 to 20 within one pulse; pulseCount is the pulses left after the current
	 * one, so 2 gives three pulses (2, 1, 0), and -1 stops the task and hides the dots.
	 */
	int pulseStep = 1, pulseCount = 0;
	private boolean animating = false;
	/**
	 * 0 to 5 choose which dots pulse; -1 or any other value draws none.
	 */
	private int mode = -1;
	
	/**
	 * Shared with LandmarkRedrawTask, which changes its alpha and width on every step.
	 */
	Paint strokePaint;
	private Paint fillPaint = null;
	/**
	 * Landmark name to point in view pixels; null after a parse failure.
	 */
	private HashMap landmarkPoints;

	public FaceResultView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// In the layout editor none of these are created; onDraw still returns early there because
		// faceData stays null.
		if(isInEditMode() == false)
		{
			maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.glasses);
			fillPaint = new Paint();
			strokePaint = new Paint();
			strokePaint.setAntiAlias(true);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(3);
			strokePaint.setColor(0xff00b4ff);


			fillPaint.setColor(0xff00b4ff);
			fillPaint.setAntiAlias(true);
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setStrokeWidth(4);

			bitmapPaint = new Paint();
			// Alpha 127 of 255 draws the bitmap at about half opacity.
			bitmapPaint.setAlpha(127);
			bitmapPaint.setAntiAlias(true);
			highlightPoints = new ArrayList();

			animationTask = new LandmarkRedrawTask(this);
		}

		
	}
	
	/**
	 * Four points: the inner eye corners and the top nose contour points; each key must be in
	 * landmarkPoints, since drawPoints reads x and y from every entry.
	 */
	private void drawSparseLandmarks(Canvas canvas)
	{
		if(highlightPoints.size() == 0){
			PointF pr = (PointF) landmarkPoints.get("right_eye_left_corner");
			PointF pn = (PointF) landmarkPoints.get("nose_contour_right1");
			PointF pl = (PointF) landmarkPoints.get("left_eye_right_corner");
			PointF pln = (PointF) landmarkPoints.get("nose_contour_left1");

			highlightPoints.add(pr);
			highlightPoints.add(pn);
			highlightPoints.add(pl);
			highlightPoints.add(pln);

		}
		drawPoints(canvas, highlightPoints);
	}

	private void drawPoints(Canvas canvas, List points){

		// FILL makes each dot a solid circle of radius 5, whose alpha the redraw task changes over
		// each pulse.
		strokePaint.setStyle(Paint.Style.FILL);

		Iterator itr = points.iterator();
		while(itr.hasNext()){
			PointF p = (PointF)itr.next();
			canvas.drawCircle(p.x, p.y, 5, strokePaint);
		}
	}

	private void drawEyes(Canvas canvas)
	{
		if(highlightPoints.size() == 0){
			Iterator itr = landmarkPoints.keySet().iterator();
			while(itr.hasNext()){
				String key = (String) itr.next();

				// Takes every eye key except centre and pupil points; HashMap order does not
				// matter since the points are only dotted.
				if( (key.startsWith("left_eye_") || key.startsWith("right_eye_"))
						&& !key.contains("center") && !key.contains("pupil")){
					highlightPoints.add(landmarkPoints.get(key));
				}
			}
		}

		drawPoints(canvas, highlightPoints);
	}

	private void drawNose(Canvas canvas)
	{
		if(highlightPoints.size() == 0){
			Iterator itr = landmarkPoints.keySet().iterator();
			while(itr.hasNext())
			{
				String key = (String) itr.next();
				// Every key that starts with nose is taken.
				if(key.startsWith("nose"))
				{
					highlightPoints.add(landmarkPoints.get(key));
				}
			}
		}
		drawPoints(canvas, highlightPoints);
	}

	private void drawContour(Canvas canvas)
	{
		if(highlightPoints.size() == 0){

				Iterator itr = landmarkPoints.keySet().iterator();
				while(itr.hasNext())
				{
					String key = (String) itr.next();
					// Every key that starts with contour is taken.
					if(key.startsWith("contour"))
					{
						highlightPoints.add(landmarkPoints.get(key));
					}
				}
		}
		drawPoints(canvas, highlightPoints);
	}

	private void drawMouth(Canvas canvas)
	{
		if(highlightPoints.size() == 0){
				for(int i=0; i < mouthLandmarkNames.length; ++i)
				{
					highlightPoints.add(landmarkPoints.get(mouthLandmarkNames[i]));
				}
		}
		drawPoints(canvas, highlightPoints);
	}

	private void drawEyebrows(Canvas canvas)
	{
		if(highlightPoints.size() == 0){

			Iterator itr = landmarkPoints.keySet().iterator();
			while(itr.hasNext())
			{
				String key = (String) itr.next();
				// Every key that starts with left_eyebrow or right_eyebrow is taken.
				if(key.startsWith("left_eyebrow") || key.startsWith("right_eyebrow"))
				{
					highlightPoints.add(landmarkPoints.get(key));
				}
			}

		}
		
		drawPoints(canvas, highlightPoints);
	}


	

	public void resetMirrored(){
		mirrored = false;
		invalidate();
	}
	
	public void setMode(int m)
	{
		mode = m;
		// Removing the list from itself empties it, so the next onDraw rebuilds it for the new
		// mode.
		highlightPoints.removeAll(highlightPoints);
		// Three pulses follow; pulseStep is not reset, so the first pulse carries on from the
		// current step.
		pulseCount = 2;
		post(animationTask);
	}

	public void setPose(int pose, int action){
		// Stops the pulsing, but pulseCount is left as it is, so dots still shown stay at their
		// last alpha.
		removeCallbacks(animationTask);
		// Any pose or action without a case, pose 2 among them, leaves both offsets at 0, and
		// onDraw then shows nothing.
		offsetX = 0;
		offsetY = 0;
		switch(pose){
			case 0:
				switch(action){
					case 0:
						angle = 0.f;
						// Offset is the landmark minus the pivot, so the pivot lands on the
						// landmark: landmark (210, 180) with a 300×140 bitmap gives offset (166,
						// 140).
						offsetX = ((PointF) landmarkPoints.get("right_eyebrow_right_corner")).x-maskBitmap.getWidth() * 0.14666666f;
						offsetY = ((PointF) landmarkPoints.get("right_eyebrow_right_corner")).y-maskBitmap.getHeight() * 0.2857143f;
						break;
					case 1:
						// Pins the pivot at the midpoint of the two inner eye corners and turns
						// the bitmap by -70 degrees.
						offsetX = (((PointF) landmarkPoints.get("right_eye_left_corner")).x + ((PointF)landmarkPoints.get("left_eye_right_corner")).x)/2 - maskBitmap.getWidth() * 0.14666666f;
						offsetY = (((PointF) landmarkPoints.get("right_eye_left_corner")).y + ((PointF)landmarkPoints.get("left_eye_right_corner")).y)/2 - maskBitmap.getHeight() * 0.2857143f;
						angle = -70.f;
						break;
					case 2:
						// Pins the pivot at the midpoint of nose_right and contour_right2.
						offsetX = (((PointF) landmarkPoints.get("nose_right")).x + ((PointF)landmarkPoints.get("contour_right2")).x)/2 - maskBitmap.getWidth() * 0.14666666f;
						offsetY = (((PointF) landmarkPoints.get("nose_right")).y + ((PointF)landmarkPoints.get("contour_right2")).y)/2 - maskBitmap.getHeight() * 0.2857143f;;
						angle = 0.f;
						break;

				}
				break;
			case 1:
				switch(action){
					case 0:
						// Pose 1 pins the pivot on a single landmark with no turn.
						offsetX = ((PointF) landmarkPoints.get("right_eye_right_corner")).x-maskBitmap.getWidth() * 0.14666666f;
						offsetY = ((PointF) landmarkPoints.get("right_eye_right_corner")).y-maskBitmap.getHeight() * 0.2857143f;
						angle = 0.f;
						break;
					case 1:
						offsetX = ((PointF) landmarkPoints.get("mouth_right_corner")).x-maskBitmap.getWidth() * 0.14666666f;
						offsetY = ((PointF) landmarkPoints.get("mouth_right_corner")).y-maskBitmap.getHeight() * 0.2857143f;
						angle = 0.f;
						break;
					case 2:
						offsetX = ((PointF) landmarkPoints.get("nose_right")).x-maskBitmap.getWidth() * 0.14666666f;
						offsetY = ((PointF) landmarkPoints.get("nose_right")).y-maskBitmap.getHeight() * 0.2857143f;
						angle = 0.f;
						break;
				}
				break;
			case 2:
				break;
		}
		animating = true;
		invalidate();
	}

	/**
	 * Coordinates are read as percentages of the view size: x 25, y 40 in a 400×600 view give
	 * (100, 240); before layout every point lands at (0, 0). Cached highlightPoints are rebuilt
	 * only after setMode empties them.
	 */
	public void setLandmarks(JSONObject faces, boolean isMirrored){
		landmarkPoints = new HashMap();
		try {
			// A missing landmark, x or y throws JSONException and sets the whole map to null.
			JSONObject landmarkSet = faces.getJSONObject("landmark");
			Iterator itr = landmarkSet.keys();
			while(itr.hasNext()){
				String key = (String) itr.next();
				JSONObject point = landmarkSet.getJSONObject(key);

				PointF p = new PointF();
				p.set(((float)point.getDouble("x")) * getWidth() / 100, (((float)point.getDouble("y")) * getHeight() / 100));
				landmarkPoints.put(key, p);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			landmarkPoints = null;
		}
		mirrored = isMirrored;
		// faceData is kept even when parsing fails; onDraw needs both it and landmarkPoints.
		faceData = faces;
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		animating = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(faceData == null || landmarkPoints == null){
			return;
		}


		viewWidth = getWidth();
		viewHeight = getHeight();

		fillPaint.setStyle(Paint.Style.FILL);
		// This return also skips the dots, so a zero offset from setPose hides everything.
		if(offsetX + offsetY < 10) return;
		// save and restore keep the translate and rotate away from the dots drawn after.
		canvas.save();
		// Translate first, then rotate, so the mask turns about the point that setPose sets on the
		// landmark.
		canvas.translate(offsetX, offsetY);
		// The pivot is the same fraction of the bitmap that setPose subtracts: a 300×140 bitmap
		// turns about (44, 40).
		canvas.rotate(angle, maskBitmap.getWidth() * 0.14666666f, maskBitmap.getHeight() * 0.2857143f);
		canvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
		canvas.restore();
		// Dots show only while pulseCount is at least 0; the redraw task's last redraw, after
		// pulseCount falls to -1, clears them.
		if(pulseCount >= 0)
		switch(mode){
			case 0: //eyebrow
				drawEyebrows(canvas);
				break;
			case 1:
				drawSparseLandmarks(canvas);
				break;
			case 2:
				drawContour(canvas);
				break;
			case 3:
				drawEyes(canvas);
				break;
			case 4:
				drawMouth(canvas);
				break;
			case 5:
				drawNose(canvas);
				break;
		}
	}


	/**
	 * Pulses the current mode's points again, three times, as setMode does.
	 */
	public void start(){
		// Removing the posted task first keeps a single chain, and unlike setMode the step
		// restarts at 1 and the cached points are kept.
		removeCallbacks(animationTask);
		pulseStep = 1;
		pulseCount = 2;
		animating = true;
		post(animationTask);
	}

	/**
	 * Degrees; the next setPose overwrites it.
	 */
	public void setAngle(float angle){
		this.angle = angle;
		invalidate();
	}
	
}
