/*
 * Finds the host's camera fields, settings objects and methods by reflection once, in a
 * synchronized init, and keeps them in static fields that the public methods read after calling
 * init or isAvailable. Each lookup group has its own try, so a missing optional piece (range
 * fields, farther, rig fields, edit hook) only leaves its handles null. Reads then fall back to
 * fixed defaults, and writes do nothing when a handle is null or a reflective call throws.
 * limitSnapActive is true only within 800 ms of the last noteZoomActivity call, and
 * applyVisualDistance writes the stored visual distance into a given CameraStep.
 */
package alrevel;

// Reflective bridge to Project Viewpoint's camera: the third-person flag and flip,
// the distance and vehicle distance settings, the FOV settings, CameraStep and
// CameraRig. Inert unless the supported Project Viewpoint release is present.
@me.zed_0xff.zombie_buddy.Exposer.LuaClass
public final class AlreVelZoom {

    private static boolean initialized;
    private static boolean available;

    /**
     * Read as a static boolean with a null receiver; taken from View.thirdPerson, or else from the
     * input package's ThirdPerson.active.
     */
    private static java.lang.reflect.Field thirdPersonFlagField;

    // FOV settings for first and third person.
    private static Object fovSetting;
    private static Object thirdPersonFovSetting;

    // The settings window's edit hook; calls are throttled (see markEdited).
    private static java.lang.reflect.Method settingsEdited;
    private static long lastEditedAt;

    // Distance settings, LiveSettings.Number accessors and the third-person flip.
    private static Object distanceSetting;
    private static Object vehicleDistanceSetting;
    private static java.lang.reflect.Method numberGet;
    private static java.lang.reflect.Method numberSet;
    private static java.lang.reflect.Method thirdPersonFlip;

    // LiveSettings.Number's range, step and fallback fields.
    private static java.lang.reflect.Field numberMinField;
    private static java.lang.reflect.Field numberMaxField;
    private static java.lang.reflect.Field numberStepField;
    private static java.lang.reflect.Field numberFallbackField;

    // CameraStep.farther, overridden with the visual distance.
    private static java.lang.reflect.Field fartherField;

    // The camera rig's limit and hold fields (see snapCameraLimit).
    private static java.lang.reflect.Field rigLimitField;
    private static java.lang.reflect.Field rigHoldField;

    // Visual distance written to CameraStep.farther; zero or less leaves it alone.
    private static volatile float visualDistance;

    // Time until which the limit snap is active; re-armed by each zoom step.
    private static volatile long limitSnapUntil;

    private static synchronized void init() {
        if (initialized) {
            return;
        }
        // Set first, so a lookup that throws is never retried.
        initialized = true;
        try {
            Class<?> view = Class.forName("viewpoint.core.View");
            java.lang.reflect.Field flag;
            try {
                flag = view.getDeclaredField("thirdPerson");
            } catch (Throwable missing) {
                flag = null;
            }
            if (flag == null) {
                try {
                    flag = Class.forName("viewpoint.input.ThirdPerson").getDeclaredField("active");
                } catch (Throwable ignored) {
                }
            }
            if (flag != null) flag.setAccessible(true);
            thirdPersonFlagField = flag;
            fovSetting = staticField(view, "FOV");
            thirdPersonFovSetting = staticField(view, "THIRD_PERSON_FOV");

            // If Number or its get/set cannot be found, the throw reaches the outer catch, which
            // leaves available false and prints the reason.
            Class<?> number = Class.forName("viewpoint.platform.LiveSettings$Number");
            numberGet = number.getMethod("get");
            numberSet = number.getMethod("set", float.class);
            // The four range fields load together; if any one is missing, all are cleared, so
            // every range getter uses its default.
            try {
                numberMinField = number.getDeclaredField("min");
                numberMinField.setAccessible(true);
                numberMaxField = number.getDeclaredField("max");
                numberMaxField.setAccessible(true);
                numberStepField = number.getDeclaredField("step");
                numberStepField.setAccessible(true);
                numberFallbackField = number.getDeclaredField("fallback");
                numberFallbackField.setAccessible(true);
            } catch (Throwable ignored) {
                numberMinField = null;
                numberMaxField = null;
                numberStepField = null;
                numberFallbackField = null;
            }
            try {
                fartherField = Class.forName("viewpoint.camera.CameraStep").getDeclaredField("farther");
                fartherField.setAccessible(true);
            } catch (Throwable ignored) {
                fartherField = null;
            }
            try {
                Class<?> rigClass = Class.forName("viewpoint.camera.CameraRig");
                rigLimitField = rigClass.getDeclaredField("limit");
                rigLimitField.setAccessible(true);
                rigHoldField = rigClass.getDeclaredField("hold");
                rigHoldField.setAccessible(true);
            } catch (Throwable ignored) {
                rigLimitField = null;
                rigHoldField = null;
            }
            // DISTANCE, VEHICLE_DISTANCE and flip share one try, so a missing flip also clears
            // both distance settings, and available then becomes false.
            try {
                Class<?> settings = Class.forName("viewpoint.camera.CameraSettings");
                distanceSetting = staticField(settings, "DISTANCE");
                vehicleDistanceSetting = staticField(settings, "VEHICLE_DISTANCE");
                thirdPersonFlip = Class.forName("viewpoint.camera.ThirdPerson").getMethod("flip");
            } catch (Throwable ignored) {
                distanceSetting = null;
                vehicleDistanceSetting = null;
                thirdPersonFlip = null;
            }
            try {
                settingsEdited = Class.forName("viewpoint.platform.SettingsWindow").getDeclaredMethod("edited");
                settingsEdited.setAccessible(true);
            } catch (Throwable ignored) {
                settingsEdited = null;
            }

            // Calling isSupported here also triggers its one-time version line.
            available = AlreVelVersion.isSupported()
                && thirdPersonFlagField != null
                && distanceSetting != null
                && numberGet != null
                && numberSet != null
                && thirdPersonFlip != null;
        } catch (Throwable t) {
            available = false;
            System.out.println("[ProjectAlreVel] Viewpoint camera API unavailable: " + t);
        }
    }

