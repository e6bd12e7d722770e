/*
 * Places its children evenly on a circle whose rotation is angle, and turns that circle with
 * drags. onInterceptTouchEvent records the touch-down and decides when a drag starts. From then
 * on, onTouchEvent adds each change in finger angle to angle and relays out through placeChildren.
 * On release, snap rounds to the nearest slot, sets checked and reports it; taps without a drag
 * reach the children's own click listeners.
 */
package com.telbevo.ovbar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 圆形菜单：子控件按 XML 顺序均匀排在圆环上，第 0 个起始在正上方。点击子控件回调 onItemClick，
 * 拖动转圆环，松手后离正上方最近的子控件转到正上方并回调 onItemSelected。
 */
public class CircleLayout extends ViewGroup {

	public interface OnItemClickListener {
		void onItemClick(View view, int position, long id, String name);
	}

	public interface OnItemSelectedListener {
		void onItemSelected(View view, int position, long id, String name);
	}

	OnItemClickListener onItemClickListener;
	OnItemSelectedListener onItemSelectedListener;
	// 第 0 个子控件的角度，0 为正上方，顺时针为正
	float angle = 0;
	// 当前在正上方的子控件
	int checked = 0;
	/**
	 * The touch-down point for the slop test, and the finger angle of the previous event.
	 */
	float downX, downY, lastAngle;
	// 手指移动超过 touchSlop 后算拖动
	boolean moved;
	int touchSlop;

	public CircleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		onItemClickListener = l;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener l) {
		onItemSelectedListener = l;
	}

	public int getChecked() {
		return checked;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only children present after inflation get listeners; the index is looked up at click
		// time.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null)
						onItemClickListener.onItemClick(v, indexOfChild(v), v.getId(), name(v));
				}
			});
		}
	}

	String name(View v) {
		return v.getContentDescription() == null ? null : v.getContentDescription().toString();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(w, h);
		// 子控件最大为直径的三分之一
		int s = MeasureSpec.makeMeasureSpec(Math.min(w, h) / 3, MeasureSpec.AT_MOST);
		// Example: a 600 by 600 layout lets each child be at most 200 pixels each way.
		measureChildren(s, s);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		placeChildren();
	}

	/**
	 * 按当前角度把子控件摆到圆环上
	 */
	void placeChildren() {
		int n = getChildCount(), size = 0;
		for (int i = 0; i < n; i++)
			size = Math.max(size, Math.max(getChildAt(i).getMeasuredWidth(), getChildAt(i).getMeasuredHeight()));
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The radius shrinks by half the largest child so every child stays inside: 600 wide with
		// 200-pixel children gives r 200.
		float r = Math.min(getWidth(), getHeight()) / 2f - size / 2f;
		for (int i = 0; i < n; i++) {
			View c = getChildAt(i);
			double a = Math.toRadians(angle + i * 360f / n);
			int x = (int) (cx + r * Math.sin(a)) - c.getMeasuredWidth() / 2;
			// sin for x and minus cos for y put 0 degrees at the top and turn clockwise, since y
			// grows downward.
			int y = (int) (cy - r * Math.cos(a)) - c.getMeasuredHeight() / 2;
			c.layout(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			lastAngle = angleOf(ev);
			moved = false;
			// 圆环上的拖动归圆环，不让外层 ViewPager 翻页
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Only the distance from the down point counts, so a slow drag starts once it leaves
			// the slop circle.
			if (Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop)
				moved = true;
			break;
		}
		// 开始拖动后事件交给 onTouchEvent，子控件收到 CANCEL 不再点击
		return moved;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Repeated here because, when no child took the down, later events skip
			// onInterceptTouchEvent and come straight here.
			if (Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop)
				moved = true;
			if (moved) {
				float a = angleOf(ev), d = a - lastAngle;
				// 跨过正下方时 atan2 会跳 360 度
				if (d > 180)
					d -= 360;
				else if (d < -180)
					d += 360;
				angle += d;
				lastAngle = a;
				placeChildren();
				if (ev.getAction() == MotionEvent.ACTION_UP)
					snap();
			}
			break;
		}
		// Returning true, even for the down, keeps later events coming here.
		return true;
	}

	/**
	 * 手指相对圆心的角度，0 为正上方，顺时针为正
	 */
	float angleOf(MotionEvent ev) {
		return (float) Math.toDegrees(Math.atan2(ev.getX() - getWidth() / 2f, getHeight() / 2f - ev.getY()));
	}

	/**
	 * 把离正上方最近的子控件转到正上方并回调 onItemSelected
	 */
	void snap() {
		int n = getChildCount();
		if (n == 0)
			return;
		float step = 360f / n;
		// Example: four children give step 90. Angle -100 gives checked 1; angle 100 gives
		// round(-1.11) = -1, wrapped to 3, and angle -270 then puts child 3 at the top.
		checked = (Math.round(-angle / step) % n + n) % n;
		angle = -checked * step;
		placeChildren();
		if (onItemSelectedListener != null) {
			View v = getChildAt(checked);
			onItemSelectedListener.onItemSelected(v, checked, v.getId(), name(v));
		}
	}
}
