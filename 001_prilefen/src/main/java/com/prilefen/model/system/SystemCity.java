/*
 * An empty Serializable class holding no data and defining no behavior at all.
 */
package com.prilefen.model.system;

import java.io.Serializable;

public class SystemCity implements Serializable {}
