/*
 * Holds the colours and paints for drawing a speedometer gauge. setBaseColor builds the fill,
 * stroke and shadow colours from one base colour by replacing its alpha, then copies the fill
 * colour into fillPaint. The constructor calls it first with black. The static arrays are shared
 * by every painter, so writing into them affects all instances.
 */
package app.gauge;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public class SpeedometerPainter {

    public int fillColor;

    public int strokeColor;

    public int shadowColor;

    public final Path arcPath = new Path();

    public Paint mClridPaint;

    public final Paint fillPaint = new Paint();

    public final Paint basePaint;

    public final Paint shadowPaint;

    public static final int[] gradientColors = new int[3];

    public static final float[] gradientPositions = new float[]{
            0.0f,
            0.5f,
            1.0f
    };

    public static final int[] sweepColors = new int[4];

    public static final float[] sweepPositions = new float[]{
            0.0f, 0.0f,
            0.5f,
            1.0f
    };

    public SpeedometerPainter() {
        setBaseColor(Color.BLACK);

        mClridPaint = new Paint();
        mClridPaint.setColor(Color.TRANSPARENT);

        basePaint = new Paint(Paint.DITHER_FLAG);
        basePaint.setStyle(Paint.Style.FILL);

        // The copy takes basePaint's flags and FILL style as they are now; later changes to
        // basePaint do not reach shadowPaint.
        shadowPaint = new Paint(basePaint);
    }

    public void setBaseColor(int baseColor) {
        // Alpha is replaced, not scaled: opaque red 0xFFFF0000 becomes 0x44FF0000 here (68) and
        // 0x14FF0000 as stroke (20).
        this.fillColor = ColorUtils.setAlphaComponent(baseColor, 68);
        this.strokeColor = ColorUtils.setAlphaComponent(baseColor, 20);
        this.shadowColor = ColorUtils.setAlphaComponent(baseColor, 0);
        this.fillPaint.setColor(fillColor);
    }
}
