package com.norvivia.tools.spot;



import java.lang.reflect.Field;

/** Shared set-up of the points tests: fresh singletons, a bounded wait. */
final class SpotTests {
    /** Drops the cached singletons so each test starts like a new process. */
    static void reset(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    static void resetAll() throws Exception {
        reset(SpotManager.class, ThresholdManager.class, PointsDispatcher.class,
                com.norvivia.tools.os.alarm.PointsManager.class,
                com.norvivia.tools.os.alarm.ListenerNotifier.class,
                com.norvivia.tools.core.feature.share.auth.registry.ListenerRegistry.class,
                com.norvivia.tools.overlay.SpotManager.class);
        for (String name : new String[] {"busy", "currentIndex"}) {
            Field f = com.norvivia.tools.overlay.SpotManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("busy") ? (Object) false : (Object) 0);
        }
    }

}
