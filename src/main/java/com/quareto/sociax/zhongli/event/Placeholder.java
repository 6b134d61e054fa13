/*
 * Declares an empty public class with no fields, constructors or methods of its own.
 */
package com.quareto.sociax.zhongli.event;

public class Placeholder {
}
