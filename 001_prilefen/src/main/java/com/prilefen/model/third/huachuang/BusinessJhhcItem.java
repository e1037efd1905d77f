/*
 * An empty Serializable class that carries no data and defines no behavior.
 */
package com.prilefen.model.third.huachuang;

import java.io.Serializable;

public class BusinessJhhcItem implements Serializable {}
