/*
 * Stand-in for the push SDK's message class (the real SDK is not served by the registries): what
 * AliyunMessageIntentService.onMessage gets.
 */
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
    public final String messageId;
    public final String title;
    public final String content;

    public CPushMessage(String messageId, String title, String content) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
    }
}
