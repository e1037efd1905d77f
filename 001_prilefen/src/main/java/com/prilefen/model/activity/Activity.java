/*
 * Declares an empty Serializable class with no fields, constructors or methods.
 */
package com.prilefen.model.activity;

import java.io.Serializable;

public class Activity implements Serializable {}
