/*
 * Declares an empty Serializable class; it has no fields or methods.
 */
package com.prilefen.model.system;

import java.io.Serializable;

public class SystemAppopenlog implements Serializable {}
