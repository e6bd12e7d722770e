/*
 * Draws one round-capped arc with a multicolour gradient, starting at the top of a circle centred
 * on the given width and height. setnewView only stores the angle, which shows the next time the
 * view is drawn.
 */
package com.telbevo.ovbar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

@SuppressLint("NewApi")
public class JibuviewYuan extends View {
	Context context;
	private Thread thread;
	Boolean view=true;
	int width,height,b_width,b_height,angle;
	Paint paint;
	public JibuviewYuan(Context context,int width,int height,int b_width,int b_height,int angle) {
		super(context);
		this.context=context;
		this.width=width;
		this.height=height;
		this.b_width=b_width;
		this.b_height=b_height;
		this.angle=angle;
		paint=new Paint();
		Log.e("tag", "-----------JibuviewYuan----init--------");
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
        paint.setColor(Color.BLUE);
        paint.setAntiAlias(true); 
        // The stroke width follows the view's measured width, while the circle's centre uses the
        // width and height passed in.
        paint.setStrokeWidth(getWidth()/30);  
        paint.setStyle(Paint.Style.STROKE);  
        // The gradient runs from (0,0) to (100,1100) and mirrors beyond that, so colours repeat
        // back and forth across a large view.
        Shader mShader = new LinearGradient(0, 0, 100, 1100, new int[] {  
        	Color.rgb(68, 209, 240), Color.rgb(170, 105, 146), Color.rgb(255, 58, 58), Color.rgb(255, 211, 63),Color.rgb(93, 233, 192)
                
        }, null, Shader.TileMode.MIRROR);  
        paint.setShader(mShader); 
		//画弧形
        paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND); 
		// A square of side 2 * b_width * 9 / 19 in integer math: b_width 190 gives a radius of 90.
		RectF oval2 = new RectF(width / 2- b_width*9/19, height / 2- b_width*9/19, width / 2+ b_width*9/19,height / 2+ b_width*9/19);// 设置个新的长方形  
		// Starts at 270 degrees, the top of the circle, and sweeps clockwise by angle degrees.
		canvas.drawArc(oval2, 270, angle, false, paint);
		super.onDraw(canvas);
	}
	

	
	/**
	 * 是否启动
	 * @param view
	 */
	public void play(Boolean view) {
		this.view=view;
	}
	
	public void setnewView(int angle){
		this.angle=angle;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
