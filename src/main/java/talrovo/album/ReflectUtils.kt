/*
 * Wraps Java reflection for field reads and method calls; every failure is logged through XLog and
 * turned into null.
 */
package talrovo.album

import com.tencent.assistant.utils.XLog
import java.lang.reflect.Field

/**
 * 反射读取字段、调用方法的工具；失败时记录日志并返回 null。
 */
object ReflectUtils {
    /**
     * 反射读取声明字段；失败时返回 null，避免崩溃影响主流程。
     */
    fun getDeclaredField(clazz: Class<*>, instance: Any?, fieldName: String): Any? {
        // getDeclaredField sees only fields declared on clazz itself, not inherited ones;
        // isAccessible lets private fields be read, and instance may be null for a static field.
        return try {
            val field: Field = clazz.getDeclaredField(fieldName)
            field.isAccessible = true
            field.get(instance)
        } catch (throwable: Throwable) {
            XLog.e("QRCode-ReflectUtils", "getDeclareField", throwable)
            null
        }
    }

    /**
     * 读取对象字段值。
     */
    fun getField(instance: Any, fieldName: String): Any? {
        return getDeclaredField(instance.javaClass, instance, fieldName)
    }

    /**
     * 通过Class对象查找方法并调用；失败时返回 null。
     */
    fun invokeMethodOfClass(
        clazz: Class<*>,
        instance: Any?,
        methodName: String,
        params: Array<Class<*>>,
        args: Array<Any?>
    ): Any? {
        // getMethod finds public methods, inherited ones included. Exceptions thrown inside the
        // invoked method are caught too, and a void method also yields null, so null alone does
        // not mean failure.
        return try {
            val method = clazz.getMethod(methodName, *params)
            method.isAccessible = true
            method.invoke(instance, *args)
        } catch (throwable: Throwable) {
            XLog.e(
                "QRCode-ReflectUtils",
                "invokeMethod: ${instance}, ${methodName}, ${params.joinToString()}, ${args.joinToString()}",
                throwable
            )
            null
        }
    }

    /**
     * 对象上通过反射调用方法；失败时返回 null，避免崩溃。
     */
    fun invokeMethod(instance: Any, methodName: String, clazz: Array<Class<*>>, params: Array<Any?>): Any? {
        // clazz holds the parameter types and params the argument values, in matching order;
        // lookup uses the runtime class of instance.
        return invokeMethodOfClass(instance.javaClass, instance, methodName, clazz, params)
    }
}