    private static void markEdited() {
        markEdited(false);
    }

    // Calls the settings window's edit hook at most once per 300 ms unless forced.
    private static void markEdited(boolean force) {
        if (settingsEdited == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // Example: calls at 1000 ms and 1200 ms invoke the hook once; a call at 1300 ms invokes it
        // again, since 300 ms have passed.
        if (!force && now - lastEditedAt < 300L) {
            return;
        }
        // Stamped before the invoke, so a hook that throws is still throttled.
        lastEditedAt = now;
        try {
            settingsEdited.invoke(null);
        } catch (Throwable ignored) {
        }
    }

    private static Object staticField(Class<?> type, String name) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (Throwable t) {
            return null;
        }
    }

    // Whether the camera API was found on a supported host.
    public static boolean isAvailable() {
        init();
        return available;
    }

    public static boolean isThirdPerson() {
        init();
        if (thirdPersonFlagField == null) {
            return false;
        }
        try {
            // Null receiver: an instance field would throw here and read as false.
            return thirdPersonFlagField.getBoolean(null);
        } catch (Throwable t) {
            return false;
        }
    }

    // Flips third person only when the current mode differs from the requested one.
    public static void setThirdPerson(boolean on) {
        init();
        if (thirdPersonFlip == null || thirdPersonFlagField == null) {
            return;
        }
        try {
            // Because flip toggles, calling it only on a mismatch makes repeated calls with the
            // same argument harmless.
            if (thirdPersonFlagField.getBoolean(null) != on) {
                thirdPersonFlip.invoke(null);
            }
        } catch (Throwable ignored) {
        }
    }

    private static float numberValue(Object number, float fallback) {
        if (number == null || numberGet == null) {
            return fallback;
        }
        try {
            // Assumes get returns a boxed Float; any other type throws ClassCastException and
            // gives the fallback.
            return ((Float) numberGet.invoke(number)).floatValue();
        } catch (Throwable t) {
            return fallback;
        }
    }

    private static void numberSetQuiet(Object number, float value) {
        if (number == null || numberSet == null) {
            return;
        }
        try {
            numberSet.invoke(number, value);
        } catch (Throwable ignored) {
        }
    }

    private static float numberField(Object number, java.lang.reflect.Field field, float fallback) {
        if (number == null || field == null) {
            return fallback;
        }
        try {
            return field.getFloat(number);
        } catch (Throwable t) {
            return fallback;
        }
    }

    private static float snapTo(Object number, float value) {
        // Example: min 0.25, step 0.05, value 0.87 gives (0.62 / 0.05) = 12.4, which rounds to 12,
        // so the result is 0.25 + 0.60 = 0.85. There is no clamp to max. A missing or non-positive
        // step returns the value unchanged, and a missing min snaps relative to 0.
        float step = numberField(number, numberStepField, 0.0f);
        if (step <= 0.0f) {
            return value;
        }
        float floor = numberField(number, numberMinField, 0.0f);
        return floor + Math.round((value - floor) / step) * step;
    }

    public static float getDistance() {
        // Returns 0 when the camera API is unavailable or get fails.
        return isAvailable() ? numberValue(distanceSetting, 0.0f) : 0.0f;
    }

    public static void setDistance(float value) {
        if (!isAvailable()) {
            return;
        }
        numberSetQuiet(distanceSetting, value);
        // Forced, so each explicit write reaches the edit hook regardless of the 300 ms throttle.
        markEdited(true);
    }

    // Writes the distance without calling the settings window's edit hook.
    public static void setDistanceQuiet(float value) {
        if (!isAvailable()) {
            return;
        }
        numberSetQuiet(distanceSetting, value);
    }

