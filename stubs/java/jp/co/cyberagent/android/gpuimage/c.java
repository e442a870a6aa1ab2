package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Stand-in for GPUImage's lookup filter (GPUImageLookupFilter): it only holds the 512x512 lookup
 * table, which the CPU stand-in renderer a_2 applies.
 */
public class c {
    Bitmap lookupTable;

    public void a(Bitmap lookupTable) {
        this.lookupTable = lookupTable;
    }
}
