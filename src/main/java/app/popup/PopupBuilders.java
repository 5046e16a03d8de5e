/*
 * Draws popup backgrounds shaped as a filled rectangle with a triangular pointer on one side.
 * PopupBuilder gathers direction, gravity, size and colour through chained setters. apply then
 * installs a PointerDrawable on the view and pads the view on the pointer's side by size, so the
 * content stays inside the rectangle. PointerDrawable rebuilds its path whenever its bounds
 * change, and draw only fills that stored path.
 */
package app.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

/**
 * Backgrounds for popups: a filled box with a pointer (an arrow) on one of its sides.
 */
public final class PopupBuilders {

    /**
     * Builds the pointer background and puts it behind a view. The direction is the side the
     * pointer sits on (Gravity.TOP points up), the gravity where along that side it sits, the size
     * how far it sticks out; the view is padded by that much on that side.
     */
    public static final class PopupBuilder {

        /**
         * By default the pointer sits on the top edge and is centred along it. Size and colour
         * start at 0, so without setSize there is no pointer, and colour 0 is fully transparent.
         */
        private int direction = Gravity.TOP;
        private int gravity = Gravity.CENTER;
        private int size;
        private int backgroundColor;

        public PopupBuilder(Context context) {
        }

        public PopupBuilder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public PopupBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public PopupBuilder setSize(int size) {
            this.size = size;
            return this;
        }

        public PopupBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public void apply(View view) {
            view.setBackground(new PointerDrawable(direction, gravity, size, backgroundColor));
            // The pointer size is added to the padding the view already has, so each call to apply
            // on the same view adds it again.
            view.setPadding(view.getPaddingLeft() + (direction == Gravity.LEFT ? size : 0),
                    view.getPaddingTop() + (direction == Gravity.TOP ? size : 0),
                    view.getPaddingRight() + (direction == Gravity.RIGHT ? size : 0),
                    view.getPaddingBottom() + (direction == Gravity.BOTTOM ? size : 0));
        }
    }

    private static final class PointerDrawable extends Drawable {

        private final int direction;
        private final int gravity;
        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        private PointerDrawable(int direction, int gravity, int size, int color) {
            this.direction = direction;
            this.gravity = gravity;
            this.size = size;
            paint.setColor(color);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            // box starts as the full bounds and shrinks by size on the pointer's side. The
            // triangle's base lies on that shrunk edge and its tip on the outer bound.
            Rect box = new Rect(bounds);
            boolean vertical = direction == Gravity.TOP || direction == Gravity.BOTTOM;
            int length = vertical ? bounds.width() : bounds.height();
            // start and length describe the edge the pointer sits on. Example: a top edge 200 wide
            // from x 0, with size 10, puts the middle at 20 for LEFT gravity, 180 for RIGHT and
            // 100 otherwise; with LEFT the base then spans 10 to 30.
            int start = vertical ? bounds.left : bounds.top;
            // The pointer's middle along its side: at the start, the middle or the end.
            int middle = (gravity == Gravity.LEFT || gravity == Gravity.TOP) ? start + 2 * size
                    : (gravity == Gravity.RIGHT || gravity == Gravity.BOTTOM) ? start + length - 2 * size
                    : start + length / 2;
            // The path is cleared and rebuilt on every bounds change, so shapes from earlier sizes
            // do not pile up in it.
            path.reset();
            switch (direction) {
                case Gravity.BOTTOM:
                    box.bottom -= size;
                    path.moveTo(middle - size, box.bottom);
                    path.lineTo(middle, bounds.bottom);
                    path.lineTo(middle + size, box.bottom);
                    break;
                case Gravity.LEFT:
                    box.left += size;
                    path.moveTo(box.left, middle - size);
                    path.lineTo(bounds.left, middle);
                    path.lineTo(box.left, middle + size);
                    break;
                case Gravity.RIGHT:
                    box.right -= size;
                    path.moveTo(box.right, middle - size);
                    path.lineTo(bounds.right, middle);
                    path.lineTo(box.right, middle + size);
                    break;
                // TOP, and any direction not listed above, takes this branch, which matches the
                // builder's top-edge default.
                default:
                    box.top += size;
                    path.moveTo(middle - size, box.top);
                    path.lineTo(middle, bounds.top);
                    path.lineTo(middle + size, box.top);
                    break;
            }
            // Closing the triangle and then adding the rectangle puts both shapes in one path, so
            // a single drawPath fills the whole outline in the paint's colour.
            path.close();
            path.addRect(box.left, box.top, box.right, box.bottom, Path.Direction.CW);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent, because the corners beside the pointer are left unpainted and the
            // colour may carry alpha.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
