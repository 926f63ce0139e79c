/*
 * An EditText that draws a one-pixel line in color_e5e5e5 along its bottom edge.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import cn.melnotec.app.traindd2.R;

public class LineEditText extends EditText {

	private Paint mPaint;
	
	//构造方法
	public  LineEditText(Context context,AttributeSet attrs){
	
		super(context,attrs);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(getResources().getColor(R.color.color_e5e5e5));
	}
	
	//重写onDraw
	@Override
	public void onDraw(Canvas canvas){
	
	  // The base drawing runs first, so the line is painted over the background and text.
	  super.onDraw(canvas);
	  
	  //画线
	  canvas.drawLine(0, getHeight()-1, getWidth()-1,
			  getHeight()-1, mPaint) ;
	}
	
}
