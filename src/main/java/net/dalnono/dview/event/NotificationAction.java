/*
 * Lists the camera interactions that a NotificationEvent can report.
 */
package net.dalnono.dview.event;

public enum NotificationAction {
  CAMERA_CLICK,
  CAMERA_CLICK_DOUBLE,
  CAMERA_CLICK_RIGHT,
  CAMERA_ZOOM
}
