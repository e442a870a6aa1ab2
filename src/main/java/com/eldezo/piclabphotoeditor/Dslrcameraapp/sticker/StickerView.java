/*
 * Draws a single bitmap in a rectangle that is fitted and centred once the view has a size, then
 * moved by drag gestures. A touch-down on the delete corner or inside the rectangle reports to the
 * listener and starts a gesture whose moves shift the rectangle. getBitmapBounds hands out the
 * live field, so drawing, hit testing and dragging all work on the same rectangle.
 */
package com.eldezo.piclabphotoeditor.Dslrcameraapp.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker laid over the edited picture: draws its bitmap (centred, shrunk to fit) and lets it be
 * dragged. While in edit it shows a frame and a delete corner (a red circle with an X at the top-left).
 * Touches outside the sticker are not taken, so a sticker underneath can get them.
 */
public class StickerView extends View {

    /**
     * Must be set before the first touch-down: onTouchEvent calls it without a null check.
     */
    public interface StickerOperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);
    }

    /**
     * Radius of the delete circle in dp; it is also the half-side of the square hit area around
     * the top-left corner.
     */
    private static final float DELETE_RADIUS_DP = 12;

    private Bitmap bitmap;
    private final RectF bitmapBounds = new RectF();
    private boolean inEdit;
    private StickerOperationListener operationListener;
    /**
     * Pointer position of the previous event in the current drag; each move shifts the rectangle
     * by the difference and stores the new position.
     */
    private float lastX;
    private float lastY;
    private final float deleteRadius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        deleteRadius = DELETE_RADIUS_DP * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        crossPaint.setStrokeWidth(2 * density);
        crossPaint.setColor(Color.WHITE);
    }

    /**
     * Refits the rectangle to the new bitmap, which drops any drag offset; before the view has a
     * size, placeBitmap returns early and onSizeChanged fits it later.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placeBitmap();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** Where the bitmap is drawn in this view; empty until the view has a size. */
    public RectF getBitmapBounds() {
        return bitmapBounds;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first layout places the sticker; later ones keep where it was dragged.
        if (bitmapBounds.isEmpty()) {
            placeBitmap();
        }
    }

    private void placeBitmap() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Takes the smaller of the two view-to-bitmap ratios, capped at 1, so a bitmap shrinks but
        // never grows. A 400x200 bitmap in a 300x600 view: ratios 0.75 and 3, scale 0.75, drawn
        // 300x150 at left 0, top 225.
        float scale = Math.min(1f, Math.min((float) getWidth() / bitmap.getWidth(),
                (float) getHeight() / bitmap.getHeight()));
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        bitmapBounds.set(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF bounds = getBitmapBounds();
        if (bitmap == null || bounds.isEmpty()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, bounds, null);
        if (inEdit) {
            // The cross arms reach half the radius from the corner each way, so the X stays inside
            // the circle.
            float half = deleteRadius / 2;
            canvas.drawRect(bounds, framePaint);
            canvas.drawCircle(bounds.left, bounds.top, deleteRadius, deletePaint);
            canvas.drawLine(bounds.left - half, bounds.top - half, bounds.left + half, bounds.top + half, crossPaint);
            canvas.drawLine(bounds.left - half, bounds.top + half, bounds.left + half, bounds.top - half, crossPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF bounds = getBitmapBounds();
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Tested before the bounds check because the delete area reaches outside the
                // rectangle.
                if (inEdit && Math.abs(x - bounds.left) <= deleteRadius && Math.abs(y - bounds.top) <= deleteRadius) {
                    operationListener.onDeleteClick();
                    return true;
                }
                if (!bounds.contains(x, y)) {
                    return false;
                }
                operationListener.onEdit(this);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                bounds.offset(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
