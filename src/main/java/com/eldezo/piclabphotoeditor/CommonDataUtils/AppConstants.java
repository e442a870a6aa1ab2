package com.eldezo.piclabphotoeditor.CommonDataUtils;

/**
 * Constants shared by the screens.
 */
public class AppConstants {

    /** Request code of the storage permission request made before picking a picture. */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 101;
}
