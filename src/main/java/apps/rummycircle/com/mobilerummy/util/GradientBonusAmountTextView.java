/*
 * Text view that paints its glyphs with a vertical gradient instead of a flat color. When layout
 * changes, onLayout sets a LinearGradient on the view's TextPaint. The gradient runs from the top
 * of the view down one text-size height and spreads six color resources evenly, since no positions
 * are given. CLAMP keeps the last color below that height.
 */
package apps.rummycircle.com.mobilerummy.util;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import apps.rummycircle.com.mobilerummy.R;

import org.cocos2dx.javascript.AppSettings;

public class GradientBonusAmountTextView extends AppCompatTextView {
    public GradientBonusAmountTextView(@NonNull Context context) {
        super(context);
    }

    public GradientBonusAmountTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientBonusAmountTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilt only when layout changed, since the gradient is measured in pixels of text size.
     * With a 40px text size the stops sit at 0, 8, 16, 24, 32 and 40px, and the two white stops
     * make the top 8px solid white.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            TextPaint paint = getPaint();
            paint.setShader(new LinearGradient(this.getWidth(), 0, this.getWidth(), this.getTextSize(),
                    new int[]{
                            ContextCompat.getColor(AppSettings.getApplication(), R.color.white),
                            ContextCompat.getColor(AppSettings.getApplication(), R.color.white),
                            ContextCompat.getColor(AppSettings.getApplication(), R.color.amount_color),
                            ContextCompat.getColor(AppSettings.getApplication(), R.color.manilla),
                            ContextCompat.getColor(AppSettings.getApplication(), R.color.sun_yellow),
                            ContextCompat.getColor(AppSettings.getApplication(), R.color.tangerine),
                    },
                    null, Shader.TileMode.CLAMP));
        }
    }
}
