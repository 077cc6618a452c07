/*
 * Common base type for the events posted through Api.
 */
package tuba.utils.traffic.api.events;

public abstract class Event {
}
