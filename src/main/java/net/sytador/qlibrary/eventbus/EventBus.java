package net.sytador.qlibrary.eventbus;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-process event bus. A subscriber's public one-argument methods named onEvent receive every
 * posted event whose class fits their parameter type, on the posting thread.
 */
public class EventBus {

    private static final String HANDLER_NAME = "onEvent";
    private static volatile EventBus sDefault;

    private final Map<Object, List<Method>> mSubscribers = new IdentityHashMap<>();

    public static EventBus getDefault() {
        if (sDefault == null) {
            synchronized (EventBus.class) {
                if (sDefault == null) {
                    sDefault = new EventBus();
                }
            }
        }
        return sDefault;
    }

    /**
     * Registering the same object twice keeps one registration.
     */
    public void register(Object subscriber) {
        List<Method> handlers = new ArrayList<>();
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.getName().equals(HANDLER_NAME) && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                method.setAccessible(true);
                handlers.add(method);
            }
        }
        synchronized (mSubscribers) {
            mSubscribers.put(subscriber, handlers);
        }
    }

    public void unregister(Object subscriber) {
        synchronized (mSubscribers) {
            mSubscribers.remove(subscriber);
        }
    }

    /**
     * Delivers the event to every registered handler that accepts it. A failing handler is
     * logged and does not stop delivery to the others.
     */
    public void post(Object event) {
        List<Map.Entry<Object, List<Method>>> targets;
        synchronized (mSubscribers) {
            targets = new ArrayList<>(mSubscribers.entrySet());
        }
        for (Map.Entry<Object, List<Method>> target : targets) {
            for (Method method : target.getValue()) {
                if (method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(target.getKey(), event);
                    } catch (InvocationTargetException e) {
                        Log.e("EventBus", "onEvent failed in " + target.getKey().getClass().getName(), e.getCause());
                    } catch (IllegalAccessException e) {
                        Log.e("EventBus", "onEvent not accessible", e);
                    }
                }
            }
        }
    }
}
