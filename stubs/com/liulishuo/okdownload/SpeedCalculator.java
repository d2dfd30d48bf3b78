// Stand-in for okdownload's SpeedCalculator (com.liulishuo.okdownload:okdownload, an AAR not served
// here): handed to the progress callbacks; the project reads no speed from it, so it counts nothing.
package com.liulishuo.okdownload;

public class SpeedCalculator {
}
