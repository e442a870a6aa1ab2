package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for GPUImage (an OpenGL renderer, which does not run here): applies the lookup filter's
 * standard 512x512 table on the CPU. The table holds 8x8 tiles of 64x64; a pixel's blue (0..63)
 * picks the tile, its red the column and its green the row inside it (nearest entry, alpha kept).
 */
public class GPUImage {
    private Bitmap image;
    private GPUImageLookupFilter filter;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setFilter(GPUImageLookupFilter filter) {
        this.filter = filter;
    }

    /** Returns a filtered copy of the image. */
    public Bitmap getBitmapWithFilterApplied() {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] table = new int[512 * 512];
        filter.lookupTable.getPixels(table, 0, 512, 0, 0, 512, 512);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int red = (((p >> 16) & 0xFF) * 63 + 127) / 255;
            int green = (((p >> 8) & 0xFF) * 63 + 127) / 255;
            int blue = ((p & 0xFF) * 63 + 127) / 255;
            int x = (blue % 8) * 64 + red;
            int y = (blue / 8) * 64 + green;
            pixels[i] = (p & 0xFF000000) | (table[y * 512 + x] & 0xFFFFFF);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
