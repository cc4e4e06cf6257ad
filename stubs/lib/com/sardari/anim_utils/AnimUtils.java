// Stand-in for the unserved library com.sardari.anim_utils: with(technique).delay().duration()
// .onEnd(callback).playOn(view), played by the served YoYo library; the callback runs when the
// animation ends.
package com.sardari.anim_utils;

import android.animation.Animator;
import android.view.View;

import com.daimajia.androidanimations.library.YoYo;

public class AnimUtils {

    public interface AnimatorCallback {
        void call(Animator animator);
    }

    public static Composer with(Techniques technique) {
        return new Composer(YoYo.with(technique.yoyo));
    }

    public static class Composer {
        private final YoYo.AnimationComposer composer;

        Composer(YoYo.AnimationComposer composer) {
            this.composer = composer;
        }

        public Composer delay(long millis) {
            composer.delay(millis);
            return this;
        }

        public Composer duration(long millis) {
            composer.duration(millis);
            return this;
        }

        public Composer onEnd(final AnimatorCallback callback) {
            composer.onEnd(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                    callback.call(animator);
                }
            });
            return this;
        }

        public void playOn(View view) {
            composer.playOn(view);
        }
    }
}
