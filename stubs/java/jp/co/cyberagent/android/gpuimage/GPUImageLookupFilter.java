package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Stand-in for GPUImage's lookup filter: it only holds the 512x512 lookup table, which the CPU
 * stand-in renderer GPUImage applies.
 */
public class GPUImageLookupFilter {
    Bitmap lookupTable;

    public void setBitmap(Bitmap lookupTable) {
        this.lookupTable = lookupTable;
    }
}
