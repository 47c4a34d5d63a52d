package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the speedviewlib gauge, which no registry here serves: a View that draws its
 * current speed (0 to 100) as a number.
 */
public class PointerSpeedometer extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float speed;

    public PointerSpeedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(64);
    }

    /**
     * Sets the speed at once and redraws, unlike the library's gauge, which animates toward it.
     */
    public void speedTo(float speed) {
        this.speed = speed;
        invalidate();
    }

    public void speedPercentTo(int percent) {
        speedTo(percent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawText(Math.round(speed) + "", getWidth() / 2f, getHeight() / 2f, paint);
    }
}
