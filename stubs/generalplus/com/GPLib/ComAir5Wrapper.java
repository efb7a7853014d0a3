/*
 * Stand-in for the ComAir5 sound-link SDK of the toy egg. The real SDK is a native library that
 * drives the phone's speaker and microphone and is not served by any package registry; this
 * plain Java stand-in only lets the app run in its host (Robolectric). It plays nothing, it logs
 * each command value it would play, and it decodes nothing: commands from the toy reach the app
 * through the DisplayCommandValueHelper that the app sets, as they would from the real decoder.
 */
package generalplus.com.GPLib;

import android.util.Log;

public class ComAir5Wrapper {
    public static final String TAG = "ComAir5Wrapper";

    /** Receives what the decoder hears: a decoded command or one of the eComAir5Status values. */
    public interface DisplayCommandValueHelper {
        void getCommand(int count, int cmdValue, int statusValue);
    }

    /** Status values that the decoder reports instead of a command. */
    public enum eComAir5Status {
        eComAir5Status_CalibrationProcessSuccess(1),
        eComAir5Status_CalibrationProcessFailed(2),
        eComAir5Status_RecorderInitializationFailed(3),
        eComAir5Status_CalibrationTypeFailed(4);

        private final int val;

        eComAir5Status(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }
    }

    private DisplayCommandValueHelper helper;

    public void SetDisplayCommandValueHelper(DisplayCommandValueHelper helper) {
        this.helper = helper;
    }

    public void StartComAir5DecodeProcess() {
        Log.i(TAG, "decode started, helper " + (helper != null ? "set" : "missing"));
    }

    public void StopComAir5DecodeProcess() {
        Log.i(TAG, "decode stopped");
    }

    /** The recorder type that calibration settled on; this stand-in has no recorder. */
    public int GetComAir5RecorderType() {
        return 0;
    }

    public void PlayComAirCmd(int cmd, float volume) {
        Log.i(TAG, "play cmd " + cmd + " at volume " + volume);
    }
}
