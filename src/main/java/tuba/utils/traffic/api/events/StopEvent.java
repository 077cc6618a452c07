/*
 * Event holding one stop's info in a mutable field.
 */
package tuba.utils.traffic.api.events;

import tuba.utils.traffic.pojo.StopInfo;

public final class StopEvent
extends Event {
    public StopInfo stop;
}
