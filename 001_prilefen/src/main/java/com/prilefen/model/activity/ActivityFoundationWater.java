/*
 * Declares an empty Serializable class; it carries no fields or methods at all.
 */
package com.prilefen.model.activity;

import java.io.Serializable;

public class ActivityFoundationWater implements Serializable {}
