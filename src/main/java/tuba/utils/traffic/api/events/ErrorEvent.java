/*
 * Carries the exception from a failed request to subscribers, along with its message, which may be
 * null.
 */
package tuba.utils.traffic.api.events;

public final class ErrorEvent
extends Event {
    public final Exception exception;
    public final String message;

    public ErrorEvent(Exception exception) {
        this.exception = exception;
        this.message = exception.getMessage();
    }
}
