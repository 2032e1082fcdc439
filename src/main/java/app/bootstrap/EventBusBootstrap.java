/*
 * Runs once when the class loads: it looks up the Android main looper through reflection and, only
 * if one is returned, builds AndroidComponentsImpl through its public no-argument constructor.
 * Failures are swallowed, so a JVM without Android classes just ends the probe quietly.
 */
package app.bootstrap;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.android.AndroidComponentsImpl;

public abstract class EventBusBootstrap {

    static {
        try {
            // Looking Looper up by name sends a runtime without Android into the outer catch as
            // ClassNotFoundException instead of failing class loading.
            Class<?> looperClass = Class.forName("android.os.Looper");
            Method getMainLooper = looperClass.getDeclaredMethod("getMainLooper");
            // getMainLooper is static, so the receiver is null; a null result skips construction.
            Object result = getMainLooper.invoke(null);
            if (result != null) {
                try {
                    Class<?> androidComponentsImplClass = AndroidComponentsImpl.class;
                    Constructor constructor = androidComponentsImplClass.getConstructor();
                    EventBusBootstrap instance = (EventBusBootstrap) constructor.newInstance();
                } catch (Throwable e) {
                    // Android components are optional; failing to create them is ignored
                }
            }

        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // No Android main looper available
        }
    }


}
