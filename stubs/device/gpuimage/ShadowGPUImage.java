// Stand-in for the device's OpenGL renderer, which Robolectric lacks: GPUImage's read-back of the
// filtered picture answers with the picture GPUImage was given, no filter drawn. Nothing else of
// GPUImage changes. The start command and the tests register it as a Robolectric shadow, with
// GPUImage's package instrumented for it (src/test/resources/robolectric.properties).
package gpuimage;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GPUImage.class, isInAndroidSdk = false)
public class ShadowGPUImage {

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
        return bitmap;
    }
}
