/*
 * Builds the photo editor's item lists and maps a preset index to a GPUImage filter. It also
 * supplies the fixed security questions. fetchFilterData and applyFilter share their indexes: the
 * item at position i in the preset list is named by FILTERS[i], and applyFilter(i) builds that
 * preset's filter. Every call returns new lists and new filter objects, so callers may change or
 * keep them.
 */
package com.calredex.playit.videoplayer.utils;

import android.content.Context;

import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.models.Control;
import com.calredex.playit.videoplayer.models.Filter;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * The editor's lists (presets and controls) and the PIN screens' security questions.
 */
public class DataBinder {

    /** Preset names; applyFilter takes the same indexes. */
    private static final String[] FILTERS = {"Original", "Mono", "Sepia", "Invert", "Sketch", "Vignette", "Emboss", "Posterize"};

    public static ArrayList<Filter> fetchFilterData() {
        ArrayList<Filter> list = new ArrayList<>();
        // One Filter per name, in FILTERS order, all with the same placeholder image. For example,
        // index 2 is "Sepia".
        for (String name : FILTERS) {
            list.add(new Filter(R.drawable.placeholder, name));
        }
        return list;
    }

    /** In the order ActivityEditor's panels take: Filter, Brightness, Contrast, Blur, Saturation, Hue. */
    public static ArrayList<Control> fetchControl() {
        ArrayList<Control> list = new ArrayList<>();
        // One Control per panel name, all with the same edit icon.
        for (String name : new String[]{"Filter", "Brightness", "Contrast", "Blur", "Saturation", "Hue"}) {
            list.add(new Control(R.drawable.ic_baseline_edit_24, name));
        }
        return list;
    }

    public static GPUImageFilter applyFilter(Context context, int position) {
        // Each case number is the preset's index in FILTERS: 2 gives the sepia filter that "Sepia"
        // names. Index 0 and any index outside 1 to 7, such as -1 or 8, fall to the plain
        // GPUImageFilter, which leaves the image unchanged.
        switch (position) {
            case 1: return new GPUImageGrayscaleFilter();
            case 2: return new GPUImageSepiaToneFilter();
            case 3: return new GPUImageColorInvertFilter();
            case 4: return new GPUImageSketchFilter();
            case 5: return new GPUImageVignetteFilter();
            case 6: return new GPUImageEmbossFilter();
            case 7: return new GPUImagePosterizeFilter();
            default: return new GPUImageFilter();
        }
    }

    /**
     * The list is raw-typed, but it holds only these five strings, rebuilt on each call.
     */
    public static ArrayList fetchQue() {
        ArrayList<String> list = new ArrayList<>();
        list.add("What is your favourite colour?");
        list.add("What was the name of your first pet?");
        list.add("In which city were you born?");
        list.add("What is your favourite food?");
        list.add("What was the name of your first school?");
        return list;
    }
}
