/*
 * Posted when the user confirms a MessageDialog, asking subscribers to retry.
 */
package tuba.utils.traffic.api.events;

public final class RetryEvent
extends Event {
}
