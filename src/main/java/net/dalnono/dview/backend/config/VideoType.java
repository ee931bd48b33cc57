/*
 * Lists exactly two video source kinds, V4L and NETCAM, with no other data.
 */
package net.dalnono.dview.backend.config;

public enum VideoType {
	V4L,
	NETCAM;
}
