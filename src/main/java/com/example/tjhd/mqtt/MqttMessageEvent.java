/*
 * An immutable EventBus payload holding one raw MQTT message string. Subscribers parse it
 * themselves.
 */
package com.example.tjhd.mqtt;

/**
 * EventBus 事件：MQTT 推送的一条消息，原文为 JSON {"event","code","timestamp"}，须在主线程发出
 */
public class MqttMessageEvent {
    private final String message;

    public MqttMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
