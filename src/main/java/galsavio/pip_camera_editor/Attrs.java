package galsavio.pip_camera_editor;

/**
 * Attribute sets read by the app's own preference views.
 */
public class Attrs {
    public static class Styleable {
        /**
         * ImageListPreference's entryImages: a string array of image paths, one per entry.
         */
        public static final int[] AquariumClockListPreference = R.styleable.AquariumClockListPreference;
    }
}
