/*
 * Immutable notice for an event bus: an int type chosen by the sender and a payload of any type,
 * which readers receive as text.
 */
package com.quareto.sociax.t4.model;

/** An EventBus notice: its type says what happened, data carries what goes with it. */
public class EventBusModel<T> {

    private final int type;
    private final T data;

    public EventBusModel(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    /** The data as its readers take it: the text it carries (e.g. a deleted picture's path). */
    public String getData() {
        // A null payload stays null; any other payload becomes its toString text.
        return data == null ? null : data.toString();
    }
}
