package com.lorreto.modulecommon.utils

import com.lorreto.modulecommon.model.Event
import org.greenrobot.eventbus.EventBus

object DxEventBusUtil {
    /**
     * 粘性事件发送
     */
    fun sendStickyEvent(event: Event<*>) {
        // The sticky slot is keyed by the event's runtime class, so a later sticky event of the
        // same class replaces the earlier one; the event is stored before it is posted.
        EventBus.getDefault().postSticky(event)
    }

    /**
     * 移除并返回粘性事件
     */
    fun removeStickyEvent(eventType: Class<*>): Any? = EventBus.getDefault().removeStickyEvent(eventType)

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
        // for a repeat registration. A class without @Subscribe methods throws EventBusException.
        if (subscriber == null) return
        val eventBus = EventBus.getDefault()
        if (!eventBus.isRegistered(subscriber)) eventBus.register(subscriber)
    }

    /**
     * 取消注册
     */
    fun unregister(subscriber: Any?) {
        if (subscriber == null) return
        val eventBus = EventBus.getDefault()
        if (eventBus.isRegistered(subscriber)) eventBus.unregister(subscriber)
    }
}
