/*
 * Ignores data sources that are not finished; otherwise calls q on a z8.b_2 image, clears the j
 * flag on the j_2 that this must be, and redraws its SvgView if present, releasing the result in
 * finally even if that throws.
 */
package image.datasource;

import com.horcrux.svg.SvgView;

import gm.j_2;

public abstract class SvgRenderSubscriber extends i7.d_2<c7.a_2<z8.c_2>> {
    @Override
    public final void f(i7.c_2 dataSource) {
        if (!dataSource.f()) {
            return;
        }
        c7.a_2 result = (c7.a_2) dataSource.getResult();
        if (result != null && (result.x() instanceof z8.b_2)) {
            ((z8.b_2) result.x()).q();
        }
        try {
            j_2 subscriber = (j_2) this;
            subscriber.a.j.set(false);
            SvgView svgView = subscriber.a.getSvgView();
            if (svgView != null) {
                svgView.invalidate();
            }
        } finally {
            c7.a_2.p(result);
        }
    }
}
