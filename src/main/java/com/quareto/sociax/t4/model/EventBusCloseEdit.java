/*
 * Declares an empty class whose instances carry no data, so only their type tells them apart.
 */
package com.quareto.sociax.t4.model;

public class EventBusCloseEdit {
}
