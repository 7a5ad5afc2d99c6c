// Stand-in (Viewpoint): the camera rig: its limit eases a quarter of the way to the target each step,
// after waiting out hold steps.
package viewpoint.camera;

public class CameraRig {
    public float limit;
    public float hold;

    public float limit(float target) {
        if (hold > 0f) hold--;
        else limit += (target - limit) * 0.25f;
        return limit;
    }
}
