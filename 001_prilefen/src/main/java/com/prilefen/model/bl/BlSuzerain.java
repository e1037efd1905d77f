/*
 * An empty Serializable class with no fields, constructors or methods declared.
 */
package com.prilefen.model.bl;

import java.io.Serializable;

public class BlSuzerain implements Serializable {}
