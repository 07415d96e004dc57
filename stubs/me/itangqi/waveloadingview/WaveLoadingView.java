// Stand-in for WaveLoadingView (the library is not served here): a still level, filled from the bottom in proportion to the progress.
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaveLoadingView extends View {
    private final Paint paint = new Paint();
    private int progress;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are ignored and the colour is fixed, unlike the library, which reads its wave
        // colour and shape from them.
        paint.setColor(Color.BLUE);
    }

    /** Progress in percent, 0 to 100. */
    public void setProgressValue(int progress) {
        this.progress = progress;
        invalidate();
    }

    /** The stand-in draws no moving wave, so there is nothing to time. */
    public void setAnimDuration(long duration) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        canvas.drawRect(0, height - height * progress / 100f, getWidth(), height, paint);
    }
}
