/*
 * Inflates the letter screen, lays out its title at the title's own size and draws it into a
 * bitmap with native graphics. It then counts pixels that are exactly colorPrimaryDark, to show
 * that an outline was drawn, and checks that the paint's stroke width is 6.
 */
package com.velbelix.dreamprediction.commonclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.velbelix.dreamprediction.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SolidShadowTextViewTest {

    /** The white title of the letter screen is drawn with the layout's 6 px colorPrimaryDark outline. */
    @Test
    public void letterTitleDrawsTheOutlineFromTheLayout() {
        // AppTheme lets the layout's theme attributes resolve during inflation.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        TextView title = LayoutInflater.from(context).inflate(R.layout.activity_letter_ans, null).findViewById(R.id.TvTitle);
        // measure(0, 0) passes UNSPECIFIED specs of size 0, so the title takes the size it asks
        // for.
        title.measure(0, 0);
        title.layout(0, 0, title.getMeasuredWidth(), title.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(title.getWidth(), title.getHeight(), Bitmap.Config.ARGB_8888);
        title.draw(new Canvas(bitmap));

        int outline = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only exact colour matches count; blended edge pixels miss, but one solid stroke
                // pixel is enough.
                if (bitmap.getPixel(x, y) == context.getColor(R.color.colorPrimaryDark)) outline++;
            }
        }
        assertTrue(outline > 0);
        // Read after drawing and with zero tolerance, so 6.0 exactly.
        assertEquals(6f, title.getPaint().getStrokeWidth(), 0f);
    }
}
