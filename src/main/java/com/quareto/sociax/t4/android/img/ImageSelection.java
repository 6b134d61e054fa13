package com.quareto.sociax.t4.android.img;

import java.util.ArrayList;
import java.util.List;

/** The pictures picked so far, shared by the picking and previewing screens. */
public class ImageSelection {

    /** Local paths of the picked pictures, in picking order. */
    public static List<String> selectedPaths = new ArrayList<>();
}
