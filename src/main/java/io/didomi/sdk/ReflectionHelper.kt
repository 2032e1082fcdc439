/*
 * Wraps Java reflection so integrations can reach optional SDK classes by name: proxies,
 * constructors, static fields and methods. Each lookup loads its class through loadClass. On a
 * caught failure it calls reportError, which logs a warning and posts an IntegrationErrorEvent
 * tagged with sdkName, and the method returns null instead of throwing. isClassAvailable is the
 * one probe that reports nothing. All members are open, so subclasses can replace them.
 */
package io.didomi.sdk

import io.didomi.sdk.events.IntegrationErrorEvent
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

internal open class ReflectionHelper(private val eventsRepository: DidomiEventBus) {

    open fun newProxyInstance(
        sdkName: String,
        className: String,
        interfaces: Array<Class<*>>,
        invocationHandler: InvocationHandler
    ): Any? {
        return try {
            // A class that is not found has already been reported by loadClass and gives null
            // here. Otherwise the proxy is created in the loaded class's class loader.
            loadClass(sdkName, className)?.let {
                Proxy.newProxyInstance(it.classLoader, interfaces, invocationHandler)
            }
        } catch (e: IllegalArgumentException) {
            // If the interfaces aren't properly implemented, log the error.
            reportError(sdkName, "Wrong argument for $className: ${e.message}", e)
            null
        }
    }

    /**
     * The one-argument Class.forName also initializes the class. Only ClassNotFoundException is
     * caught, so other errors thrown while loading or initializing propagate.
     */
    open fun loadClass(sdkName: String, className: String) = try {
        // Try loading the class by its name. On success, initialize it.
        Class.forName(className)
    } catch (e: ClassNotFoundException) {
        reportError(sdkName, "$className not found", e)
        null
    }

    /**
     * Unlike loadClass, a missing class here is neither logged nor sent as an event, so it suits
     * quiet presence checks.
     */
    open fun isClassAvailable(className: String) = try {
        Class.forName(className)
        true
    } catch (ex: ClassNotFoundException) {
        false
    }

    open fun getDeclaredConstructor(
        sdkName: String,
        className: String,
        vararg parameterTypes: Class<*>
    ): Constructor<*>? {
        // On success the constructor is returned from inside the try. Every caught failure, or a
        // class that was not found, falls through to the null at the end.
        loadClass(sdkName, className)?.let {
            try {
                return it.getDeclaredConstructor(*parameterTypes)
            } catch (e: NoSuchMethodException) {
                reportError(sdkName, "Method not found for $className", e)
            } catch (e: SecurityException) {
                reportError(sdkName, "Unable to access required constructor for $className: ${e.message}", e)
            }
        }
        return null
    }

    open fun getFieldValue(
        sdkName: String,
        className: String,
        fieldName: String,
    ): Any? {
        loadClass(sdkName, className)?.let {
            try {
                // Setting isAccessible allows private fields to be read. get(null) reads a static
                // field, and for an instance field it throws NullPointerException, which is not
                // caught here.
                return it.getDeclaredField(fieldName).apply {
                    isAccessible = true
                }.get(null)
            } catch (e: NoSuchFieldException) {
                reportError(sdkName, "$fieldName not found for $className", e)
            } catch (e: SecurityException) {
                reportError(sdkName, "Unable to access required field for $className: ${e.message}", e)
            }
        }
        return null
    }

    open fun getDeclaredMethod(
        sdkName: String,
        className: String,
        methodName: String,
        vararg parameterTypes: Class<*>,
    ): Method? {
        loadClass(sdkName, className)?.let {
            try {
                return it.getDeclaredMethod(methodName, *parameterTypes)
            } catch (e: NoSuchMethodException) {
                reportError(sdkName, "$methodName not found for $className", e)
            } catch (e: SecurityException) {
                reportError(sdkName, "Unable to access required constructor for $className", e)
            }
        }
        return null
    }
    /**
     * The same message reaches both the warning log and the IntegrationErrorEvent, which is sent
     * on the DidomiEventBus given to the constructor.
     */
    open fun reportError(sdkName: String, message: String, e: Throwable) {
        Log.w("Error while updating $sdkName: $message", e)
        eventsRepository.sendEvent(IntegrationErrorEvent(sdkName, message))
    }
}
