/*
 * Declares a class with no fields, methods or constructors of its own.
 */
package com.zalmevex.huanghuailibrary.model.about.notification;

public class MessageNotification {
}
