/*
 * An empty Serializable class: it holds no state and defines no behavior.
 */
package com.prilefen.model.activity;

import java.io.Serializable;

public class ActivityFoundation implements Serializable {}
