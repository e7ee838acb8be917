/*
 * A notification listener service that overrides no callback and adds no behaviour.
 */
package com.galrifen.ios_control_center.service;

import android.service.notification.NotificationListenerService;

public class NotificationService extends NotificationListenerService {
}
