// Stand-in for the unserved library com.sardari.anim_utils: the animations the app names, each
// handed on to the served YoYo library's animation of the same name.
package com.sardari.anim_utils;

public enum Techniques {
    SlideOutUp(com.daimajia.androidanimations.library.Techniques.SlideOutUp),
    BounceIn(com.daimajia.androidanimations.library.Techniques.BounceIn);

    final com.daimajia.androidanimations.library.Techniques yoyo;

    Techniques(com.daimajia.androidanimations.library.Techniques yoyo) {
        this.yoyo = yoyo;
    }
}
