package bralanor.utils;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Raises the text by the given fraction of its ascent, like a superscript whose height can be
 * chosen.
 */
public class SuperscriptSpanAdjuster extends MetricAffectingSpan {

    private final double ratio;

    public SuperscriptSpanAdjuster(double ratio) {
        this.ratio = ratio;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.baselineShift += (int) (paint.ascent() * ratio);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.baselineShift += (int) (paint.ascent() * ratio);
    }
}
