/*
 * Holds only an empty nested onFinish class, with no fields or methods.
 */
package com.galrifen.ios_control_center.helper;

public class FinishActivity {
    public static class onFinish {
    }

}
