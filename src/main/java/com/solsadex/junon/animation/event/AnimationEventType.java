/*
 * Kinds an AnimationEvent reports; EventAccumulator switches on them to choose its handling.
 */
package com.solsadex.junon.animation.event;

public enum AnimationEventType {
	Point, ViewportAcquisition, Cancel, Primitive, CallbackInvitation;
}
