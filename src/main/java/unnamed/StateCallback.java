/*
 * Callback reporting a state code, one of the constants 0 to 4, and a reset.
 */
package unnamed;

public interface StateCallback {

    int STATE_0 = 0;
    int STATE_1 = 1;
    int STATE_2 = 0x2;
    int STATE_3 = 0x3;
    int STATE_4 = 0x4;

    void onStateChanged(int state);

    void onReset();
}
