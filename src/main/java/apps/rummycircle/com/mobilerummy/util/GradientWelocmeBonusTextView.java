/*
 * Text view whose glyphs are filled with a vertical gradient. On each layout change, onLayout sets
 * a LinearGradient on the TextPaint. The gradient runs from the top of the view down one text-size
 * height, through six evenly spaced color resources, and CLAMP holds the final color further down.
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

public class GradientWelocmeBonusTextView extends AppCompatTextView {
    public GradientWelocmeBonusTextView(@NonNull Context context) {
        super(context);
    }

    public GradientWelocmeBonusTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientWelocmeBonusTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both x coordinates equal the width, so color varies only with y. With a 40px text size the
     * two white_two stops fall at 8px and 16px, giving a solid band between them.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            TextPaint paint = getPaint();
            paint.setShader(new LinearGradient(this.getWidth(), 0, this.getWidth(), this.getTextSize(),
                    new int[]{
                            ContextCompat.getColor(AppSettings.getApplication(), R.color.ice_blue),
                            ContextCompat.getColor(AppSettings.getApplication(), R.color.white_two),
                            ContextCompat.getColor(AppSettings.getApplication(), R.color.white_two),
                            ContextCompat.getColor(AppSettings.getApplication(), R.color.third_color),
                            ContextCompat.getColor(AppSettings.getApplication(), R.color.white_three),
                            ContextCompat.getColor(AppSettings.getApplication(), R.color.fifth_color),
                    },
                    null, Shader.TileMode.CLAMP));
        }
    }
}
