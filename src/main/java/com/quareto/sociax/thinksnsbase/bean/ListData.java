package com.quareto.sociax.thinksnsbase.bean;

import java.util.ArrayList;

/** A page of list items. */
public class ListData<T> extends ArrayList<T> {
}
