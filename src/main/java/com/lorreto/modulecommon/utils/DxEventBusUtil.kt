package com.lorreto.modulecommon.utils

import android.util.Log
import com.lorreto.modulecommon.model.Event
import java.lang.reflect.Method
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.SubscriberMethod
import org.greenrobot.eventbus.SubscriberMethodFinder
import org.greenrobot.eventbus.SubscriberMethodFinder.FindState
import org.greenrobot.eventbus.Subscription

object DxEventBusUtil {
    /**
     * 粘性事件发送
     */
    fun sendStickyEvent(event: Event<*>) {
        // The sticky slot is keyed by the event's runtime class, so its type argument is not part
        // of the key and a later sticky event of the same class replaces the earlier one.
        val eventBus = EventBus.getDefault()
        // Locks the same map that EventBus locks for its own sticky calls, so this write does not
        // race them.
        synchronized(eventBus.stickyEvents) {
            eventBus.stickyEvents.put(event.javaClass, event)
        }
        // The event is stored before posting, so a subscriber registering during or after delivery
        // still receives it through the sticky path.
        eventBus.post(event)
    }

    /**
     * 移除并返回粘性事件
     */
    fun removeStickyEvent(eventType: Class<*>): Any? {
        val eventBus = EventBus.getDefault()
        synchronized(eventBus.stickyEvents) {
            // Returns null when nothing is stored. The cast cannot fail for entries from
            // sendStickyEvent, because each is keyed by its own class.
            return eventType.cast(eventBus.stickyEvents.remove(eventType))
        }
    }

    /**
     * 发送 EventBus
     */
    fun sendEvent(event: Event<*>) {
        EventBus.getDefault().post(event)
    }

    /**
     * 发送通用事件
     */
    fun sendCommonEvent(event: Event<String>) {
        EventBus.getDefault().post(event)
    }

