// Stand-in (Viewpoint): camera beats (shake): a player fades the playing beat's row in as its values.
package viewpoint.camera;

public class Beats {
    public static class Player {
        public Object playing;
        public float weight;
        public float[] values = new float[3];
        public float[] row = new float[3];

        public void update() {
            if (playing == null) return;
            weight = Math.min(1f, weight + 0.25f);
            for (int i = 0; i < values.length; i++) values[i] = row[i] * weight;
        }
    }
}
