/*
 * Supplies three static methods that take a d instance and do nothing, so calling any of them has
 * no effect.
 */
package com.applovin.exoplayer2.j;

import com.android.tools.r8.annotations.SynthesizedClassV2;

@SynthesizedClassV2(kind = 7, versionHash = "15f1483824cf4085ddca5a8529d873fc59a8ced2cbce67fb2b3dd9033ea03442")
public final class d$_CC {
    public static void $default$nn(d instance) {
    }

    public static void $default$no(d instance) {
    }

    /**
     * The boolean argument is ignored.
     */
    public static void $default$am(d instance, boolean value) {
    }
}