    /**
     * 注册
     */
    fun register(subscriber: Any?) {
        // Null and already-registered subscribers are ignored, where EventBus.register would throw
        // for a repeat registration.
        if (subscriber == null) return
        val eventBus = EventBus.getDefault()
        if (!eventBus.isRegistered(subscriber)) {
            val subscriberClass = subscriber.javaClass
            val methodCache = SubscriberMethodFinder.METHOD_CACHE
            // Subscriber methods are found here by reflection only and cached per class, so only
            // the first registration of a class pays for the scan.
            val cachedMethods = methodCache[subscriberClass]
            val subscriberMethods: List<SubscriberMethod> = if (cachedMethods != null) {
                cachedMethods
            } else {
                // 从对象池（大小为 4）中取出一个 FindState，池为空时新建
                var pooledState: FindState? = null
                // Taking a FindState clears its slot under the lock, so two threads never share
                // one.
                synchronized(SubscriberMethodFinder.FIND_STATE_POOL) {
                    for (index in 0 until 4) {
                        val pooled = SubscriberMethodFinder.FIND_STATE_POOL[index]
                        if (pooled != null) {
                            SubscriberMethodFinder.FIND_STATE_POOL[index] = null
                            pooledState = pooled
                            break
                        }
                    }
                }
                val findState = pooledState ?: FindState()
                // Only a fresh FindState gets new collections. Pooled ones were emptied before
                // they were returned.
                if (pooledState == null) {
                    findState.subscriberMethods = ArrayList<SubscriberMethod>()
                    findState.anyMethodByEventType = HashMap<Class<*>, Any>()
                    findState.subscriberClassByMethodKey = HashMap<String, Class<*>>()
                    findState.methodKeyBuilder = StringBuilder(128)
                }
                findState.clazz = subscriberClass
                findState.skipSuperClasses = false
                // Walks from the subscriber class up through its superclasses, so subclass methods
                // are seen before inherited ones.
                while (findState.clazz != null) {
                    val methods: Array<Method> = try {
                        (findState.clazz as Class<*>).declaredMethods
                    } catch (e: Throwable) {
                        // getDeclaredMethods can throw NoClassDefFoundError when a signature names
                        // a class absent at runtime. Public methods already include inherited
                        // ones, so the superclass walk is skipped.
                        val publicMethods = (findState.clazz as Class<*>).methods
                        findState.skipSuperClasses = true
                        publicMethods
                    }
                    for (method in methods) {
                        val modifiers = method.modifiers
                        // 仅处理 public 且非 abstract、static、bridge、synthetic 的方法
                        if ((modifiers and 1) != 0 && (modifiers and 0x1448) == 0) {
                            val parameterTypes = method.parameterTypes
                            // A @Subscribe method with zero or several parameters is skipped
                            // silently.
                            if (parameterTypes.size == 1) {
                                val annotation = method.getAnnotation(Subscribe::class.java)
                                if (annotation != null) {
                                    val eventType = parameterTypes[0]
                                    val anyMethodByEventType = findState.anyMethodByEventType as HashMap<Any?, Any?>
                                    // The first method for an event type is accepted directly. A
                                    // second one triggers a signature check on both, and findState
                                    // replaces the Method as a marker so later methods need only
                                    // their own check.
                                    val existing = anyMethodByEventType.put(eventType, method)
                                    val added = if (existing == null) {
                                        true
                                    } else {
                                        if (existing is Method) {
                                            // checkAddWithMethodSignature rejects a method whose
                                            // signature was already taken lower in the hierarchy,
                                            // so an overridden handler is added once.
                                            if (!findState.checkAddWithMethodSignature(existing, eventType)) {
                                                throw IllegalStateException()
                                            }
                                            anyMethodByEventType[eventType] = findState
                                        }
                                        findState.checkAddWithMethodSignature(method, eventType)
                                    }
                                    if (added) {
                                        (findState.subscriberMethods as ArrayList<SubscriberMethod>).add(
                                            SubscriberMethod(
                                                method,
                                                eventType,
                                                annotation.threadMode,
                                                annotation.priority,
                                                annotation.sticky
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // After the public-methods fallback, the scan stops at this class.
                    if (findState.skipSuperClasses) {
                        findState.clazz = null
                    } else {
                        val superclass = (findState.clazz as Class<*>).superclass
                        findState.clazz = superclass
                        val name = superclass.name
                        // 系统类不再向上查找
                        if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
                            findState.clazz = null
                        }
                    }
                }
                // Copied out because the pooled lists are cleared and reused by the next scan.
                val foundMethods = ArrayList<SubscriberMethod>(findState.subscriberMethods as ArrayList<SubscriberMethod>)
                (findState.subscriberMethods as ArrayList<*>).clear()
                (findState.anyMethodByEventType as HashMap<*, *>).clear()
                (findState.subscriberClassByMethodKey as HashMap<*, *>).clear()
                (findState.methodKeyBuilder as StringBuilder).setLength(0)
                findState.clazz = null
                findState.skipSuperClasses = false
                // 归还 FindState 到对象池
                synchronized(SubscriberMethodFinder.FIND_STATE_POOL) {
                    // If all 4 slots are full, this FindState is dropped rather than pooled.
                    for (index in 0 until 4) {
                        if (SubscriberMethodFinder.FIND_STATE_POOL[index] == null) {
                            SubscriberMethodFinder.FIND_STATE_POOL[index] = findState
                            break
                        }
                    }
                }
                // Thrown only after the FindState is back in the pool. Nothing is cached, so
                // registering the same class again rescans and throws again.
                if (foundMethods.isEmpty()) {
                    throw EventBusException(
                        "Subscriber $subscriberClass and its super classes have no public methods with the @Subscribe annotation"
                    )
                }
                methodCache[subscriberClass] = foundMethods
                foundMethods
            }
            // Same lock EventBus.register holds around subscribe. subscribe also delivers stored
            // sticky events to sticky methods.
            synchronized(eventBus) {
                for (subscriberMethod in subscriberMethods) {
                    eventBus.subscribe(subscriber, subscriberMethod)
                }
            }
        }
    }


    /**
     * 取消注册
     */
    fun unregister(subscriber: Any?) {
        if (subscriber == null) return
        val eventBus = EventBus.getDefault()
        // isRegistered runs outside the lock, so another thread may unregister in between. That is
        // the only route to the warning below.
        if (eventBus.isRegistered(subscriber)) {
            synchronized(eventBus) {
                val subscribedTypes = eventBus.typesBySubscriber[subscriber]
                if (subscribedTypes != null) {
                    for (eventType in subscribedTypes) {
                        val subscriptions = eventBus.subscriptionsByEventType[eventType]
                        if (subscriptions != null) {
                            var size = subscriptions.size
                            var index = 0
                            while (index < size) {
                                val subscription: Subscription = subscriptions[index]
                                if (subscription.subscriber === subscriber) {
                                    // Marked inactive so deliveries already queued for this
                                    // subscription are dropped.
                                    subscription.active = false
                                    subscriptions.removeAt(index)
                                    // Steps back so the element shifted into the removed slot is
                                    // examined. For example, removing index 2 of 5 re-checks index
                                    // 2 with size 4.
                                    index--
                                    size--
                                }
                                index++
                            }
                        }
                    }
                    eventBus.typesBySubscriber.remove(subscriber)
                } else {
                    Log.w(
                        "EventBus",
                        "Subscriber to unregister was not registered before: " + subscriber.javaClass
                    )
                }
            }
        }
    }
}