    public static float getDistanceStep() {
        // Does not run init itself, so until another call has loaded the handles it returns the
        // 0.05 default; the same holds for the other range getters and both snap methods.
        return numberField(distanceSetting, numberStepField, 0.05f);
    }

    public static float getDistanceMin() {
        return numberField(distanceSetting, numberMinField, 0.25f);
    }

    public static float getDistanceMax() {
        return numberField(distanceSetting, numberMaxField, 3.0f);
    }

    public static float getDistanceFallback() {
        return numberField(distanceSetting, numberFallbackField, 0.85f);
    }

    public static float snapDistance(float value) {
        return snapTo(distanceSetting, value);
    }

    public static float getVehicleDistance() {
        // The vehicle setting is not required for available, so it is checked separately here and
        // in its setters.
        if (!isAvailable() || vehicleDistanceSetting == null) {
            return 0.0f;
        }
        return numberValue(vehicleDistanceSetting, 0.0f);
    }

    public static void setVehicleDistance(float value) {
        if (!isAvailable() || vehicleDistanceSetting == null) {
            return;
        }
        numberSetQuiet(vehicleDistanceSetting, value);
        markEdited(true);
    }

    public static void setVehicleDistanceQuiet(float value) {
        if (!isAvailable() || vehicleDistanceSetting == null) {
            return;
        }
        numberSetQuiet(vehicleDistanceSetting, value);
    }

    public static float getVehicleDistanceStep() {
        return numberField(vehicleDistanceSetting, numberStepField, 0.05f);
    }

    public static float getVehicleDistanceMin() {
        return numberField(vehicleDistanceSetting, numberMinField, 0.25f);
    }

    public static float getVehicleDistanceMax() {
        return numberField(vehicleDistanceSetting, numberMaxField, 4.0f);
    }

    public static float getVehicleDistanceFallback() {
        return numberField(vehicleDistanceSetting, numberFallbackField, 0.9f);
    }

    public static float snapVehicleDistance(float value) {
        return snapTo(vehicleDistanceSetting, value);
    }

    /**
     * Stores the value with no init or availability check; it takes effect only when
     * applyVisualDistance runs.
     */
    public static void setVisualDistance(float distance) {
        visualDistance = distance;
    }

    public static float getVisualDistance() {
        return visualDistance;
    }

    // Writes the visual distance into CameraStep.farther while it is positive.
    public static void applyVisualDistance(Object cameraStep) {
        if (!isAvailable() || fartherField == null || cameraStep == null) {
            return;
        }
        float distance = visualDistance;
        if (distance <= 0.0f) {
            return;
        }
        try {
            fartherField.setFloat(cameraStep, distance);
        } catch (Throwable ignored) {
        }
    }

    // Arms the limit snap for the next 800 ms.
    public static void noteZoomActivity() {
        // Example: a call at 5000 ms keeps limitSnapActive true until just before 5800 ms, and
        // each later call extends the window from its own time.
        limitSnapUntil = System.currentTimeMillis() + 800L;
    }

    public static boolean limitSnapActive() {
        return System.currentTimeMillis() < limitSnapUntil;
    }

    // Sets the rig's limit directly to the target and clears its hold.
    public static void snapCameraLimit(Object rig, float target) {
        if (!isAvailable() || rig == null || rigLimitField == null) {
            return;
        }
        try {
            rigLimitField.setFloat(rig, target);
            // When the hold field is missing, only the limit is written.
            if (rigHoldField != null) {
                rigHoldField.setFloat(rig, 0.0f);
            }
        } catch (Throwable ignored) {
        }
    }

    // Nudge the active mode's FOV by delta, clamped to 30..140, and return the
    // applied value, or 0 when unavailable.
    public static float zoomFov(float delta) {
        init();
        // Chosen by the live third-person flag, so the nudge goes to the FOV of the mode active at
        // the call; a missing flag reads as first person.
        Object fov = isThirdPerson() ? thirdPersonFovSetting : fovSetting;
        // Does not consult isAvailable, so this works whenever the FOV setting and get/set were
        // found, even when the version check failed.
        if (fov == null || numberGet == null || numberSet == null) {
            return 0.0f;
        }
        try {
            // Example: a current value of 135 with delta 10 gives 145, which is clamped to 140,
            // written and returned.
            float value = ((Float) numberGet.invoke(fov)).floatValue() + delta;
            if (value < 30.0f) value = 30.0f;
            if (value > 140.0f) value = 140.0f;
            numberSet.invoke(fov, value);
            // Unforced, so rapid nudges within 300 ms call the edit hook once while every value is
            // still written.
            markEdited();
            return value;
        } catch (Throwable t) {
            // A result of 0 cannot be mistaken for an applied value, because applied values are
            // clamped to at least 30.
            return 0.0f;
        }
    }
}
